/*
 * Makes test photos. add writes a solid-colour JPEG under external storage, inserts its path into
 * the media store through the ContentResolver, and keeps the uri it gets back in added. mediaStore
 * registers the provider that this insert reaches, so tests call it before add.
 */
package host;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test photos: files in the host's external storage, indexed in the media store stand-in. */
public final class Photos {

    /** The uri that the media store's insert gave the photo that add indexed last. */
    public static Uri added;

    private Photos() {
    }

    /** Registers the media store stand-in for the "media" authority. */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes a w x h JPEG of one colour to external storage folder/name, indexes it, returns its path. */
    public static String add(String folder, String name, int width, int height, int color) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        // The result of mkdirs is ignored; if the folder can't be made, the stream below fails
        // with an IOException instead.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality is 95 of 100. JPEG is lossy, so decoded pixels can differ slightly from
            // color.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        // Only _data is given. MediaStoreProvider derives the name, MIME type, size, bucket and
        // dates from the file itself.
        values.put("_data", file.getAbsolutePath());
        // Overwritten by each call, so added holds only the uri of the most recent photo.
        added = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
