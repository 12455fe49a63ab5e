/*
 * Lets the user pick photos from the device's MediaStore, album by album, up to a limit given in
 * the launching intent, and passes the picks on. loadDeviceAlbums builds the album list from one
 * MediaStore query, and showAlbumImages fills the grid for one album name. setupAlbums and
 * onResume both call them, and both rely on initViews having bound the views first. Tapping a grid
 * cell appends its path to selectedImages, a list the selected-strip adapter shares, so a delete
 * in the strip shrinks the same list; selectedCount and the "n/max" label are kept in step by
 * hand. Next either returns one path with RESULT_OK, or waits on interstitial flags before opening
 * CollageActivity.
 */
package destiny.photocollagemaker.activity.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.model.Image;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseActivity;
import unnamed.InterstitialAd;
import unnamed.AdLoader;
import unnamed.StorageConfig;
import unnamed.AppHelper;
import unnamed.Album;

/**
 * Fields are public and shared with the inner adapters, which read and write selectedCount,
 * selectedCountText and noImageText directly.
 */
public class ImageSelectionActivity extends BaseActivity {
    /**
     * The camera launch uses 258, which onActivityResult only rescans for; the 257 branch is the
     * one that also adds the photo to the selection.
     */
    private static final int REQUEST_CAMERA = 257;
    private static final int SD_CARD_PERMISSION_CAMERA = 258;
    public AlbumAdapter albumAdapter;
    public GridView gridView;
    public ArrayList<String> selectedImages;
    public Uri cameraUri;
    public String cameraPath;
    public Timer adTimer;
    public String selectedAlbum;
    public LinearLayout albumListContainer, albumSelector;
    public Activity activity = this;
    public ArrayList<Album> albums = new ArrayList<>();
    public ArrayList<Image> images = new ArrayList<>();
    public GridImageAdapter gridAdapter;
    public TextView selectedCountText, noImageText, nextButton;
    /**
     * selectedCount must match selectedImages.size(); the grid click, the strip delete and the 257
     * camera result each change both together.
     */
    public int selectedCount = 0, maxImageCount;
    public ImageView backButton;
    public TextView toolbarTitle;
    public ProgressDialog progressDialog;
    public ListView albumListView;
    public RecyclerView selectedRecycler;
    public SelectedImageAdapter selectedAdapter;
    public ImageView imgDropDown, imgNoImage;
    public Animation slideUpAnimation, slideDownAnimation;
    /**
     * Both queries read these columns by index: 0 is bucket_id, 1 is bucket_display_name, 2 is the
     * file path, so the order must not change.
     */
    public final String[] projection;

    public ImageSelectionActivity() {
        projection = new String[]{"bucket_id", "bucket_display_name", "_data"};
        selectedImages = new ArrayList<>();
    }

    /**
     * Sorts case-insensitively, so "beach", "Camera" and "docs" come out in that order.
     */
    public class AlbumComparator implements Comparator<Album> {
        @Override
        public int compare(Album lhs, Album rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        // A screen recreated while the camera app was open gets its capture's path back.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        backButton = (ImageView) findViewById(R.id.back);
        toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText("Select Image");
        albumSelector = (LinearLayout) findViewById(R.id.llAlbumName);
        imgDropDown = (ImageView) findViewById(R.id.imgDropDown);

        AdLoader.loadAd(this, (FrameLayout) findViewById(R.id.google_native_banner), (LinearLayout) findViewById(R.id.app_small_ad));
        progressDialog = new ProgressDialog(this);
        // Must run before setupAlbums and setupListeners: it binds gridView, albumListView and
        // imgNoImage, which they use, and it reads maxImageCount.
        initViews();
        // Albums are loaded here and loaded again in onResume, which follows onCreate.
        setupAlbums();
        setupListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void setupListeners() {
        albumSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListContainer.getVisibility() == View.VISIBLE) {
                    imgDropDown.setImageResource(R.drawable.up);
                    albumListContainer.startAnimation(slideDownAnimation);
                    albumListContainer.setVisibility(View.INVISIBLE);
                } else {
                    imgDropDown.setImageResource(R.drawable.down);
                    albumListContainer.startAnimation(slideUpAnimation);
                    albumListContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Storing the name in selectedAlbum lets onResume reopen this same album later.
                albumListContainer.startAnimation(slideDownAnimation);
                albumListContainer.setVisibility(View.INVISIBLE);
                selectedAlbum = albums.get(position).getName();
                toolbarTitle.setText(albums.get(position).getName());
                showAlbumImages(albums.get(position).getName());
            }
        });
        imgNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (captureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (photoFile != null) {
                        cameraUri = Uri.fromFile(photoFile);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        // Request code 258 means onActivityResult rescans the file and refreshes
                        // the albums, but does not add the photo to the selection.
                        ImageSelectionActivity.this.startActivityForResult(captureIntent, SD_CARD_PERMISSION_CAMERA);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The limit is checked against the label text, not the count. With a limit of 3,
                // three picks give "3/3", and the fourth tap is refused. Nothing checks for
                // repeats, so tapping one cell twice adds its path twice and counts 2.
                if (selectedCountText.getText().equals(maxImageCount + "/" + maxImageCount)) {
                    Toast.makeText(activity, "Can't select more than " + maxImageCount + " image(s)", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedCount++;
                selectedCountText.setText(selectedCount + "/" + maxImageCount);
                noImageText.setVisibility(selectedCount == 0 ? View.VISIBLE : View.GONE);
                selectedImages.add(images.get(position).path);
                // The first pick creates the strip adapter on selectedImages itself; later picks
                // only notify it, since the list it holds has already grown.
                if (selectedImages.size() == 1) {
                    selectedAdapter = new SelectedImageAdapter(activity, selectedImages);
                    selectedRecycler.setAdapter(selectedAdapter);
                    return;
                }
                selectedAdapter.notifyDataSetChanged();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0/max" is the label for an empty selection.
                if (selectedCountText.getText().equals("0/" + maxImageCount)) {
                    Toast.makeText(ImageSelectionActivity.this.activity, "Please select image(s)", Toast.LENGTH_SHORT).show();
                } else if (maxImageCount == 1) {
                    // Single-image mode skips the ad and hands back the first path through a
                    // static field.
                    StorageConfig.selectedImagePath = selectedImages.get(0);
                    ImageSelectionActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    InterstitialAd.showAd(ImageSelectionActivity.this);
                    // Poll until the interstitial has finished, then open the collage screen
                    if (adTimer != null) {
                        adTimer.cancel();
                    }
                    // Any earlier poll is cancelled first, so only one timer can start
                    // CollageActivity.
                    final Timer timer = adTimer = new Timer();
                    // The timer fires every 3 ms, starting at once, on the Timer's own thread. It
                    // only moves on once both loaded and shown are true. Both flags are
                    // reset before cancel() so the next show starts from a clean state.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        public void run() {
                            if (InterstitialAd.loaded) {
                                if (InterstitialAd.shown) {
                                    String adState = InterstitialAd.shown + "";
                                    InterstitialAd.shown = false;
                                    InterstitialAd.loaded = false;
                                    // run() is on the timer's thread; cancel() stops any further
                                    // runs after this one.
                                    timer.cancel();
                                    Intent intent = new Intent(ImageSelectionActivity.this.activity, CollageActivity.class);
                                    intent.putStringArrayListExtra("selectedImgList", selectedImages);
                                    // CollageActivity reads the photos from AppHelper.imagePaths (a copy: its exit clears it)
                                    AppHelper.imagePaths = new ArrayList<>(selectedImages);
                                    startActivity(intent);
                                } else {
                                    String adState = InterstitialAd.shown + "";
                                }
                            }
                        }
                    }, 0, 3);
                }
            }
        });
    }


    /**
     * paths is the activity's selectedImages list, not a copy, so removals here change what Next
     * sends on.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageHolder> {
        public Context context;
        public ArrayList<String> paths;

        public class SelectedImageHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public RelativeLayout deleteView;

            public SelectedImageHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
                this.deleteView = (RelativeLayout) itemView.findViewById(R.id.delete_img);
            }
        }

        public SelectedImageAdapter(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        public SelectedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedImageHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_selected_image, parent, false));
        }

        @Override
        public void onBindViewHolder(SelectedImageHolder holder, final int position) {
            Glide.with(this.context).load(this.paths.get(position)).into(holder.imageView);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the shared list. The notifyDataSetChanged call below rebinds
                    // every row, so each listener picks up its new index. With [a, b, c], deleting
                    // a makes b index 0 for its next delete.
                    paths.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, getItemCount());
                    selectedCount = selectedCount - 1;
                    selectedCountText.setText(selectedCount + "/" + maxImageCount);
                    notifyDataSetChanged();
                    noImageText.setVisibility(selectedCount == 0 ? View.VISIBLE : View.GONE);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An adapter built without a list shows no rows.
            return this.paths != null ? this.paths.size() : 0;
        }
    }


    public class AlbumAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Album> albums;

        public class AlbumHolder {
            public ImageView imageView;
            public TextView nameView;
            public TextView totalView;
        }

        public AlbumAdapter(Context context, ArrayList<Album> albums) {
            this.albums = albums;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is ignored, so rows are never
            // reused.
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.adapter_album_select, parent, false);
            AlbumHolder holder = new AlbumHolder();
            holder.imageView = (ImageView) itemView.findViewById(R.id.album_img);
            holder.nameView = (TextView) itemView.findViewById(R.id.album_name);
            holder.totalView = (TextView) itemView.findViewById(R.id.album_total);
            holder.nameView.setText(this.albums.get(position).getName());
            Glide.with(this.context).load(this.albums.get(position).getCoverPath()).into(holder.imageView);
            // Shows the count from loadDeviceAlbums in brackets, e.g. "(12)".
            holder.totalView.setText("(" + this.albums.get(position).getImageCount() + ")");
            return itemView;
        }

        @Override
        public int getCount() {
            return this.albums.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the click handler looks up albums.get(position)
            // instead.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }
    }

    public class GridImageAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Image> images;

        public class GridImageHolder {
            public ImageView imageView;
        }

        public GridImageAdapter(Context context, ArrayList<Image> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on each call, like AlbumAdapter, and loads the image at its
            // stored path.
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.adapter_grid_image, parent, false);
            GridImageHolder gridImageHolder = new GridImageHolder();
            gridImageHolder.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            Glide.with(this.context).load(this.images.get(position).path).into(gridImageHolder.imageView);
            return itemView;
        }
    }

    /**
     * Both scan callbacks ignore the result; the refresh after a capture does not wait for them.
     */
    public class PhotoScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String s, Uri uri) {
        }
    }

    public class GalleryScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String s, Uri uri) {
        }
    }


    @Override
    public void onResume() {
        // Reloads the album list each time the screen comes back, such as after the camera or
        // CollageActivity.
        loadDeviceAlbums();
        albumAdapter = null;
        albumAdapter = new AlbumAdapter(activity, albums);
        albumListView.setAdapter(albumAdapter);
        // With one album it is chosen outright; with more, the album in selectedAlbum is reopened;
        // with none, the grid is left as it is.
        if (albums.size() == 1) {
            selectedAlbum = albums.get(0).getName();
            showAlbumImages(selectedAlbum);
        } else if (albums.size() > 0) {
            showAlbumImages(selectedAlbum);
        }
        // Any exception from dismissing the dialog is ignored.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        super.onResume();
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
    public void onBackPressed() {
        // The first back press only closes the album list if it is open; the next one leaves the
        // screen.
        if (albumListContainer.getVisibility() == View.VISIBLE) {
            albumListContainer.startAnimation(slideDownAnimation);
            albumListContainer.setVisibility(View.INVISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running ad poll, so it cannot start CollageActivity after this screen is gone.
        if (adTimer != null) {
            adTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // cameraPath is set only by createImageFile, with a "file:" prefix, so getPath() here
        // gives back the plain absolute path. onSaveInstanceState keeps it while the camera app
        // is open.
        Uri uri = Uri.parse(this.cameraPath);
        if (resultCode == RESULT_OK) {
            File file;
            switch (requestCode) {
                case REQUEST_CAMERA /*257*/:
                    file = new File(Uri.parse(this.cameraPath).getPath());
                    selectedCount = selectedCount + 1;
                    selectedCountText.setText(selectedCount + "/" + maxImageCount);
                    if (selectedCount == 0) {
                        noImageText.setVisibility(View.VISIBLE);
                    } else {
                        noImageText.setVisibility(View.GONE);
                    }
                    // Stores the plain absolute path, the same form the grid adds from the file
                    // path column.
                    selectedImages.add(file.getAbsolutePath());
                    if (selectedImages.size() == 1) {
                        selectedAdapter = new SelectedImageAdapter(activity, selectedImages);
                        selectedRecycler.setAdapter(selectedAdapter);
                    } else {
                        selectedAdapter.notifyDataSetChanged();
                    }
                    // For code 257 the file is scanned here and once more after the switch.
                    MediaScannerConnection.scanFile(activity, new String[]{uri.getPath()}, null, new PhotoScanListener());
                    break;
                // For code 258 the capture is only scanned and the albums refreshed; the selection
                // is unchanged.
                case SD_CARD_PERMISSION_CAMERA /*258*/:
                    break;
                default:
                    // Unknown request codes return before any scan or refresh.
                    return;
            }
            MediaScannerConnection.scanFile(activity, new String[]{uri.getPath()}, null, new GalleryScanListener());
            // onResume reloads the albums, then setupAlbums selects the album named "Camera"
            // again, the folder name createImageFile uses.
            onResume();
            setupAlbums();
        }
    }

    public final void setupAlbums() {
        loadDeviceAlbums();
        // With no albums, the title, selection and grid stay unchanged.
        if (this.albums.size() > 0) {
            int pos = 0;
            for (int i = 0; i < this.albums.size(); i++) {
                // Only these two spellings match; "CAMERA" does not. For sorted [Beach, Camera,
                // Screens], pos becomes 1; with no Camera album it stays 0, the first name
                // alphabetically.
                if (this.albums.get(i).getName().equals("Camera") || this.albums.get(i).getName().equals("camera")) {
                    pos = i;
                    break;
                }
            }
            this.selectedAlbum = this.albums.get(pos).getName();
            this.albumAdapter = new AlbumAdapter(this.activity, this.albums);
            this.albumListView.setAdapter(this.albumAdapter);
            this.toolbarTitle.setText(albums.get(pos).getName());
            showAlbumImages(albums.get(pos).getName());
        }
    }

    public final void showAlbumImages(String bucketName) {
        // Remembers which of the current images are marked selected and still exist, so the flag
        // carries over to the rebuilt list.
        Set<Long> ids = new HashSet();
        if (this.images != null) {
            for (int i = 0, l = this.images.size(); i < l; i++) {
                Image image = this.images.get(i);
                if (new File(image.path).exists() && image.selected) {
                    ids.add(image.id);
                }
            }
        }
        // Rows come oldest first by date_added, and the loop walks from the last row back, so the
        // grid shows the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "bucket_display_name =?", new String[]{bucketName}, "date_added");
        ArrayList<Image> images = new ArrayList(cursor.getCount());
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // This id is the bucket_id column, because projection[0] is bucket_id.
                long id = cursor.getLong(cursor.getColumnIndex(this.projection[0]));
                String name = cursor.getString(cursor.getColumnIndex(this.projection[1]));
                String data = cursor.getString(cursor.getColumnIndex(this.projection[2]));
                boolean isSelected = ids.contains(id);
                // Rows whose file is gone are skipped; the list capacity is only a size hint.
                if (new File(data).exists()) {
                    images.add(new Image(id, name, data, isSelected));
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        if (this.images == null) {
            this.images = new ArrayList();
        }
        // Cleared and refilled in place because gridAdapter holds this same list object.
        this.images.clear();
        this.images.addAll(images);
        // A new adapter is set only when the album has images.
        if (this.images.size() > 0) {
            this.gridAdapter = null;
            this.gridAdapter = new GridImageAdapter(this.activity, this.images);
            this.gridView.setAdapter(this.gridAdapter);
        }
    }

    public final void loadDeviceAlbums() {
        // Saves the thread's priority, drops to nice value 10 for the query, then restores it.
        int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        android.os.Process.setThreadPriority(10);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, "date_added");
        // This runs on the main thread (onCreate, onResume, onActivityResult), so it gets its own
        // priority back at once.
        android.os.Process.setThreadPriority(priority);
        // Without a cursor, the user gets a dialog that cannot be dismissed except by Ok, which
        // finishes the screen; albums keep their previous contents.
        if (cursor == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(getResources().getString(R.string.sdcard_error));
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        ArrayList<Album> albums = new ArrayList(cursor.getCount());
        Set<Long> ids = new HashSet();
        // Walks from newest to oldest, keeping the first row per bucket_id whose file exists; that
        // file becomes the album cover. Rows A/x, B/y, A/z (newest first) give albums A with cover
        // x and B with cover y.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                long id = cursor.getLong(cursor.getColumnIndex(this.projection[0]));
                String name = cursor.getString(cursor.getColumnIndex(this.projection[1]));
                String data = cursor.getString(cursor.getColumnIndex(this.projection[2]));
                if (!ids.contains(Long.valueOf(id)) && new File(data).exists()) {
                    // Counts every row with this display name, whether or not its file exists, and
                    // across buckets that share the name; two buckets with one name give two
                    // entries.
                    Cursor countCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "bucket_display_name =?", new String[]{name}, "date_added");
                    // The image count is passed to Album as a string.
                    albums.add(new Album(name, data, "" + countCursor.getCount()));
                    ids.add(Long.valueOf(id));
                    countCursor.close();
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        this.albums.clear();
        this.albums.addAll(albums);
        // imgNoImage, the camera launcher, is shown only when the device has no albums.
        this.imgNoImage.setVisibility(this.albums.size() == 0 ? View.VISIBLE : View.GONE);
        // Sorting after the fill puts the list in name order, whatever order the query returned.
        Collections.sort(this.albums, new AlbumComparator());
    }

    public final void initViews() {
        this.nextButton = (TextView) findViewById(R.id.txtNext);
        // The intent must carry extras; "noOfImage" is read as a string, defaults to "1", and
        // anything that is not a number throws. "4" gives the label "0/4".
        this.maxImageCount = Integer.valueOf(getIntent().getExtras().getString("noOfImage", "1"));
        String label = "--" + maxImageCount;
        this.imgNoImage = (ImageView) findViewById(R.id.imgNoImage);
        this.gridView = (GridView) findViewById(R.id.gridViewImages);
        this.albumListView = (ListView) findViewById(R.id.listViewAlbumName);
        this.albumListContainer = (LinearLayout) findViewById(R.id.llListView);
        this.selectedRecycler = (RecyclerView) findViewById(R.id.rvSelectedImage);
        this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.selectedCountText = (TextView) findViewById(R.id.txtSelectedImgCount);
        this.selectedCountText.setText(this.selectedCount + "/" + this.maxImageCount);
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        this.slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        this.noImageText = (TextView) findViewById(R.id.txtnoimage);
        if (this.selectedCount == 0) {
            this.noImageText.setVisibility(View.VISIBLE);
        } else {
            this.noImageText.setVisibility(View.GONE);
        }
    }

    public final File createImageFile() throws IOException {
        // The name has one-second resolution, so two captures in the same second point at the same
        // file.
        File file = new File(new File(StorageConfig.baseDirectory, "Camera"), "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        // Creates the Camera folder if needed; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        // The "file:" prefix is stripped again in onActivityResult by Uri.getPath().
        this.cameraPath = "file:" + file.getAbsolutePath();
        return file;
    }


}
