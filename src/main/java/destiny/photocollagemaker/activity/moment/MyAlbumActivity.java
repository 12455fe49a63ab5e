/*
 * Lists the saved albums found in the app-named folder on external storage and lets the user open
 * or delete them. On each resume, loadAlbums rebuilds allItems from the folder's entries, groups
 * them by folder number into one summary AlbumItem per album in albums, and installs a fresh
 * AlbumAdapter. Tapping a row collects every path with that folder number and starts
 * PhotoViewActivity with them. Each row's delete button hands the adapter and row index to
 * DeleteButtonListener, which reads allItems through the adapter's albumActivity. loadAlbums
 * clears and refills the shared lists allItems, currentItems and albums.
 */
package destiny.photocollagemaker.activity.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import destiny.photocollagemaker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AlbumItem;
import unnamed.BaseActivity;
import unnamed.PhotoViewActivity;
import unnamed.StorageConfig;

public class MyAlbumActivity extends BaseActivity {

    /**
     * Alias of this activity, used for dialogs and passed to the adapter.
     */
    public Activity activity = this;
    public ArrayList<AlbumItem> albums = new ArrayList<>();
    public AlbumAdapter adapter;
    public ListView listView;
    /**
     * Absolute paths of the album directory's entries from the last scan.
     */
    public String[] albumPaths;
    public File albumDir;
    public int totalFolders;
    /**
     * Paths of the tapped album; cleared and refilled on each tap, then sent as the image list
     * extra.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Name of the last matching item in the tapped album, sent as the Name extra.
     */
    public String albumType;
    public TextView noDataView;

    /**
     * Every Collage or Editor entry found by the last scan, one per file, with image count 0.
     */
    public ArrayList<AlbumItem> allItems = new ArrayList<>();
    /**
     * Scratch list for grouping one folder number at a time; it is emptied after each group is
     * summarized.
     */
    public ArrayList<AlbumItem> currentItems = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        setupToolbar();
        initViews();
        setupListeners();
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
        // Runs before super.onResume, so the list reflects the folder's current contents each time
        // the screen returns.
        loadAlbums();
        super.onResume();
    }

    public final void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        noDataView = (TextView) findViewById(R.id.no_data);
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.MyAlbumActivity_Title));
    }

    public final void setupListeners() {
        listView.setOnItemClickListener(new AlbumItemClickListener());
    }

    public final void loadAlbums() {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Cleared before rescanning, so repeated resumes do not pile up duplicate entries.
            allItems.clear();
            currentItems.clear();
            albums.clear();
            albumDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name));
            if (albumDir.isDirectory()) {
                File[] files = albumDir.listFiles();
                albumPaths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    albumPaths[i] = files[i].getAbsolutePath();
                    // Entry names look like "<type>_<folder number>..."
                    String name = albumPaths[i].substring(albumPaths[i].lastIndexOf("/") + 1, albumPaths[i].length());
                    String[] values = name.split("_");
                    // Only names whose text before the first underscore is exactly Collage or
                    // Editor are kept, and the second part must parse as an integer; for example,
                    // Collage_3_x.jpg gives name Collage and folder 3.
                    if (values[0].equals("Collage") || values[0].equals("Editor")) {
                        allItems.add(new AlbumItem(values[0], albumPaths[i], Integer.parseInt(values[1]), 0));
                    }
                }
            }
        } else {
            // Storage not mounted: a non-cancelable dialog whose Ok button closes the activity.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(getResources().getString(R.string.sdcard_error));
            alertDialog.setPositiveButton("Ok",new ExitDialogListener());
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // One album per folder number, represented by its last item and the item count.
        totalFolders = Integer.parseInt(getResources().getString(R.string.total_folder));
        // Folder numbers are tried from 1 up to the number in the total_folder string resource;
        // items with numbers outside that range never form an album.
        for (int index = 1; index <= totalFolders; index++) {
            if (allItems.size() != 0) {
                for (int i = 0; i < allItems.size(); i++) {
                    if (allItems.get(i).getFolderNumber() == index) {
                        currentItems.add(new AlbumItem(allItems.get(i).getName(), allItems.get(i).getPath(), allItems.get(i).getFolderNumber(), 0));
                    }
                }
                if (currentItems.size() != 0) {
                    // The summary takes name, path and folder from the last matching item in
                    // allItems order, and the group size as its image count; for example, three
                    // items in folder 2 give one album with count 3 and the third item's path as
                    // thumbnail.
                    albums.add(new AlbumItem(currentItems.get(currentItems.size() - 1).getName(), currentItems.get(currentItems.size() - 1).getPath(),
                            currentItems.get(currentItems.size() - 1).getFolderNumber(), currentItems.size()));
                    currentItems.clear();
                }
            }
        }

        // A new adapter is built on every load around the albums list itself, so the delete
        // listener's removals change albums too.
        adapter = new AlbumAdapter(activity, albums);
        listView.setAdapter(adapter);
        // noDataView shows automatically whenever the adapter reports zero items.
        listView.setEmptyView(noDataView);
    }

    public class AlbumItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            selectedPaths.clear();
            for (int j = 0; j < allItems.size(); j++) {
                // position indexes albums, which the adapter shows in the same order.
                if (albums.get(position).getFolderNumber() == allItems.get(j).getFolderNumber()) {
                    selectedPaths.add(allItems.get(j).getPath());
                    albumType = allItems.get(j).getName();
                }
            }
            Intent intent = new Intent(MyAlbumActivity.this.getApplicationContext(), PhotoViewActivity.class);
            intent.putStringArrayListExtra(StorageConfig.imageListKey, selectedPaths);
            intent.putExtra("Name", albumType);
            MyAlbumActivity.this.startActivity(intent);
        }
    }

    /**
     * List adapter over album summaries; each row shows a thumbnail, the name and the photo count,
     * and gets its own delete listener bound to its position.
     */
    public class AlbumAdapter extends BaseAdapter {
        public Activity activity;

        public LayoutInflater inflater;
        public ArrayList<AlbumItem> items;

        // Enclosing activity, reached by the delete listeners.
        final MyAlbumActivity albumActivity = MyAlbumActivity.this;

        public AlbumAdapter(Activity activity, ArrayList<AlbumItem> items) {
            this.activity = activity;
            this.items = items;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not the AlbumItem; the click listener reads albums by
            // position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so row views are never
            // recycled.
            View view = inflater.inflate(R.layout.adapter_myalbum, null, false);
            AlbumViewHolder holder = new AlbumViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.imageView);
            holder.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            holder.title = (TextView) view.findViewById(R.id.albumTitle);
            holder.photoCount = (TextView) view.findViewById(R.id.totalImage);
            // The album's summary path, the last file of its group, is loaded by Glide as the
            // thumbnail.
            Glide.with(activity).load(items.get(position).getPath()).into(holder.thumbnail);
            holder.title.setText(items.get(position).getName());
            holder.photoCount.setText("(" + String.valueOf(items.get(position).getImageCount()) + " photos)");
            // The listener captures the position at bind time; notifyDataSetChanged after a delete
            // rebinds the rows with their new positions.
            holder.deleteButton.setOnClickListener(new DeleteButtonListener(this,position));
            return view;
        }

        // Removes the file's MediaStore entry, retrying with the absolute path if the canonical one matched nothing.
        public void deleteMediaFile(ContentResolver contentResolver, File file) {
            String name;
            try {
                // The canonical form is tried first; if resolving it fails, the absolute path is
                // used for both attempts.
                name = file.getCanonicalPath();
            } catch (IOException e) {
                name = file.getAbsolutePath();
            }
            Uri filesUri = MediaStore.Files.getContentUri("external");
            int deleted = contentResolver.delete(filesUri, "_data=?", new String[]{
                    name
            });
            // The second delete runs only when nothing was removed and the two path forms differ,
            // so the same query is never sent twice.
            if ((deleted == 0) && !file.getAbsolutePath().equals(name)) {
                contentResolver.delete(filesUri, "_data=?", new String[]{
                        file.getAbsolutePath()
                });
            }
        }

        public class AlbumViewHolder {
            public ImageView deleteButton;
            public TextView photoCount;
            public ImageView thumbnail;
            public TextView title;
        }
    }

    public class ExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Ends the activity after the storage error dialog.
            finish();
        }
    }
}
