/*
 * Asks for confirmation before deleting one album row, then deletes the album's media entries and
 * removes the row. A click on a row's delete button shows a yes/no dialog. On Yes, the code scans
 * the activity's full item list for entries that share the row's folder number and queues a
 * background DeleteFileTask for each existing file. It then removes the row from the adapter's
 * list and refreshes the list. The two nested handlers and the background tasks all use the
 * adapter and row index captured at construction.
 */
package destiny.photocollagemaker.activity.moment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import destiny.photocollagemaker.R;

import java.io.File;

public class DeleteButtonListener implements View.OnClickListener {
    /**
     * Adapter whose items list holds the row; it is also the route to the activity, its item lists
     * and the content resolver.
     */
    public final MyAlbumActivity.AlbumAdapter adapter;
    /**
     * Index into adapter.items, fixed when getView bound the row.
     */
    public final int position;


    public DeleteButtonListener(MyAlbumActivity.AlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View paramView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setMessage("Are you sure want to delete this album?");
        builder.setPositiveButton("Yes", new DeleteButtonListener.AlbumConfirmDeleteListener());
        builder.setNegativeButton("No", new DeleteButtonListener.AlbumCancelDeleteListener());
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setCancelable(false);
        builder.show();
    }

    public class AlbumCancelDeleteListener implements
            DialogInterface.OnClickListener {
        public AlbumCancelDeleteListener() {
        }

        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            paramDialogInterface.dismiss();
        }
    }

    public class AlbumConfirmDeleteListener implements
            DialogInterface.OnClickListener {
        // Enclosing listener, reached by the background delete task.
        final DeleteButtonListener deleteButtonListener = DeleteButtonListener.this;

        public AlbumConfirmDeleteListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            File fl;
            // Matching is by folder number, not by path, so every file of the album is queued, not
            // just the one used as the row thumbnail.
            for (int i = 0; i < adapter.albumActivity.allItems.size(); i++) {
                if (adapter.albumActivity.allItems.get(i).getFolderNumber() == adapter.items.get(position).getFolderNumber()) {
                    fl = new File(adapter.albumActivity.allItems.get(i).getPath());
                    if (fl.exists()) {
                        // Each file gets its own task on the shared AsyncTask executor; the row is
                        // removed below without waiting for these tasks.
                        AsyncTask.execute(new DeleteFileTask(this, fl));
                    }
                }
            }
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
            // After the last album is removed, the empty-state text is made visible directly.
            if (adapter.items.size() == 0) {
                adapter.albumActivity.noDataView.setVisibility(View.VISIBLE);
            }
            Snackbar.make(adapter.albumActivity.findViewById(android.R.id.content),adapter.activity.getString(R.string.album_delete),Snackbar.LENGTH_SHORT).show();
        }
    }
}
