/*
 * Exit screen that shows up to nine entries from the static AppHelper.appList in a three-column
 * grid, plus an ad in two layout views. Its exit button calls finishAffinity, which closes this
 * activity and those below it with the same affinity.
 */
package destiny.photocollagemaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.AppHelper;
import unnamed.AdLoader;

public class ExitActivty extends Activity {

    public ArrayList<AppItem> remainingItems = new ArrayList<>();
    public ArrayList<AppItem> firstItems = new ArrayList<>();
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        recyclerView = findViewById(R.id.rec);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        AdLoader.loadAd(this, findViewById(R.id.frame_exit), findViewById(R.id.app_ad_exit));

        populateList();

        findViewById(R.id.btnexit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finishAffinity();
            }
        });
    }

    /**
     * Splits appList by position: indices 0 through 8 go to firstItems and the rest go to
     * remainingItems. For example, with 12 entries, 9 are shown and 3 are set aside. With a null
     * or empty list, nothing is added and the grid gets no adapter. Neither list is cleared first,
     * so a second call appends the same entries again.
     */
    public final void populateList() {
        if (AppHelper.appList != null && AppHelper.appList.size() != 0) {
            for (int i = 0; i < AppHelper.appList.size(); i++) {
                if (i < 9) {
                    firstItems.add(AppHelper.appList.get(i));
                } else {
                    remainingItems.add(AppHelper.appList.get(i));
                }
            }
            if (firstItems.size() > 0) {
                AppGridAdapter adapter = new AppGridAdapter(firstItems, this);
                recyclerView.setAdapter(adapter);
            }
            if (remainingItems.size() > 0) {
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
