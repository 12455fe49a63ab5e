/*
 * Full-screen pager over the photos chosen in PhotoViewActivity, with share and delete in the
 * menu. onCreate sets up the toolbar and takes the static PhotoViewActivity.imagePaths list as
 * photoPaths. It builds one GalleryItem per path, whose loader decodes the bitmap through
 * BitmapRotator, and opens the pager at PhotoViewActivity.selectedPosition. Share sends the
 * current page's file through a FileProvider URI. Delete asks for confirmation, removes the
 * MediaStore entry and the list entries at the pager's current index, then restarts the activity
 * with its original intent.
 */
package destiny.photocollagemaker.activity.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.BitmapRotator;
import unnamed.GalleryImageLoader;
import unnamed.GalleryItem;
import unnamed.GalleryPager;
import unnamed.PhotoViewActivity;

public class MyPhotoGalleryActivity extends BaseActivity {

    public Activity activity = this;
    /**
     * Pager index, read at the moment of share or delete.
     */
    public int currentPosition;
    public List<GalleryItem> photoItems;
    public TextView noDataView;
    public GalleryPager galleryPager;
    /**
     * Replaced in loadPhotos by a reference to the static list, so removals here also shorten
     * PhotoViewActivity.imagePaths.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_my_photo_gallery);
        setupToolbar();
        loadPhotos();
        setupGallery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.menu_setting, paramMenu);
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        switch (itemId) {
            case R.id.menu_delete: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage("Are you sure want to delete this image?");
                builder.setPositiveButton("Yes",new PhotoConfirmDeleteListener());
                builder.setNegativeButton("No", new PhotoCancelDeleteListener());
                builder.setCancelable(false);
                builder.show();
                return false;
            }
            case R.id.menu_share: {
                this.currentPosition = this.galleryPager.getCurrentItem();
                try {
                    String shareMessage = getResources().getString(R.string.share_msg);
                    File localFile = new File(this.photoPaths.get(this.currentPosition));
                    Intent localIntent = new Intent("android.intent.action.SEND");
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setData(Uri.parse(""));
                    localIntent.putExtra("android.intent.extra.TEXT", shareMessage);
                    localIntent.setType("image/*");
                    // The file is shared as a content URI from the com.mycollage.maker.provider
                    // authority; any failure, such as a path outside the provider's configured
                    // roots, is caught and only logged.
                    localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.mycollage.maker.provider", localFile));
                    startActivity(localIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            default:
                return false;
        }
    }

    // Removes the file's MediaStore entry, retrying with the absolute path if the canonical one matched nothing.
    public void deleteMediaFile(ContentResolver contentResolver, File paramFile) {
        String path;
        try {
            path = paramFile.getCanonicalPath();
        } catch (IOException localIOException) {
            path = paramFile.getAbsolutePath();
        }
        Uri localUri = MediaStore.Files.getContentUri("external");
        int deleted = contentResolver.delete(localUri, "_data=?", new String[]{path});
        if ((deleted == 0) && (!paramFile.getAbsolutePath().equals(path))) {
            contentResolver.delete(localUri, "_data=?", new String[]{paramFile.getAbsolutePath()});
        }
    }

    public final void loadPhotos() {
        photoPaths = PhotoViewActivity.imagePaths;
        noDataView = (TextView) findViewById(R.id.no_data);
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        galleryPager = (GalleryPager) findViewById(R.id.scroll_gallery_view);
        // With no paths, the activity finishes and starts MainActivity with CLEAR_TOP; onCreate
        // still goes on to setupGallery with the empty list.
        if (photoPaths.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            finish();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.MyPhotoGalleryActivity_Title));

    }

    public final void setupGallery() {
        photoItems = new ArrayList<>(photoPaths.size());
        for (final String path : photoPaths) {
            // Both the full image and the thumbnail decode the whole bitmap from the path
            // synchronously and report loaded at once.
            photoItems.add(GalleryItem.fromLoader(new GalleryImageLoader() {
                @Override
                public void loadImage(Context context, ImageView imageView, ImageLoadCallback imageLoadCallback) {
                    imageView.setImageBitmap(BitmapRotator.getBitmap(path));
                    imageLoadCallback.onLoaded();
                }

                @Override
                public void loadThumbnail(Context context, ImageView imageView, ImageLoadCallback imageLoadCallback) {
                    imageView.setImageBitmap(BitmapRotator.getBitmap(path));
                    imageLoadCallback.onLoaded();
                }
            }));
        }
        galleryPager.setThumbnailSize(100).setZoomEnabled(true).setFragmentManager(getSupportFragmentManager()).addMedia(photoItems);
        // Opens at the index chosen in PhotoViewActivity.
        galleryPager.setCurrentItem(PhotoViewActivity.selectedPosition);
    }

    public class PhotoCancelDeleteListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int paramInt) {
            dialog.dismiss();
        }
    }

    public class PhotoConfirmDeleteListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            // The deleted index is the pager's page at the moment Yes is pressed; photoPaths and
            // photoItems share indexes, so the same index is removed from both.
            currentPosition = galleryPager.getCurrentItem();
            File file = new File(photoPaths.get(currentPosition));
            // The MediaStore entry is removed only if the file still exists; the list entries are
            // removed either way.
            if (file.exists()) {
                deleteMediaFile(activity.getContentResolver(), file);
            }
            photoPaths.remove(currentPosition);
            photoItems.remove(currentPosition);
            // Restart this screen without animation to show the updated list.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
    }
}
