/*
 * Binds each AppItem to a cell inflated from item_app_grid. Glide loads the item's image into the
 * cell's ImageView, and the title goes into its TextView. The click listener is set again on every
 * bind, so a recycled cell opens the link of the item it now shows. The list is held by reference,
 * so changes to it appear after the caller notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import destiny.photocollagemaker.R;

import java.util.ArrayList;

/**
 * Grid of promoted apps: each cell shows the app's image and title; a tap opens its link.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.Holder> {
    private final ArrayList<AppItem> items;
    private final Context context;

    public AppGridAdapter(ArrayList<AppItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is final so the click listener below can capture the one bound at this
        // position.
        final AppItem item = items.get(position);
        // into() replaces any earlier load on the same ImageView, so a recycled cell does not
        // later show the image of its previous item.
        Glide.with(context).load(item.getImage()).into(holder.image);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed as given, and the system chooses which app handles the VIEW
                // intent.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder looks up its two views once per inflated cell, and binds reuse them.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.app_grid_image);
            title = view.findViewById(R.id.app_grid_title);
        }
    }
}
