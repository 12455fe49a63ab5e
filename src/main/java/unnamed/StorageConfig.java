package unnamed;

import android.os.Environment;
import android.view.View;

import java.io.File;

import destiny.photocollagemaker.R;

/**
 * Shared settings: panel visibility values, tab tints, the picker's single-image result and the
 * folders the pickers use.
 */
public class StorageConfig {
    /** Visibility of a shown panel (View.VISIBLE, which updateAdjustIcons tests for). */
    public static int visible = View.VISIBLE;
    /** Visibility of a hidden panel. */
    public static int hidden = View.GONE;
    /** Colour resource of the selected tab or icon. */
    public static int activeTint = R.color.Grid_Normal_Color;
    /** Colour resource of the other tabs and icons. */
    public static int normalTint = R.color.toolbar_color;
    /** The path a picker opened for one image (request 259) hands back to its caller. */
    public static String selectedImagePath;
    /** Parent of the "Camera" folder that camera captures go to. */
    public static File baseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    /** Extra that carries an album's list of image paths. */
    public static String imageListKey = "imageList";
}
