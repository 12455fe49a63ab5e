/*
 * Static bitmap helpers that keep no state between calls. rotate turns a bitmap through a matrix;
 * applyBlur scales the bitmap and box-blurs it; correctOrientation returns its input, and
 * getBitmap decodes a path. applyBlur drives boxBlur in alternating horizontal and vertical passes
 * over a shared pixel array and a scratch buffer, with clamp supplying the edge pixels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap transforms.
 */
public class BitmapRotator {

    /** Returns a copy of source turned clockwise by degrees (any value, e.g. 450 is 90). */
    public static Bitmap rotate(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For angles that are not multiples of 90 the result grows to the bounding box of the
        // rotated image; the true flag requests filtered resampling.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A blurred copy of source, scaled by scale (1 keeps the size). The blur is a box blur run
     * three times (close to a Gaussian); its radius is percent / 2 percent of the shorter side,
     * at least one pixel, so 10 gives 5% of the side.
     */
    public static Bitmap applyBlur(Bitmap source, float scale, int percent) {
        // Each side is rounded and kept at least 1, so a tiny scale such as 0.001 on a 500-pixel
        // side still gives a 1-pixel side rather than an empty bitmap.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // When the scale leaves the size unchanged, the source is only read and never copied;
        // getPixels does not modify it.
        Bitmap scaled = (width == source.getWidth() && height == source.getHeight())
                ? source : Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // Example: a 400x300 scaled bitmap with percent 10 gives round(300 * 10 / 200) = 15, a
        // 31-pixel window; percent 0 still gives radius 1.
        int radius = Math.max(1, Math.round(Math.min(width, height) * percent / 200f));
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the result always ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            // The swapped arguments walk columns: the line length is the height, the step is a
            // full row (width), and each next column starts one element later.
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * One box-blur pass along lines of length length: pixel i of line k sits at
     * k * lineStep + i * step. Edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        // The window covers radius pixels on each side plus the centre, so the four running sums
        // always hold exactly window samples.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for position 0; indices below zero are clamped, so the first pixel
            // of the line is counted radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, length) * step];
                // The unsigned shift keeps alpha in 0 to 255 instead of a negative value for
                // opaque pixels.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each average, and each channel stays within 0 to 255,
                // so no value spills into a neighbouring byte of the packed ARGB.
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window: the pixel at i - radius leaves and the one at i + radius + 1
                // enters, so each step costs the same whatever the radius.
                int leaving = in[base + clamp(i - radius, length) * step];
                int entering = in[base + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    /**
     * Out-of-range indices snap to the first or last element, which repeats the border pixels.
     */
    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * BitmapLoader already turns a photo upright by its EXIF tag when it decodes the file, and a
     * Bitmap carries no orientation of its own, so the bitmap is returned as it is.
     */
    public static Bitmap correctOrientation(Bitmap bitmap) {
        return bitmap;
    }

    /** The image file at path, decoded (a page and thumbnail of the saved-photo gallery). */
    public static Bitmap getBitmap(String path) {
        // Decodes at full size with no sampling or rotation; BitmapFactory returns null when the
        // file is missing or cannot be decoded.
        return android.graphics.BitmapFactory.decodeFile(path);
    }
}
