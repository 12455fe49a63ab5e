/*
 * Runnable that removes one file's MediaStore entry off the main thread, reaching the adapter's
 * deleteMediaFile and the activity's content resolver through the confirm listener's enclosing
 * DeleteButtonListener.
 */
package destiny.photocollagemaker.activity.moment;

import java.io.File;

public class DeleteFileTask implements Runnable {
    public final DeleteButtonListener.AlbumConfirmDeleteListener confirmListener;
    public final File file;

    public DeleteFileTask(DeleteButtonListener.AlbumConfirmDeleteListener confirmListener, File file) {
        this.confirmListener = confirmListener;
        this.file = file;
    }

    @Override
    public void run() {
        confirmListener.deleteButtonListener.adapter.deleteMediaFile(confirmListener.deleteButtonListener.adapter.activity.getContentResolver(), file);
    }
}
