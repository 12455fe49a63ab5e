/*
 * Home screen offering the collage, single-image editor, saved creations and store-rating actions,
 * plus a horizontal strip of other apps fetched over HTTP. onCreate initialises the helpers and
 * ads, wires the buttons and sends the Volley request. It also starts a background load into the
 * static loadedItems and refills the static categories list. Collage, edit and back each show an
 * interstitial, then poll InterstitialAd's static loaded and shown flags through the one adTimer
 * before moving on. The edit path continues through openGallery. Its picker result returns to
 * onActivityResult under request code 20, where it is turned into a file path and passed to
 * EditorActivity.
 */
package destiny.photocollagemaker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import destiny.photocollagemaker.ExitActivty;
import destiny.photocollagemaker.MainPVMAdsActivity;
import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.editor.EditorActivity;
import destiny.photocollagemaker.activity.moment.MyCreationActivity;
import destiny.photocollagemaker.activity.collage.ImageSelectionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInitializer;
import unnamed.LoadedItem;
import unnamed.StartupHelper;
import com.android.volley.Request;
import unnamed.InterstitialAd;
import com.android.volley.toolbox.Volley;
import unnamed.AdLoader;
import unnamed.MoreAppListAdapter;
import unnamed.MoreAppInfo;
import com.android.volley.Response;
import unnamed.CollageData;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import unnamed.AppHelper;

public class MainActivity extends Activity {
    /**
     * Alias of this, used inside listeners and the inner task, where this would mean the inner
     * object.
     */
    public Activity activity = this;


    public CardView btn_collage, btn_edit, btn_creation, btn_rate;
    public List<MoreAppInfo> morelist;
    /**
     * Scratch fields that loadMoreApps overwrites for each JSON entry. After the loop they hold
     * the last entry's values.
     */
    public String appId, packageName, app_link, banner_url, icon_url, tittle, desc;
    public MoreAppInfo moreAppInfo;
    public RecyclerView rcview_moreapp;
    public LinearLayoutManager linearLayoutManager;
    public MoreAppListAdapter moreAppListAdapter;

    public ImageView adhording;
    /**
     * Timer of the most recent ad-gated action. It is kept so that a later tap, a back press or
     * onDestroy can cancel it.
     */
    public Timer adTimer;


    public MainActivity() {
    }

    /**
     * Static, so these values outlive any one instance of this activity.
     */
    public static String selectedImagePath;
    public static ArrayList<String> categories = new ArrayList();
    /**
     * Replaced, not appended to, when LoadItemsTask finishes. Until then readers see the empty
     * list.
     */
    public static ArrayList<LoadedItem> loadedItems = new ArrayList();
    public static int pendingIndex;


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        StartupHelper.init(activity, getPackageName());
        AppInitializer.init(activity, R.drawable.logo_128);
        AdLoader.loadAd(this, (FrameLayout) findViewById(R.id.frame), (LinearLayout) findViewById(R.id.app_ad));
        morelist = new ArrayList<>();
        btn_collage = findViewById(R.id.btncollage);
        btn_edit = findViewById(R.id.btn_edit);
        btn_creation = findViewById(R.id.btn_creation);
        btn_rate = findViewById(R.id.btn_rate);
        adhording = findViewById(R.id.adhording);
        rcview_moreapp = findViewById(R.id.rcview_moreapp);

        // Horizontal strip with no adapter yet. The adapter is attached only when the request's
        // response arrives.
        linearLayoutManager = new LinearLayoutManager(activity ,LinearLayoutManager.HORIZONTAL,false);
        rcview_moreapp.setLayoutManager(linearLayoutManager);


        adhording.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, MainPVMAdsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.scale_zoom_out, R.anim.nothing);
        });

        // Each tap shows an interstitial, then a timer polls the shared InterstitialAd flags every
        // 3 ms on the timer's own thread. The gallery opens only once both loaded and shown are
        // true. Both flags are reset first, so the next tap waits for a fresh ad. A new tap, or
        // back, cancels a wait still running, so one screen opens; destroy cancels it too.
        btn_collage.setOnClickListener(v -> {
            InterstitialAd.showAd(MainActivity.this);
            if (adTimer != null) {
                adTimer.cancel();
            }
            // The timer is kept both in adTimer, so it can be cancelled later, and in a final
            // local. The task therefore cancels its own timer even after adTimer points to a newer
            // one.
            final Timer timer = adTimer = new Timer();
            // Poll until the ad flow has finished, then continue.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (InterstitialAd.loaded) {
                        if (InterstitialAd.shown) {
                            String status = InterstitialAd.shown + "";
                            InterstitialAd.shown = false;
                            InterstitialAd.loaded = false;
                            timer.cancel();
                            Intent intent = new Intent(MainActivity.this, ImageSelectionActivity.class);
                            // The image count is passed as the string "9", not as an int extra.
                            intent.putExtra("noOfImage", "9");
                            startActivity(intent);
                        } else {
                            String status = InterstitialAd.shown + "";
                        }
                    }
                }
            }, 0, 3);

        });


        // Same ad-gated poll as the collage button, but it ends in openGallery. The editor
        // therefore starts only after the picker result returns.
        btn_edit.setOnClickListener(v -> {
            InterstitialAd.showAd(MainActivity.this);
            if (adTimer != null) {
                adTimer.cancel();
            }
            final Timer timer = adTimer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (InterstitialAd.loaded) {
                        if (InterstitialAd.shown) {
                            String status = InterstitialAd.shown + "";
                            InterstitialAd.shown = false;
                            InterstitialAd.loaded = false;
                            timer.cancel();
                            openGallery();
                        } else {
                            String status = InterstitialAd.shown + "";
                        }
                    }
                }
            }, 0, 3);

        });

        btn_creation.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MyCreationActivity.class);
            startActivity(intent);
        });

        btn_rate.setOnClickListener(v -> {
            // Opens this package's store page through the market scheme. With no app to handle it,
            // a toast is shown; any other exception is swallowed and nothing happens.
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Unable to find market app", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception unused) {
            }
        });


        // The call returns at once, and the strip stays empty until onResponse sets its adapter.
        loadMoreApps(this);

        // Runs LoadItemsTask on AsyncTask's default background executor, so loadedItems may still
        // be empty when onCreate returns.
        AsyncTask.execute(new LoadItemsTask());
        // Clearing first keeps the list at exactly these twelve names each time onCreate runs,
        // rather than growing on every recreation.
        MainActivity.categories.clear();
        MainActivity.categories.add("emoji");
        MainActivity.categories.add("cartoon");
        MainActivity.categories.add("christmas");
        MainActivity.categories.add("cute");
        MainActivity.categories.add("fresh");
        MainActivity.categories.add("text");
        MainActivity.categories.add("funny");
        MainActivity.categories.add("love");
        MainActivity.categories.add("makeup");
        MainActivity.categories.add("snap");
        MainActivity.categories.add("summer");
        MainActivity.categories.add("writing");
    }

    /**
     * Background loader that swaps the static loadedItems for the list CollageData.load returns.
     */
    public class LoadItemsTask implements Runnable {
        public void run() {
            MainActivity.loadedItems = CollageData.load(MainActivity.this.activity);
        }
    }

    /**
     * Back never calls super, so this screen does not finish here. It shows an interstitial and
     * starts ExitActivty once the flags report the ad shown, cancelling any earlier poll as the
     * buttons do.
     */
    public void onBackPressed() {
        InterstitialAd.showAd(MainActivity.this);
        if (adTimer != null) {
            adTimer.cancel();
        }
        final Timer timer = adTimer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (InterstitialAd.loaded) {
                    if (InterstitialAd.shown) {
                        String status = InterstitialAd.shown + "";
                        InterstitialAd.shown = false;
                        InterstitialAd.loaded = false;
                        timer.cancel();
                        Intent intent = new Intent(MainActivity.this, ExitActivty.class);
                        startActivity(intent);
                    } else {
                        String status = InterstitialAd.shown + "";
                    }
                }
            }
        }, 0, 3);
    }

    /**
     * Posts to the URL in R.string.more_apps_url with the parameters from getParams. On success it
     * parses the "data" array into morelist and then binds morelist to the strip.
     */
    public void loadMoreApps(final Context context) {

        Request<String> stringRequest = new StringRequest(Request.Method.POST, context.getString(R.string.more_apps_url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject reader = new JSONObject(response);
                            JSONArray apps = reader.getJSONArray("data");
                            for (int i = 0; i < apps.length(); i++) {
                                JSONObject more_app = apps.getJSONObject(i);

                                appId = more_app.getString("id");
                                packageName = more_app.getString("package_name");
                                app_link = more_app.getString("app_link");
                                banner_url = more_app.getString("native_banner");
                                icon_url = more_app.getString("native_icon");
                                tittle = more_app.getString("native_title");
                                desc = more_app.getString("native_desc");

                                moreAppInfo = new MoreAppInfo(appId, packageName, app_link, banner_url, icon_url, tittle, desc);
                                morelist.add(moreAppInfo);
                                // Overwritten for each entry, so AppHelper.appLink ends up holding
                                // the last entry's app_link.
                                AppHelper.appLink = app_link;
                            }
                        } catch (JSONException e) {
                            // A missing key or bad JSON stops the loop at the failing entry.
                            // Entries parsed before it stay in morelist, and the exception message
                            // is shown as a toast.
                            e.printStackTrace();
                            String error = e.getMessage();
                            Toast.makeText(context, error + "", Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether parsing succeeded or failed, so every response gives the
                        // strip an adapter, even one over an empty list.
                        moreAppListAdapter = new MoreAppListAdapter(morelist, MainActivity.this);
                        rcview_moreapp.setAdapter(moreAppListAdapter);

                    }
                }, new Response.ErrorListener() {
            // Network and server errors are ignored, so the strip then has no adapter at all.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Volley calls this to build the POST body and sends the map as form-encoded fields.
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("device", "0");

                return params;
            }
        };
        // Each call creates a new request queue for this one request.
        Volley.newRequestQueue(context).add(stringRequest);

    }

    /**
     * Handles two request codes, 1888 and 20. For 1888, pendingRequest decides the outcome: at 19
     * or less the picked path is only stored, and at 20 or more the editor opens with the path
     * stored earlier.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            if (this.pendingRequest <= 19) {
                selectedImagePath = getPathFromUri(intent.getData());
                String str = "--" + selectedImagePath;
            } else if (this.pendingRequest >= 20 && requestCode == 1888 && resultCode == Activity.RESULT_OK) {
                intent = new Intent(this.activity, EditorActivity.class);
                intent.putExtra("selectedImg", selectedImagePath);
                startActivity(intent);
            }
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            selectedImagePath = getPathFromUri(intent.getData());
            String str2 = "imageUri--" + selectedImagePath;
            intent = new Intent(this.activity, EditorActivity.class);
            intent.putExtra("selectedImg", selectedImagePath);
            startActivity(intent);
        }

    }

    public int pendingRequest;

    /**
     * Picks any image type with request code 20, which onActivityResult handles. The data uri is
     * built from the public Pictures directory path.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(intent, 20);
    }

    /**
     * Resolves a content uri to a file path through the "_data" column of the first row. When the
     * resolver returns no cursor, no row or no such column, the uri's own path is used instead.
     */
    public final String getPathFromUri(Uri uri) {
        String path;
        Cursor query = getContentResolver().query(uri, null, null, null, null);
        if (query == null) {
            path = uri.getPath();
        } else {
            // getColumnIndex returns -1 when the column is absent, which the column >= 0 check
            // below catches.
            int column = query.getColumnIndex("_data");
            path = query.moveToFirst() && column >= 0 ? query.getString(column) : uri.getPath();
            query.close();
        }
        return path;
    }

    /**
     * Cancels any pending poll so that its task cannot start a screen after this activity is
     * destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adTimer != null) {
            adTimer.cancel();
        }
    }
}
