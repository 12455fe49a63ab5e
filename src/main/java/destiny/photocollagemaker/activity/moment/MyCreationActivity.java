/*
 * Shows the user's saved creations in a two-column grid and links to the album list. Each resume
 * rescans the AppHelper.folderName directory on external storage into the shared static
 * AppHelper.creationList, sorts that list in reverse natural order and binds a new
 * CreationAdapter. Pressing back first asks InterstitialAd to show an ad. A timer then polls the
 * ad's static loaded and shown flags and finishes the screen once both are true; onDestroy cancels
 * that timer.
 */
package destiny.photocollagemaker.activity.moment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import destiny.photocollagemaker.R;

import java.io.File;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.CreationAdapter;
import unnamed.InterstitialAd;

public class MyCreationActivity extends BaseActivity {
    public GridLayoutManager gridLayoutManager;
    public CreationAdapter creationAdapter;
    public RecyclerView recyclerView;
    /**
     * Polling timer from the last back press, kept so that a repeated press or onDestroy can
     * cancel it.
     */
    public Timer adTimer;


    @Override
    public void onBackPressed() {
        InterstitialAd.showAd(this);
        // Cancels any earlier poller so only one timer checks the flags.
        if (adTimer != null) {
            adTimer.cancel();
        }
        final Timer timer = adTimer = new Timer();
        // Polls the ad state and closes the screen once the ad flow has ended.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Finishing needs both flags to be true; both are reset here, so the next back
                // press waits for a fresh ad cycle.
                if (InterstitialAd.loaded) {
                    if (InterstitialAd.shown) {
                        String.valueOf(InterstitialAd.shown);
                        InterstitialAd.shown = false;
                        InterstitialAd.loaded = false;
                        timer.cancel();
                        finish();
                    } else {
                        String.valueOf(InterstitialAd.shown);
                    }
                }
            }
        }, 0, 3);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_photo);
        AdLoader.loadAd(this,((FrameLayout) findViewById(R.id.frame)),((LinearLayout) findViewById(R.id.app_ad)));
        // Opens the album list on top of this screen.
        findViewById(R.id.btn_album).setOnClickListener(v -> startActivity(new Intent(this, MyAlbumActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The grid is rebuilt on every resume, so newly saved or removed creations show up.
        setupGrid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adTimer != null) {
            adTimer.cancel();
        }
    }

    public final void setupGrid() {
        recyclerView = (RecyclerView) findViewById(R.id.gridView);
        reloadCreations();
        String.valueOf("--" + AppHelper.creationList.size());
        // The grid is hidden when the scan found nothing.
        recyclerView.setVisibility(AppHelper.creationList.size() > 0 ? View.VISIBLE : View.GONE);
        // Sorted by the items' natural order and then reversed, giving descending order; the
        // adapter receives the shared static list itself, not a copy.
        Collections.sort(AppHelper.creationList);
        Collections.reverse(AppHelper.creationList);
        creationAdapter = new CreationAdapter(this, AppHelper.creationList, this);
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(creationAdapter);
    }

    public final void scanCreations() {
        // The static list is cleared first, so AppHelper.scanFolder fills it starting from empty.
        AppHelper.creationList.clear();
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + "/" + AppHelper.folderName + "/");
        AppHelper.scanFolder(file);
    }

    public final void reloadCreations() {
        scanCreations();
    }
}
