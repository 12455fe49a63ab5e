/*
 * A row of colour swatches over a list of ARGB ints. Binding paints each swatch and shows a
 * selection mark only on the selected position, which only setSelectedPosition changes. The
 * adapter installs no click listeners of its own, and nothing is marked until that setter runs.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import destiny.photocollagemaker.R;

/**
 * A row of colour swatches (ARGB ints). Taps reach the activity through ItemClickAdapter;
 * setSelectedPosition marks the chosen swatch and refreshes the row itself.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    private final Context context;
    private final ArrayList<Integer> colors;
    /**
     * -1 matches no position, so no mark shows until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ColorAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Accepts any int; a value outside the list marks no swatch. notifyDataSetChanged rebinds
     * every row, so the old mark is cleared as the new one appears.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public View swatch;
        public View selectedMark;

        public ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
            selectedMark = itemView.findViewById(R.id.colorSelected);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.row_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.swatch.setBackgroundColor(colors.get(position));
        // INVISIBLE rather than GONE keeps every row the same size whether or not it is marked.
        holder.selectedMark.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
