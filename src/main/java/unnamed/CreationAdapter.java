/*
 * A grid of saved images given as path strings. Each row loads its path with Glide. A tap stores
 * the path in the static AppHelper.imagePath and then starts Creation_ShowImage from the held
 * activity, with no extras in the intent. The context inflates rows and scopes Glide; the activity
 * starts the viewer.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import destiny.photocollagemaker.Creation_ShowImage;
import destiny.photocollagemaker.R;

import java.util.ArrayList;

/**
 * Grid of saved creations (My Creation). A tap opens Creation_ShowImage on that image.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ViewHolder> {
    public Context context;
    public ArrayList<String> items;
    public Activity activity;

    public CreationAdapter(Context context, ArrayList<String> items, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide loads and decodes off the main thread and replaces any earlier load into the same
        // recycled ImageView, so fast scrolling does not leave a stale image.
        Glide.with(context).load(items.get(position)).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before startActivity, because the intent carries no extras and the
                // path travels only through this static field.
                AppHelper.imagePath = items.get(position);
                activity.startActivity(new Intent(activity, Creation_ShowImage.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
