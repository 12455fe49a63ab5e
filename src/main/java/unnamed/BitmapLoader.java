/*
 * Decodes photos. load checks the file, chooses a power-of-two sample size or takes the fixed one
 * from setMode, and decodes. It then reads the EXIF orientation tag and hands the bitmap to
 * BitmapRotator.rotate when a quarter, half or three-quarter turn is needed. The mode persists for
 * every later load on the same instance. A missing file or undecodable data throws, while an
 * unreadable EXIF block only skips the rotation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes a photo file into a Bitmap, downsampled, and turned upright by its EXIF orientation.
 * Mode 0 samples the photo down until it fits the display; a mode n above 0 keeps every n-th
 * pixel.
 */
public class BitmapLoader {
    private final Context context;
    /**
     * 0 or any negative value selects the display-fitting sample size; positive values go straight
     * to inSampleSize.
     */
    private int mode = 0;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Bitmap load(File file) throws IOException {
        // Directories and missing paths fail here with FileNotFoundException carrying the path,
        // before any decoding work.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = mode;
        if (sampleSize <= 0) {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            int side = Math.max(options.outWidth, options.outHeight);
            sampleSize = 1;
            // Doubles the sample size while the longest side, halved once more, would still reach
            // the display's longest side, so the decoded image never drops below the screen size.
            // Example: on a 1080x2340 display, an 8000x6000 photo gives 8000/2 = 4000 ≥ 2340, so
            // the size becomes 2; then 8000/4 = 2000 < 2340 stops, and the photo decodes at
            // 4000x3000. The maxSide > 0 test stops endless doubling if the metrics report zero.
            while (maxSide > 0 && side / (sampleSize * 2) >= maxSide) {
                sampleSize *= 2;
            }
            // Must be reset, or the second decode would again return no pixels.
            options.inJustDecodeBounds = false;
        }
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for data it cannot read, and that null becomes an IOException
        // here.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        int degrees = 0;
        try {
            // Only the three plain rotations are mapped; mirrored and transposed orientations fall
            // to default and stay as decoded.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // no readable EXIF data (e.g. a PNG): keep the bitmap as decoded
        }
        return degrees == 0 ? bitmap : BitmapRotator.rotate(bitmap, degrees);
    }
}
