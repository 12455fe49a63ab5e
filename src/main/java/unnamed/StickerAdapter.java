/*
 * Shows one pattern drawable per row, in the array's order. The row whose position matches the
 * selected text gets the sticker_selected colour as background; other rows stay transparent. The
 * selection is kept as a String and compared with the position's decimal text at bind time.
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

import destiny.photocollagemaker.R;

/**
 * The pattern row of the collage background (CollageData.getPatterns of one category). Taps reach
 * the activity through ItemClickAdapter; the selected position, given as a String, is framed.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.PatternHolder> {
    private final Context context;
    private final int[] drawableIds;
    private String selected = "";

    public StickerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    /**
     * Only stores the text: for example, "3" frames row 3 once it is rebound. The caller must
     * notify the adapter for the change to show.
     */
    public void setSelected(String position) {
        selected = position;
    }

    public class PatternHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public PatternHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.patternImage);
        }
    }

    @Override
    public PatternHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PatternHolder(LayoutInflater.from(context).inflate(R.layout.adapter_sticker_pattern, parent, false));
    }

    @Override
    public void onBindViewHolder(PatternHolder holder, int position) {
        holder.image.setImageResource(drawableIds[position]);
        // The background is set for every row, selected or not, so a recycled holder loses an old
        // highlight.
        holder.itemView.setBackgroundColor(selected.equals(String.valueOf(position))
                ? ContextCompat.getColor(context, R.color.sticker_selected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }
}
