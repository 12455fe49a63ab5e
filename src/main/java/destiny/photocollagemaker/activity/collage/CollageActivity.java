/*
 * Loads each path in AppHelper.imagePaths into a bitmap, inflates a chosen layout of up to nine
 * cells, and lets the user swap, rotate, filter or replace photos, tune spacing, padding, corner
 * radius, background and aspect ratio, and add stickers. onCreate wires views, adapters and
 * listeners, then loadCollageData builds the first layout, and buildCollageLayout rebuilds the
 * per-cell arrays whenever a layout is picked. The bitmaps list, AppHelper.imagePaths, cell tags
 * and rotationAngles stay parallel by cell index, and selectedIndex carries the popup's cell into
 * later callbacks. Saving writes captureLayout to a PNG, then a timer polls the interstitial flags
 * before opening Share_activity.
 */
package destiny.photocollagemaker.activity.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.MainActivity;
import destiny.photocollagemaker.activity.Share_activity;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import destiny.photocollagemaker.app.mylib.stickerview.StickerView;
import destiny.photocollagemaker.app.mylib.util.CustomViewPager;
import destiny.photocollagemaker.app.mylib.util.RoundedCornerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import androidx.viewpager.widget.PagerAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import unnamed.FilterItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import unnamed.RatioItem;
import unnamed.BaseActivity;
import unnamed.InterstitialAd;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.ImageGridAdapter;
import unnamed.BackgroundAdapter;
import unnamed.DrawableSticker;
import unnamed.CollageLayoutAdapter;
import unnamed.ColorAdapter;
import unnamed.Sticker;
import unnamed.StorageConfig;
import unnamed.QuickPopup;
import unnamed.ToolAdapter;
import unnamed.CollageData;
import unnamed.FilterAdapter;
import unnamed.TextSticker;
import unnamed.BitmapRotator;
import unnamed.DragShadow;
import unnamed.RatioAdapter;
import unnamed.TextFragment;
import unnamed.ItemClickAdapter;
import unnamed.StickerAdapter;
import unnamed.BitmapLoader;
import androidx.core.content.ContextCompat;
import unnamed.BitmapFilter;
import unnamed.LayoutItem;
import unnamed.ToolItem;

/**
 * The activity is its own listener: onClick serves the photo cells, adjust icons and Done button,
 * onProgressChanged the three seek bars, and the adapter callbacks the collage, tool and filter
 * lists. onTouch returns false, so touches passed to it are never consumed.
 */
public class CollageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, CollageLayoutAdapter.CollageSelectListener, ToolAdapter.ToolSelectListener, FilterAdapter.FilterSelectListener {
    /**
     * Static and assigned in initViews, so the anonymous listeners reach it as
     * CollageActivity.stickerView. saveCollageImage locks it and onResume unlocks it.
     */
    public static StickerView stickerView;
    public CollageLayoutAdapter collageAdapter;
    /**
     * Per-cell rotation in degrees, raised by 90 per rotate tap and never wrapped, so four taps
     * give 360. It is zeroed when a layout is rebuilt, a photo is replaced, or a drop swaps cells.
     */
    public int[] rotationAngles;
    public RecyclerView backgroundList;
    public ColorAdapter colorAdapter;
    public RecyclerView collageList;
    public ColorAdapter subColorAdapter;
    public ToolAdapter toolAdapter;
    public RecyclerView colorList;
    public RecyclerView subColorList;
    public RecyclerView controlsList;
    /**
     * Layout resource that buildCollageLayout inflates, taken from the chosen LayoutItem together
     * with layoutType.
     */
    public int layoutRes;
    public RecyclerView filterList;
    public FilterAdapter filterAdapter;
    public RecyclerView ratioList;
    public RecyclerView subPatternList;
    /**
     * Cell containers indexed like imageViews; the corner radius is set on these, and for
     * layoutType 1 their LinearLayout params carry the padding as margins.
     */
    public RoundedCornerLayout[] frameLayouts;
    public SeekBar paddingSeekBar;
    public SeekBar radiusSeekBar;
    /**
     * One shared filter instance; its current filter is whatever onFilterSelected or a drop last
     * set, and the rotate button also passes its result through it.
     */
    public BitmapFilter bitmapFilter;
    public SeekBar spacingSeekBar;
    public Animation slideDownAnim;
    public Animation slideUpAnim;
    public TextSticker newTextSticker;
    public ImageView paddingIcon;
    public ImageView radiusIcon;
    public ImageView spacingIcon;
    public RelativeLayout stickerLayout;
    public InputMethodManager inputMethodManager;
    public View collageView;
    public int changeCount = 0;
    /**
     * Built only when layoutType is 1, holding each frame's LinearLayout params so applyPadding
     * and applyMargins can set margins; relativeCells plays this role for other layout types.
     */
    public LinearLayout.LayoutParams[] cellParams;
    public LinearLayout textLayout;
    /**
     * Photo views of the current layout; index i matches bitmaps, AppHelper.imagePaths and
     * rotationAngles, and each view's tag holds its photo path.
     */
    public PorterShapeImageView[] imageViews;
    public TextView controlNameText;
    public LinearLayout adjustLayout;
    public TextView saveText;
    public LinearLayout colorBackgroundLayout;
    public CustomViewPager textPager;
    public LinearLayout doneLayout;
    public GridView filterGrid;
    public ImageView backButton;
    /**
     * Photos as loaded, in cell order, with no rotation or filter; rotation and filtering are
     * computed from these and not written back.
     */
    public ArrayList<Bitmap> bitmaps;
    /**
     * The area written to file by saveCollageImage; applyRatio sets its size, which starts as a
     * square of screenWidth.
     */
    public LinearLayout captureLayout;
    public StickerAdapter stickerAdapter;
    public LinearLayout controlLayer;
    public LinearLayoutManager collageLm;
    public LinearLayoutManager backgroundLm;
    public LinearLayoutManager color1Lm;
    public LinearLayoutManager color2Lm;
    public LinearLayoutManager controlsLm;
    public LinearLayoutManager filterLm;
    public LinearLayoutManager ratioLm;
    public LinearLayoutManager subPatternLm;
    public Activity activity = this;
    public EditText textInput;
    public ArrayList<RatioItem> ratioItems = new ArrayList<>();
    public LinearLayout.LayoutParams captureParams;
    /**
     * Cell count, read once in initViews from the size of AppHelper.imagePaths; every per-cell
     * array is sized by it, and the nine-entry id tables cap it at nine.
     */
    public int imageCount;
    /**
     * Gap around each cell in pixels: frame margins for layoutType 1, inner padding of each
     * relative cell otherwise.
     */
    public int padding = 6;
    /**
     * A color while backgroundMode is 0, but a drawable resource id while it is 1, as
     * PatternItemListener stores it.
     */
    public int backgroundColor = Color.parseColor("#ffffff");
    /**
     * Last filter chosen; a drop treats 0 as no filter when it redraws the swapped cells.
     */
    public int filterId = 0;
    /**
     * Cell last opened in the popup; rotate, filter, replace and onActivityResult all act on this
     * index.
     */
    public int selectedIndex;
    /**
     * Display width in pixels, the base for every size in applyRatio.
     */
    public int screenWidth;
    /**
     * Background list position last tapped; it picks the pattern set in PatternItemListener and,
     * when it is 1, turns tiling off.
     */
    public int patternCategory;
    /**
     * Poller started by the save button; it is cancelled before the next save starts one and in
     * onDestroy.
     */
    public Timer adTimer;
    public LinearLayout mainFrame;
    public ProgressDialog progressDialog;
    /**
     * Built only for layout types other than 1, from relIds; these receive padding in place of
     * margins.
     */
    public RelativeLayout[] relativeCells;
    public BackgroundAdapter backgroundAdapter;
    public RatioAdapter ratioAdapter;
    public RelativeLayout mainLayout;
    public LinearLayout mainViewLayout;
    /**
     * Parallel id tables: entry i names cell i's frame, relative wrapper and photo view, so every
     * collage layout must define these ids up to its cell count.
     */
    public int[] frameIds = {R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4, R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8, R.id.frame9},
            relIds = {R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9},
            addIds = {R.id.image_add1, R.id.image_add2, R.id.image_add3, R.id.image_add4, R.id.image_add5, R.id.image_add6, R.id.image_add7, R.id.image_add8, R.id.image_add9};
    /**
     * Pixel defaults: spacing pads the outer mainFrame and cornerRadius rounds each frame;
     * backgroundMode 0 means a plain color, 1 a pattern resource.
     */
    public int spacing = 6,
            cornerRadius = 10,
            backgroundMode = 0;
    /**
     * Text sticker being edited; null means the next addTextSticker creates a new one.
     */
    public TextSticker selectedSticker = null;
    public ArrayList<LayoutItem> layoutItems = new ArrayList<>();
    public ArrayList<ToolItem> toolItems = new ArrayList<>();
    public ArrayList<FilterItem> filterItems = new ArrayList<>();
    /**
     * Applied by applyMargins, which buildCollageLayout runs before applyPadding, so the padding
     * value is what the cells end up with.
     */
    public int margin = 6;
    public int layoutType;
    /**
     * Main palette for colorList; subColors holds the shades of the picked entry for subColorList.
     */
    public ArrayList<Integer> bgColors = new ArrayList<>();
    public ArrayList<Integer> subColors = new ArrayList<>();

    /**
     * Builds the text editor: a four-tab pager of TextFragment pages with icon tabs, keyboard
     * handling on page changes, and the StickerView callbacks that select, edit or forget text
     * stickers. It uses the static stickerView, so onCreate runs it after initViews.
     */
    public final void setupTextPanel() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        textInput = (EditText) findViewById(R.id.addTxtEditText);
        textLayout = (LinearLayout) findViewById(R.id.textFullLayout);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.tabTextSticker);
        // The pager layout is inflated into the tab host first, so the pager and tab strip found
        // next live inside it.
        viewGroup.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, viewGroup, false));
        textPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        // Paging is switched off on the CustomViewPager; the code here moves pages with
        // setCurrentItem.
        textPager.setPagingEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(smartTabLayout.getContext());
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup parent, int position, PagerAdapter adapter) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, parent, false);
                int drawableRes;
                // Positions 0 to 3 match the four pages added below; any other position throws, so
                // adding a page needs a matching icon branch here.
                if (position == 0) {
                    drawableRes = R.drawable.btn_keyboard;
                } else if (position == 1) {
                    drawableRes = R.drawable.btn_font_style;
                } else if (position == 2) {
                    drawableRes = R.drawable.btn_font_color;
                } else if (position == 3) {
                    drawableRes = R.drawable.btn_adjust_collage;
                } else {
                    throw new IllegalStateException("Invalid position: " + position);
                }
                imageView.setImageDrawable(getResources().getDrawable(drawableRes));
                return imageView;
            }
        });
        // Four entries of the same fragment class, one per tab; the tab provider above gives each
        // its own icon.
        FragmentPagerItems fragmentItems = new FragmentPagerItems(activity);
        fragmentItems.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        fragmentItems.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        fragmentItems.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        fragmentItems.add(FragmentPagerItem.of("Fragment_Text", TextFragment.class));
        textPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), fragmentItems));
        smartTabLayout.setViewPager(textPager);
        // Set before the page listener is attached, so this first move calls neither showKeyboard
        // nor hideKeyboard.
        textPager.setCurrentItem(1, true);
        textPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // the first tab is the keyboard tab
                if (position == 0) {
                    TextFragment.showKeyboard(CollageActivity.this.inputMethodManager, CollageActivity.this.textInput);
                } else {
                    TextFragment.hideKeyboard(CollageActivity.this.inputMethodManager, CollageActivity.this.textInput);
                }
            }
        });
        // StickerView callbacks; only TextSticker instances get handling here, and image stickers
        // pass through untouched.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Clearing selectedSticker makes the next addTextSticker create a fresh sticker
                // instead of editing the deleted one.
                if (sticker instanceof TextSticker) {
                    CollageActivity.this.selectedSticker = null;
                    CollageActivity.stickerView.invalidate();
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    CollageActivity.stickerView.selectSticker(sticker);
                    CollageActivity.stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // Double tap enters edit mode: text, typeface, color and alpha are copied into
                    // textInput, and since selectedSticker is now set, addTextSticker writes the
                    // edits back to this sticker.
                    CollageActivity.this.selectedSticker = (TextSticker) sticker;
                    CollageActivity.this.textLayout.setVisibility(View.VISIBLE);
                    CollageActivity.this.textInput.setText(CollageActivity.this.selectedSticker.getText().toString());
                    CollageActivity.this.textInput.setTypeface(CollageActivity.this.selectedSticker.getTypeface());
                    CollageActivity.this.textInput.setTextColor(CollageActivity.this.selectedSticker.getTextColor());
                    CollageActivity.this.textInput.getPaint().setAlpha(CollageActivity.this.selectedSticker.getTextAlpha());
                    CollageActivity.this.textPager.setCurrentItem(1, true);
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }
        });
    }

    /**
     * Gives each photo view a long press that starts a drag carrying the view itself, and a drag
     * listener that swaps images, bitmaps and paths of source and target on drop. It must run
     * again whenever imageViews is rebuilt, which buildCollageLayout does.
     */
    public void setupDragListeners() {
        int i = 0;
        while (true) {
            PorterShapeImageView[] imageViewArr = imageViews;
            if (i >= imageViewArr.length) {
                return;
            }
            imageViewArr[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The view is passed as local state so the drop target can read the source
                    // view back from getLocalState.
                    view.startDrag(ClipData.newPlainText("test", "drag:"), new DragShadow(view), view, 0);
                    return true;
                }
            });
            imageViews[i].setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    try {
                        // A drag whose local state is not a PorterShapeImageView fails the cast,
                        // and the catches below turn that or any other exception into false.
                        final PorterShapeImageView source = (PorterShapeImageView) dragEvent.getLocalState();
                        final PorterShapeImageView target = (PorterShapeImageView) view;
                        // Unlisted actions return false; ACTION_DRAG_STARTED breaks out to the
                        // final return, which accepts the drag for every view other than the
                        // source.
                        switch (dragEvent.getAction()) {
                            case DragEvent.ACTION_DRAG_STARTED:
                                break;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                return true;
                            case DragEvent.ACTION_DROP:
                                // dropped: swap the two images together with their paths
                                final String targetTag = target.getTag().toString();
                                final String sourceTag = source.getTag().toString();
                                String pathInfo = "path-" + CollageActivity.this.indexOfImage(targetTag) + " path1-" + CollageActivity.this.indexOfImage(sourceTag);
                                // Tags are swapped first, so each view's tag names the photo it is
                                // about to show.
                                target.setTag(sourceTag);
                                source.setTag(targetTag);
                                // Both indices are looked up before the Collections.swap calls
                                // below, so bitmaps.get(sourceIndex) is still the dragged image
                                // and bitmaps.get(targetIndex) the image it lands on. Moving the
                                // swaps above this point would put each cell's own image back.
                                // The cells' own positions, not indexOfImage: with a repeated photo
                                // indexOfImage gives the first cell holding it.
                                int targetIndex = java.util.Arrays.asList(CollageActivity.this.imageViews).indexOf(target);
                                int sourceIndex = java.util.Arrays.asList(CollageActivity.this.imageViews).indexOf(source);
                                // With a filter chosen, both cells are redrawn through it so the
                                // moved photos keep that filter; rotationAngles for them is reset
                                // below.
                                if (CollageActivity.this.filterId != 0) {
                                    CollageActivity.this.bitmapFilter.setFilter(CollageData.getFilter(CollageActivity.this.activity, CollageActivity.this.filterId));
                                    target.setImageBitmap(CollageActivity.this.bitmapFilter.apply(CollageActivity.this.bitmaps.get(sourceIndex)));
                                    source.setImageBitmap(CollageActivity.this.bitmapFilter.apply(CollageActivity.this.bitmaps.get(targetIndex)));
                                } else {
                                    target.setImageBitmap(CollageActivity.this.bitmaps.get(sourceIndex));
                                    source.setImageBitmap(CollageActivity.this.bitmaps.get(targetIndex));
                                }
                                // Swapping bitmaps and AppHelper.imagePaths at the same two
                                // indices keeps both lists parallel with the views' new tags.
                                Collections.swap(CollageActivity.this.bitmaps, targetIndex, sourceIndex);
                                Collections.swap(AppHelper.imagePaths, targetIndex, sourceIndex);
                                // Runs after the swap: each position whose path equals either old
                                // tag gets angle 0, so dragging cell 0 onto cell 2 zeroes both,
                                // plus any other cell holding one of those photos.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i2 = 0; i2 < AppHelper.imagePaths.size(); i2++) {
                                            if (AppHelper.imagePaths.get(i2).equals(targetTag) || AppHelper.imagePaths.get(i2).equals(sourceTag)) {
                                                CollageActivity.this.rotationAngles[i2] = 0;
                                            }
                                        }
                                    }
                                });
                                return true;
                            case DragEvent.ACTION_DRAG_ENDED:
                                // getResult is false when no listener accepted the drop; the
                                // source view is then reloaded from the file its tag names.
                                if (!dragEvent.getResult()) {
                                    Bitmap bitmap = null;
                                    try {
                                        BitmapLoader bitmapLoader = new BitmapLoader(CollageActivity.this.activity);
                                        bitmapLoader.setMode(0);
                                        bitmap = bitmapLoader.load(new File(source.getTag().toString()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    source.setImageBitmap(bitmap);
                                }
                                return true;
                            case DragEvent.ACTION_DRAG_ENTERED:
                            case DragEvent.ACTION_DRAG_EXITED:
                                return true;
                            default:
                                return false;
                        }
                        // Reached only from ACTION_DRAG_STARTED; false for the source itself means
                        // a view cannot be its own drop target.
                        return source != target;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            });
            i++;
        }
    }

    /**
     * Swaps the main screen for the sticker grid bound to CollageData.stickers; a tap decodes that
     * resource, adds it to stickerView as a DrawableSticker and switches back.
     */
    public void showStickerPicker() {
        stickerLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        filterGrid.setAdapter(new ImageGridAdapter(this, CollageData.stickers));
        filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bitmap stickerBitmap = BitmapFactory.decodeResource(CollageActivity.this.getResources(), CollageData.stickers[position]);
                CollageActivity.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(CollageActivity.this.getResources(), stickerBitmap)));
                CollageActivity.this.stickerLayout.setVisibility(View.GONE);
                CollageActivity.this.mainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Prepares the first collage: hides the control panels, fills the tool and layout lists, takes
     * the first layout as current, loads every photo into bitmaps and calls buildCollageLayout. It
     * needs imageCount and the views from initViews, and CollageData.getLayouts must return at
     * least one layout for the photo count.
     */
    public final void loadCollageData() {
        controlLayer.setVisibility(View.INVISIBLE);
        setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
        // toolItems and layoutItems are replaced with fresh lists from CollageData, and new
        // adapters are bound to them.
        this.toolItems.clear();
        this.toolItems = CollageData.getTools();
        this.toolAdapter = new ToolAdapter(activity, this.toolItems);
        this.controlsList.setAdapter(this.toolAdapter);
        this.layoutItems.clear();
        this.layoutItems = CollageData.getLayouts(this.imageCount);
        this.collageAdapter = new CollageLayoutAdapter(activity, this.layoutItems);
        this.collageList.setAdapter(this.collageAdapter);
        this.layoutRes = this.layoutItems.get(0).getLayoutRes();
        this.layoutType = this.layoutItems.get(0).getLayoutType();
        // Created before buildCollageLayout, so drops, rotation and filter taps find a filter
        // instance.
        this.bitmapFilter = new BitmapFilter(this.activity);
        this.bitmaps = new ArrayList<>(this.imageCount);
        // buildCollageLayout reads bitmaps.get(i) for every i below imageCount. A path that fails
        // to load gets an empty bitmap, so its cell stays blank and the other photos keep theirs.
        for (int i = 0; i < this.imageCount; i++) {
            try {
                BitmapLoader bitmapLoader = new BitmapLoader(this.activity);
                bitmapLoader.setMode(0);
                this.bitmaps.add(bitmapLoader.load(new File(AppHelper.imagePaths.get(i))));
            } catch (IOException e) {
                e.printStackTrace();
                this.bitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            }
        }
        buildCollageLayout();
    }

    /**
     * Resets CollageData and finds the GridView that showStickerPicker fills.
     */
    public final void initFilterGrid() {
        CollageData.reset();
        this.filterGrid = (GridView) findViewById(R.id.gridView111);
    }

    /**
     * Asks the picker for one image under request code 259, the only code onActivityResult
     * handles; selectedIndex must already name the cell to replace.
     */
    public final void openImagePicker() {
        Intent intent = new Intent(this.activity, ImageSelectionActivity.class);
        intent.putExtra("noOfImage", 1);
        startActivityForResult(intent, 259);
    }

    /**
     * Locks stickerView before capture, and onResume unlocks it. A copy of the captured drawing
     * cache of captureLayout is kept in AppHelper.savedBitmap, since turning the cache off
     * recycles the cached bitmap.
     */
    public void saveCollageImage() {
        if (!stickerView.isLocked()) {
            stickerView.setLocked(true);
        }
        this.captureLayout.setDrawingCacheEnabled(true);
        AppHelper.savedBitmap = this.captureLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppHelper.folderName);
        folder.mkdirs();
        // currentTimeMillis in the name gives each save its own file inside the folder, which
        // mkdirs creates when missing.
        File file = new File(folder, AppHelper.folderName + System.currentTimeMillis() + ".png");
        String path = file.getPath();
        AppHelper.savedImagePath = path;
        // A file left with the same name is removed before a new empty one is created and filled.
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 10 does not lower the saved image;
                // failures are only logged, and the path and URI are still published after.
                AppHelper.savedBitmap.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.captureLayout.setDrawingCacheEnabled(false);
        }
        // The media-scan broadcast lets gallery apps index the new file; its URI is also kept in
        // AppHelper.savedImageUri next to savedImagePath.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        AppHelper.savedImageUri = Uri.fromFile(new File(path));
        intent.setData(AppHelper.savedImageUri);
        sendBroadcast(intent);
    }

    /**
     * Inflates layoutRes into mainViewLayout and rebuilds all per-cell state for it: views,
     * frames, zeroed angles, tags, and either cellParams or relativeCells by layoutType. It adds
     * without removing, so a caller switching layouts clears mainViewLayout first, as
     * onCollageSelected does. Each view shows its plain stored bitmap, so filters and rotation are
     * not carried over.
     */
    public final void buildCollageLayout() {
        this.collageView = getLayoutInflater().inflate(this.layoutRes, this.mainViewLayout, false);
        this.mainViewLayout.addView(this.collageView);
        this.mainFrame = (LinearLayout) this.collageView.findViewById(R.id.mainFrame1);
        this.rotationAngles = new int[this.imageCount];
        this.imageViews = new PorterShapeImageView[this.imageCount];
        this.frameLayouts = new RoundedCornerLayout[this.imageCount];
        for (int i = 0; i < this.imageCount; i++) {
            this.rotationAngles[i] = 0;
            this.imageViews[i] = (PorterShapeImageView) this.collageView.findViewById(this.addIds[i]);
            this.frameLayouts[i] = (RoundedCornerLayout) this.collageView.findViewById(this.frameIds[i]);
            // The radius is set here because each inflated layout comes with new frames.
            this.frameLayouts[i].setCornerRadius(this.cornerRadius);
            this.frameLayouts[i].setBackgroundColor(Color.TRANSPARENT);
        }
        for (int i2 = 0; i2 < this.imageCount; i2++) {
            this.imageViews[i2].setImageBitmap(this.bitmaps.get(i2));
            // The tag holds the photo path; drag and drop and replacement keep it in step with
            // AppHelper.imagePaths.
            this.imageViews[i2].setTag(AppHelper.imagePaths.get(i2));
            this.imageViews[i2].setOnClickListener(this);
        }
        // Type 1 layouts place frames in a LinearLayout, so the gap around cells goes through
        // margins; other types wrap each cell in a RelativeLayout and use its padding.
        if (this.layoutType == 1) {
            this.cellParams = new LinearLayout.LayoutParams[this.imageCount];
            for (int i3 = 0; i3 < this.imageCount; i3++) {
                this.cellParams[i3] = (LinearLayout.LayoutParams) this.frameLayouts[i3].getLayoutParams();
            }
        } else {
            this.relativeCells = new RelativeLayout[this.imageCount];
            for (int i4 = 0; i4 < this.imageCount; i4++) {
                this.relativeCells[i4] = (RelativeLayout) this.collageView.findViewById(this.relIds[i4]);
            }
        }
        // Order matters: the drag listeners need the new imageViews, and applyPadding runs after
        // applyMargins so the current padding value wins.
        setupDragListeners();
        applyMargins();
        applySpacing(this.spacing);
        applyPadding(this.padding);
    }

    /**
     * Closes the sticker grid and restores the main layout, also setting MainActivity.pendingIndex
     * to 0 and resetting CollageData.
     */
    public void hideStickerPicker() {
        stickerLayout.startAnimation(slideDownAnim);
        stickerLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        MainActivity.pendingIndex = 0;
        CollageData.reset();
    }

    /**
     * The keyboard is hidden only when the keyboard page is showing; the panel then slides away
     * and the pager returns to page 1 for the next opening.
     */
    public void hideTextPanel() {
        if (textPager.getCurrentItem() == 0) {
            TextFragment.hideKeyboard(inputMethodManager, textInput);
        }
        textLayout.startAnimation(slideDownAnim);
        textLayout.setVisibility(View.GONE);
        textPager.setCurrentItem(1, true);
    }

    /**
     * Full display height in pixels from the activity's default display; showImagePopup sizes its
     * dialog with it.
     */
    public final int getScreenHeight(Activity screenActivity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        screenActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Reads the platform's status_bar_height dimension; getIdentifier yields 0 when it is absent,
     * and the method then returns 0, leaving the popup at the top edge.
     */
    public final int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * The arguments are visibilities for the spacing, radius and padding seek bars. An argument of
     * View.VISIBLE highlights that icon. Checking stops at the first match, so at
     * most one icon is highlighted.
     */
    public final void updateAdjustIcons(int spacingVisibility, int radiusVisibility, int paddingVisibility) {
        this.spacingIcon.setColorFilter(getResources().getColor(R.color.toolbar_color));
        this.radiusIcon.setColorFilter(getResources().getColor(R.color.toolbar_color));
        this.paddingIcon.setColorFilter(getResources().getColor(R.color.toolbar_color));
        if (spacingVisibility == View.VISIBLE) {
            this.spacingIcon.setColorFilter(getResources().getColor(R.color.Grid_Normal_Color));
        } else if (radiusVisibility == View.VISIBLE) {
            this.radiusIcon.setColorFilter(getResources().getColor(R.color.Grid_Normal_Color));
        } else if (paddingVisibility == View.VISIBLE) {
            this.paddingIcon.setColorFilter(getResources().getColor(R.color.Grid_Normal_Color));
        }
        // The seek bars take the passed visibilities as given, so the highlighted icon matches the
        // visible bar.
        this.spacingSeekBar.setVisibility(spacingVisibility);
        this.radiusSeekBar.setVisibility(radiusVisibility);
        this.paddingSeekBar.setVisibility(paddingVisibility);
    }

    /**
     * Sets the collage, adjust, filter, background and ratio panels in one call; most callers pass
     * one visible and the rest hidden to switch the bottom area.
     */
    public final void setPanelVisibility(int collageVisibility, int adjustVisibility, int filterVisibility, int unusedVisibility4, int unusedVisibility5, int backgroundVisibility, int ratioVisibility) {
        this.collageList.setVisibility(collageVisibility);
        this.adjustLayout.setVisibility(adjustVisibility);
        this.filterList.setVisibility(filterVisibility);
        this.backgroundList.setVisibility(backgroundVisibility);
        this.ratioList.setVisibility(ratioVisibility);
    }

    /**
     * Opens the per-cell popup with rotate, filter, replace and close buttons. selectedIndex is
     * stored first because every button handler and the later picker result read it, and the
     * control layer is hidden while the popup is up.
     */
    public void showImagePopup(View view, final int index) {
        this.selectedIndex = index;
        this.controlLayer.setVisibility(View.GONE);
        final QuickPopup quickPopup = new QuickPopup(this.activity);
        quickPopup.setContentLayout(R.layout.quickpopup);
        quickPopup.setBackgroundColor(getResources().getColor(R.color.Popup_Color));
        quickPopup.setAnchorView(view);
        quickPopup.setTranslateAnimation(1, 1000, new float[]{-800.0f, 100.0f, -50.0f, 50.0f, 0.0f});
        quickPopup.setAlphaAnimation(400, 1.0f, 0.0f);
        quickPopup.setOffset(0);
        quickPopup.setCancelable(true);
        quickPopup.setCanceledOnTouchOutside(false);
        quickPopup.setMargins(24, 24);
        quickPopup.setDimColor(Color.parseColor("#66444444"));
        int screenHeight = getScreenHeight(this.activity);
        int statusBarHeight = getStatusBarHeight(getApplicationContext());
        if (quickPopup.getDialog() != null) {
            WindowManager.LayoutParams attributes = quickPopup.getDialog().getWindow().getAttributes();
            // The dialog is pinned just below the status bar at full screen height, and these
            // attributes are set before show().
            attributes.gravity = Gravity.TOP;
            attributes.y = statusBarHeight;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = screenHeight;
            quickPopup.getDialog().getWindow().setAttributes(attributes);
        }
        quickPopup.show();
        if (quickPopup.getDialog() != null) {
            LinearLayout changeButton = (LinearLayout) quickPopup.getDialog().findViewById(R.id.btnPicChange);
            LinearLayout closeButton = (LinearLayout) quickPopup.getDialog().findViewById(R.id.btnClose);
            LinearLayout filterButton = (LinearLayout) quickPopup.getDialog().findViewById(R.id.btnFilter);
            ((LinearLayout) quickPopup.getDialog().findViewById(R.id.btnRotate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Angles add up and the rotation always starts from the stored bitmap, so the
                    // third tap rotates the original by 270 in one step rather than turning a
                    // turned copy; the current filter is then applied.
                    CollageActivity.this.rotationAngles[CollageActivity.this.selectedIndex] += 90;
                    Bitmap rotated = BitmapRotator.rotate(CollageActivity.this.bitmaps.get(CollageActivity.this.selectedIndex), CollageActivity.this.rotationAngles[CollageActivity.this.selectedIndex]);
                    CollageActivity.this.imageViews[CollageActivity.this.selectedIndex].setImageBitmap(CollageActivity.this.bitmapFilter.apply(rotated));
                }
            });
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Switches the bottom area to the filter list; the slide-up animation plays
                    // only when the control layer was not already showing.
                    if (quickPopup.getDialog().isShowing()) {
                        quickPopup.dismiss();
                    }
                    CollageActivity.this.controlNameText.setText("Filter");
                    if (CollageActivity.this.controlLayer.getVisibility() == View.VISIBLE) {
                        CollageActivity.this.setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
                        return;
                    }
                    CollageActivity.this.setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
                    CollageActivity.this.controlLayer.startAnimation(CollageActivity.this.slideUpAnim);
                    CollageActivity.this.controlLayer.setVisibility(View.VISIBLE);
                }
            });
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // The picker result arrives in onActivityResult with request code 259 and
                    // replaces the cell at selectedIndex.
                    CollageActivity.this.openImagePicker();
                    if (quickPopup.getDialog().isShowing()) {
                        quickPopup.dismiss();
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    quickPopup.dismiss();
                }
            });
        }
    }

    /**
     * Applies the text panel to a sticker: with selectedSticker set it edits that sticker,
     * otherwise it creates a TextSticker, adds it to stickerView and selects it. Empty input
     * changes no sticker, but the panel still closes. The background is rendered at textInput's
     * measured size, so the input must be laid out first, as Bitmap.createBitmap rejects a zero
     * width or height.
     */
    public void addTextSticker(View view) {
        Drawable stickerBackground;
        View backgroundView = findViewById(R.id.viewBG);
        int measuredWidth = this.textInput.getMeasuredWidth();
        int measuredHeight = this.textInput.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        // viewBG is sized to the text box first, so a background drawn from it matches the
        // sticker's size.
        layoutParams.height = measuredHeight;
        layoutParams.width = measuredWidth;
        backgroundView.setLayoutParams(layoutParams);
        backgroundView.requestLayout();
        if (!this.textInput.getText().toString().equals("")) {
            TextSticker textSticker = this.selectedSticker;
            if (textSticker != null) {
                textSticker.setText(this.textInput.getText().toString());
                this.selectedSticker.setTypeface(this.textInput.getTypeface());
                this.selectedSticker.setTextColor(this.textInput.getCurrentTextColor());
                stickerBackground = ContextCompat.getDrawable(this.activity, R.drawable.transparent_background);
                // Type 0 tints stroke_rect with a LightingColorFilter whose multiply and add
                // colors are both backgroundValue; any other type treats backgroundValue as a
                // drawable resource tiled across viewBG and captured.
                if (TextFragment.backgroundEnabled) {
                    if (TextFragment.backgroundType == 0) {
                        Drawable drawable = this.activity.getResources().getDrawable(R.drawable.stroke_rect);
                        drawable.setColorFilter(new LightingColorFilter(TextFragment.backgroundValue, TextFragment.backgroundValue));
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        // A drawable without an intrinsic size reports -1, so both sides are
                        // clamped to 1 to keep createBitmap from throwing before the scale to the
                        // text box.
                        if (intrinsicWidth <= 0) {
                            intrinsicWidth = 1;
                        }
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        if (intrinsicHeight <= 0) {
                            intrinsicHeight = 1;
                        }
                        Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(createBitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                        stickerBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(createBitmap, measuredWidth, measuredHeight, true));
                        // Opacity is a percentage: 50 gives round(0.5 × 255) = 128 alpha.
                        stickerBackground.setAlpha(Math.round((TextFragment.backgroundOpacity / 100.0f) * 255.0f));
                    } else {
                        BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.backgroundValue));
                        bitmapDrawable2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        backgroundView.setBackgroundDrawable(bitmapDrawable2);
                        Bitmap createBitmap2 = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas2 = new Canvas(createBitmap2);
                        // Laid out at its current bounds before drawing, so the capture uses
                        // viewBG's present position and size.
                        backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                        backgroundView.draw(canvas2);
                        stickerBackground = new BitmapDrawable(getResources(), createBitmap2);
                        stickerBackground.setAlpha(Math.round((TextFragment.backgroundOpacity / 100.0f) * 255.0f));
                    }
                }
                // On the edit path, typeface, color and alpha come from textInput, which
                // onStickerDoubleTapped filled from this sticker.
                this.selectedSticker.setBackground(stickerBackground);
                this.selectedSticker.setShadow(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                this.selectedSticker.setTextAlpha(this.textInput.getPaint().getAlpha());
                this.selectedSticker.resizeText();
            } else {
                stickerBackground = ContextCompat.getDrawable(this.activity, R.drawable.transparent_background);
                if (TextFragment.backgroundEnabled) {
                    if (TextFragment.backgroundType == 0) {
                        Drawable drawable2 = this.activity.getResources().getDrawable(R.drawable.stroke_rect);
                        drawable2.setColorFilter(new LightingColorFilter(TextFragment.backgroundValue, TextFragment.backgroundValue));
                        int intrinsicWidth2 = drawable2.getIntrinsicWidth();
                        if (intrinsicWidth2 <= 0) {
                            intrinsicWidth2 = 1;
                        }
                        int intrinsicHeight2 = drawable2.getIntrinsicHeight();
                        if (intrinsicHeight2 <= 0) {
                            intrinsicHeight2 = 1;
                        }
                        Bitmap createBitmap3 = Bitmap.createBitmap(intrinsicWidth2, intrinsicHeight2, Bitmap.Config.ARGB_8888);
                        Canvas canvas3 = new Canvas(createBitmap3);
                        drawable2.setBounds(0, 0, canvas3.getWidth(), canvas3.getHeight());
                        drawable2.draw(canvas3);
                        stickerBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(createBitmap3, measuredWidth, measuredHeight, true));
                    } else {
                        BitmapDrawable bitmapDrawable3 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextFragment.backgroundValue));
                        bitmapDrawable3.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        backgroundView.setBackgroundDrawable(bitmapDrawable3);
                        Bitmap createBitmap4 = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas4 = new Canvas(createBitmap4);
                        backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                        backgroundView.draw(canvas4);
                        stickerBackground = new BitmapDrawable(getResources(), createBitmap4);
                    }
                    stickerBackground.setAlpha(Math.round((TextFragment.backgroundOpacity / 100.0f) * 255.0f));
                }
                // The new path takes its styling from TextFragment's static state instead:
                // typeface only when one is chosen, text color only when colorType is 0, and alpha
                // from textOpacity, where 80 gives 204.
                this.newTextSticker = new TextSticker(this.activity);
                this.newTextSticker.setBackground(stickerBackground);
                this.newTextSticker.setText(this.textInput.getText().toString());
                this.newTextSticker.resizeText();
                stickerView.addSticker(this.newTextSticker);
                // Selecting the new sticker means the next apply edits it rather than adding
                // another.
                this.selectedSticker = this.newTextSticker;
                if (TextFragment.selectedTypeface != null) {
                    this.selectedSticker.setTypeface(TextFragment.selectedTypeface);
                }
                this.selectedSticker.setShadow(TextFragment.shadowRadius, TextFragment.shadowDx, TextFragment.shadowDy, TextFragment.shadowColor);
                if (TextFragment.colorType == 0) {
                    this.selectedSticker.setTextColor(TextFragment.textColor);
                }
                this.selectedSticker.setTextAlpha(Math.round((TextFragment.textOpacity / 100.0f) * 255.0f));
            }
            stickerView.invalidate();
            // Marks that a text sticker exists, so opening the Text tool later keeps the editor's
            // state instead of resetting it.
            StickerView.hasTextSticker = true;
            // Back to wrap-content, keeping the layout's rules that size it to the text box.
            layoutParams.width = layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            backgroundView.setLayoutParams(layoutParams);
            backgroundView.requestLayout();
        }
        // The keyboard is hidden before the pager leaves page 0, since it is only hidden while
        // that page is current.
        if (this.textLayout.getVisibility() == View.VISIBLE) {
            this.textLayout.startAnimation(this.slideDownAnim);
            this.textLayout.setVisibility(View.GONE);
            if (this.textPager.getCurrentItem() == 0) {
                TextFragment.hideKeyboard(this.inputMethodManager, this.textInput);
            }
            this.textPager.setCurrentItem(1);
        }
    }

    /**
     * Returns the first position holding path, or 0 when there is no match. An unknown
     * tag therefore resolves to cell 0, and for duplicate paths only the first position is ever
     * returned.
     */
    public final int indexOfImage(String path) {
        // Scans only the first imageCount paths, so AppHelper.imagePaths must hold at least that
        // many entries.
        for (int i = 0; i < this.imageCount; i++) {
            if (AppHelper.imagePaths.get(i).equals(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets the shared filter and redraws only the cell at selectedIndex from its stored, unrotated
     * bitmap; filterId is kept so later drops refilter swapped cells.
     */
    @Override
    public void onFilterSelected(int filterId) {
        this.filterId = filterId;
        this.bitmapFilter.setFilter(CollageData.getFilter(this.activity, this.filterId));
        this.imageViews[this.selectedIndex].setImageBitmap(this.bitmapFilter.apply(this.bitmaps.get(this.selectedIndex)));
    }

    /**
     * Maps the tapped tool's name to a panel number: 0 collage list, 1 adjust, 2 sticker grid, 3
     * text panel, 4 backgrounds, 5 ratios. Panels 0, 1, 4 and 5 slide the control layer up. An
     * unknown name yields -1, which reaches the bare return after only the title has been set.
     */
    @Override
    public void onToolSelected(int position) {
        this.controlNameText.setText(this.toolItems.get(position).getName());
        int panel;
        switch (this.toolItems.get(position).getName()) {
            case "Collage":
                panel = 0;
                break;
            case "Sticker":
                panel = 2;
                break;
            case "Text":
                panel = 3;
                break;
            case "Ratio":
                panel = 5;
                break;
            case "Background":
                panel = 4;
                break;
            case "Adjust":
                panel = 1;
                break;
            default:
                panel = -1;
                break;
        }
        if (panel != 0) {
            if (panel == 1) {
                setPanelVisibility(StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
                this.controlLayer.startAnimation(this.slideUpAnim);
                this.controlLayer.setVisibility(View.VISIBLE);
            } else if (panel != 2) {
                if (panel != 3) {
                    if (panel != 4) {
                        if (panel != 5) {
                            return;
                        }
                        setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible);
                        this.controlLayer.startAnimation(this.slideUpAnim);
                        this.controlLayer.setVisibility(View.VISIBLE);
                        return;
                    }
                    setPanelVisibility(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden);
                    this.controlLayer.startAnimation(this.slideUpAnim);
                    this.controlLayer.setVisibility(View.VISIBLE);
                    return;
                }
                this.textLayout.setVisibility(View.VISIBLE);
                // Editor state is reset only while no text sticker exists yet; once one does, the
                // last editor settings stay.
                if (!StickerView.hasTextSticker) {
                    TextFragment.resetEditor(this.textInput, this.activity);
                    this.selectedSticker = null;
                }
            } else {
                showStickerPicker();
            }
        } else {
            setPanelVisibility(StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden, StorageConfig.hidden);
            this.controlLayer.startAnimation(this.slideUpAnim);
            this.controlLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the layout at position: clears mainViewLayout, rebuilds the cells and reapplies
     * background, corner radius and padding to the new views; spacing is reapplied inside
     * buildCollageLayout.
     */
    @Override
    public void onCollageSelected(int position) {
        this.mainViewLayout.removeAllViews();
        this.layoutRes = this.layoutItems.get(position).getLayoutRes();
        this.layoutType = this.layoutItems.get(position).getLayoutType();
        buildCollageLayout();
        if (this.backgroundMode == 1) {
            // In mode 1, backgroundColor is a resource id. As in PatternItemListener, the pattern
            // is tiled unless patternCategory is 1.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), this.backgroundColor));
            if (this.patternCategory != 1) {
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            this.mainFrame.setBackgroundDrawable(bitmapDrawable);
        } else {
            this.mainFrame.setBackgroundColor(this.backgroundColor);
        }
        for (int i2 = 0; i2 < this.imageCount; i2++) {
            this.frameLayouts[i2].setCornerRadius(this.cornerRadius);
            this.frameLayouts[i2].invalidate();
        }
        applyPadding(this.padding);
        this.changeCount++;
    }

    /**
     * Stores the value and applies it to every cell: margins on each frame for layoutType 1,
     * padding on each relative cell otherwise. The matching array must exist for the current
     * layoutType, which buildCollageLayout ensures. With 12, each side of a cell gets 12 pixels,
     * so two neighbours end up 24 apart.
     */
    public void applyPadding(int i) {
        this.padding = i;
        for (int i2 = 0; i2 < this.imageCount; i2++) {
            if (this.layoutType == 1) {
                this.cellParams[i2].setMargins(i, i, i, i);
                this.frameLayouts[i2].setLayoutParams(this.cellParams[i2]);
            } else {
                this.relativeCells[i2].setPadding(i, i, i, i);
            }
        }
    }

    /**
     * Resizes captureLayout from screenWidth with integer division. For 1080: 0 gives 1080×1080, 1
     * gives 1080×720, 2 gives 720×1080, 3 gives 1080×810, 4 gives 810×1080, 5 gives 1080×540, 6
     * gives 540×1080. Any other position keeps the previous size but still reapplies the params.
     */
    public void applyRatio(int position) {
        switch (position) {
            case 0:
                this.captureParams.width = this.screenWidth;
                this.captureParams.height = this.screenWidth;
                break;
            case 1:
                this.captureParams.width = this.screenWidth;
                this.captureParams.height = (this.screenWidth * 2) / 3;
                break;
            case 2:
                this.captureParams.width = (this.screenWidth * 2) / 3;
                this.captureParams.height = this.screenWidth;
                break;
            case 3:
                this.captureParams.width = this.screenWidth;
                this.captureParams.height = (this.screenWidth * 3) / 4;
                break;
            case 4:
                this.captureParams.width = (this.screenWidth * 3) / 4;
                this.captureParams.height = this.screenWidth;
                break;
            case 5:
                this.captureParams.width = this.screenWidth;
                this.captureParams.height = (this.screenWidth * 1) / 2;
                break;
            case 6:
                this.captureParams.width = (this.screenWidth * 1) / 2;
                this.captureParams.height = this.screenWidth;
                break;
            default:
                break;
        }
        this.captureLayout.setLayoutParams(this.captureParams);
        this.captureLayout.invalidate();
    }

    /**
     * Stores spacing and pads mainFrame, the outer border around all cells; mainFrame must already
     * come from buildCollageLayout.
     */
    public final void applySpacing(int spacing) {
        this.spacing = spacing;
        this.mainFrame.setPadding(spacing, spacing, spacing, spacing);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are handled, and super is called only in that case.
        if (resultCode == RESULT_OK) {
            if (requestCode == 259) {
                // imagePaths is updated only once the new image has loaded, so a failed load
                // leaves the cell's path, bitmap and tag as they were.
                try {
                    BitmapLoader bitmapLoader = new BitmapLoader(this.activity);
                    bitmapLoader.setMode(0);
                    Bitmap bitmap = bitmapLoader.load(new File(StorageConfig.selectedImagePath));
                    AppHelper.imagePaths.set(this.selectedIndex, StorageConfig.selectedImagePath);
                    this.imageViews[this.selectedIndex].setImageBitmap(bitmap);
                    // Angle, tag and bitmap follow the new path, so the cell stays parallel with
                    // the shared lists.
                    this.rotationAngles[this.selectedIndex] = 0;
                    this.imageViews[this.selectedIndex].setTag(AppHelper.imagePaths.get(this.selectedIndex));
                    this.bitmaps.set(this.selectedIndex, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Closes one layer per press, innermost first: color sub panel, pattern sub panel, control
     * layer, sticker grid, text panel; with none open, it asks whether to leave. Each later branch
     * returns, so only one layer closes per press.
     */
    @Override
    public void onBackPressed() {
        if (this.colorBackgroundLayout.getVisibility() == View.VISIBLE) {
            this.colorBackgroundLayout.startAnimation(this.slideDownAnim);
            this.colorBackgroundLayout.setVisibility(View.GONE);
        } else if (this.subPatternList.getVisibility() == View.VISIBLE) {
            this.subPatternList.startAnimation(this.slideDownAnim);
            this.subPatternList.setVisibility(View.GONE);
        } else {
            if (this.controlLayer.getVisibility() == View.VISIBLE) {
                this.controlLayer.startAnimation(this.slideDownAnim);
                this.controlLayer.setVisibility(View.INVISIBLE);
                return;
            }
            if (this.stickerLayout.getVisibility() == View.VISIBLE) {
                hideStickerPicker();
                return;
            }
            if (this.textLayout.getVisibility() == View.VISIBLE) {
                hideTextPanel();
                return;
            }
            // Exit dialog: Yes clears AppHelper.imagePaths before finishing, so the shared path
            // list is empty afterward; No only dismisses.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.back_dialog1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            AdLoader.loadAd(this, (FrameLayout) dialog.findViewById(R.id.frame), (LinearLayout) dialog.findViewById(R.id.app_ad));
            Button yesButton = (Button) dialog.findViewById(R.id.btn_yes);
            Button noButton = (Button) dialog.findViewById(R.id.btn_no);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppHelper.imagePaths.clear();
                    CollageActivity.this.finish();
                }
            });
            noButton.setOnClickListener(new DialogDismissListener(dialog));
            dialog.show();
            return;
        }
        // a closed background sub panel brings the background list back
        this.backgroundList.startAnimation(this.slideUpAnim);
        this.backgroundList.setVisibility(View.VISIBLE);
    }

    /**
     * Photo views map to cells 0 to 8 by id; the adjust icons switch which seek bar shows; Done
     * hides the control layer and both background sub panels. Other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_add1:
                showImagePopup(view, 0);
                return;
            case R.id.image_add2:
                showImagePopup(view, 1);
                return;
            case R.id.image_add3:
                showImagePopup(view, 2);
                return;
            case R.id.image_add4:
                showImagePopup(view, 3);
                return;
            case R.id.image_add5:
                showImagePopup(view, 4);
                return;
            case R.id.image_add6:
                showImagePopup(view, 5);
                return;
            case R.id.image_add7:
                showImagePopup(view, 6);
                return;
            case R.id.image_add8:
                showImagePopup(view, 7);
                return;
            case R.id.image_add9:
                showImagePopup(view, 8);
                return;
            default:
                switch (view.getId()) {
                    case R.id.llAdjustPadding:
                        updateAdjustIcons(StorageConfig.hidden, StorageConfig.hidden, StorageConfig.visible);
                        return;
                    case R.id.llAdjustRadius:
                        updateAdjustIcons(StorageConfig.hidden, StorageConfig.visible, StorageConfig.hidden);
                        return;
                    case R.id.llAdjustSpacing:
                        updateAdjustIcons(StorageConfig.visible, StorageConfig.hidden, StorageConfig.hidden);
                        return;
                    case R.id.llDone:
                        this.controlLayer.startAnimation(this.slideDownAnim);
                        this.controlLayer.setVisibility(View.INVISIBLE);
                        this.subPatternList.setVisibility(View.GONE);
                        this.colorBackgroundLayout.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Setup order matters: initViews finds views and sets imageCount, initAdapters and
     * setupListeners need the lists, loadCollageData builds the first collage, and setupTextPanel
     * needs the static stickerView. hasTextSticker is static, so it is cleared here for each new
     * editor.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collage);
        this.backButton = (ImageView) findViewById(R.id.back);
        ((TextView) findViewById(R.id.txtToolbarTitle)).setText("Collage");
        initViews();
        AdLoader.loadAd(this, (FrameLayout) findViewById(R.id.google_native_banner), (LinearLayout) findViewById(R.id.app_small_ad));
        initAdapters();
        setupListeners();
        loadCollageData();
        initFilterGrid();
        StickerView.hasTextSticker = false;
        setupTextPanel();
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Cancels the save poller so it cannot open the share screen after this activity is gone;
     * System.gc is only a request to the runtime.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adTimer != null) {
            adTimer.cancel();
        }
        System.gc();
    }

    /**
     * The toolbar home item acts as back; any other item is left unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    /**
     * Hides the keyboard when the text panel is open on its keyboard page; onResume shows it again
     * in the same case.
     */
    @Override
    public void onPause() {
        if (this.textLayout.getVisibility() == View.VISIBLE && this.textPager.getCurrentItem() == 0) {
            TextFragment.hideKeyboard(this.inputMethodManager, this.textInput);
        }
        super.onPause();
    }

    /**
     * Progress is used directly as pixels for padding and spacing and as the corner radius;
     * fromUser is not checked, so changes made in code apply too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.sbPadding) {
            this.padding = progress;
            applyPadding(this.padding);
        } else if (id == R.id.sbRadius) {
            this.cornerRadius = progress;
            for (int i = 0; i < this.imageCount; i++) {
                this.frameLayouts[i].setCornerRadius(this.cornerRadius);
                this.frameLayouts[i].invalidate();
            }
        } else if (id == R.id.sbSpacing) {
            this.spacing = progress;
            applySpacing(this.spacing);
        }
    }

    /**
     * Unlocks stickerView, which saveCollageImage locked for capture, so stickers can be moved
     * again after returning.
     */
    @Override
    public void onResume() {
        if (this.textLayout.getVisibility() == View.VISIBLE && this.textPager.getCurrentItem() == 0) {
            TextFragment.showKeyboard(this.inputMethodManager, this.textInput);
        }
        if (stickerView.isLocked()) {
            stickerView.setLocked(false);
        }
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Applies margin to every cell the way applyPadding applies padding: frame margins for
     * layoutType 1, cell padding otherwise. buildCollageLayout runs it before applyPadding, which
     * overwrites these values.
     */
    public final void applyMargins() {
        int i = 0;
        if (this.layoutType == 1) {
            while (i < this.imageCount) {
                this.cellParams[i].setMargins(this.margin, this.margin, this.margin, this.margin);
                this.frameLayouts[i].setLayoutParams(this.cellParams[i]);
                i++;
            }
            return;
        }
        while (i < this.imageCount) {
            this.relativeCells[i].setPadding(this.margin, this.margin, this.margin, this.margin);
            i++;
        }
    }

    /**
     * After saving, a Timer polls the static InterstitialAd flags every 3 ms. Once both
     * loaded and shown are set, it resets them for the next save, stops itself and opens
     * Share_activity. Until then it keeps running, unless the next save or onDestroy cancels it.
     */
    public final void setupListeners() {
        this.saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is written before the ad is requested, and any earlier poller is
                // cancelled so only one waits at a time.
                CollageActivity.this.saveCollageImage();
                InterstitialAd.showAd(CollageActivity.this);
                if (adTimer != null) {
                    adTimer.cancel();
                }
                final Timer timer = adTimer = new Timer();
                // wait for the interstitial to finish before opening the share screen
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (InterstitialAd.loaded) {
                            if (InterstitialAd.shown) {
                                new StringBuilder().append(InterstitialAd.shown);
                                InterstitialAd.shown = false;
                                InterstitialAd.loaded = false;
                                timer.cancel();
                                CollageActivity.this.startActivity(new Intent(CollageActivity.this, Share_activity.class));
                                return;
                            }
                            new StringBuilder().append(InterstitialAd.shown);
                        }
                    }
                }, 0L, 3L);
            }
        });
        // Each RecyclerView gets its own click listener class below, wrapped by ItemClickAdapter.
        this.backgroundList.addOnItemTouchListener(new ItemClickAdapter(this.activity, new BackgroundItemListener()));
        this.subPatternList.addOnItemTouchListener(new ItemClickAdapter(this.activity, new PatternItemListener()));
        this.colorList.addOnItemTouchListener(new ItemClickAdapter(this.activity, new Color1ItemListener()));
        this.subColorList.addOnItemTouchListener(new ItemClickAdapter(this.activity, new Color2ItemListener()));
        this.ratioList.addOnItemTouchListener(new ItemClickAdapter(this.activity, new RatioItemListener()));
    }

    /**
     * Finds and configures the editor's views. imageCount is read once here from
     * AppHelper.imagePaths. captureLayout starts square: on a screen 1080 pixels wide it is
     * 1080×1080, the same as ratio 0.
     */
    public final void initViews() {
        this.saveText = (TextView) findViewById(R.id.txtSave);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        String.valueOf("-----size" + AppHelper.imagePaths.size());
        this.imageCount = AppHelper.imagePaths.size();
        this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        this.mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        this.captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        this.mainViewLayout = (LinearLayout) findViewById(R.id.mainViewLayout);
        this.captureParams = (LinearLayout.LayoutParams) this.captureLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = this.captureParams;
        layoutParams.width = layoutParams.height = this.screenWidth;
        stickerView = (StickerView) findViewById(R.id.stickerView);
        this.controlLayer = (LinearLayout) findViewById(R.id.rlControlLayer);
        this.controlsList = (RecyclerView) findViewById(R.id.rvControls);
        this.collageList = (RecyclerView) findViewById(R.id.rvCollage);
        this.filterList = (RecyclerView) findViewById(R.id.rvFilter);
        this.backgroundList = (RecyclerView) findViewById(R.id.rvBackground);
        this.subPatternList = (RecyclerView) findViewById(R.id.rvSubPatternBackground);
        this.colorList = (RecyclerView) findViewById(R.id.rvColor1);
        this.subColorList = (RecyclerView) findViewById(R.id.rvColor2);
        this.ratioList = (RecyclerView) findViewById(R.id.rvRatio);
        // Every list scrolls horizontally, each with its own layout manager, since a
        // LinearLayoutManager can be attached to only one RecyclerView.
        this.controlsLm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.collageLm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.filterLm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.backgroundLm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.subPatternLm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.color1Lm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.color2Lm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.ratioLm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.controlsList.setLayoutManager(this.controlsLm);
        this.collageList.setLayoutManager(this.collageLm);
        this.filterList.setLayoutManager(this.filterLm);
        this.backgroundList.setLayoutManager(this.backgroundLm);
        this.subPatternList.setLayoutManager(this.subPatternLm);
        this.colorList.setLayoutManager(this.color1Lm);
        this.subColorList.setLayoutManager(this.color2Lm);
        this.ratioList.setLayoutManager(this.ratioLm);
        this.colorBackgroundLayout = (LinearLayout) findViewById(R.id.llColorBackground);
        this.colorBackgroundLayout.setVisibility(View.GONE);
        this.adjustLayout = (LinearLayout) findViewById(R.id.llAdjustLayout);
        this.spacingIcon = (ImageView) findViewById(R.id.llAdjustSpacing);
        this.radiusIcon = (ImageView) findViewById(R.id.llAdjustRadius);
        this.paddingIcon = (ImageView) findViewById(R.id.llAdjustPadding);
        this.paddingIcon.setOnClickListener(this);
        this.radiusIcon.setOnClickListener(this);
        this.spacingIcon.setOnClickListener(this);
        this.spacingSeekBar = (SeekBar) findViewById(R.id.sbSpacing);
        this.radiusSeekBar = (SeekBar) findViewById(R.id.sbRadius);
        this.paddingSeekBar = (SeekBar) findViewById(R.id.sbPadding);
        this.spacingSeekBar.setOnSeekBarChangeListener(this);
        this.radiusSeekBar.setOnSeekBarChangeListener(this);
        this.paddingSeekBar.setOnSeekBarChangeListener(this);
        this.doneLayout = (LinearLayout) findViewById(R.id.llDone);
        this.controlNameText = (TextView) findViewById(R.id.txtControlName);
        this.doneLayout.setOnClickListener(this);
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Please wait...");
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.stickerCross);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.stickerCheck);
        TextView textView = (TextView) findViewById(R.id.stickerCount);
        this.mainLayout.setVisibility(View.VISIBLE);
        this.stickerLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        this.stickerLayout.setVisibility(View.GONE);
        // stickerView starts white, unlocked and constrained; saveCollageImage locks it later.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Binds filters, main colors, their shades, background categories and ratios. subColors starts
     * with the shades of entry 0, and the main palette marks position 19 as selected.
     */
    public final void initAdapters() {
        this.filterItems = CollageData.getFilters();
        this.filterAdapter = new FilterAdapter(this.activity, this.filterItems);
        this.filterList.setAdapter(this.filterAdapter);
        this.bgColors = CollageData.getColors();
        this.subColors = CollageData.getColorShades(0);
        this.colorAdapter = new ColorAdapter(this.activity, this.bgColors);
        this.colorAdapter.setSelectedPosition(19);
        this.colorList.setAdapter(this.colorAdapter);
        this.subColorAdapter = new ColorAdapter(this.activity, this.subColors);
        this.subColorList.setAdapter(this.subColorAdapter);
        this.backgroundAdapter = new BackgroundAdapter(this.activity, CollageData.getBackgrounds());
        this.backgroundList.setAdapter(this.backgroundAdapter);
        this.ratioItems.clear();
        this.ratioItems = CollageData.getRatios();
        this.ratioAdapter = new RatioAdapter(this.activity, this.ratioItems);
        this.ratioList.setAdapter(this.ratioAdapter);
    }

    /**
     * Applies the tapped ratio and marks it selected in the adapter.
     */
    public class RatioItemListener implements ItemClickAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int i) {
            CollageActivity.this.applyRatio(i);
            CollageActivity.this.ratioAdapter.setSelectedPosition(i);
            CollageActivity.this.ratioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A shade tap switches to plain-color mode and stores the color, so onCollageSelected
     * reapplies it to a new layout.
     */
    public class Color2ItemListener implements ItemClickAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int i) {
            CollageActivity.this.backgroundMode = 0;
            CollageActivity.this.backgroundColor = CollageActivity.this.subColors.get(i).intValue();
            CollageActivity.this.mainFrame.setBackgroundColor(CollageActivity.this.subColors.get(i).intValue());
            CollageActivity.this.subColorAdapter.setSelectedPosition(i);
        }
    }

    /**
     * Sets the main color and mode 0; for any color other than white or black it also rebuilds the
     * shade list from CollageData.getColorShades for this position.
     */
    public class Color1ItemListener implements ItemClickAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int i) {
            CollageActivity.this.mainFrame.setBackgroundColor(CollageActivity.this.bgColors.get(i).intValue());
            CollageActivity.this.colorAdapter.setSelectedPosition(i);
            CollageActivity.this.backgroundMode = 0;
            CollageActivity.this.backgroundColor = CollageActivity.this.bgColors.get(i).intValue();
            // white and black have no shades to offer
            if (CollageActivity.this.bgColors.get(i).intValue() == Color.parseColor("#ffffff") || CollageActivity.this.bgColors.get(i).intValue() == Color.parseColor("#000000")) {
                return;
            }
            CollageActivity.this.subColors = CollageData.getColorShades(i);
            CollageActivity.this.subColorAdapter = new ColorAdapter(CollageActivity.this.activity, CollageActivity.this.subColors);
            CollageActivity.this.subColorList.setAdapter(CollageActivity.this.subColorAdapter);
        }
    }

    /**
     * Uses the i-th resource of the pattern set for patternCategory, which BackgroundItemListener
     * set when it opened this list. Mode 1 with backgroundColor holding the resource id lets
     * onCollageSelected rebuild the same background, and stickerAdapter here is the one
     * BackgroundItemListener bound to this list.
     */
    public class PatternItemListener implements ItemClickAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int i) {
            int[] patterns = CollageData.getPatterns(CollageActivity.this.patternCategory);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeResource(CollageActivity.this.getResources(), patterns[i]));
            if (CollageActivity.this.patternCategory != 1) {
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            CollageActivity.this.mainFrame.setBackgroundDrawable(bitmapDrawable);
            CollageActivity.this.backgroundMode = 1;
            CollageActivity.this.backgroundColor = patterns[i];
            CollageActivity.this.stickerAdapter.setSelected(String.valueOf(i));
            CollageActivity.this.stickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position 0 opens the color panel; any other position loads that category's patterns into the
     * sub list. Either way the background list slides away and patternCategory records i for
     * PatternItemListener; onBackPressed brings the list back.
     */
    public class BackgroundItemListener implements ItemClickAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int i) {
            if (i == 0) {
                CollageActivity.this.colorBackgroundLayout.startAnimation(CollageActivity.this.slideUpAnim);
                CollageActivity.this.colorBackgroundLayout.setVisibility(View.VISIBLE);
            } else {
                CollageActivity.this.stickerAdapter = new StickerAdapter(CollageActivity.this.activity, CollageData.getPatterns(i));
                CollageActivity.this.subPatternList.setAdapter(CollageActivity.this.stickerAdapter);
                CollageActivity.this.subPatternList.startAnimation(CollageActivity.this.slideUpAnim);
                CollageActivity.this.subPatternList.setVisibility(View.VISIBLE);
            }
            CollageActivity.this.backgroundList.startAnimation(CollageActivity.this.slideDownAnim);
            CollageActivity.this.backgroundList.setVisibility(View.INVISIBLE);
            CollageActivity.this.patternCategory = i;
            CollageActivity.this.backgroundAdapter.setSelectedPosition(i);
            CollageActivity.this.backgroundAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Click handler that dismisses the dialog it was built with; the exit dialog's No button uses
     * it.
     */
    public class DialogDismissListener implements View.OnClickListener {
        public final Dialog dialog;

        public DialogDismissListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }
}
