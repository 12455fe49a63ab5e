/*
 * A filter picker over the FilterItem list. Binding sets each thumbnail and name and tints the
 * selected row. A tap goes through selectItem, which stores the position and rebinds every row,
 * and only then calls the context back with that position. selectItem is public, so a caller can
 * move the highlight, for example to show a filter chosen earlier, without any callback firing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import destiny.photocollagemaker.R;

/**
 * The filter list. A tap highlights the row and reports its position (the filter id) to the
 * context, which must implement FilterSelectListener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    private final Context context;
    private final ArrayList<FilterItem> items;
    /**
     * 0 is the "None" row of getFilters, so the identity filter shows as chosen before any tap.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Context context, ArrayList<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Highlights the row at position. */
    public void selectItem(int position) {
        // No range check is made: a value outside the list highlights nothing.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;

        public FilterHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.filterThumb);
            name = itemView.findViewById(R.id.filterName);
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.row_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.thumb.setImageResource(item.getThumbRes());
        holder.name.setText(item.getName());
        // Unselected rows are set transparent explicitly, because a recycled view would otherwise
        // keep an earlier tint.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, StorageConfig.activeTint) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shadows the bound position with the holder's current one, read at tap time so
                // that moved rows report their real position.
                int position = holder.getAdapterPosition();
                // Highlights first, then calls back; the position passed on doubles as the filter
                // id for getFilter.
                selectItem(position);
                ((FilterSelectListener) context).onFilterSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
