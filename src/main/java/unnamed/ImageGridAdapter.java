/*
 * Feeds a GridView one cell per drawable id. getView inflates the cell layout only when no
 * recycled view is offered, then sets the image for that position. getItem returns the id itself,
 * boxed, and getItemId returns the position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import destiny.photocollagemaker.R;

/** The sticker picker grid: one cell per drawable id, in the array's order. */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawableIds;

    public ImageGridAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when there is one. Inflating with attachToRoot false leaves
        // adding the cell to the GridView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sticker_grid, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.stickerImage)).setImageResource(drawableIds[position]);
        return convertView;
    }
}
