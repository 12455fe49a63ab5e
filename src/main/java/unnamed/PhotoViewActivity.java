/*
 * Lists an album's images in a grid and hands the tapped one to the gallery screen through static
 * fields. onCreate reads the path list from the intent into the static imagePaths, sets up the
 * toolbar with a back arrow and the album name, and attaches PhotoAdapter. PhotoAdapter reads
 * imagePaths directly rather than a copy. A tap stores the position and starts
 * MyPhotoGalleryActivity, and onResume refreshes the grid so changes made to imagePaths meanwhile
 * show up.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.moment.MyPhotoGalleryActivity;

import java.util.ArrayList;

/**
 * Shows one album's images (paths in the StorageConfig.imageListKey extra, title in "Name").
 * A tap leaves the paths and the tapped position in imagePaths / selectedPosition and opens
 * MyPhotoGalleryActivity, which pages through them.
 */
public class PhotoViewActivity extends BaseActivity {
    /**
     * Static, so the gallery screen reads and edits the same list object that the grid shows;
     * onCreate replaces it with the intent's list.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index into imagePaths of the last tapped cell.
     */
    public static int selectedPosition;

    public GridView gridView;
    public PhotoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        imagePaths = getIntent().getStringArrayListExtra(StorageConfig.imageListKey);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getIntent().getStringExtra("Name"));

        gridView = findViewById(R.id.gridView);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                startActivity(new Intent(PhotoViewActivity.this, MyPhotoGalleryActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, where the refresh changes nothing.
        super.onResume();
        // The gallery removes deleted images from imagePaths itself.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the one below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // item_photo is inflated only when no recycled cell is offered; Glide then loads the
            // file at this path into it.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_photo, parent, false);
            Glide.with(PhotoViewActivity.this).load(imagePaths.get(position)).into((ImageView) view.findViewById(R.id.imageView));
            return view;
        }
    }
}
