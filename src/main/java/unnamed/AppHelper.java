/*
 * Static fields carry data between screens without passing it through intents. They last as long
 * as the app's process, so any screen sees what another has set. scanFolder fills creationList by
 * walking a folder tree. The two checks ask the system whether a network is connected and whether
 * a package is installed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared between screens, and small device checks.
 */
public class AppHelper {
    /** Promoted apps, filled by SplashScreen; starts empty so it can be added to at once. */
    public static ArrayList<AppItem> appList = new ArrayList<>();
    /** Link that the promotion screen's Install opens. */
    public static String appLink;
    /** Path of the saved creation that Creation_ShowImage shows. */
    public static String imagePath;
    /** The photos of the collage being made (set by the collage picker, cleared on the collage screen's exit). */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /** The bitmap the last collage or editor save captured. */
    public static android.graphics.Bitmap savedBitmap;
    /** Path of the last saved output, shown by Share_activity. */
    public static String savedImagePath;
    /** Uri of the last saved output, announced to the media scanner by the collage and editor saves. */
    public static Uri savedImageUri;
    /**
     * The app's output folder under external storage; the collage and editor saves write
     * here. Same as the app_name resource, the folder My Album lists.
     */
    public static String folderName = "Photo Collage Maker";
    /** Saved creations (image paths) that scanFolder found, shown by My Creation. */
    public static ArrayList<String> creationList = new ArrayList<>();

    /** Adds the path of every image file in folder and its subfolders to creationList. */
    public static void scanFolder(File folder) {
        // listFiles returns null for a missing, unreadable or non-directory path. Such a folder is
        // simply skipped.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Paths are appended and never cleared here, so scanning again without emptying
        // creationList adds each path a second time.
        for (File file : files) {
            // Lower-casing makes names such as PHOTO.JPG match too.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Subfolders are walked depth first, and their images are listed where they are
                // met in the parent's listing.
                scanFolder(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                creationList.add(file.getAbsolutePath());
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network, getActiveNetworkInfo returns null, which is reported as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
