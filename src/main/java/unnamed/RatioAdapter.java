/*
 * Shows each RatioItem's label as a row. The row at selectedPosition gets the active tint and
 * every other row the normal tint. Both tints are colour resource ids, resolved through
 * ContextCompat at bind time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import destiny.photocollagemaker.R;

/**
 * The canvas ratio list. Taps reach the activity through ItemClickAdapter; the chosen ratio is
 * drawn in the highlight colour.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {
    private final Context context;
    private final ArrayList<RatioItem> items;
    /**
     * Starts at 0, so the first ratio is highlighted until another is chosen.
     */
    private int selectedPosition = 0;

    public RatioAdapter(Context context, ArrayList<RatioItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the index. Rows take the new colours when they are rebound, so the caller has to
     * notify the adapter.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class RatioHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public RatioHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.ratioLabel);
        }
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioHolder(LayoutInflater.from(context).inflate(R.layout.row_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position) {
        holder.label.setText(items.get(position).getLabel());
        holder.label.setTextColor(ContextCompat.getColor(context,
                position == selectedPosition ? StorageConfig.activeTint : StorageConfig.normalTint));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
