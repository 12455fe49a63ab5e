/*
 * A template picker over the LayoutItem list it is given. Binding shows each thumbnail, tints the
 * selected row with StorageConfig.activeTint and installs a click listener. A tap stores the
 * tapped position, rebinds every row to move the tint, then calls the context back. The selected
 * position is the only state and starts on the first template.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import destiny.photocollagemaker.R;

/**
 * The template list. A tap frames the row and reports its position to the context, which must
 * implement CollageSelectListener.
 */
public class CollageLayoutAdapter extends RecyclerView.Adapter<CollageLayoutAdapter.LayoutHolder> {

    public interface CollageSelectListener {
        void onCollageSelected(int position);
    }

    private final Context context;
    private final ArrayList<LayoutItem> items;
    /**
     * Starts at 0, so the first template is tinted before any tap.
     */
    private int selectedPosition = 0;

    public CollageLayoutAdapter(Context context, ArrayList<LayoutItem> items) {
        this.context = context;
        this.items = items;
    }

    public class LayoutHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public LayoutHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.layoutThumb);
        }
    }

    @Override
    public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayoutHolder(LayoutInflater.from(context).inflate(R.layout.row_collage_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final LayoutHolder holder, int position) {
        holder.thumb.setImageResource(items.get(position).getThumbRes());
        // activeTint is resolved as a colour resource; unselected rows are set transparent so that
        // a recycled row drops an earlier tint.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, StorageConfig.activeTint) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time, since the position given to
                // onBindViewHolder can be stale once rows move. During a pending removal it is
                // RecyclerView.NO_POSITION (-1), which then tints no row and is passed on as it
                // is.
                selectedPosition = holder.getAdapterPosition();
                // Rebinding all rows moves the tint from the old row to the new one; it runs
                // before the callback, so the highlight is current when the listener acts.
                notifyDataSetChanged();
                ((CollageSelectListener) context).onCollageSelected(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
