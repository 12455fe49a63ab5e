/*
 * Shows the first six entries of the shared AppHelper.appList in a three-column grid, under a back
 * button and an ad area. onCreate inflates the layout, starts the ad load, wires back to
 * onBackPressed and sets the grid layout manager on the recycler before calling populateGrid.
 * populateGrid then attaches the adapter to that recycler. Entries after the sixth are collected
 * in moreApps but are not shown on this screen.
 */
package destiny.photocollagemaker.MoreApps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import destiny.photocollagemaker.R;

import java.util.ArrayList;

import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.AppHelper;
import unnamed.AdLoader;

public class MoreApps extends Activity {
    public ImageView bIvBack;

    public RecyclerView mainMoreAppRecycler;
    /**
     * Both lists start empty and are filled only by populateGrid.
     */
    public ArrayList<AppItem> mainMoreApps = new ArrayList<>(), moreApps = new ArrayList<>();
    public Context context = MoreApps.this;

    public GridLayoutManager gridLayoutManager;


    public final void populateGrid() {
        // A missing or empty shared list returns before any adapter is set, so the grid stays
        // blank.
        if (AppHelper.appList == null || AppHelper.appList.size() == 0) {
            return;
        }
        // The first six apps go into the grid, the rest are kept aside.
        for (int i = 0; i < AppHelper.appList.size(); i++) {
            if (i < 6) {
                mainMoreApps.add(AppHelper.appList.get(i));
            } else {
                moreApps.add(AppHelper.appList.get(i));
            }
        }
        // Example: with ten apps, indexes 0 to 5 fill mainMoreApps and 6 to 9 fill moreApps, so
        // the adapter gets six items.
        if (mainMoreApps.size() > 0) {
            AppGridAdapter appGridAdapter = new AppGridAdapter(mainMoreApps, context);
            mainMoreAppRecycler.setAdapter(appGridAdapter);

        }
        moreApps.size();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        bIvBack = findViewById(R.id.back);
        AdLoader.loadAd(this, findViewById(R.id.frame), (LinearLayout) findViewById(R.id.app_ad));
        bIvBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mainMoreAppRecycler = findViewById(R.id.serviesrec);

        // Three columns, so six entries lay out as two full rows.
        gridLayoutManager = new GridLayoutManager(context, 3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false);
        mainMoreAppRecycler.setLayoutManager(gridLayoutManager);

        populateGrid();


    }

    public void onBackPressed() {
        super.onBackPressed();
    }

}
