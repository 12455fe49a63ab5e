/*
 * Runs the single-photo editor: it loads one image into a foreground view and a blurred background
 * view, and shows a tool strip whose entries open slide-up panels for fit, blur, filter, adjust,
 * frame, background colour and rotate, plus full-screen sticker and text panels and a crop screen.
 * Each panel edits a working value such as fitValue or blurValue, and saveLayout or closeLayout
 * then either commits it to the matching saved* field or re-applies the saved* value, with
 * menuMode choosing which pair. Heavy bitmap work runs in AsyncTasks that show the shared
 * progressDialog and write back into shared bitmap fields. Save captures captureLayout to a PNG,
 * shows an interstitial and then opens the share screen. onCreate must build views before the
 * editor state and listeners that use them.
 */
package destiny.photocollagemaker.activity.editor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.MainActivity;
import destiny.photocollagemaker.activity.Share_activity;
import destiny.photocollagemaker.app.mylib.mask.MaskableFrameLayout;
import destiny.photocollagemaker.app.mylib.mask.TouchImageView;
import destiny.photocollagemaker.app.mylib.stickerview.StickerView;
import destiny.photocollagemaker.app.mylib.util.CustomViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.BitmapFilter;
import unnamed.BitmapLoader;
import unnamed.BitmapRotator;
import unnamed.CollageData;
import unnamed.ColorAdapter;
import androidx.core.content.ContextCompat;
import unnamed.AdLoader;
import unnamed.DrawableSticker;
import unnamed.FilterAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import unnamed.ImageEffects;
import unnamed.ImageGridAdapter;
import unnamed.ImageTouchHandler;
import unnamed.InterstitialAd;
import unnamed.ItemClickAdapter;
import unnamed.MaskItem;
import unnamed.Sticker;
import unnamed.StorageConfig;
import androidx.viewpager.widget.PagerAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import unnamed.TextFragment;
import unnamed.TextSticker;
import unnamed.ToolAdapter;
import unnamed.ToolItem;

public class EditorActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ToolAdapter.ToolSelectListener, FilterAdapter.FilterSelectListener {


    /**
     * This static bitmap is the hand-off slot for the crop screen. The Crop tool fills it before
     * launching, and onActivityResult shows it after the crop's OK result (request 4).
     */
    public static Bitmap cropBitmap;
    /**
     * Kept as the Context and Activity handed to adapters, loaders and the filter processor; it
     * always refers to this instance.
     */
    public Activity activity = this;
    public ArrayList<Integer> baseColors = new ArrayList<>();
    public ArrayList<Integer> hueColors = new ArrayList<>();
    public ArrayList<Integer> shadeColors = new ArrayList<>();
    public MaskFrameAdapter frameAdapter;
    public ArrayList<ToolItem> controlItems = new ArrayList<>();
    public ImageView backImage, originalImage;
    public TouchImageView maskImage;
    public RelativeLayout gravityLayout;
    public MaskableFrameLayout maskLayout;
    /**
     * Chooses the panel that save and close act on: 0 Fit, 1 Blur BG, 2 Filter, 3 Adjust, 5
     * Sticker, 6 Text, 7 Frame, 8 Background, 9 Rotate. Modes 5 and 6 have no save or restore
     * branch, because those panels close through their own paths.
     */
    public int menuMode;
    public LinearLayout topMenu;
    public RelativeLayout fitLayoutParam;
    public RelativeLayout captureLayout;
    public LinearLayout topLayer;
    public ImageView backButton;
    public TextView txtSave;
    public ImageTouchHandler gestureDetector;

    public String selectedImagePath = "";
    public RecyclerView controlRecycler;
    /**
     * Image that filters are applied to and that the crop result replaces; it starts as a second
     * load of the same file so that filtering never touches originalBitmap.
     */
    public Bitmap previewBitmap;
    public LinearLayoutManager controlLayoutManager;
    public ColorAdapter colorAdapter;


    public ToolAdapter controlAdapter;
    public FilterAdapter filterAdapter;
    public ArrayList<MaskItem> frameItems = new ArrayList<>();
    // Fit Panel
    public ImageView originalIcon, fullIcon, fitIcon, leftIcon, rightIcon;
    public TextView originalText, fullText, fitText, leftScale, rightScale;
    public View fitLayout;

    public SeekBar fitSeekbar;
    public TextView fitTxtSeekbar;
    /**
     * fitMode 1..5 match the center-crop, center-inside, full, top and bottom buttons; 0 is the
     * starting state and is restored like 3 (full). A value of 100 means scale 1.0. The saved*
     * pair is what closing the panel falls back to.
     */
    public int fitValue = 100, fitMode = 0, savedFitValue = 100, savedFitMode = 0;

    // Blur Background Panel
    public View blurLayout;
    public TextView blurText;

    public TextView txtBlurPercentage;
    public SeekBar blurSeekbar;
    /**
     * blurMode 1 means blurred photo background and 2 means plain colour, taken from
     * selectedColor. blurPercent is parsed from the on-screen percentage label just before a
     * resize task runs, while blurValue follows the seek bar.
     */
    public int blurPercent, blurValue = 0, blurMode = 1, selectedColor = 0, savedColor = 0, savedBlurValue = 10, savedBlurMode = 1;
    public RecyclerView colorRecycler;
    /**
     * savedBitmap is the background source committed in the Blur BG panel, or the original before
     * a background photo was picked. cachedBlurBitmap holds the most recent blur result, written
     * by BlurPreviewTask and ThumbnailTask off the main thread.
     */
    public Bitmap savedBitmap = null, cachedBlurBitmap = null;
    // Filter panel
    public View filterLayout;
    public RecyclerView filterRecycler;
    /**
     * Indexes into the filter list from CollageData.getFilters; filterIndex is set when a filter
     * task starts, and savedFilterIndex only when the panel is saved.
     */
    public int filterIndex = 0, savedFilterIndex = 0;
    public LinearLayoutManager filterLayoutManager;

    // Adjust Panel
    public int adjustValue = 5, adjustMode = 1,selectedAdjust = 1, savedAdjustValue = 5, savedMaskMode = 1;

    public View adjustLayout;
    public SeekBar lightnessSeekbar, contrastSeekbar, warmthSeekbar, saturationSeekbar, fadeSeekbar;
    public ImageView lightIcon, contrastIcon, hueIcon, satureIcon, sharpIcon;
    public TextView lightText, contrastText, hueText, satureText, sharpText;
    // Rotate Panel
    public View rotateLayout;
    public SeekBar zoomSeekbar, angleSeekbar;
    public TextView txtRotate, angleTxtSeekbar, zoomTxtSeekbar;
    public ImageView flipIcon, rotateIcon, angleIcon, zoomIcon;
    public TextView flipText, rotateText, angleText, zoomText;
    /**
     * angleValue 180 means zero degrees because applyAngle subtracts 180, and zoomValue 100 means
     * scale 1.0. rotationMode 1 means quarter turns and 2 means free angle. angleStart keeps the
     * committed angle and rotationValue the committed quarter-turn rotation.
     */
    public int zoomValue = 100, angleValue = 180, rotationMode = 0, angleStart = 180, rotationValue = 0, savedZoomValue = 100, savedRotationMode = 0;
    /**
     * Flip state is tracked as the two strings "correct" and "incorrect"; restoreRotationState
     * compares them to decide whether one more mirror is needed to undo the change.
     */
    public String flipState = "correct", savedFlipState = "correct";

    // BG Panel
    public View backgroundLayout;

    // Sticker Panel
    public LinearLayout mainLayout;
    public StickerView stickerView;
    public GridView gridView;
    public RelativeLayout stickerFullLayout;

    // Frame Panel
    public int maskMode = 1, maskValue = 0, savedMaskValue = 0;

    public View frameLayout;
    public TextView txtFrame;
    public TextView frameTxtSeekbar;
    public SeekBar frameSeekbar;
    public RecyclerView frameRecycler;
    /**
     * Frame scale in percent, where 90 gives 0.9, the same scale initializeEditor gives maskLayout
     * at start.
     */
    public int frameValue = 90, savedFrameValue = 90;
    /**
     * Position of the highlighted frame tile, kept as a string and parsed in the adapter; an empty
     * string highlights no tile.
     */
    public String selectedIndex = "0";

    public ProgressDialog progressDialog;
    public BitmapFilter bitmapProcessor;

    public Animation slideUpAnimation, slideDownAnimation;

    public LinearLayoutManager frameLayoutManager, colorLayoutManager;

    // Add Text Panel
    public TextSticker activeSticker = null;
    /**
     * Last sticker created by addTextSticker, which then also becomes activeSticker so the next
     * confirm edits it instead of adding another.
     */
    public TextSticker newSticker;

    public LinearLayout textFullLayout;
    public CustomViewPager viewPagerTextSticker;
    public InputMethodManager inputMethodManager;
    public EditText addTxtEditText;

    /**
     * originalBitmap is the orientation-corrected photo that blur starts from, scaledBitmap is the
     * result of ResizeImageTask, and currentBitmap follows the latest background source and flip.
     */
    public Bitmap originalBitmap, scaledBitmap, currentBitmap;
    /**
     * Poll timer started by Save that waits for the interstitial; it is cancelled before a new one
     * starts and again in onDestroy.
     */
    public Timer adTimer;


    /**
     * Each pick starts a new task; the list position is used directly as the filter index.
     */
    @Override
    public void onFilterSelected(int position) {
        new ApplyFilterTask(position).execute();
    }


    /**
     * Filter pipeline: onPreExecute shows the spinner and records filterIndex, doInBackground
     * loads the filter into bitmapProcessor, and onPostExecute renders previewBitmap through it on
     * the main thread.
     */
    public class ApplyFilterTask extends AsyncTask<String, Integer, String> {
        public int filterType;

        public ApplyFilterTask(int position) {
            this.filterType = position;
        }

        @Override
        public String doInBackground(String... strings) {
            // An Error thrown while loading the filter is swallowed here, so onPostExecute still
            // renders with whatever filter bitmapProcessor currently holds.
            try {
                bitmapProcessor.setFilter(CollageData.getFilter(EditorActivity.this.activity, this.filterType));
            } catch (java.lang.Error e2) {
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Both views get the filtered preview, so the background view shows the filtered photo
            // in place of the blurred or coloured background it had before.
            originalImage.setImageBitmap(bitmapProcessor.apply(previewBitmap));
            backImage.setImageBitmap(bitmapProcessor.apply(previewBitmap));
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // filterIndex is updated as soon as the task starts, so saving the panel commits the
            // last filter picked even if its task has not finished.
            EditorActivity.this.filterIndex = this.filterType;
        }
    }

    /**
     * Rebuilds the blurred background from originalBitmap at blurPercent; it does not pass the
     * result through bitmapProcessor, unlike BlurPreviewTask.
     */
    public class ResizeImageTask extends AsyncTask<String, Void, Void> {
        public ResizeImageTask() {
        }

        @Override
        public Void doInBackground(String... strings) {
            // A blurPercent of 0 stores originalBitmap as it is; any other value blurs it first.
            // The result goes through storeScaledBitmap so onPostExecute can read it back with
            // getScaledBitmap.
            EditorActivity.storeScaledBitmap(EditorActivity.this, EditorActivity.getBlurPercent(EditorActivity.this) == 0 ? EditorActivity.this.originalBitmap : BitmapRotator.applyBlur(EditorActivity.this.originalBitmap, 1.0f, EditorActivity.getBlurPercent(EditorActivity.this)));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            EditorActivity.this.backImage.setImageBitmap(EditorActivity.getScaledBitmap(EditorActivity.this));
            EditorActivity.this.backImage.invalidate();
            if (EditorActivity.this.progressDialog.isShowing()) {
                EditorActivity.this.progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            if (!EditorActivity.this.progressDialog.isShowing()) {
                EditorActivity.this.progressDialog.show();
            }
            super.onPreExecute();
        }
    }

    /**
     * Builds the default background blur at a fixed level of 10 from originalBitmap and shows it
     * unfiltered; it runs after the first load and after a new background photo is picked.
     */
    public class ThumbnailTask extends AsyncTask<String, Void, Void> {
        public ThumbnailTask() {
        }

        @Override
        public Void doInBackground(String... vals) {
            // Written on the worker thread and read in onPostExecute, which the AsyncTask contract
            // runs after doInBackground finishes.
            cachedBlurBitmap = BitmapRotator.applyBlur(originalBitmap, 1.0f, 10);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            backImage.setImageBitmap(cachedBlurBitmap);
            backImage.invalidate();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }
    }

    /**
     * Blurs a given source at a given level for live seek-bar preview; the source and level are
     * captured at construction, so later field changes do not affect a task already queued.
     */
    public class BlurPreviewTask extends AsyncTask<String, Void, Void> {
        public Bitmap blurResult;
        public int blurPercent;
        public Bitmap sourceBitmap;

        public BlurPreviewTask(int percent, Bitmap bitmap) {
            this.blurPercent = percent;
            this.sourceBitmap = bitmap;
        }

        @Override
        public Void doInBackground(String... vals) {
            this.blurResult = BitmapRotator.applyBlur(this.sourceBitmap, 1.0f, this.blurPercent);
            // The unfiltered blur is cached so saveBlurBitmap can commit it, while only the
            // displayed copy below has the filter applied.
            EditorActivity.this.cachedBlurBitmap = this.blurResult;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The preview goes through bitmapProcessor so the background keeps matching the
            // current filter.
            backImage.setImageBitmap(bitmapProcessor.apply(this.blurResult));
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }
    }

    /**
     * One listener serves all ten seek bars, told apart by view id. SeekBar also calls this for
     * setProgress from code when the value changes, so calls such as fitSeekbar.setProgress(100)
     * in the fit modes re-run the matching apply method. All five adjust bars write the same
     * adjustValue field.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.angleSeekbar:
                angleValue = progress;
                applyAngle(progress);
                return;
            case R.id.blurSeekbar:
                blurValue = progress;
                // Blur always previews from originalBitmap here, so moving the bar drops a
                // previously committed savedBitmap from the preview.
                applyBlurBitmap(blurValue, originalBitmap);
                return;
            case R.id.contrastSeekbar:
                adjustValue = progress;
                applyContrast(progress);
                return;
            case R.id.fadeSeekbar:
                adjustValue = progress;
                applyFade(progress);
                return;
            case R.id.lightnessSeekbar:
                adjustValue = progress;
                applyLightness(progress);
                return;
            case R.id.saturationSeekbar:
                adjustValue = progress;
                applySaturation(progress);
                return;
            case R.id.warmthSeekbar:
                adjustValue = progress;
                applyWarmth(progress);
                return;
            case R.id.zoomSeekbar:
                zoomValue = progress;
                applyZoomScale(progress);
                return;
            case R.id.fitSeekbar:
                fitValue = progress;
                applyFitScale(progress);
                return;
            case R.id.frameSeekbar:
                frameValue = progress;
                applyFrameScale(progress);
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Order matters: initViews binds the views that initializeEditor, setupListeners and
     * initTextPanel use, and the layout listener can only size the capture area after the first
     * measure pass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Editor");

        initViews();
        AdLoader.loadAd(this, (FrameLayout) findViewById(R.id.google_native_banner), (LinearLayout) findViewById(R.id.app_small_ad));
        initializeEditor();
        setupListeners();
        initStickerGrid();
        // Cleared so the first use of the Text tool resets the editor to a blank state.
        StickerView.hasTextSticker = false;
        initTextPanel();
        topLayer = (LinearLayout) findViewById(R.id.topLayer);
        // Runs once after layout to make captureLayout a square; see LayoutSizeListener.
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing here runs unless the result is RESULT_OK. Code 259 comes from
        // openImageSelection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                // The cropped image arrives through cropBitmap.
                if (cropBitmap != null) {
                    // The crop result replaces previewBitmap, so later filters apply to the
                    // cropped image; originalBitmap and the background are left as they were.
                    previewBitmap = cropBitmap;
                    originalImage.setImageBitmap(cropBitmap);
                    maskImage.setImageBitmap(cropBitmap);
                }
            } else if (requestCode == 259) {

                // The first background replacement keeps the photo it replaces as savedBitmap, so
                // restoreBlurBitmapState has a source to return to.
                if (savedBitmap == null) {
                    savedBitmap = originalBitmap;
                }
                // A path that cannot be decoded yields null, and then nothing changes.
                Bitmap selectedBitmap = BitmapFactory.decodeFile(StorageConfig.selectedImagePath);
                if (selectedBitmap != null) {
                    // Picking a background photo turns the blur background on if it was off, so
                    // the new photo is visible.
                    if (blurText.getText().toString().equals("Off")) {
                        blurText.setText("On");
                        blurSeekbar.setEnabled(true);
                        backImage.setVisibility(View.VISIBLE);
                    }
                    originalBitmap = selectedBitmap;
                    currentBitmap = originalBitmap;
                    backImage.setImageBitmap(selectedBitmap);
                    // If the bar was not already at 10, this triggers onProgressChanged and a
                    // BlurPreviewTask on the new photo, alongside the ThumbnailTask below that
                    // blurs it at the same level.
                    blurSeekbar.setProgress(10);
                    new ThumbnailTask().execute();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Full-screen sticker or text panels close first. Otherwise an open slide-up panel is closed
     * with its saved state restored, the same as closeLayout. Only when nothing is open does the
     * exit confirmation dialog appear.
     */
    @Override
    public void onBackPressed() {
        if (stickerFullLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            if (topMenu.getVisibility() == View.VISIBLE) {
                switch (menuMode) {
                    case 0: {
                        restoreFitState();
                        break;
                    }
                    case 1: {
                        restoreBlurBitmapState();
                        break;
                    }
                    case 7: {
                        restoreFrameState();
                        break;
                    }
                    case 8: {
                        restoreBlurState();
                        break;
                    }
                    case 3: {
                        restoreAdjustState();
                        break;
                    }
                    case 2: {
                        restoreFilterState();
                        break;
                    }
                    case 9: {
                        restoreRotationState();
                        break;
                    }
                }
                topMenu.startAnimation(slideDownAnimation);
                topMenu.setVisibility(View.GONE);
                return;
            }
            // The Yes button finishes the activity, and No just dismisses the dialog; tapping
            // outside does nothing because of the next lines.
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.back_dialog1);
            // A transparent window background lets only the dialog layout's own background
            // show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            AdLoader.loadAd(this, (FrameLayout) dialog.findViewById(R.id.frame),
                    (LinearLayout) dialog.findViewById(R.id.app_ad));
            Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
            Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
            btnYes.setOnClickListener(new FinishActivityListener());
            btnNo.setOnClickListener(new DismissDialogListener(dialog));
            dialog.show();
        } else if (stickerFullLayout.getVisibility() == View.VISIBLE) {
            closeStickerPanel();
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            closeTextPanel();
        }
    }

    /**
     * Page 0 of the text pager is the keyboard page, so the soft keyboard is hidden on pause and
     * shown again on resume only when that page is in front.
     */
    @Override
    public void onPause() {
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerTextSticker.getCurrentItem() == 0) {
            TextFragment.hideKeyboard(inputMethodManager, addTxtEditText);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerTextSticker.getCurrentItem() == 0) {
            TextFragment.showKeyboard(inputMethodManager, addTxtEditText);
        }
        // saveCaptureToFile locks the sticker view for the capture; coming back from the share
        // screen unlocks it so stickers can be edited again.
        if (stickerView.isLocked()) {
            stickerView.setLocked(false);
        }
        super.onResume();
    }

    /**
     * Stops the interstitial poll timer so it does not keep running, or start the share screen,
     * after the editor is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adTimer != null) {
            adTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    // initializeEditor -----------------------------------------------------------------------------------------------------------------------

    public final void initializeEditor() {
        // The filter processor must exist before any filter task or blur preview runs, since both
        // call bitmapProcessor.apply.
        bitmapProcessor = new BitmapFilter(activity);
        controlItems.clear();
        // The list is replaced rather than filled, so onToolSelected must read tool names from
        // this same list given to the adapter.
        controlItems = CollageData.getToolItems();
        controlAdapter = new ToolAdapter(activity, controlItems);
        controlRecycler.setAdapter(controlAdapter);
        filterAdapter = new FilterAdapter(activity, CollageData.getFilters());
        filterRecycler.setAdapter(filterAdapter);

        // Initial panel state: Brightness is the active adjust tab with only its bar shown, and
        // the third fit tab (full fit) is highlighted, matching fitMode 0 being restored like full
        // fit.
        setAdjustTabColors(StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint);
        setAdjustSeekbarVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

        setFitTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint);

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        topMenu.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Matches the default frameValue of 90, so the frame preview starts at scale 0.9.
        maskLayout.setScaleX(0.9f);
        maskLayout.setScaleY(0.9f);
        // The touch handler works on originalImage; the double-tap listener returns false for
        // every event, so double taps are not consumed.
        gestureDetector = new ImageTouchHandler(originalImage);
        gestureDetector.setDoubleTapListener(new DoubleTapIgnoreListener());

        // The launching intent must carry the image path under "selectedImg"; extras are read
        // without a null check.
        selectedImagePath = getIntent().getExtras().getString("selectedImg");
        try {
            // Two separate loads keep the filtered preview apart from the original. Filters and
            // crops act on previewBitmap, while blur always starts from originalBitmap. Only the
            // original is orientation-corrected. After an IOException, the screen closes with a
            // message, since there is no photo to edit.
            BitmapLoader loader = new BitmapLoader(activity);
            loader.setMode(0);
            originalBitmap = loader.load(new File(selectedImagePath));
            originalBitmap = BitmapRotator.correctOrientation(originalBitmap);
            currentBitmap = originalBitmap;

            loader = new BitmapLoader(activity);
            loader.setMode(0);
            previewBitmap = loader.load(new File(selectedImagePath));

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Image load failed.", Toast.LENGTH_SHORT).show();
            finish();
        }
        // If loading failed, finish() has already been called, and the background task below is
        // skipped so no blur runs on a missing bitmap.
        backImage.setImageBitmap(originalBitmap);
        originalImage.setImageBitmap(previewBitmap);
        if (!isFinishing()) {
            new ThumbnailTask().execute();
        }
        blurSeekbar.setKeyProgressIncrement(1);
        initBgColors();
        colorAdapter = new ColorAdapter(activity, baseColors);
        colorRecycler.setAdapter(colorAdapter);

        // 37 hue steps from 0 to 360 inclusive at full saturation and value, then the same hues at
        // three lighter saturations for 111 shade entries.
        for (int h = 0; h <= 360; h += 10) {
            hueColors.add(hsvToColor(h, 1f, 1f));
        }

        for (int h = 0; h <= 360; h += 10) {
            shadeColors.add(hsvToColor(h, 0.25f, 1f));
            shadeColors.add(hsvToColor(h, 0.5f, 1f));
            shadeColors.add(hsvToColor(h, 0.75f, 1f));
        }

        int[] hueColorsInt = new int[hueColors.size()];
        int[] shadeColorsInt = new int[shadeColors.size()];
        for (int c = 0; c < hueColorsInt.length; c++) {
            hueColorsInt[c] = hueColors.get(c);
        }

        for (int c = 0; c < shadeColorsInt.length; c++) {
            shadeColorsInt[c] = shadeColors.get(c);
        }

        // The frame tiles come from CollageData.getMaskItems; tile 0 is the no-frame choice and
        // the others carry the mask value passed to maskLayout.setMask.
        frameItems.clear();
        frameItems = CollageData.getMaskItems();
        frameAdapter = new MaskFrameAdapter(EditorActivity.this, frameItems);
        frameRecycler.setAdapter(frameAdapter);
    }


    /**
     * Builds an opaque colour (alpha 255) from hue in degrees and saturation and value in 0..1.
     */
    public int hsvToColor(float hue, float sat, float val) {
        return Color.HSVToColor(255, new float[]{hue, sat, val});
    }

    // initViews ------------------------------------------------------------------------------------------------------------------------------

    public final void initViews() {
        // Binds every panel's views; nothing here depends on the image, so it must run before
        // initializeEditor fills them.
        txtSave = (TextView) findViewById(R.id.txtSave);

        controlRecycler = (RecyclerView) findViewById(R.id.rvControl);
        controlLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        controlRecycler.setLayoutManager(controlLayoutManager);

        backImage = (ImageView) findViewById(R.id.backImage);
        originalImage = (ImageView) findViewById(R.id.originalImage);

        captureLayout = (RelativeLayout) findViewById(R.id.captureLayout);
        gravityLayout = (RelativeLayout) findViewById(R.id.gravityLayout);

        maskLayout = (MaskableFrameLayout) findViewById(R.id.maskLayout);
        maskImage = (TouchImageView) findViewById(R.id.maskImage);

        topMenu = (LinearLayout) findViewById(R.id.topMenu);

        fitLayout = findViewById(R.id.fitLayout);
        fitSeekbar = (SeekBar) findViewById(R.id.fitSeekbar);
        fitTxtSeekbar = (TextView) findViewById(R.id.fitTxtSeekbar);
        originalIcon = (ImageView) findViewById(R.id.original_Image);
        fullIcon = (ImageView) findViewById(R.id.full_Image);
        fitIcon = (ImageView) findViewById(R.id.fit_Image);
        leftIcon = (ImageView) findViewById(R.id.left_Image);
        rightIcon = (ImageView) findViewById(R.id.right_Image);
        originalText = (TextView) findViewById(R.id.original_Text);
        fullText = (TextView) findViewById(R.id.full_Text);
        fitText = (TextView) findViewById(R.id.fit_Text);
        rightScale = (TextView) findViewById(R.id.rightScale);
        leftScale = (TextView) findViewById(R.id.leftScale);
        fitLayoutParam = (RelativeLayout) findViewById(R.id.fitLayoutParam);

        blurLayout = findViewById(R.id.blurLayout);
        blurText = (TextView) findViewById(R.id.blurText);
        ImageView blurImageOnOff = (ImageView) findViewById(R.id.blurImageOnOff);
        txtBlurPercentage = (TextView) findViewById(R.id.txtBlurPercentage);
        blurSeekbar = (SeekBar) findViewById(R.id.blurSeekbar);

        filterLayout = findViewById(R.id.filterLayout);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerView_filter);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);


        adjustLayout = findViewById(R.id.adjustLayout);

        lightnessSeekbar = (SeekBar) findViewById(R.id.lightnessSeekbar);
        contrastSeekbar = (SeekBar) findViewById(R.id.contrastSeekbar);
        warmthSeekbar = (SeekBar) findViewById(R.id.warmthSeekbar);
        saturationSeekbar = (SeekBar) findViewById(R.id.saturationSeekbar);
        fadeSeekbar = (SeekBar) findViewById(R.id.fadeSeekbar);

        lightIcon = (ImageView) findViewById(R.id.lightI);
        contrastIcon = (ImageView) findViewById(R.id.contrastI);
        hueIcon = (ImageView) findViewById(R.id.hueI);
        satureIcon = (ImageView) findViewById(R.id.satureI);
        sharpIcon = (ImageView) findViewById(R.id.sharpI);

        lightText = (TextView) findViewById(R.id.lightT);
        contrastText = (TextView) findViewById(R.id.contrastT);
        hueText = (TextView) findViewById(R.id.hueT);
        satureText = (TextView) findViewById(R.id.satureT);
        sharpText = (TextView) findViewById(R.id.sharpT);

        rotateLayout = findViewById(R.id.rotateLayout);

        zoomSeekbar = (SeekBar) findViewById(R.id.zoomSeekbar);
        angleSeekbar = (SeekBar) findViewById(R.id.angleSeekbar);

        txtRotate = (TextView) findViewById(R.id.txtRotate);
        angleTxtSeekbar = (TextView) findViewById(R.id.angleTxtSeekbar);
        zoomTxtSeekbar = (TextView) findViewById(R.id.zoomTxtSeekbar);

        flipIcon = (ImageView) findViewById(R.id.flipRI);
        rotateIcon = (ImageView) findViewById(R.id.rotateRI);
        angleIcon = (ImageView) findViewById(R.id.angleRI);
        zoomIcon = (ImageView) findViewById(R.id.zoomRI);

        flipText = (TextView) findViewById(R.id.flipRT);
        rotateText = (TextView) findViewById(R.id.rotateRT);
        angleText = (TextView) findViewById(R.id.angleRT);
        zoomText = (TextView) findViewById(R.id.zoomRT);

        backgroundLayout = findViewById(R.id.backgroundLayout);

        ImageView blurImageBG = (ImageView) findViewById(R.id.blurImageBG);
        colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);

        LinearLayout stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        LinearLayout stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        TextView stickerCount = (TextView) findViewById(R.id.stickerCount);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);
        stickerFullLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // The sticker layer has a white background and is constrained, and it is unlocked so
        // stickers can be moved until Save locks it for capture.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        frameLayout = findViewById(R.id.frameLayout);

        txtFrame = (TextView) findViewById(R.id.txtFrame);
        frameTxtSeekbar = (TextView) findViewById(R.id.frameTxtSeekbar);
        frameSeekbar = (SeekBar) findViewById(R.id.frameSeekbar);
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerView_frame);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
    }

    // setupListeners ---------------------------------------------------------------------------------------------------------------------------
    public final void setupListeners() {
        // Save first writes the capture, then shows the interstitial and polls the ad flags; the
        // share screen opens only once the ad reports loaded and shown.
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCaptureToFile();
                InterstitialAd.showAd(EditorActivity.this);
                // A one-element array lets the anonymous TimerTask reach and cancel the timer,
                // since a local captured by an inner class must be effectively final.
                final Timer[] timer = new Timer[1];
                if (adTimer != null) {
                    adTimer.cancel();
                }
                timer[0] = adTimer = new Timer();
                TimerTask taskEverySecond = new TimerTask() {
                    @Override
                    public void run()
                    {
                        // Both flags are reset before opening the share screen, so the next save
                        // waits for a fresh load and show. If loaded is never set, the timer keeps
                        // polling until a later save or onDestroy cancels it.
                        if(InterstitialAd.loaded){
                            if (InterstitialAd.shown){
                                String TAG = ""+InterstitialAd.shown;

                                InterstitialAd.shown = false;
                                InterstitialAd.loaded = false;
                                timer[0].cancel();
                                Intent intent = new Intent(EditorActivity.this, Share_activity.class);
                                startActivity(intent);
                            }
                            else{
                                String TAG = ""+InterstitialAd.shown;
                            }
                        }
                    }
                };
                // No delay and a period of 3 milliseconds, so the flags are checked almost
                // continuously on the timer thread.
                timer[0].scheduleAtFixedRate(taskEverySecond,0,3);

            }
        });

        // All seek bars share this activity as listener, and onProgressChanged tells them apart by
        // id.
        fitSeekbar.setOnSeekBarChangeListener(this);
        blurSeekbar.setOnSeekBarChangeListener(this);
        lightnessSeekbar.setOnSeekBarChangeListener(this);
        contrastSeekbar.setOnSeekBarChangeListener(this);
        warmthSeekbar.setOnSeekBarChangeListener(this);
        saturationSeekbar.setOnSeekBarChangeListener(this);
        fadeSeekbar.setOnSeekBarChangeListener(this);
        angleSeekbar.setOnSeekBarChangeListener(this);
        zoomSeekbar.setOnSeekBarChangeListener(this);
        frameSeekbar.setOnSeekBarChangeListener(this);
        // Colour taps go through ItemClickAdapter on the recycler rather than through the
        // ColorAdapter itself.
        colorRecycler.addOnItemTouchListener(new ItemClickAdapter(activity, new ColorSelectListener()));
    }

    /**
     * The sticker view is locked for the capture, and onResume unlocks it again. A copy of the
     * captured drawing cache stays in AppHelper.savedBitmap for the screens that follow, since
     * turning the cache off recycles the cached bitmap.
     */
    public void saveCaptureToFile() {
        // Locking before the capture keeps the sticker view from responding during it; onResume
        // unlocks it.
        if (!stickerView.isLocked()) {
            stickerView.setLocked(true);
        }
        captureLayout.setDrawingCacheEnabled(true);
        AppHelper.savedBitmap = captureLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        captureLayout.setDrawingCacheEnabled(false);
        String root = Environment.getExternalStorageDirectory().toString();
        File saveDir = new File(root + "/" + AppHelper.folderName);
        saveDir.mkdirs();
        // The file name is the folder name plus the current time in milliseconds with a .png
        // extension, for example folder + 1700000000000 + ".png", so repeated saves rarely
        // collide.
        File saveFile = new File(saveDir, AppHelper.folderName + System.currentTimeMillis() + ".png");
        String savedPath = AppHelper.savedImagePath = saveFile.getPath();
        // Any existing file with that name is deleted and recreated empty before writing.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(saveFile);
            try {
                // For PNG, Bitmap.compress ignores the quality argument, so the 10 has no effect
                // on the output.
                AppHelper.savedBitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Let the media scanner pick up the new file
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The broadcast is sent even if writing failed, because exceptions above are only printed;
        // the Uri is kept in AppHelper.savedImageUri.
        scanIntent.setData(AppHelper.savedImageUri = Uri.fromFile(new File(savedPath)));
        sendBroadcast(scanIntent);
    }


    // Fit Panel Options  -------------------------------------------------------------------------------------------------------------------------------


    public void fitCenterCrop(View v) {
        // The fit buttons each highlight their own tab, set fitMode 1..5 and apply the layout at
        // once; the change is committed only by saveLayout.
        setFitTabColors(StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint);
        fitMode = 1;
        applyFitCenterCrop();
    }

    public void fitCenterInside(View view) {
        setFitTabColors(StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint);
        fitMode = 2;
        applyFitCenterInside();

    }

    public void fitFull(View view) {
        setFitTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint);
        fitMode = 3;
        applyFitFull();
    }

    public void fitTop(View view) {
        setFitTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint);
        fitMode = 4;
        applyFitTop();
    }

    public void fitBottom(View view) {
        setFitTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint);
        fitMode = 5;
        applyFitBottom();
    }


    // Blur Background Panel Options  -------------------------------------------------------------------------------------------------------------------------------

    public void blurGone(View view) {
        // Toggles the blur background on or off by comparing the label text; when off, the
        // background view is hidden and the bar disabled.
        if (blurText.getText().equals("On")) {
            blurText.setText("Off");
            blurSeekbar.setEnabled(false);
            backImage.setVisibility(View.GONE);
        } else {
            blurText.setText("On");
            blurSeekbar.setEnabled(true);
            backImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the image picker with request 259; onActivityResult loads the picked file as the new
     * background.
     */
    public void selectblurImage(View view) {
        openImageSelection();
    }

    /**
     * Switches back to blurred-photo mode and rebuilds the blur at the percentage currently shown
     * in the label.
     */
    public void originalBlurImage(View view) {
        blurMode = 1;
        applyBlurPercent();
    }


    // Adjust Panel Options  -------------------------------------------------------------------------------------------------------------------------------

    public void brightnessBtn(View view) {
        // The adjust buttons only switch which of the five bars is visible and set adjustMode;
        // they apply nothing until a bar moves or the panel is saved.
        setAdjustTabColors(StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint);
        adjustMode = 1;
        setAdjustSeekbarVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
    }

    public void contrastBtn(View view) {
        setAdjustTabColors(StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint);
        adjustMode = 2;
        setAdjustSeekbarVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    public void warmthBtn(View view) {
        setAdjustTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint);
        adjustMode = 3;
        setAdjustSeekbarVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
    }

    public void saturationBtn(View view) {
        setAdjustTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint);
        adjustMode = 4;
        setAdjustSeekbarVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
    }

    public void fadeBtn(View view) {
        setAdjustTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint);
        adjustMode = 5;
        setAdjustSeekbarVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
    }

    // Rotate Panel Options  -------------------------------------------------------------------------------------------------------------------------------

    public void flipBtn(View view) {
        // Each press toggles the flip state and mirrors the images, so two presses return to the
        // start. The angle and zoom bars are hidden in favour of the rotate caption.
        setRotateTabColors(StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint);
        if (flipState.equals("correct")) {
            flipState = "incorrect";
        } else {
            flipState = "correct";
        }
        flipBitmaps();
        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        txtRotate.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * Mirrors what originalImage currently shows, which is already filtered, into both foreground
     * views, and mirrors the background if its drawable yields a bitmap. previewBitmap and
     * currentBitmap are flipped too, so later filters and blurs keep the same orientation.
     */
    public void flipBitmaps() {
        Drawable img = originalImage.getDrawable();
        this.maskImage.setImageBitmap(flipDrawableBitmap((BitmapDrawable) img.getCurrent()));
        originalImage.setImageBitmap(flipDrawableBitmap((BitmapDrawable) img.getCurrent()));
        Drawable backDrawable = this.backImage.getDrawable();
        // The flip is computed twice here, once for the null check and once for the image that is
        // set.
        if (flipDrawableBitmap((BitmapDrawable) backDrawable.getCurrent()) != null) {
            this.backImage.setImageBitmap(flipDrawableBitmap((BitmapDrawable) backDrawable.getCurrent()));
        }
        currentBitmap = flipBitmap(currentBitmap);
        previewBitmap = flipBitmap(previewBitmap);
    }

    /**
     * Adds 90 degrees to the background view's current rotation and applies it to all three views;
     * the value is not wrapped, so 270 becomes 360 and then 450.
     */
    public void rotationBtn(View view) {
        setRotateTabColors(StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint, StorageConfig.normalTint);
        applyRotation((((int) this.backImage.getRotation()) + 90));

        // savedRotationMode changes only while it is still 0, so the first mode used becomes what
        // a close falls back to before any save.
        if (savedRotationMode == 0) {
            savedRotationMode = 1;
        }
        rotationMode = 1;
        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        txtRotate.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * Shows only the angle bar; the angle itself is applied from onProgressChanged through
     * applyAngle.
     */
    public void angleBtn(View view) {
        setRotateTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint, StorageConfig.normalTint);
        if (savedRotationMode == 0) {
            savedRotationMode = 2;
        }
        rotationMode = 2;
        angleTxtSeekbar.setVisibility(View.VISIBLE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        txtRotate.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps which bar and caption are visible; zoom is applied as the zoom bar moves and
     * committed by saveRotationChanges.
     */
    public void zoomBtn(View view) {
        setRotateTabColors(StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.normalTint, StorageConfig.activeTint);
        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.VISIBLE);
        txtRotate.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.VISIBLE);
        angleSeekbar.setVisibility(View.GONE);
    }


    //----------------- Sticker Panel ----------------

    public final void initStickerGrid() {
        // The sticker data is reset and reloaded on each editor start; the grid adapter is
        // attached later, when the sticker panel opens.
        CollageData.reset();
        CollageData.refreshCollage(activity, true);
        gridView = (GridView) findViewById(R.id.gridView111);
    }

    // --------------------  Text Panel ----------------

    public final void initTextPanel() {

        // The keyboard helpers in TextFragment are handed this input manager and edit text, which
        // the pager and lifecycle methods share.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        addTxtEditText = (EditText) findViewById(R.id.addTxtEditText);
        textFullLayout = (LinearLayout) findViewById(R.id.textFullLayout);

        ViewGroup root = (ViewGroup) findViewById(R.id.tabTextSticker);
        // The pager layout is inflated into the tab container at runtime before the pager and tab
        // views can be looked up.
        root.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, root, false));

        viewPagerTextSticker = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);

        final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        // Swiping is off, so pages change only through the tab strip and setCurrentItem.
        viewPagerTextSticker.setPagingEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter item) {
                ImageView view = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                Drawable resImage;
                // Exactly four tab icons exist, one per page; any other position throws, so the
                // page count below must stay at four.
                if (position == 0) {
                    resImage = getResources().getDrawable(R.drawable.btn_keyboard);
                } else if (position == 1) {
                    resImage = getResources().getDrawable(R.drawable.btn_font_style);
                } else if (position == 2) {
                    resImage = getResources().getDrawable(R.drawable.btn_font_color);
                } else if (position == 3) {
                    resImage = getResources().getDrawable(R.drawable.btn_adjust_collage);
                } else {
                    throw new IllegalStateException("Invalid position: " + position);
                }

                view.setImageDrawable(resImage);
                return view;
            }
        });

        // All four pages use the same TextFragment class; the fragment tells them apart itself.
        FragmentPagerItems items = new FragmentPagerItems(activity);
        items.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        items.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        items.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        items.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        viewPagerTextSticker.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), items));
        viewPagerTab.setViewPager(viewPagerTextSticker);
        // The panel starts on page 1 rather than on the keyboard page, so no keyboard pops up when
        // the pager is set up.
        viewPagerTextSticker.setCurrentItem(1, true);
        viewPagerTextSticker.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moving onto page 0 brings the keyboard up, and moving onto any other page hides
                // it.
                if (position == 0) {
                    TextFragment.showKeyboard(inputMethodManager, addTxtEditText);
                } else {
                    TextFragment.hideKeyboard(inputMethodManager, addTxtEditText);
                }
            }
        });

        // Text stickers link back to the text editor: touching one loads it for editing, clicking
        // clears the selection, and deleting removes it from the view.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Clearing activeSticker means the next confirm in the text panel adds a new
                // sticker instead of editing this one.
                if (sticker instanceof TextSticker) {
                    activeSticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.removeSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                // The editor fields are loaded from the touched sticker, and the panel opens on
                // page 1, so confirming rewrites this sticker through the activeSticker branch of
                // addTextSticker.
                if (sticker instanceof TextSticker) {
                    activeSticker = (TextSticker) sticker;
                    textFullLayout.setVisibility(View.VISIBLE);
                    addTxtEditText.setText(activeSticker.getText().toString());
                    addTxtEditText.setTypeface(activeSticker.getTypeface());
                    addTxtEditText.setTextColor(activeSticker.getTextColor());
                    addTxtEditText.getPaint().setAlpha(activeSticker.getTextAlpha());
                    viewPagerTextSticker.setCurrentItem(1, true);
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }
        });

    }

    /**
     * A preScale of -1 on x mirrors the image left to right; createBitmap returns a new bitmap and
     * leaves src as it is.
     */
    public Bitmap flipBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /**
     * Same horizontal mirror as flipBitmap but starts from a drawable; a drawable with no bitmap
     * gives null, which flipBitmaps checks for the background.
     */
    public Bitmap flipDrawableBitmap(BitmapDrawable drawable) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);

        Bitmap src = drawable.getBitmap();

        if (src == null) {
            return null;
        } else {
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        }
    }

    /**
     * Slides the panel bar in and shows exactly the sub-panel given as visible. Callers pass frame
     * fifth, before background and rotate, which is not the order in which the views are set
     * below.
     */
    public void setPanelVisibility(int fitLayoutVisibility, int blurLayoutVisibility, int filterLayoutVisibility, int adjustLayoutVisibility, int frameLayoutVisibility, int backgroundLayoutVisibility, int rotateLayoutVisibility) {
        topMenu.startAnimation(slideUpAnimation);
        topMenu.setVisibility(View.VISIBLE);
        fitLayout.setVisibility(fitLayoutVisibility);
        blurLayout.setVisibility(blurLayoutVisibility);
        filterLayout.setVisibility(filterLayoutVisibility);
        adjustLayout.setVisibility(adjustLayoutVisibility);
        rotateLayout.setVisibility(rotateLayoutVisibility);
        backgroundLayout.setVisibility(backgroundLayoutVisibility);
        frameLayout.setVisibility(frameLayoutVisibility);
    }

    /**
     * The arguments are color resource ids resolved through ContextCompat. The third and fifth
     * slots colour the hueIcon and sharpIcon tabs, which warmthBtn and fadeBtn highlight.
     */
    public void setAdjustTabColors(int lightIconColor, int contrastIconColor, int hueIconColor, int satureIconColor, int sharpIconColor) {
        lightIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), lightIconColor));
        lightText.setTextColor(ContextCompat.getColor(getApplicationContext(), lightIconColor));
        contrastIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), contrastIconColor));
        contrastText.setTextColor(ContextCompat.getColor(getApplicationContext(), contrastIconColor));
        hueIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), hueIconColor));
        hueText.setTextColor(ContextCompat.getColor(getApplicationContext(), hueIconColor));
        satureIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), satureIconColor));
        satureText.setTextColor(ContextCompat.getColor(getApplicationContext(), satureIconColor));
        sharpIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), sharpIconColor));
        sharpText.setTextColor(ContextCompat.getColor(getApplicationContext(), sharpIconColor));

    }

    /**
     * Arguments are colour resource ids in the order flip, rotate, angle, zoom, and each tints
     * both an icon and its label.
     */
    public void setRotateTabColors(int flipIconColor, int rotateIconColor, int angleIconColor, int zoomIconColor) {
        flipIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), flipIconColor));
        flipText.setTextColor(ContextCompat.getColor(getApplicationContext(), flipIconColor));
        rotateIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), rotateIconColor));
        rotateText.setTextColor(ContextCompat.getColor(getApplicationContext(), rotateIconColor));
        angleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), angleIconColor));
        angleText.setTextColor(ContextCompat.getColor(getApplicationContext(), angleIconColor));
        zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), zoomIconColor));
        zoomText.setTextColor(ContextCompat.getColor(getApplicationContext(), zoomIconColor));
    }

    /**
     * Arguments in order colour the center-crop, center-inside, full, top/left and bottom/right
     * tabs, matching fitMode 1..5.
     */
    public void setFitTabColors(int originalIconColor, int fullIconColor, int fitIconColor, int leftIconColor, int rightIconColor) {
        originalIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), originalIconColor));
        originalText.setTextColor(ContextCompat.getColor(getApplicationContext(), originalIconColor));
        fullIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), fullIconColor));
        fullText.setTextColor(ContextCompat.getColor(getApplicationContext(), fullIconColor));
        fitIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), fitIconColor));
        fitText.setTextColor(ContextCompat.getColor(getApplicationContext(), fitIconColor));
        leftIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), leftIconColor));
        leftScale.setTextColor(ContextCompat.getColor(getApplicationContext(), leftIconColor));
        rightIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), rightIconColor));
        rightScale.setTextColor(ContextCompat.getColor(getApplicationContext(), rightIconColor));

    }

    /**
     * 0 shows the plain image layout and 1 shows the masked frame layout; any other value changes
     * nothing.
     */
    public void setMaskVisible(int maskVisble) {
        if (maskVisble == 0) {
            maskLayout.setVisibility(View.GONE);
            gravityLayout.setVisibility(View.VISIBLE);
        } else if (maskVisble == 1) {
            maskLayout.setVisibility(View.VISIBLE);
            gravityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel for the slide-up panel: re-applies the committed state of the panel given by
     * menuMode, then slides the bar away.
     */
    public void closeLayout(View view) {

        switch (menuMode) {
            case 0: {
                restoreFitState();
                break;
            }
            case 1: {
                restoreBlurBitmapState();
                break;
            }
            case 7: {
                restoreFrameState();
                break;
            }
            case 8: {
                restoreBlurState();
                break;
            }
            case 3: {
                restoreAdjustState();
                break;
            }
            case 2: {
                restoreFilterState();
                break;
            }
            case 9: {
                restoreRotationState();
                break;
            }
        }
        topMenu.startAnimation(slideDownAnimation);
        topMenu.setVisibility(View.GONE);
    }

    /**
     * Confirm for the slide-up panel: commits the working values of the panel given by menuMode,
     * then slides the bar away.
     */
    public void saveLayout(View view) {
        switch (menuMode) {
            case 0: {
                saveFitChanges();
                break;
            }
            case 1: {
                saveBlurBitmap();
                break;
            }
            case 7: {
                saveMaskChanges();
                break;
            }
            case 8: {
                saveBlurChanges();
                break;
            }
            case 3: {
                saveAdjustChanges();
                break;
            }
            case 2: {
                saveFilterChanges();
                break;
            }
            case 9: {
                saveRotationChanges();
                break;
            }
        }
        topMenu.startAnimation(slideDownAnimation);
        topMenu.setVisibility(View.GONE);

    }

    /**
     * The fit layout is applied before the scale because every applyFit method resets the bar to
     * 100; re-applying and restoring the bar afterwards keeps the chosen scale. For example, mode
     * 2 with value 140 ends at scale 1.4 and label 20.
     */
    public void saveFitChanges() {
        savedFitValue = fitValue;
        savedFitMode = fitMode;
        switch (savedFitMode) {
            case 1: {
                applyFitCenterCrop();
                break;
            }
            case 2: {
                applyFitCenterInside();
                break;
            }
            case 3: {
                applyFitFull();
                break;
            }
            case 4: {
                applyFitTop();
                break;
            }
            case 5: {
                applyFitBottom();
                break;
            }
        }
        applyFitScale(savedFitValue);
        fitSeekbar.setProgress(savedFitValue);
    }

    /**
     * Commits the last blur result as the new background source; the blur is re-run only if the
     * level moved since the last save.
     */
    public void saveBlurBitmap() {
        if (cachedBlurBitmap != null) {
            savedBitmap = cachedBlurBitmap;
            if (savedBlurValue != blurValue) {
                savedBlurValue = blurValue;
                applyBlurBitmap(savedBlurValue, savedBitmap);
                blurSeekbar.setProgress(savedBlurValue);
            }
        }
    }

    /**
     * Commits the background choice: mode 1 rebuilds the blur from the label's percentage, mode 2
     * paints the chosen colour, and other modes do nothing.
     */
    public void saveBlurChanges() {
        savedBlurMode = blurMode;
        savedColor = selectedColor;
        switch (savedBlurMode) {
            case 1:
                applyBlurPercent();
                return;
            case 2:
                applyBackgroundColor(savedColor);
                return;
            default:
                return;
        }
    }

    /**
     * savedMaskMode holds the frame mode: 1 means no mask and 2 means mask shown. restoreFrameState
     * reads the same field.
     */
    public void saveMaskChanges() {
        savedMaskMode = maskMode;
        savedMaskValue = maskValue;
        savedFrameValue = frameValue;
        switch (savedMaskMode) {
            case 1: {
                hideFramePanel();
                break;
            }
            case 2: {
                applyMask(savedMaskValue);
                applyFrameScale(savedFrameValue);
                frameSeekbar.setProgress(savedFrameValue);
                break;
            }
        }
    }

    /**
     * Only the tab shown at save time is committed, with the single shared adjustValue, so values
     * moved on other tabs are not kept for a later restore.
     */
    public void saveAdjustChanges() {
        savedAdjustValue = adjustValue;
        selectedAdjust = adjustMode;
        switch (selectedAdjust) {
            case 1: {
                applyLightness(savedAdjustValue);
                lightnessSeekbar.setProgress(savedAdjustValue);
                break;
            }
            case 2: {
                applyContrast(savedAdjustValue);
                contrastSeekbar.setProgress(savedAdjustValue);
                break;
            }
            case 3: {
                applyWarmth(savedAdjustValue);
                warmthSeekbar.setProgress(savedAdjustValue);
                break;
            }
            case 4: {
                applySaturation(savedAdjustValue);
                saturationSeekbar.setProgress(savedAdjustValue);
                break;
            }
            case 5: {
                applyFade(savedAdjustValue);
                fadeSeekbar.setProgress(savedAdjustValue);
                break;
            }
        }
    }

    /**
     * Re-runs the committed filter and highlights its tile, so the view and the list agree after
     * saving.
     */
    public void saveFilterChanges() {
        savedFilterIndex = filterIndex;
        filterAdapter.selectItem(savedFilterIndex);
        onFilterSelected(savedFilterIndex);
    }

    /**
     * Commits flip, rotation mode, angle and zoom. In mode 1 the current background rotation is
     * remembered for restore, and in mode 2 the angle is re-applied.
     */
    public void saveRotationChanges() {
        savedFlipState = flipState;
        savedRotationMode = rotationMode;
        angleStart = angleValue;
        switch (savedRotationMode) {
            case 1: {
                rotationValue = (int) this.backImage.getRotation();
                break;
            }
            case 2: {
                applyAngle(angleStart);
                angleSeekbar.setProgress(angleStart);
                break;
            }
        }
        // Zoom is applied after fit because both set originalImage's scale, so the zoom value ends
        // up in effect on the foreground image.
        savedZoomValue = zoomValue;
        applyFitScale(fitValue);
        applyZoomScale(savedZoomValue);
        zoomSeekbar.setProgress(savedZoomValue);
    }


    /**
     * Re-applies the committed fit mode and scale; mode 0, the start state, is treated as full
     * fit.
     */
    public void restoreFitState() {
        switch (savedFitMode) {
            case 0: {
                applyFitFull();
                break;
            }
            case 1: {
                applyFitCenterCrop();
                break;
            }
            case 2: {
                applyFitCenterInside();
                break;
            }
            case 3: {
                applyFitFull();
                break;
            }
            case 4: {
                applyFitTop();
                break;
            }
            case 5: {
                applyFitBottom();
                break;
            }
        }
        applyFitScale(savedFitValue);
    }

    /**
     * Rebuilds the background blur at the committed level from the committed source, or from the
     * original when no background was ever committed.
     */
    public void restoreBlurBitmapState() {
        if (savedBitmap != null) {
            applyBlurBitmap(savedBlurValue, savedBitmap);
        } else {
            applyBlurBitmap(savedBlurValue, originalBitmap);
        }
    }

    /**
     * Re-applies the committed background kind: mode 1 blur from the label's percentage, mode 2
     * the committed colour.
     */
    public void restoreBlurState() {
        switch (savedBlurMode) {
            case 1:
                applyBlurPercent();
                return;
            case 2:
                applyBackgroundColor(savedColor);
                return;
            default:
                return;
        }
    }

    /**
     * Mode 1 hides the frame and shows the plain image; mode 2 re-applies the committed mask and
     * frame scale.
     */
    public void restoreFrameState() {
        switch (savedMaskMode) {
            case 1: {
                hideFramePanel();
                return;
            }
            case 2: {
                applyMask(savedMaskValue);
                applyFrameScale(savedFrameValue);
                return;
            }
        }
    }

    /**
     * Re-applies the committed value to the committed adjust effect only; the bar positions are
     * left where the user moved them.
     */
    public void restoreAdjustState() {
        if (selectedAdjust == 1) {
            applyLightness(savedAdjustValue);
        } else if (selectedAdjust == 2) {
            applyContrast(savedAdjustValue);
        } else if (selectedAdjust == 3) {
            applyWarmth(savedAdjustValue);
        } else if (selectedAdjust == 4) {
            applySaturation(savedAdjustValue);
        } else if (selectedAdjust == 5) {
            applyFade(savedAdjustValue);
        }
    }

    /**
     * A flip is undone by flipping again, so one extra flipBitmaps call runs only when the current
     * and committed flip states differ.
     */
    public void restoreRotationState() {
        if (savedFlipState.equals("correct")) {
            if (flipState.equals("incorrect")) {
                flipBitmaps();
                flipState = "correct";
            }
        } else if (savedFlipState.equals("incorrect") && flipState.equals("correct")) {
            flipBitmaps();
            flipState = "incorrect";
        }
        switch (savedRotationMode) {
            case 1: {
                applyRotation(rotationValue);
                break;
            }
            case 2: {
                applyAngle(angleStart);
                break;
            }
        }
        applyFitScale(fitValue);
        applyZoomScale(savedZoomValue);
    }

    /**
     * Re-runs the committed filter on previewBitmap and re-highlights its tile in the list.
     */
    public void restoreFilterState() {
        filterAdapter.selectItem(savedFilterIndex);
        onFilterSelected(savedFilterIndex);
    }


    /**
     * Reads the level back from the label, which applyBlurBitmap keeps in step with the bar, and
     * rebuilds the background asynchronously from originalBitmap.
     */
    public void applyBlurPercent() {
        backImage.setVisibility(View.VISIBLE);
        blurPercent = Integer.parseInt(txtBlurPercentage.getText().toString());
        new ResizeImageTask().execute(new String[0]);
    }

    /**
     * Level 0 skips the blur and shows the filtered source at once, caching the unfiltered source;
     * other levels run a BlurPreviewTask. currentBitmap is set to the source either way.
     */
    public final void applyBlurBitmap(int blurPercent, Bitmap bitmap) {
        txtBlurPercentage.setText(String.valueOf(blurPercent));
        if (blurPercent == 0) {
            backImage.setImageBitmap(bitmapProcessor.apply(bitmap));
            cachedBlurBitmap = bitmap;
        } else {
            new BlurPreviewTask(blurPercent, bitmap).execute();
        }
        currentBitmap = bitmap;
    }

    /**
     * Clearing the image leaves only the background colour visible, so the view shows a solid
     * colour.
     */
    public void applyBackgroundColor(int color) {
        backImage.setVisibility(View.VISIBLE);
        backImage.invalidate();
        backImage.setImageBitmap(null);
        backImage.setBackgroundColor(color);
    }

    /**
     * Brightness is applied to the foreground, mask and background views alike so they stay in
     * step.
     */
    public final void applyLightness(int progress) {
        float lightnessValue = progress;
        ImageEffects.setLightness(originalImage, lightnessValue);
        ImageEffects.setLightness(maskImage, lightnessValue);
        ImageEffects.setLightness(backImage, lightnessValue);
    }

    public final void applyContrast(int contrastValue) {
        ImageEffects.setContrast(originalImage, contrastValue);
        ImageEffects.setContrast(maskImage, contrastValue);
        ImageEffects.setContrast(backImage, contrastValue);
    }

    public final void applyWarmth(int progress) {
        float warmthValue = progress;
        ImageEffects.setWarmth(originalImage, warmthValue);
        ImageEffects.setWarmth(maskImage, warmthValue);
        ImageEffects.setWarmth(backImage, warmthValue);
    }

    public final void applySaturation(int progress) {
        float saturationValue = progress;
        ImageEffects.setSaturation(originalImage, saturationValue);
        ImageEffects.setSaturation(maskImage, saturationValue);
        ImageEffects.setSaturation(backImage, saturationValue);
    }

    /**
     * Fade reuses the lightness effect with the value negated, so a fade of 30 darkens by the
     * amount a lightness of 30 would brighten.
     */
    public final void applyFade(int progress) {
        float fadeValue = -progress;
        ImageEffects.setLightness(originalImage, fadeValue);
        ImageEffects.setLightness(maskImage, fadeValue);
        ImageEffects.setLightness(backImage, fadeValue);
    }

    /**
     * The mask is filled with the bitmap currently shown in originalImage, so it carries the
     * current filter, crop and flip, then the masked layout is shown with the frame size bar.
     */
    public final void applyMask(int maskValue) {
        Bitmap bitmap = ((BitmapDrawable) this.originalImage.getDrawable().getCurrent()).getBitmap();
        maskImage.setImageBitmap(bitmap);
        maskLayout.setMask(maskValue);
        setMaskVisible(1);
        txtFrame.setVisibility(View.GONE);
        frameTxtSeekbar.setVisibility(View.VISIBLE);
        frameSeekbar.setVisibility(View.VISIBLE);
    }

    /**
     * Values of 10 or less leave the scale unchanged, while the label is still updated. Label is
     * half the distance from 100: 150 gives scale 1.5 and label 25, and 60 gives 0.6 and -20.
     */
    public final void applyFitScale(int value) {
        if (value > 10) {
            float fitScaleValue = Float.parseFloat(String.valueOf(value)) / 100.0f;
            originalImage.setScaleX(fitScaleValue);
            originalImage.setScaleY(fitScaleValue);
        }
        fitTxtSeekbar.setText(String.valueOf((value - 100) / 2));
    }

    /**
     * Same mapping as applyFitScale, but it scales the mask image as well: 120 gives 1.2 with
     * label 10.
     */
    public final void applyZoomScale(int value) {
        if (value > 10) {
            float zoomScaleValue = Float.parseFloat(String.valueOf(value)) / 100.0f;
            originalImage.setScaleY(zoomScaleValue);
            originalImage.setScaleX(zoomScaleValue);
            maskImage.setScaleY(zoomScaleValue);
            maskImage.setScaleX(zoomScaleValue);
        }
        zoomTxtSeekbar.setText(String.valueOf((value - 100) / 2));
    }

    /**
     * Bar progress is offset by 180 so the middle of the bar is upright: progress 90 rotates by
     * -90 degrees. Only the foreground views turn, not the background.
     */
    public final void applyAngle(int angleProgress) {
        int angleValue = angleProgress - 180;
        String rotationAngle = String.valueOf(angleValue);
        originalImage.setRotation(Float.parseFloat(rotationAngle));
        maskImage.setRotation(Float.parseFloat(rotationAngle));
        angleTxtSeekbar.setText(String.valueOf(angleValue));
    }

    /**
     * Scales the whole masked frame; the label is the value minus 50, so the default 90 reads 40
     * at scale 0.9. Values of 10 or less leave the scale unchanged.
     */
    public final void applyFrameScale(int value) {
        int frameKeyValue = value;
        if (frameKeyValue > 10) {
            float frameScaleValue = Float.parseFloat(String.valueOf(frameKeyValue)) / 100.0f;
            maskLayout.setScaleY(frameScaleValue);
            maskLayout.setScaleX(frameScaleValue);
        }
        frameTxtSeekbar.setText(String.valueOf(frameKeyValue - 50));
    }

    /**
     * Unlike applyAngle, this also turns the background view, and rotationBtn reads that view's
     * rotation as the current angle.
     */
    public void applyRotation(int value) {
        float angle = value;
        maskImage.setRotation(angle);
        originalImage.setRotation(angle);
        backImage.setRotation(angle);
    }

    /**
     * Center crop is the only fit mode that hides the background image. Each fit mode resets the
     * fit bar to 100, which means scale 1.0.
     */
    public final void applyFitCenterCrop() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fitLayoutParam.setGravity(Gravity.CENTER);
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        gravityLayout.setGravity(Gravity.CENTER);
        setMaskVisible(0);
        backImage.setVisibility(View.GONE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Reads only the image bounds without decoding pixels. Taller than wide gives 0 and wider than
     * tall gives 1; a square also gives 0.
     */
    public int getImageOrientation(String imagePath) {
        int rotate = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outHeight > options.outWidth) {
            return 0;
        }
        if (options.outHeight < options.outWidth) {
            return 1;
        }
        return rotate;
    }

    /**
     * Like center crop but keeps the background visible behind the centred image.
     */
    public final void applyFitCenterInside() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fitLayoutParam.setGravity(Gravity.CENTER);
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        gravityLayout.setGravity(Gravity.CENTER);
        setMaskVisible(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * The image layout wraps its content instead of filling the parent, centred with the
     * background visible; mode 0 and 3 both end here.
     */
    public final void applyFitFull() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fitLayoutParam.setGravity(Gravity.CENTER);
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        gravityLayout.setGravity(Gravity.CENTER);
        setMaskVisible(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * For a tall image the image is pinned to the start edge and vertically centred; for a wide or
     * square image it is pinned to the top and horizontally centred, matching the Left/Top labels
     * set when the Fit panel opens.
     */
    public final void applyFitTop() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (getImageOrientation(selectedImagePath) == 0) {
            fitLayoutParam.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            fitLayoutParam.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        setMaskVisible(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Mirror of applyFitTop: tall images go to the end edge and others to the bottom.
     */
    public final void applyFitBottom() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (getImageOrientation(selectedImagePath) == 0) {
            fitLayoutParam.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            fitLayoutParam.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        setMaskVisible(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Returns to the plain image layout and swaps the frame bar for its caption.
     */
    public final void hideFramePanel() {
        setMaskVisible(0);
        txtFrame.setVisibility(View.VISIBLE);
        frameTxtSeekbar.setVisibility(View.GONE);
        frameSeekbar.setVisibility(View.GONE);
    }

    /**
     * The adapter position picks an item whose display name selects the action; names not listed
     * do nothing. Panels set menuMode and reveal their sub-panel, while Sticker, Text and Crop
     * open their own screens.
     */
    @Override
    public void onToolSelected(int toolType) {
        String toolName = controlItems.get(toolType).getName();
        switch (toolName) {
            case "Fit": {
                menuMode = 0;
                setPanelVisibility(StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
                // Tall images get Left/Right for fit modes 4 and 5, and wide images get
                // Top/Bottom, in line with how applyFitTop and applyFitBottom place them.
                if (getImageOrientation(selectedImagePath) == 0) {
                    leftIcon.setImageResource(R.drawable.btn_fit_left);
                    rightIcon.setImageResource(R.drawable.btn_fit_right);
                    leftScale.setText("Left");
                    rightScale.setText("Right");
                } else {
                    leftIcon.setImageResource(R.drawable.btn_fit_top);
                    rightIcon.setImageResource(R.drawable.btn_fit_bottom);
                    leftScale.setText("Top");
                    rightScale.setText("Bottom");
                }
                break;
            }
            case "Blur BG": {
                menuMode = 1;
                setPanelVisibility(StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
                break;
            }
            case "Sticker": {
                menuMode = 5;
                showStickerPanel();
                break;
            }
            case "Frame": {
                menuMode = 7;
                setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden);
                break;
            }
            case "Filter": {
                menuMode = 2;
                setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
                break;
            }
            case "Adjust": {
                menuMode = 3;
                setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
                break;
            }
            case "Background": {
                menuMode = 8;
                setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden);
                break;
            }
            case "Rotate": {
                menuMode = 9;
                setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible);
                break;
            }
            case "Text": {
                menuMode = 6;
                textFullLayout.setVisibility(View.VISIBLE);
                // Once a text sticker exists, the editor keeps its last contents and selection;
                // before that, the editor is reset and nothing is selected for editing.
                if (!StickerView.hasTextSticker) {
                    TextFragment.resetEditor(addTxtEditText, activity);
                    activeSticker = null;
                }
                break;
            }
            case "Crop": {
                topMenu.setVisibility(View.GONE);
                // The bitmap currently shown, with filters and flips, is handed over through the
                // static field; menuMode is left unchanged, and the result returns as request 4.
                cropBitmap = ((BitmapDrawable) this.originalImage.getDrawable().getCurrent()).getBitmap();
                startActivityForResult(new Intent(getApplicationContext(), CropImageActivity.class), 4);

                return;
            }
        }
    }

    /**
     * Exactly the bars passed VISIBLE are shown; the adjust buttons always pass one VISIBLE and
     * four GONE.
     */
    public final void setAdjustSeekbarVisibility(int lightnessSeekbarVisibility, int contrastSeekbarVisibility, int warmthSeekbarVisibility, int saturationSeekbarVisibility, int fadeSeekbarVisibility) {
        lightnessSeekbar.setVisibility(lightnessSeekbarVisibility);
        contrastSeekbar.setVisibility(contrastSeekbarVisibility);
        warmthSeekbar.setVisibility(warmthSeekbarVisibility);
        saturationSeekbar.setVisibility(saturationSeekbarVisibility);
        fadeSeekbar.setVisibility(fadeSeekbarVisibility);
    }

    /**
     * Asks the picker for one image as a secondary pick; the chosen path comes back through
     * StorageConfig.selectedImagePath with request 259.
     */
    public final void openImageSelection() {
        Intent i = new Intent(this.activity, ImageSelectionActivity.class);
        i.putExtra("noOfImage", "1");
        i.putExtra("secondarySelection", true);
        startActivityForResult(i, 259);
    }

    /**
     * Lists the frame tiles and applies a frame at once on tap. Tile 0 means no frame (maskMode
     * 1); any other tile sets maskMode 2 and the tile's mask value. Highlighting follows
     * selectedIndex and the whole list is rebound after each tap.
     */
    public class MaskFrameAdapter extends RecyclerView.Adapter<MaskFrameAdapter.MaskFrameHolder> {
        public Context context;
        public ArrayList<MaskItem> items;

        public MaskFrameAdapter(Context context, ArrayList<MaskItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public MaskFrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MaskFrameHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_mask_frame, parent, false));
        }

        @Override
        public void onBindViewHolder(MaskFrameHolder holder, final int position) {
            // The tile whose position equals selectedIndex gets the active tint, and every other
            // tile gets the normal tint.
            if (EditorActivity.this.selectedIndex.equals("") || position != Integer.parseInt(EditorActivity.this.selectedIndex)) {
                holder.imageView.setColorFilter(ContextCompat.getColor(EditorActivity.this.getApplicationContext(), StorageConfig.normalTint));
            } else {
                holder.imageView.setColorFilter(ContextCompat.getColor(EditorActivity.this.getApplicationContext(), StorageConfig.activeTint));
            }
            // Holders are not recycled, so each bound tile keeps its own click listener and size.
            holder.setIsRecyclable(false);
            // Only the no-frame tile's icon is resized, to 50 by 50 pixels.
            if (position == 0) {
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.height = 50;
                params.width = 50;
                holder.imageView.setLayoutParams(params);
            }
            holder.imageView.setImageResource(this.items.get(position).getIconRes());
            holder.borderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorActivity.this.selectedIndex = String.valueOf(position);
                    MaskFrameAdapter.this.notifyDataSetChanged();
                    if (position == 0) {
                        EditorActivity.this.maskMode = 1;
                        EditorActivity.resetFramePanel(EditorActivity.this);
                        return;
                    }
                    MaskFrameAdapter.this.getEditor().maskMode = 2;
                    // savedMaskValue is filled only while still 0, so before the first save the
                    // first frame picked is what a restore returns to.
                    if (MaskFrameAdapter.this.getEditor().savedMaskValue == 0) {
                        MaskFrameAdapter.this.getEditor().savedMaskValue = MaskFrameAdapter.this.items.get(position).getValue();
                    }
                    MaskFrameAdapter.this.getEditor().maskValue = MaskFrameAdapter.this.items.get(position).getValue();
                    EditorActivity.applyMaskValue(MaskFrameAdapter.this.getEditor(), MaskFrameAdapter.this.items.get(position).getValue());
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Gives the click listener a direct reference to the outer activity.
         */
        final EditorActivity getEditor() {
            return EditorActivity.this;
        }

        /**
         * Holds the tile's icon and the clickable border around it.
         */
        public class MaskFrameHolder extends RecyclerView.ViewHolder {
            public LinearLayout borderLayout;
            public ImageView imageView;

            public MaskFrameHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
                this.borderLayout = (LinearLayout) itemView.findViewById(R.id.border);
            }
        }
    }

    /**
     * Static forwarding helper used by the frame adapter to hide the frame.
     */
    public static void resetFramePanel(EditorActivity editorActivity) {
        editorActivity.hideFramePanel();
    }

    /**
     * Static forwarding helper used by the frame adapter to show a mask.
     */
    public static void applyMaskValue(EditorActivity editorActivity, int maskValue) {
        editorActivity.applyMask(maskValue);
    }


    /**
     * Every callback returns false, so taps and double taps are reported as not handled and pass
     * on.
     */
    public class DoubleTapIgnoreListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first so the capture area is sized only once, after the
            // first layout pass.
            topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // Pixels are converted to dp with the system density and converted back with
            // TypedValue.applyDimension in dip. For example, 1080×1400 px at density
            // 3 becomes 360×466 dp, so the side is 360 dp, which is 1080 px. The int casts can
            // lose up to a pixel.
            int topLayerWidth = (int) (topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
            int topLayerHeight = (int) (topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);
            // Square capture area sized to the smaller side
            if (topLayerWidth < topLayerHeight) {
                topLayerHeight = topLayerWidth;
            } else {
                topLayerWidth = topLayerHeight;
            }
            EditorActivity.this.captureLayout.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLayerWidth, EditorActivity.this.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLayerHeight, EditorActivity.this.activity.getResources().getDisplayMetrics())));
        }
    }


    /**
     * Yes button of the exit dialog; it closes the editor without saving.
     */
    public class FinishActivityListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }


    /**
     * No button of the exit dialog; it only closes the given dialog and the editor stays open.
     */
    public class DismissDialogListener implements View.OnClickListener {
        public Dialog dialog;

        public DismissDialogListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
        }
    }


    /**
     * A colour tap switches to plain-colour mode (blurMode 2) and paints the background at once;
     * the colour is committed only when the Background panel is saved.
     */
    public class ColorSelectListener implements ItemClickAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            int color = 0;
            if (EditorActivity.this.savedColor == 0) {
                color = EditorActivity.this.baseColors.get(position);
            }
            // The list position indexes baseColors, the same list the colour adapter was built
            // from, so both must keep the same order.
            EditorActivity.this.selectedColor = EditorActivity.this.baseColors.get(position).intValue();
            EditorActivity.this.blurMode = 2;
            EditorActivity.this.applyBackgroundColor(EditorActivity.this.baseColors.get(position).intValue());
            EditorActivity.this.colorAdapter.setSelectedPosition(position);
            // The tool list is rebound as well as the colour list being re-highlighted.
            EditorActivity.this.controlAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A fresh grid adapter and click listener are attached each time the panel opens. Picking a
     * sticker adds it and closes the panel right away.
     */
    public void showStickerPanel() {
        stickerFullLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        gridView.setAdapter(new ImageGridAdapter(this, CollageData.stickers));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resources res = getResources();
                // Each sticker is decoded from its drawable resource and wrapped as a
                // DrawableSticker before being added.
                Bitmap bmp = BitmapFactory.decodeResource(res, CollageData.stickers[position]);
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bmp)));
                stickerFullLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Closing without a pick restores the main layout, sets MainActivity.pendingIndex to 0 and
     * resets CollageData.
     */
    public void closeStickerPanel() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        MainActivity.pendingIndex = 0;
        CollageData.reset();
    }


    /**
     * Static setter used by ResizeImageTask to store its result; it returns the same bitmap.
     */
    public static Bitmap storeScaledBitmap(EditorActivity editorActivity, Bitmap bitmap) {
        editorActivity.scaledBitmap = bitmap;
        return bitmap;
    }

    /**
     * Static read of blurPercent for ResizeImageTask, which reads it twice, once to test for 0 and
     * once for the blur level.
     */
    public static int getBlurPercent(EditorActivity editorActivity) {
        return editorActivity.blurPercent;
    }

    /**
     * Static read of the bitmap ResizeImageTask stored, used in its onPostExecute.
     */
    public static Bitmap getScaledBitmap(EditorActivity editorActivity) {
        return editorActivity.scaledBitmap;
    }

    /**
     * Fills the background palette in three runs: 37 hues at three lighter saturations (111
     * colours), the same hues at two darker values (74 colours), then a grey ramp from black
     * towards white.
     */
    public void initBgColors() {
        for (int h = 0; h <= 360; h += 10) {
            this.baseColors.add(hsvToColor(h, 0.25f, 1f));
            this.baseColors.add(hsvToColor(h, 0.5f, 1f));
            this.baseColors.add(hsvToColor(h, 0.75f, 1f));
        }

        for (int h = 0; h <= 360; h += 10) {
            this.baseColors.add(hsvToColor(h, 1f, 0.5f));
            this.baseColors.add(hsvToColor(h, 1f, 0.75f));
        }

        // The grey ramp steps by a float 0.1, so rounding decides whether the last step, near 1.0,
        // is reached.
        for (float i = 0f; i <= 1f; i += 0.1f) {
            this.baseColors.add(hsvToColor(0f, 0f, i));
        }
    }

    /**
     * Closes the text panel without adding anything, hiding the keyboard if its page was in front
     * and returning the pager to page 1.
     */
    public void closeTextPanel() {
        if (viewPagerTextSticker.getCurrentItem() == 0) {
            TextFragment.hideKeyboard(inputMethodManager, addTxtEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        viewPagerTextSticker.setCurrentItem(1, true);
    }

    /**
     * Confirm in the text panel: sizes a helper view to the edit field, builds an optional
     * background drawable at that size, then updates activeSticker or adds a new sticker. Empty
     * text adds or edits nothing, and the panel is closed in every case.
     */
    public void addTextSticker(View view) {

        int viewBGwidth, viewBGheight;

        View viewBG = findViewById(R.id.viewBG);
        String text = addTxtEditText.getText().toString();
        // The edit field's measured size becomes the size of the background drawable, so the
        // sticker background matches the text box.
        viewBGwidth = addTxtEditText.getMeasuredWidth();
        viewBGheight = addTxtEditText.getMeasuredHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewBG.getLayoutParams();
        params.height = viewBGheight;
        params.width = viewBGwidth;

        viewBG.setLayoutParams(params);
        viewBG.requestLayout();
        // Only non-empty text creates or edits a sticker.
        if (!addTxtEditText.getText().toString().equals("")) {

            Drawable textStickerBackground;
            // Editing an existing sticker copies typeface, colour and alpha from the edit field
            // itself, while a new sticker takes them from TextFragment settings in the other
            // branch.
            if (activeSticker != null) {

                activeSticker.setText(text);
                activeSticker.setTypeface(addTxtEditText.getTypeface());
                activeSticker.setTextColor(addTxtEditText.getCurrentTextColor());
                textStickerBackground = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                if (TextFragment.backgroundEnabled) {
                    if (TextFragment.backgroundType == 0) {
                        Drawable rectangularBorder = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        // LightingColorFilter multiplies each channel by the first colour and adds
                        // the second, so the outline is tinted by backgroundValue.
                        rectangularBorder.setColorFilter(new LightingColorFilter(TextFragment.backgroundValue, TextFragment.backgroundValue));
                        // A drawable without an intrinsic size reports 0 or less, so 1 pixel is
                        // used to keep createBitmap from getting a zero size.
                        int borderWidth = rectangularBorder.getIntrinsicWidth() > 0 ? rectangularBorder.getIntrinsicWidth() : 1;
                        int borderHeight = rectangularBorder.getIntrinsicHeight() > 0 ? rectangularBorder.getIntrinsicHeight() : 1;
                        // Create a new image bitmap and attach a brand new canvas to it
                        Bitmap tempBitmap = Bitmap.createBitmap(borderWidth, borderHeight, Bitmap.Config.ARGB_8888);
                        Canvas tempCanvas = new Canvas(tempBitmap);

                        // Draw the image drawable onto the canvas
                        rectangularBorder.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                        rectangularBorder.draw(tempCanvas);
                        // The border is drawn at its own size and then stretched to the edit
                        // field's measured size.
                        Bitmap stretchedBitmap = Bitmap.createScaledBitmap(tempBitmap, viewBGwidth, viewBGheight, true);
                        textStickerBackground = new BitmapDrawable(getResources(), stretchedBitmap);
                        // backgroundOpacity is a percent mapped onto 0..255: 50 gives round(127.5),
                        // which is 128.
                        textStickerBackground.setAlpha(Math.round((TextFragment.backgroundOpacity / 100f) * 255));
                    } else {
                        // For background types other than 0, backgroundValue is used as a drawable
                        // resource id. It is tiled across viewBG and then drawn into a bitmap of
                        // the same size.
                        BitmapDrawable repeatBackground = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.backgroundValue));
                        repeatBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        // viewBG is drawn with the tiled drawable after being laid out at its
                        // current bounds, so the tile pattern covers the edit field's size.
                        viewBG.setBackgroundDrawable(repeatBackground);
                        // convert the repeated drawable to a bitmap
                        Bitmap backgroundBitmap = Bitmap.createBitmap(viewBGwidth, viewBGheight, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(backgroundBitmap);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(c);
                        textStickerBackground = new BitmapDrawable(getResources(), backgroundBitmap);
                        textStickerBackground.setAlpha(Math.round((TextFragment.backgroundOpacity / 100f) * 255));
                    }
                }
                // Without an enabled background the sticker gets the transparent drawable,
                // replacing any background it had.
                activeSticker.setBackground(textStickerBackground);

                // Shadow settings always come from TextFragment, the same for edited and new
                // stickers.
                activeSticker.setShadow(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                activeSticker.setTextAlpha(addTxtEditText.getPaint().getAlpha());
                activeSticker.resizeText();
            } else {
                // New sticker: the alpha is set once for both background types after the drawable
                // is built, instead of in each branch.
                textStickerBackground = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                if (TextFragment.backgroundEnabled) {
                    if (TextFragment.backgroundType == 0) {
                        Drawable rectangularBorder = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        rectangularBorder.setColorFilter(new LightingColorFilter(TextFragment.backgroundValue, TextFragment.backgroundValue));
                        int borderWidth = rectangularBorder.getIntrinsicWidth() > 0 ? rectangularBorder.getIntrinsicWidth() : 1;
                        int borderHeight = rectangularBorder.getIntrinsicHeight() > 0 ? rectangularBorder.getIntrinsicHeight() : 1;
                        // Create a new image bitmap and attach a brand new canvas to it
                        Bitmap tempBitmap = Bitmap.createBitmap(borderWidth, borderHeight, Bitmap.Config.ARGB_8888);
                        Canvas tempCanvas = new Canvas(tempBitmap);

                        // Draw the image drawable onto the canvas
                        rectangularBorder.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                        rectangularBorder.draw(tempCanvas);
                        Bitmap stretchedBitmap = Bitmap.createScaledBitmap(tempBitmap, viewBGwidth, viewBGheight, true);
                        textStickerBackground = new BitmapDrawable(getResources(), stretchedBitmap);
                    } else {
                        BitmapDrawable repeatBackground = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.backgroundValue));
                        repeatBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        viewBG.setBackgroundDrawable(repeatBackground);
                        // convert the repeated drawable to a bitmap
                        Bitmap backgroundBitmap = Bitmap.createBitmap(viewBGwidth, viewBGheight, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(backgroundBitmap);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(c);
                        textStickerBackground = new BitmapDrawable(getResources(), backgroundBitmap);
                    }
                    textStickerBackground.setAlpha(Math.round((TextFragment.backgroundOpacity / 100f) * 255));
                }
                // The new sticker is added to the view before styling and becomes activeSticker,
                // so the next confirm edits it.
                newSticker = new TextSticker(this.getApplicationContext());
                newSticker.setBackground(textStickerBackground);
                newSticker.setText(text);
                newSticker.resizeText();
                stickerView.addSticker(newSticker);
                activeSticker = newSticker;
                // A typeface is set only when one was picked; otherwise the sticker keeps
                // TextSticker's own.
                if (TextFragment.selectedTypeface != null) {
                    activeSticker.setTypeface(TextFragment.selectedTypeface);
                }
                activeSticker.setShadow(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                // The text colour is copied only for colour type 0; other types leave the
                // sticker's colour to TextSticker's own setting.
                if (TextFragment.colorType == 0) {
                    activeSticker.setTextColor(TextFragment.textColor);
                }
                // textOpacity is a percent, mapped onto 0..255 in the same way as
                // backgroundOpacity.
                activeSticker.setTextAlpha(Math.round((TextFragment.textOpacity / 100f) * 255));
            }
            stickerView.invalidate();
            StickerView.hasTextSticker = true;
            // viewBG goes back to wrap-content once the drawable is built, so its temporary size
            // does not stay in the layout.
            viewBG.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            viewBG.requestLayout();

        }
        // The panel is closed after every confirm, with the keyboard hidden if its page was open,
        // and the pager is put back on page 1 for next time.
        if (textFullLayout.getVisibility() == View.VISIBLE) {

            textFullLayout.setVisibility(View.GONE);
            if (viewPagerTextSticker.getCurrentItem() == 0) {
                TextFragment.hideKeyboard(inputMethodManager, addTxtEditText);
            }
            viewPagerTextSticker.setCurrentItem(1);

        }
    }


}
