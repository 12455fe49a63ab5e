/*
 * Host part: stands in for the device's media scanner, which the host (Robolectric) lacks
 * (Robolectric's own shadow never calls back). scanFile indexes each existing file in the media
 * store stand-in (host.MediaStoreProvider, through the ContentResolver) and calls the listener with
 * the new content uri, or null for a missing file, as the real scanner does. Use with
 * @Config(shadows = ShadowMediaScannerConnection.class).
 */
package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The loop runs synchronously, so every callback has already happened by the time scanFile
 * returns.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // mimeTypes is never read; the provider guesses each MIME type from the file name.
        for (String path : paths) {
            Uri uri = null;
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                // Inserted through the files uri. The provider still returns an images uri for
                // image files, and scanning the same path again replaces its row.
                uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            }
            // A null callback is allowed: the files are still indexed.
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
