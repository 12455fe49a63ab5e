/*
 * Shows the one image whose path is in the static AppHelper.imagePath and offers back, delete,
 * share and set-as actions on it. Each action reads that same path when it is clicked, so the path
 * must be set before this activity starts. Deleting needs a confirmation dialog and finishes the
 * activity on success. Sharing first has the media scanner index the file and shares the content
 * URI it returns. Set-as wraps the file in a FileProvider URI with read permission. onCreate ends
 * by loading an ad into two views of the layout.
 */
package destiny.photocollagemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

import unnamed.AppHelper;
import unnamed.AdLoader;

public class Creation_ShowImage extends Activity {
    public ImageView backView;
    public ImageView pagerPhoto, deletePhoto, sharePhoto, setWallpaperPhoto;
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation__show_image);
        this.pagerPhoto = (ImageView) findViewById(R.id.pager_photo);
        this.deletePhoto = (ImageView) findViewById(R.id.image_delete_photo);
        this.sharePhoto = (ImageView) findViewById(R.id.image_share_photo);
        this.setWallpaperPhoto = (ImageView) findViewById(R.id.image_set_wallpaper);
        this.backView = (ImageView) findViewById(R.id.back);
        // Glide loads the file asynchronously into the large view. The path is read only here, so
        // a later change to AppHelper.imagePath does not refresh the view.
        Glide.with(Creation_ShowImage.this).load(AppHelper.imagePath).into(pagerPhoto);

        this.backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Creation_ShowImage.this.onBackPressed();
            }
        });

        this.deletePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A new dialog is built on each tap, and its buttons capture it so they can
                // dismiss it.
                final Dialog dialog = new Dialog(Creation_ShowImage.this);
                dialog.setContentView(R.layout.delete_dialog);
                // A transparent window background leaves only the dialog layout itself visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);
                ImageView img_bg = (ImageView) dialog.findViewById(R.id.lottieanimation);
                Button btn_ok = (Button) dialog.findViewById(R.id.btn_yes);
                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_no);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(AppHelper.imagePath);
                        // The toast, dismissal and finish happen only when the file existed and
                        // was removed. Otherwise the dialog stays open with no message.
                        if (file.exists() && file.delete()) {
                            file.delete();
                            Toast.makeText(Creation_ShowImage.this, "Image Delete Successfully", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        this.sharePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Creation_ShowImage.this.shareFile(Creation_ShowImage.this, AppHelper.imagePath);
            }
        });
        this.setWallpaperPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.addCategory("android.intent.category.DEFAULT");
                try {
                    // FileProvider maps the file to a content URI under the given authority, which
                    // has to match a provider the app declares. If the call throws, the exception
                    // is only printed and imageUri keeps its previous value, which is null on
                    // first use.
                    imageUri = FileProvider.getUriForFile(Creation_ShowImage.this
                            , "com.cuttingedge.haircut.cutout.backgrounderaser.cut.paste.eraser.provider",
                            new File(AppHelper.imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setFlags replaces any earlier flags, leaving only read-URI permission so the
                // receiving app can open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(imageUri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                // The chooser lets the user pick which installed app handles the ATTACH_DATA
                // intent for this image.
                Creation_ShowImage.this.startActivity(Intent.createChooser(intent, "Set as:"));
            }
        });

        AdLoader.loadAd(this, findViewById(R.id.google_native_banner), findViewById(R.id.app_small_ad));
    }

    /**
     * The scan callback receives the content URI the media scanner assigned to filePath, and that
     * URI becomes the shared stream. The chooser is started from inside the callback through the
     * given context.
     */
    public void shareFile(final Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                // If the scan fails, uri is null and the share intent carries no stream.
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(Intent.createChooser(shareIntent, "Share With"));
            }
        });
    }

    /**
     * Only defers to the default back handling, which finishes the activity.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }
}
