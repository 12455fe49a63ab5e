/*
 * Share screen for the image whose path is held in AppHelper.savedImagePath. It shows the image in
 * a preview, and again in an overlay that appears when the preview is tapped. It offers three
 * share buttons aimed at specific packages plus one system chooser, all routed through onClick.
 * Each share first passes the file to MediaScannerConnection, so the SEND intent carries the uri
 * the scanner reports rather than the raw path. The home button waits on the shared InterstitialAd
 * flags through adTimer before returning to MainActivity, and another view opens MoreApps.
 */
package destiny.photocollagemaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;

import destiny.photocollagemaker.MoreApps.MoreApps;
import destiny.photocollagemaker.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.InterstitialAd;
import unnamed.AppHelper;
import unnamed.AdLoader;

public class Share_activity extends Activity implements  View.OnClickListener {



    public LinearLayout btnFacebook;
    /**
     * Written by each targeted share method, so it holds the result of the most recent install
     * check.
     */
    public boolean isInstalled;
    public LinearLayout btnInstagram;
    public SelectableRoundedImageView imgShare;
    public LinearLayout btnShare;
    public LinearLayout btnWhatsApp;
    public ImageView img_views;

    /**
     * Overlay holding img_views; whether it is visible decides what back does.
     */
    public RelativeLayout img_views_views;

    public LinearLayout linear_views;

    public TextView txt_name;
    public ImageView img_back,img_home;
    /**
     * Poll timer for the home button. It is cancelled on a repeat tap and in onDestroy.
     */
    public Timer adTimer;

    /**
     * Static accessor for the overlay, used by the preview's click listener.
     */
    public static RelativeLayout getViewsOverlay(Share_activity photo_share_activity) {
        return photo_share_activity.img_views_views;
    }

    /**
     * Shares only when the target package is installed and otherwise shows a short toast. The file
     * is scanned first, and the SEND intent, limited to that package, is built in the scan
     * callback with the uri the scan reports.
     */
    public final void shareToFacebook(final Context context, String filePath) {
        isInstalled = AppHelper.isAppInstalled(context, "com.facebook.katana");
        if (isInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setPackage("com.facebook.katana");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // Asks for the target to open as a separate document task rather than inside
                    // this task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    context.startActivity(intent);
                }
            });
            return;
        }
        Toast.makeText(context, "facebook not installed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same install check, scan and package-limited SEND as the method above, aimed at the package
     * named here.
     */
    public final void shareToInstagram(final Context context, String filePath) {
        isInstalled = AppHelper.isAppInstalled(context, "com.instagram.android");
        if (isInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setPackage("com.instagram.android");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    context.startActivity(intent);
                }
            });
            return;
        }
        Toast.makeText(context, "Instagram Not Installed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow again for a third package, with its own toast text when that package is missing.
     */
    public final void shareToWhatsApp(final Context context, String filePath) {
        isInstalled = AppHelper.isAppInstalled(context, "com.whatsapp");
        if (isInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setPackage("com.whatsapp");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    context.startActivity(intent);
                }
            });
            return;
        }
        Toast.makeText(context, "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Skips the install check and wraps the SEND intent in a chooser titled "Share With", so the
     * user can pick any app that accepts images.
     */
    public void shareGeneric(final Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(Intent.createChooser(intent, "Share With"));
            }
        });
    }

    /**
     * Back first closes the overlay. Only a press made while the overlay is hidden finishes the
     * activity.
     */
    public void onBackPressed() {
        if (this.img_views_views.getVisibility() == View.VISIBLE) {
            this.img_views_views.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * The four share buttons all arrive here and share the same saved path; any other id does
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFacebook:
                shareToFacebook(this, AppHelper.savedImagePath);
                return;
            case R.id.btnInstagram:
                shareToInstagram(this, AppHelper.savedImagePath);
                return;
            case R.id.btnShare:
                shareGeneric(this, AppHelper.savedImagePath);
                return;
            case R.id.btnWhatsApp:
                shareToWhatsApp(this, AppHelper.savedImagePath);
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_share_new);


        imgShare = findViewById(R.id.imgShare);
        img_views = findViewById(R.id.img_views);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnInstagram = findViewById(R.id.btnInstagram);
        btnShare = findViewById(R.id.btnShare);
        txt_name = findViewById(R.id.txt_name);
        linear_views = findViewById(R.id.linear_views);
        img_views_views = findViewById(R.id.img_views_views);
        img_back=findViewById(R.id.img_back);
        img_home=findViewById(R.id.img_home);


        btnFacebook.setOnClickListener(this);
        btnInstagram.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnWhatsApp.setOnClickListener(this);

        AdLoader.loadAd(this, (FrameLayout) findViewById(R.id.frame), (LinearLayout) findViewById(R.id.app_ad));


        // The same saved path feeds both the preview and the overlay image below, so both show the
        // same file.
        Glide.with(this).load(AppHelper.savedImagePath).into(imgShare);
        // Shows the saved file's location as plain text.
        txt_name.setText("(save to: " + AppHelper.savedImagePath + ")");

        AdLoader.loadInlineAd(this, (LinearLayout) findViewById(R.id.app_ad1));


        Glide.with(this).load(AppHelper.savedImagePath).into(img_views);
        // Tapping the preview opens the overlay, which back then closes.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewsOverlay(Share_activity.this).setVisibility(View.VISIBLE);
            }
        });

        // Finishes at once, without the ad wait the home button uses.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InterstitialAd.showAd(Share_activity.this);
                if (adTimer != null) {
                    adTimer.cancel();
                }
                // As in MainActivity, the final local lets the task cancel its own timer even
                // after adTimer points to a newer one.
                final Timer timer = adTimer = new Timer();
                // Poll until the ad flow has finished, then go home.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (InterstitialAd.loaded) {
                            if (InterstitialAd.shown) {
                                String status = "" + InterstitialAd.shown;
                                InterstitialAd.shown = false;
                                InterstitialAd.loaded = false;
                                timer.cancel();

                                // Starts MainActivity with no intent flags, then finishes this
                                // screen.
                                startActivity(new Intent(Share_activity.this, MainActivity.class));
                                finish();
                            }
                            else
                                {
                                String status = "" + InterstitialAd.shown;
                            }
                        }
                    }
                }, 0, 3);
            }
        });

        // Opens the MoreApps grid screen.
        linear_views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Share_activity.this, MoreApps.class));

            }
        });

    }

    /**
     * Stops a pending home-button poll so that it cannot start MainActivity after this screen is
     * destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adTimer != null) {
            adTimer.cancel();
        }
    }
}
