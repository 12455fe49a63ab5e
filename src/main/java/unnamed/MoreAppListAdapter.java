/*
 * Binds a list of MoreAppInfo to rows of the item_more_app layout. Glide loads each icon from its
 * address into the row's ImageView, the title goes into the TextView, and a tap starts an
 * ACTION_VIEW intent for the app link. The list is used as given, so getItemCount follows its
 * current size.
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

import java.util.List;

/**
 * The home screen's horizontal strip of other apps: icon and title; a tap opens the app's link.
 */
public class MoreAppListAdapter extends RecyclerView.Adapter<MoreAppListAdapter.Holder> {
    private final List<MoreAppInfo> items;
    private final Context context;

    public MoreAppListAdapter(List<MoreAppInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MoreAppInfo info = items.get(position);
        Glide.with(context).load(info.getIconUrl()).into(holder.icon);
        holder.title.setText(info.getTitle());
        // The listener is set on every bind and captures this position's info, so a recycled row
        // opens the link of the entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAppLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and title views once per row, so binding does not search the layout again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.more_app_icon);
            title = view.findViewById(R.id.more_app_title);
        }
    }
}
