/*
 * Binds ToolItem rows, an icon and a name each, into a RecyclerView and forwards taps to the
 * context it was built with. The list is held, not copied, so changes to it show once the adapter
 * is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import destiny.photocollagemaker.R;

/**
 * The tool bar. A tap reports the row's position to the context, which must implement
 * ToolSelectListener.
 */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {

    public interface ToolSelectListener {
        void onToolSelected(int position);
    }

    /**
     * Used both to inflate rows and as the tap listener; a context that doesn't implement
     * ToolSelectListener fails with a ClassCastException at the first tap.
     */
    private final Context context;
    private final ArrayList<ToolItem> items;

    public ToolAdapter(Context context, ArrayList<ToolItem> items) {
        this.context = context;
        this.items = items;
    }

    public class ToolHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ToolHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.toolIcon);
            name = itemView.findViewById(R.id.toolName);
        }
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolHolder(LayoutInflater.from(context).inflate(R.layout.row_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(final ToolHolder holder, int position) {
        ToolItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getName());
        // The holder's position is read when the tap happens, not when the row is bound, so it
        // stays right after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ToolSelectListener) context).onToolSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
