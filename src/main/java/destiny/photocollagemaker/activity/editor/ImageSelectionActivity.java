/*
 * Lets the user pick up to a set number of photos from the device's image store, album by album,
 * and hands the first pick onward. loadAlbums groups MediaStore rows into one entry per album.
 * loadAlbumImages fills the grid with the chosen album's existing files, newest first. Each grid
 * tap or camera shot appends a path to selectedPaths, which the horizontal strip adapter shares
 * and edits in place, with selectedCount and its "n/max" label kept in step. Next either returns
 * the first path to the caller or, after an interstitial has been shown, opens EditorActivity with
 * it; initViews must run before the album loaders because they touch its views.
 */
package destiny.photocollagemaker.activity.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.model.Image;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseActivity;
import unnamed.InterstitialAd;
import unnamed.AdLoader;
import unnamed.StorageConfig;
import com.bumptech.glide.Glide;
import unnamed.Album;

/**
 * Screen state lives in public fields that the inner listeners and adapters read and write
 * directly through ImageSelectionActivity.this.
 */
public class ImageSelectionActivity
        extends BaseActivity {
    public ImageView backButton;
    /**
     * True when the caller only wants one path back as a result instead of a new editor screen.
     */
    public boolean secondarySelection;
    public ProgressDialog progressDialog;
    public Activity activity = this;
    /**
     * Filled in place by loadAlbums, so an AlbumAdapter built on it sees later reloads.
     */
    public ArrayList<Album> albums = new ArrayList();
    /**
     * Kept equal to the size of selectedPaths; the label built from it ("2/3" and the like) is
     * what the limit and empty checks compare against.
     */
    public int selectedCount = 0;
    /**
     * Cleared and refilled in place by loadAlbumImages; GridImageAdapter holds this same list.
     */
    public ArrayList<Image> images = new ArrayList();
    public GridImageAdapter gridAdapter;
    /**
     * Columns in a fixed order: index 0 bucket id, 1 album name, 2 file path. Both loaders read
     * columns by these indexes.
     */
    public final String[] projection = new String[]{"bucket_id", "bucket_display_name", "_data"};
    /**
     * Passed by reference to SelectedImageAdapter, so a delete in the strip removes the path here
     * too.
     */
    public ArrayList<String> selectedPaths = new ArrayList();
    public TextView titleView;
    public Uri cameraUri;
    /**
     * Set by createCameraImageFile as "file:" plus the absolute path; onActivityResult parses it
     * back, so it must be set before a capture result arrives.
     */
    public String cameraUriString;
    /**
     * Name of the album the grid shows; onResume reloads it on each resume.
     */
    public String selectedAlbum;
    public AlbumAdapter albumAdapter;
    public ListView albumListView;
    public GridView gridView;
    public ImageView noImageView;
    /**
     * Read from the "noOfImage" extra in initViews.
     */
    public int maxCount;
    public TextView nextButton, selectedCountView;
    public RecyclerView selectedRecycler;
    public SelectedImageAdapter selectedAdapter;
    public LinearLayout albumNameLayout, listLayout;
    public Animation slideUpAnimation, slideDownAnimation;
    public ImageView dropDownArrow;
    /**
     * Holds the current poll timer, so a second Next tap can cancel the first and onDestroy can
     * stop it.
     */
    public Timer adTimer;

    /**
     * Static forwarder used by the camera listener.
     */
    public static File getCameraImageFile(ImageSelectionActivity activity) {
        return activity.createCameraImageFile();
    }

    /**
     * Static forwarder used by the album list listener.
     */
    public static void selectAlbum(ImageSelectionActivity activity, String albumName) {
        activity.loadAlbumImages(albumName);
    }

    /**
     * Reloads the albums, then opens the one named "Camera" or "camera", else the first after the
     * name sort. For example, albums Downloads, camera and Screenshots sort to camera, Downloads,
     * Screenshots, and camera is picked. With no albums, nothing else changes.
     */
    public final void selectDefaultAlbum() {
        loadAlbums();
        if (albums.size() > 0) {
            int pos = 0;
            for (int i = 0; i < albums.size(); i++) {
                if (albums.get(i).getName().equals("Camera") || albums.get(i).getName().equals("camera")) {
                    pos = i;
                    break;
                }
            }
            this.selectedAlbum = this.albums.get(pos).getName();
            this.albumAdapter = new AlbumAdapter(activity, albums);
            this.albumListView.setAdapter(this.albumAdapter);
            this.titleView.setText(this.albums.get(pos).getName());
            loadAlbumImages(this.albums.get(pos).getName());
        }
    }

    /**
     * Rebuilds the grid for one album while keeping selection flags. Ids of images still marked
     * selected and still on disk are gathered first, then each newly read row is flagged if its id
     * is in that set.
     */
    public final void loadAlbumImages(String albumName) {
        HashSet hashSet = new HashSet();
        ArrayList<Image> arrayList = this.images;
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                Image image = this.images.get(i);
                if (new File(image.path).exists()) {
                    if (image.selected) {
                        hashSet.add(image.id);
                    }
                }
            }
        }
        // Rows come sorted by date_added ascending; the loop below walks them from the last row
        // back, so the grid shows the newest image first.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "bucket_display_name =?", new String[]{albumName}, "date_added");
        ArrayList albumImages = new ArrayList(query.getCount());
        if (query.moveToLast()) {
            for (int i = 0; i < query.getCount(); i++) {
                long id = query.getLong(query.getColumnIndex(this.projection[0]));
                String name = query.getString(query.getColumnIndex(this.projection[1]));
                String data = query.getString(query.getColumnIndex(this.projection[2]));
                // Only files that still exist are kept, so rows for deleted files leave no blank
                // cell.
                boolean isSelected = hashSet.contains(Long.valueOf(id));
                if (new File(data).exists()) {
                    albumImages.add(new Image(id, name, data, isSelected));
                }
                query.moveToPrevious();
            }
        }
        query.close();
        // The list is refilled in place instead of replaced, so adapters holding it keep the same
        // reference.
        if (this.images == null) {
            this.images = new ArrayList();
        }
        this.images.clear();
        this.images.addAll(albumImages);
        // With no images the old adapter stays attached; its list is the same one that was just
        // cleared, so it is told to drop its cells.
        if (this.images.size() > 0) {
            this.gridAdapter = null;
            this.gridAdapter = new GridImageAdapter(activity, images);
            this.gridView.setAdapter(this.gridAdapter);
        } else if (this.gridAdapter != null) {
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the number of image rows in the named album, or 0 when there are none or when any
     * exception is thrown along the way.
     */
    public final int countAlbumImages(String albumName) {
        try {
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name = ?", new String[]{albumName}, "datetaken DESC");
            if (query.getCount() > 0) {
                int count = query.getCount();
                query.close();
                return count;
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Handles camera results: request 257 adds the shot to the selection and then also runs the
     * steps for 258; 258 (the camera button's request) only rescans and refreshes; other codes
     * return early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri parse;
        File file;
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            parse = Uri.parse(cameraUriString);
            // Uses the path recorded by createCameraImageFile, since this result carries no path
            // of its own.
            if (requestCode == 257) {
                file = new File(Uri.parse(cameraUriString).getPath());
                selectedCount++;
                selectedCountView.setText(selectedCount + "/" + maxCount);
                selectedPaths.add(file.getAbsolutePath());
                // The strip adapter is made on the first path and only notified for later ones, as
                // in the grid listener.
                if (selectedPaths.size() == 1) {
                    selectedAdapter = new SelectedImageAdapter(activity, selectedPaths);
                    selectedRecycler.setAdapter(selectedAdapter);
                } else {
                    selectedAdapter.notifyDataSetChanged();
                }
                MediaScannerConnection.scanFile(activity, new String[]{parse.getPath()}, null, new FileScanListener());
            } else if (requestCode != 258) {
                return;
            }
            // Asks the media scanner to index the new file so that later MediaStore queries can
            // list it.
            MediaScannerConnection.scanFile(activity, new String[]{parse.getPath()}, null, new GalleryScanListener());
            // onResume is called directly to rebuild the album list, then the default album is
            // chosen again.
            onResume();
            selectDefaultAlbum();
        }
    }


    /**
     * The scan callbacks do nothing; they exist only to satisfy scanFile.
     */
    public class GalleryScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String str, Uri uri) {
        }
    }

    public class FileScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String str, Uri uri) {
        }
    }

    @Override
    public void onBackPressed() {
        // When the album list is open, back only closes it and leaves the screen open.
        if (this.listLayout.getVisibility() == View.VISIBLE) {
            this.dropDownArrow.setImageResource(R.drawable.up);
            this.listLayout.startAnimation(this.slideDownAnimation);
            this.listLayout.setVisibility(View.INVISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * initViews runs before selectDefaultAlbum because loadAlbums and loadAlbumImages use the
     * views and maxCount it sets; listeners are bound afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        this.backButton = findViewById(R.id.back);
        this.titleView = findViewById(R.id.txtToolbarTitle);
        titleView.setText("Select Image");
        albumNameLayout = findViewById(R.id.llAlbumName);
        dropDownArrow = findViewById(R.id.imgDropDown);
        AdLoader.loadAd(this, (FrameLayout) findViewById(R.id.google_native_banner), (LinearLayout) findViewById(R.id.app_small_ad));

        this.progressDialog = new ProgressDialog(this);
        initViews();
        selectDefaultAlbum();
        bindListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending poll so it cannot open the editor once this screen is gone.
        if (adTimer != null) {
            adTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's home item is handled, acting like back.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        // Runs after onCreate as well, so the chosen album is loaded a second time then. With
        // exactly one album it becomes the selection; with several, the stored selectedAlbum is
        // reloaded; with none, the grid is left alone.
        loadAlbums();
        this.albumAdapter = null;
        this.albumAdapter = new AlbumAdapter(activity, this.albums);
        this.albumListView.setAdapter(this.albumAdapter);
        if (this.albums.size() == 1) {
            this.selectedAlbum = this.albums.get(0).getName();
            loadAlbumImages(this.selectedAlbum);
        } else if (this.albums.size() > 0) {
            loadAlbumImages(this.selectedAlbum);
        }
        // The progress dialog is dismissed in case it was showing; any failure there is ignored.
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
        super.onResume();
    }

    public final void bindListeners() {
        this.albumNameLayout.setOnClickListener(new DropdownClickListener());
        this.albumListView.setOnItemClickListener(new AlbumItemClickListener());
        this.noImageView.setOnClickListener(new CameraClickListener());
        this.gridView.setOnItemClickListener(new GridItemClickListener());
        this.nextButton.setOnClickListener(new NextClickListener());
    }

    /**
     * getExtras() must not be null. maxCount comes from a string extra, so a non-numeric value
     * makes Integer.valueOf throw NumberFormatException; a missing one gives 1.
     */
    public final void initViews() {
        this.nextButton = findViewById(R.id.txtNext);
        maxCount = Integer.valueOf(getIntent().getExtras().getString("noOfImage", "1")).intValue();
        this.secondarySelection = getIntent().getExtras().getBoolean("secondarySelection", false);
        this.noImageView = findViewById(R.id.imgNoImage);
        this.gridView = findViewById(R.id.gridViewImages);
        this.albumListView = findViewById(R.id.listViewAlbumName);
        this.listLayout = findViewById(R.id.llListView);

        this.selectedRecycler = findViewById(R.id.rvSelectedImage);
        // The selected images form one row.
        this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.selectedCountView = findViewById(R.id.txtSelectedImgCount);
        this.selectedCountView.setText(this.selectedCount + "/" + maxCount);
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        this.slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
    }

    /**
     * Toggles the album list, swapping the arrow icon and playing the matching slide animation.
     */
    public class DropdownClickListener implements View.OnClickListener {
        public DropdownClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (ImageSelectionActivity.this.listLayout.getVisibility() == View.VISIBLE) {
                ImageSelectionActivity.this.dropDownArrow.setImageResource(R.drawable.up);
                ImageSelectionActivity.this.listLayout.startAnimation(ImageSelectionActivity.this.slideDownAnimation);
                ImageSelectionActivity.this.listLayout.setVisibility(View.INVISIBLE);
                return;
            }
            ImageSelectionActivity.this.dropDownArrow.setImageResource(R.drawable.down);
            ImageSelectionActivity.this.listLayout.startAnimation(ImageSelectionActivity.this.slideUpAnimation);
            ImageSelectionActivity.this.listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picking an album closes the list, records and shows its name, then loads its images.
     */
    public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
        public AlbumItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ImageSelectionActivity.this.dropDownArrow.setImageResource(R.drawable.up);
            ImageSelectionActivity.this.listLayout.startAnimation(ImageSelectionActivity.this.slideDownAnimation);
            ImageSelectionActivity.this.listLayout.setVisibility(View.INVISIBLE);
            ImageSelectionActivity.this.selectedAlbum = ImageSelectionActivity.this.albums.get(position).getName();
            ImageSelectionActivity.this.titleView.setText(ImageSelectionActivity.this.albums.get(position).getName());
            ImageSelectionActivity.selectAlbum(ImageSelectionActivity.this, ImageSelectionActivity.this.albums.get(position).getName());
        }
    }

    /**
     * Starts the system camera only when some app can handle the capture intent, passing the
     * target file as the output extra and request code 258.
     */
    public class CameraClickListener implements View.OnClickListener {
        public CameraClickListener() {
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (intent.resolveActivity(ImageSelectionActivity.this.getPackageManager()) != null) {
                File file = ImageSelectionActivity.getCameraImageFile(ImageSelectionActivity.this);
                if (file != null) {
                    ImageSelectionActivity.this.cameraUri = Uri.fromFile(file);
                    intent.putExtra("output", ImageSelectionActivity.this.cameraUri);
                    ImageSelectionActivity.this.startActivityForResult(intent, 258);
                }
            }
        }
    }

    /**
     * Adds the tapped image's path to the selection unless the label already reads "max/max"; with
     * maxCount 3, a tap at "3/3" only shows the toast.
     */
    public class GridItemClickListener implements AdapterView.OnItemClickListener {
        public GridItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (ImageSelectionActivity.this.selectedCountView.getText().equals(ImageSelectionActivity.this.maxCount + "/" + ImageSelectionActivity.this.maxCount)) {
                Toast.makeText(ImageSelectionActivity.this.activity, "Can't select more than " + ImageSelectionActivity.this.maxCount + " image", Toast.LENGTH_SHORT).show();
                return;
            }
            ImageSelectionActivity.this.selectedCount++;
            ImageSelectionActivity.this.selectedCountView.setText(ImageSelectionActivity.this.selectedCount + "/" + ImageSelectionActivity.this.maxCount);
            ImageSelectionActivity.this.selectedPaths.add(ImageSelectionActivity.this.images.get(position).path);
            // The first path creates and attaches the strip adapter; later ones only notify it,
            // since it shares selectedPaths.
            if (ImageSelectionActivity.this.selectedPaths.size() == 1) {
                ImageSelectionActivity.this.selectedAdapter = new SelectedImageAdapter(ImageSelectionActivity.this.activity, ImageSelectionActivity.this.selectedPaths);
                ImageSelectionActivity.this.selectedRecycler.setAdapter(ImageSelectionActivity.this.selectedAdapter);
            } else {
                ImageSelectionActivity.this.selectedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A label of "0/max" means nothing is picked. In secondary mode the first path goes into
     * StorageConfig.selectedImagePath with RESULT_OK; otherwise an ad is shown and a timer waits
     * before opening the editor.
     */
    public class NextClickListener implements View.OnClickListener {
        public NextClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (ImageSelectionActivity.this.selectedCountView.getText().equals("0/" + ImageSelectionActivity.this.maxCount)) {
                Toast.makeText(ImageSelectionActivity.this.activity, "Please select image", Toast.LENGTH_SHORT).show();
            } else if (ImageSelectionActivity.this.secondarySelection) {
                StorageConfig.selectedImagePath = ImageSelectionActivity.this.selectedPaths.get(0);
                ImageSelectionActivity.this.setResult(RESULT_OK);
                ImageSelectionActivity.this.finish();
            } else {
                InterstitialAd.showAd(ImageSelectionActivity.this);
                // Cancels any earlier poll so only one timer can open the editor.
                if (adTimer != null) {
                    adTimer.cancel();
                }
                // The timer runs every 3 milliseconds on its own thread until both InterstitialAd
                // flags are true.
                final Timer timer = adTimer = new Timer();
                // Polls until the ad flow has ended, then opens the editor.
                timer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        if (InterstitialAd.loaded) {
                            String str = "" + InterstitialAd.shown;
                            if (InterstitialAd.shown) {
                                // Both flags are reset before leaving so the next Next tap waits
                                // for a new ad flow.
                                InterstitialAd.shown = false;
                                InterstitialAd.loaded = false;
                                timer.cancel();
                                Intent intent = new Intent(activity, EditorActivity.class);
                                // Only the first selected path is passed to the editor.
                                intent.putExtra("selectedImg", selectedPaths.get(0));
                                startActivity(intent);
                            }
                        }
                    }
                }, 0, 3);
            }
        }
    }

    /**
     * Horizontal strip of picked images with a delete control on each cell.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageViewHolder> {
        public Context context;
        /**
         * Same list object as the activity's selectedPaths.
         */
        public ArrayList<String> selectedPaths;

        public class SelectedImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public RelativeLayout deleteView;

            public SelectedImageViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.imageView);
                this.deleteView = view.findViewById(R.id.delete_img);
            }
        }

        public SelectedImageAdapter(Context context, ArrayList<String> selectedPaths) {
            this.selectedPaths = selectedPaths;
            this.context = context;
        }

        @Override
        public SelectedImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SelectedImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_selected_image, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(SelectedImageViewHolder selectedImageViewHolder, final int position) {
            Glide.with(this.context).load(this.selectedPaths.get(position)).into(selectedImageViewHolder.imageView);
            selectedImageViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured at bind time. The range-changed call below
                    // rebinds the later rows, so their captured positions shift down and stay
                    // valid.
                    SelectedImageAdapter.this.selectedPaths.remove(position);
                    // Item removal is followed by a range refresh so the remaining rows rebind
                    // with their new positions.
                    SelectedImageAdapter.this.notifyItemRemoved(position);
                    SelectedImageAdapter.this.notifyItemRangeChanged(position, SelectedImageAdapter.this.getItemCount());
                    // Keeps the count and its label matching the shortened list.
                    ImageSelectionActivity.this.selectedCount = ImageSelectionActivity.this.selectedCount - 1;
                    ImageSelectionActivity.this.selectedCountView.setText(ImageSelectionActivity.this.selectedCount + "/" + ImageSelectionActivity.this.maxCount);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.selectedPaths != null ? this.selectedPaths.size() : 0;
        }
    }

    /**
     * Grid of the current album's images, backed by the activity's images list.
     */
    public class GridImageAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Image> images;

        public class GridImageViewHolder {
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
            // Returns the position itself, not an Image.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new cell is inflated on every call and convertView is not reused.
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.adapter_grid_image, viewGroup, false);
            GridImageViewHolder gridImageViewHolder = new GridImageViewHolder();
            gridImageViewHolder.imageView = inflate.findViewById(R.id.imageView);
            Glide.with(this.context).load(this.images.get(position).path).into(gridImageViewHolder.imageView);
            return inflate;
        }
    }

    /**
     * Album list rows showing the name, a cover image and the count in parentheses, such as
     * "(12)".
     */
    public class AlbumAdapter extends BaseAdapter {
        public ArrayList<Album> albums;
        public Context context;

        public class AlbumViewHolder {
            public ImageView thumbnail;
            public TextView nameView, countView;

            public AlbumViewHolder() {
            }
        }

        public AlbumAdapter(Context context, ArrayList<Album> albums) {
            this.albums = albums;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.albums.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.adapter_album_select, viewGroup, false);
            AlbumViewHolder albumViewHolder = new AlbumViewHolder();
            albumViewHolder.thumbnail = inflate.findViewById(R.id.album_img);
            albumViewHolder.nameView = inflate.findViewById(R.id.album_name);
            albumViewHolder.countView = inflate.findViewById(R.id.album_total);
            albumViewHolder.nameView.setText(this.albums.get(position).getName());
            Glide.with(this.context).load(this.albums.get(position).getCoverPath()).into(albumViewHolder.thumbnail);
            albumViewHolder.countView.setText("(" + this.albums.get(position).getImageCount() + ")");
            return inflate;
        }
    }

    /**
     * Sorts albums by name ignoring case, so "camera" and "Camera" sort together.
     */
    public class AlbumNameComparator implements Comparator<Album> {
        public AlbumNameComparator() {
        }

        @Override
        public int compare(Album album, Album album2) {
            return album.getName().compareToIgnoreCase(album2.getName());
        }
    }

    /**
     * Builds the capture path Camera/IMG_<yyyyMMdd_HHmmss>.jpg under StorageConfig.baseDirectory
     * from the current time; only the path is built, nothing is written here.
     */
    public final File createCameraImageFile() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        File image = new File(new File(StorageConfig.baseDirectory, "Camera"), "IMG_" + simpleDateFormat.format(new Date()) + ".jpg");
        // Records the same path as a file URI string for onActivityResult.
        this.cameraUriString = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Rebuilds albums from one grouped MediaStore query, ordered by newest photo, then re-sorts
     * them by name. Each album's count comes from a separate countAlbumImages query.
     */
    public final void loadAlbums() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        HashSet hashSet = new HashSet();
        // The selection closes the WHERE clause early so the rows are grouped into one row per album.
        Cursor query = getContentResolver().query(uri, this.projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        String str3 = " query count=" + query.getCount();
        ArrayList albums = new ArrayList();
        if (query.moveToFirst()) {
            int nameColumn = query.getColumnIndex(this.projection[1]);
            int dataColumn = query.getColumnIndex(this.projection[2]);
            int idColumn = query.getColumnIndex(this.projection[0]);
            do {
                String name = query.getString(nameColumn);
                String data = query.getString(dataColumn);
                long id = query.getInt(idColumn);
                // Rows with a null or empty album name are skipped.
                if (name != null && name.length() > 0) {
                    albums.add(new Album(name, data, countAlbumImages(name) + ""));
                    hashSet.add(Long.valueOf(id));
                }
            } while (query.moveToNext());
        }
        query.close();
        this.albums.clear();
        this.albums.addAll(albums);
        // The camera button is shown only when no album exists.
        if (this.albums.size() == 0) {
            this.noImageView.setVisibility(View.VISIBLE);
        } else {
            this.noImageView.setVisibility(View.GONE);
        }
        Collections.sort(this.albums, new AlbumNameComparator());
    }

}
