/*
 * Shows one thumbnail per drawable resource id in thumbs. The cell at selectedPosition gets a
 * background in StorageConfig.activeTint, and every other cell is transparent. The adapter has no
 * click handling of its own, and the selection changes only through setSelectedPosition.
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
 * The background list (thumbnails of CollageData.getBackgrounds). Taps reach the activity through
 * ItemClickAdapter; the chosen entry is framed.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    private final Context context;
    private final ArrayList<Integer> thumbs;
    /**
     * −1 matches no position, so no cell is framed until something is selected.
     */
    private int selectedPosition = -1;

    public BackgroundAdapter(Context context, ArrayList<Integer> thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    /**
     * This does not notify RecyclerView. The caller must refresh the old and new positions, or the
     * frame stays where it was drawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public BackgroundHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.backgroundThumb);
        }
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(context).inflate(R.layout.row_background, parent, false));
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        holder.thumb.setImageResource(thumbs.get(position));
        // The color is set on every bind, including transparent, because holders are recycled.
        // Without the else branch, a reused cell would keep an old frame.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, StorageConfig.activeTint) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }
}
