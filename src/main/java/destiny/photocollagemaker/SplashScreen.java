/*
 * First screen of the app. On the first run it holds a consent page until storage permissions are
 * granted and the privacy box is checked. It then records that the first run is over, opens
 * MainActivity and starts a looping dot animation. Later runs skip straight to that second state.
 * Meanwhile, loadData fills the static AppHelper.appList from a web service when online, caching
 * it as JSON in the default shared preferences, and falls back to that cache when offline or when
 * the request fails. The "firsttime" flag lives in the separate preferences file named by
 * prefsName, so the two stores are independent.
 */
package destiny.photocollagemaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import destiny.photocollagemaker.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLauncher;
import unnamed.AdLoader;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.AppHelper;
import unnamed.AppItem;
import unnamed.AppListResponse;
import com.google.gson.Gson;
import unnamed.PrivacyPolicyLauncher;
import retrofit2.Callback;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.reflect.TypeToken;
import retrofit2.Response;
import retrofit2.Call;

public class SplashScreen extends Activity {
    public SharedPreferences.Editor prefsEditor;
    /**
     * Index of the next dot image. Only the slideshow thread writes it; the UI thread reads it
     * only through a copied value.
     */
    public int slideIndex = 0;
    public boolean firstTime;

    public LinearLayout firstLayout;

    public LinearLayout startButton;
    public RelativeLayout secondLayout;
    public int[] splashImages = {R.drawable.dote1, R.drawable.dote2, R.drawable.dote3};
    public SharedPreferences prefs;
    public String prefsName = "facepro";
    /**
     * Set only by the permission callback in requestPermissions. It starts false on each creation,
     * so the first tap always goes through the permission check, even after an earlier grant.
     */
    public boolean permissionsGranted = false;
    public ImageView splashImage;

    public CheckBox privacyCheckBox;
    public TextView privacyText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Defaults to true when the key was never written, so a fresh install starts on the
        // consent page.
        this.firstTime = this.prefs.getBoolean("firsttime", true);
        this.secondLayout = (RelativeLayout) findViewById(R.id.second_lay);
        this.firstLayout = (LinearLayout) findViewById(R.id.first_lay);
        this.startButton = (LinearLayout) findViewById(R.id.start);
        this.privacyCheckBox = (CheckBox) findViewById(R.id.checkbox);


        splashImage = findViewById(R.id.splash_image);

        this.startButton = (LinearLayout) findViewById(R.id.start);
        this.privacyCheckBox = (CheckBox) findViewById(R.id.checkbox);
        this.privacyText = (TextView) findViewById(R.id.privacy_text);

        AdLoader.load(this);
        AdLoader.load(this);

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyLauncher.open(SplashScreen.this);
            }
        });

        // Runs before the first-run branch, so the app list loads whether or not the consent page
        // is shown.
        loadData();

        if (firstTime) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
            // A tap anywhere on the consent page has three outcomes. With permissions and the box
            // checked, the screen moves on. With permissions but no checked box, a toast appears.
            // Without permissions, they are requested.
            this.firstLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (SplashScreen.this.permissionsGranted) {
                        if (privacyCheckBox.isChecked()) {
                            // commit writes synchronously, so the flag is stored before
                            // MainActivity is launched.
                            prefsEditor.putBoolean("firsttime", false);
                            prefsEditor.commit();
                            firstLayout.setVisibility(View.GONE);
                            secondLayout.setVisibility(View.VISIBLE);

                            // Any failure launching MainActivity is swallowed, and the slideshow
                            // still starts.
                            try {
                                ActivityLauncher.launch(SplashScreen.this, MainActivity.class);
                            } catch (Exception e) {
                            }

                            runSlideshow();
                        } else {
                            Toast.makeText(SplashScreen.this, "Please select privacy policy first", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        requestPermissions();
                    }
                }
            });
        } else {
            // Returning users see the second state right away, and MainActivity is launched
            // immediately.
            this.firstLayout.setVisibility(View.GONE);
            this.secondLayout.setVisibility(View.VISIBLE);
            try {
                ActivityLauncher.launch(this, MainActivity.class);
            } catch (Exception e) {
            }
            runSlideshow();
        }

        // Has the same three outcomes as the consent-page tap above.
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (permissionsGranted) {
                    if (privacyCheckBox.isChecked()) {
                        prefsEditor.putBoolean("firsttime", false);
                        prefsEditor.commit();
                        firstLayout.setVisibility(View.GONE);
                        secondLayout.setVisibility(View.VISIBLE);
                        try {
                            ActivityLauncher.launch(SplashScreen.this, MainActivity.class);
                        } catch (Exception e) {
                        }
                        runSlideshow();
                    } else
                        Toast.makeText(SplashScreen.this, "Please select privacy policy first", Toast.LENGTH_SHORT).show();
                } else {
                    requestPermissions();
                }
            }
        });
    }

    /**
     * Requests read and write external storage together through Dexter. When both are granted, the
     * flag is set. If the box is already checked, the screen moves on at once; otherwise the user
     * must tap again after checking it. If any permission is permanently denied, a dialog points
     * to the app settings, because the system will no longer show its prompt.
     */
    public final void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            permissionsGranted = true;
                            if (privacyCheckBox.isChecked()) {
                                prefsEditor.putBoolean("firsttime", false);
                                prefsEditor.commit();
                                firstLayout.setVisibility(View.GONE);
                                secondLayout.setVisibility(View.VISIBLE);
                                try {
                                    ActivityLauncher.launch(SplashScreen.this, MainActivity.class);
                                } catch (Exception e) {
                                }
                                runSlideshow();
                            } else
                                Toast.makeText(SplashScreen.this, "Please select privacy policy first", Toast.LENGTH_SHORT).show();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without showing an explanation lets the system prompt appear
                        // straight away.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Serializes the list to JSON with Gson and stores it under key in the default shared
     * preferences, writing synchronously with commit. This is a different preferences file from
     * the one prefs uses.
     */
    @TargetApi(23)
    public void saveDataList(Context context, List<AppItem> dataList, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson jsonHelper = new Gson();
        editor.putString(key, jsonHelper.toJson(dataList));
        editor.commit();
    }

    /**
     * Parses the JSON stored under key back into a list. When nothing was stored, getString
     * returns null and Gson returns null for it, so callers get null rather than an empty list.
     */
    public static ArrayList<AppItem> loadDataList(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Gson jsonHelper = new Gson();
        return jsonHelper.fromJson(settings.getString(key, null),
                new TypeToken<List<AppItem>>() {
                }.getType());

    }


    /**
     * Fills AppHelper.appList at most once per process, because a non-empty list is left alone.
     * When online, it fetches, first creating an empty list if there was none for the callback to
     * append to. When offline, it takes the cached list if one was saved; otherwise appList stays
     * as it was, null or empty.
     */
    public final void loadData() {
        if (AppHelper.appList != null) {
            if (AppHelper.appList.size() != 0) {
                return;
            }

            if (AppHelper.isNetworkAvailable(SplashScreen.this)) {
                fetchData();
            } else {
                if (loadDataList(SplashScreen.this, "datalist") == null) {

                } else {
                    AppHelper.appList = loadDataList(SplashScreen.this, "datalist");
                }
            }
        } else {

            if (AppHelper.isNetworkAvailable(SplashScreen.this)) {
                AppHelper.appList = new ArrayList<>();
                fetchData();
            } else {
                if (loadDataList(SplashScreen.this, "datalist") == null) {

                } else {
                    AppHelper.appList = loadDataList(SplashScreen.this, "datalist");
                }
            }
        }
    }

    /**
     * Retrofit runs the request on a background thread and delivers onResponse or onFailure on the
     * Android main thread.
     */
    public final void fetchData() {
        ApiService service = ApiClient.get().create(ApiService.class);
        Call<AppListResponse> call = service.getApps();
        call.enqueue(new Callback<AppListResponse>() {
            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
                // An error status has no body: the cached copy is used, as on a failure.
                if (response.body() == null) {
                    AppHelper.appList = loadDataList(SplashScreen.this, "datalist");
                    return;
                }
                // Each returned app is copied into a new AppItem with its title, image and link,
                // then appended to the shared list. The cache is rewritten after every item, so it
                // always holds the list built so far. For three apps, the cache is written three
                // times and ends with all three.
                for (int j = 0; j < response.body().getApps().size(); j++) {
                    AppItem item = new AppItem();
                    item.setTitle(response.body().getApps().get(j).getTitle());
                    item.setImage(response.body().getApps().get(j).getImage());
                    item.setLink(response.body().getApps().get(j).getLink());
                    AppHelper.appList.add(item);

                    saveDataList(getBaseContext(), AppHelper.appList, "datalist");
                }
            }

            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                // A network failure falls back to the cache, which replaces appList and is null if
                // nothing was ever saved.
                AppHelper.appList = loadDataList(SplashScreen.this, "datalist");
            }
        });
    }

    /**
     * Opens this app's system details page, where permissions can be granted by hand.
     */
    public final void openAppSettings() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    /**
     * Shows the first dot at once, then swaps in the dot images on a background thread every 300
     * ms. slideIndex runs 0, 1, 2, showing an image after each wait. At 3 it is reset to -1, and
     * the increment brings it back to 0. Because of this, the bound of length + 2 (5) is never
     * reached, and only isDestroyed ends the loop.
     */
    public final void runSlideshow() {
        this.splashImage.setImageResource(this.splashImages[0]);
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(300);
                    SplashScreen.this.slideIndex = 0;
                    // The slides repeat until the screen is destroyed.
                    while (!SplashScreen.this.isDestroyed() && SplashScreen.this.slideIndex <= SplashScreen.this.splashImages.length + 2) {
                        if (SplashScreen.this.slideIndex < SplashScreen.this.splashImages.length) {
                            Thread.sleep(300);
                            // Views may only be changed on the UI thread, so each frame is posted
                            // there, with the index it was posted for.
                            final int slide = SplashScreen.this.slideIndex;
                            SplashScreen.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // Any exception from setting the image is swallowed, so a
                                        // failed frame is simply skipped.
                                        SplashScreen.this.splashImage.setImageResource(SplashScreen.this.splashImages[slide]);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            SplashScreen.this.slideIndex = -1;
                        }
                        SplashScreen.this.slideIndex++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    System.out.println("finally");
                }
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a two-button dialog. GOTO SETTINGS closes it and opens the app details page. Cancel
     * only closes it, leaving the consent page waiting for another tap.
     */
    public final void showPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
