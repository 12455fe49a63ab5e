/*
 * Exercises CollageActivity with three generated 40×30 photos (red, green and blue) by driving its
 * tool strip, cell popups, drag events, back button and save button, then checking layout sizes,
 * backgrounds, pixel colours and the static AppHelper.imagePaths list. start() seeds a fresh media
 * store and opens the activity. The helpers scroll RecyclerView rows into view, tap or click them,
 * and drain the main looper after each step so that posted work has finished before anything is
 * asserted. assertCellsPaired is the recurring invariant: each cell's tag equals its path, and its
 * shown bitmap is the same object as the entry at that index in bitmaps.
 */
package destiny.photocollagemaker.activity.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.Share_activity;
import destiny.photocollagemaker.app.mylib.util.RoundedCornerLayout;

import host.Photos;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppHelper;
import unnamed.BitmapFilter;
import unnamed.CollageData;
import unnamed.LayoutItem;
import unnamed.StorageConfig;

/**
 * Native graphics mode draws real pixels, so colour checks can read them. The mdpi qualifier makes
 * one dp equal one pixel, which lets pixel offsets be compared directly with seek-bar values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CollageActivityTest {
    /**
     * Photo i gets colour i, so a cell's centre colour shows which photo it holds: p0 is red, p1
     * is green and p2 is blue.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * The paths in creation order; the tests compare AppHelper.imagePaths against this list.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Tests that need a different photo set reassign this by reopening the activity.
     */
    private CollageActivity a;

    @Before
    public void start() throws Exception {
        Photos.mediaStore();
        for (int i = 0; i < 3; i++) {
            // Each photo is 40 wide and 30 high; the rotation test relies on this when it expects
            // a width of 30 after one turn.
            paths.add(Photos.add("Pics", "p" + i + ".jpg", 40, 30, COLORS[i]));
        }
        a = open(paths);
    }

    /**
     * The activity reads the static list when it is created, so the list must be set before
     * buildActivity. It is set to a copy so that swaps the activity makes never change the
     * caller's list. setup() runs the lifecycle through resume, and idle() then runs the posted
     * work.
     */
    private static CollageActivity open(ArrayList<String> photos) {
        AppHelper.imagePaths = new ArrayList<>(photos);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView only lays out rows near the visible area, so the list scrolls first; otherwise
     * findViewByPosition could return null for an off-screen position.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A tap through the list's touch listener (ItemClickAdapter). */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // The row's left and top are in the list's own coordinates, which are the coordinates the
        // list's dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real DOWN then UP at the row centre, 50 ms apart, reaches the list's touch listener;
        // performClick would bypass that listener.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Clicks the tool row whose name matches. If no tool has that name, the test fails with the
     * name as the message.
     */
    private void tool(String name) {
        for (int i = 0; i < a.toolItems.size(); i++) {
            if (a.toolItems.get(i).getName().equals(name)) {
                row(a.controlsList, i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static Bitmap shown(ImageView view) {
        // This fails with a ClassCastException if the cell holds anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Checks the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha. Each byte must
     * be within 11 of the expected value: red 245 against Color.RED's 255 passes, while 240 fails.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 12);
        }
    }

    /**
     * Draws the view, with its background and children, at its current size. The view must already
     * be laid out, because createBitmap rejects a width or height of zero.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Clicking a cell must open a dialog; the latest dialog is taken to be the one that click just
     * showed.
     */
    private Dialog popup(int cell) {
        a.imageViews[cell].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * DragEvent has no public constructor, so the event is built by reflection and its private
     * fields are set. The local state carries the dragged view, as a real drag would.
     */
    private static boolean drag(View target, int action, View source, boolean result) {
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", source);
        ReflectionHelpers.setField(event, "mDragResult", result);
        return target.dispatchDragEvent(event);
    }

    private void assertCellsPaired() {
        for (int i = 0; i < a.imageCount; i++) {
            assertEquals(AppHelper.imagePaths.get(i), a.imageViews[i].getTag());
            assertSame(a.bitmaps.get(i), shown(a.imageViews[i]));
        }
    }

    @Test
    public void collageTemplateRelaysPhotosKeepingSettings() {
        // Background row 1 with pattern 0 gives a stretched bitmap background. That bitmap is kept
        // here to check that it survives the template switch.
        tool("Background");
        tap(a.backgroundList, 1);
        tap(a.subPatternList, 0);
        Bitmap pattern = ((BitmapDrawable) a.mainFrame.getBackground()).getBitmap();
        ((SeekBar) a.findViewById(R.id.sbSpacing)).setProgress(20);
        ((SeekBar) a.findViewById(R.id.sbRadius)).setProgress(30);
        ((SeekBar) a.findViewById(R.id.sbPadding)).setProgress(9);
        // The spacing, radius and padding set just above must carry over to the new template.
        tool("Collage");
        assertEquals(View.VISIBLE, a.collageList.getVisibility());
        // The list must offer exactly the templates defined for three photos.
        assertEquals(CollageData.getLayouts(3).size(), a.collageList.getAdapter().getItemCount());

        // Picking another template replaces the old layout, leaving it as the only child of
        // mainViewLayout.
        row(a.collageList, 1).performClick();
        assertEquals(1, a.mainViewLayout.getChildCount());
        assertNotNull(a.mainViewLayout.getChildAt(0).findViewById(R.id.rel3));
        assertCellsPaired();
        assertEquals(paths, AppHelper.imagePaths);
        // A spacing of 20 becomes the frame's padding.
        assertEquals(20, a.mainFrame.getPaddingTop());
        BitmapDrawable background = (BitmapDrawable) a.mainFrame.getBackground();
        assertTrue(pattern.sameAs(background.getBitmap()));
        // A null tile mode means the background is still stretched, not tiled.
        assertNull(background.getTileModeX());
        idle();
        for (int i = 0; i < 3; i++) {
            // The corner pixel must be transparent, which shows that the radius of 30 still rounds
            // each cell after the switch.
            assertEquals(0, Color.alpha(drawn(a.frameLayouts[i]).getPixel(1, 1)));
            // The padding value of 9 is applied as padding on each cell's parent.
            assertEquals(9, ((View) a.frameLayouts[i].getParent()).getPaddingLeft());
        }
    }

    @Test
    public void adjustSeekBarsChangeGapRadiusAndInsetLive() {
        tool("Adjust");
        assertEquals(View.VISIBLE, a.adjustLayout.getVisibility());
        a.findViewById(R.id.llAdjustRadius).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sbRadius).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sbSpacing).getVisibility());
        // The selected adjust icon is tinted with Grid_Normal_Color in SRC_ATOP mode; the icons
        // that are not selected must not carry that filter.
        int highlight = ContextCompat.getColor(a, R.color.Grid_Normal_Color);
        assertEquals(new PorterDuffColorFilter(highlight, PorterDuff.Mode.SRC_ATOP), a.radiusIcon.getColorFilter());
        assertNotEquals(new PorterDuffColorFilter(highlight, PorterDuff.Mode.SRC_ATOP), a.spacingIcon.getColorFilter());

        ((SeekBar) a.findViewById(R.id.sbSpacing)).setProgress(20);
        ((SeekBar) a.findViewById(R.id.sbPadding)).setProgress(12);
        ((SeekBar) a.findViewById(R.id.sbRadius)).setProgress(30);
        idle();
        int[] frame = new int[2], cell = new int[2];
        a.mainFrame.getLocationInWindow(frame);
        a.frameLayouts[0].getLocationInWindow(cell);
        // With spacing 20 and padding 12, the first cell sits 32 px inside the frame on both axes,
        // the sum of the two values at mdpi.
        assertEquals(32, cell[0] - frame[0]);
        assertEquals(32, cell[1] - frame[1]);
        Bitmap drawn = drawn(a.frameLayouts[0]);
        // The radius makes the corner transparent while the centre still shows the red photo.
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
        assertColor(Color.RED, center(drawn));
    }

    @Test
    public void backgroundColourShadeAndPatternRows() {
        tool("Background");
        assertEquals(View.VISIBLE, a.backgroundList.getVisibility());
        // Row 0 opens the colour panel. colorList picks a base colour, and subColorList then picks
        // a shade of that base, here shade 3 of colour 2.
        tap(a.backgroundList, 0);
        assertEquals(View.VISIBLE, a.colorBackgroundLayout.getVisibility());
        tap(a.colorList, 2);
        assertEquals(CollageData.getColors().get(2).intValue(), ((ColorDrawable) a.mainFrame.getBackground()).getColor());
        tap(a.subColorList, 3);
        assertEquals(CollageData.getColorShades(2).get(3).intValue(), ((ColorDrawable) a.mainFrame.getBackground()).getColor());

        // Back returns from the colour panel to the background rows.
        a.onBackPressed();
        tap(a.backgroundList, 2);
        assertEquals(View.VISIBLE, a.subPatternList.getVisibility());
        assertEquals(CollageData.getPatterns(2).length, a.subPatternList.getAdapter().getItemCount());
        tap(a.subPatternList, 1);
        // Patterns from row 2 are tiled with REPEAT, while pattern 0 of row 1 is stretched (null
        // tile mode) and equals its decoded resource.
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) a.mainFrame.getBackground()).getTileModeX());
        a.onBackPressed();
        tap(a.backgroundList, 1);
        tap(a.subPatternList, 0);
        BitmapDrawable stretched = (BitmapDrawable) a.mainFrame.getBackground();
        assertNull(stretched.getTileModeX());
        assertTrue(stretched.getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), CollageData.getPatterns(1)[0])));
    }

    @Test
    public void ratioRowsResizeTheCanvasToTheirLabels() {
        tool("Ratio");
        // For each of the seven ratios, the canvas aspect is checked by cross-multiplying, so
        // there is no division rounding. For example, a 4:3 label with a 360×270 canvas passes
        // because 4·270 equals 3·360. The longer side must equal screenWidth. The laid-out size
        // must match the LayoutParams, which shows that the layout pass has run.
        for (int i = 0; i < 7; i++) {
            tap(a.ratioList, i);
            String[] label = CollageData.getRatios().get(i).getLabel().split(":");
            ViewGroup.LayoutParams size = a.captureLayout.getLayoutParams();
            assertEquals(label[0] + ":" + label[1], Integer.parseInt(label[0]) * size.height, Integer.parseInt(label[1]) * size.width);
            assertEquals(a.screenWidth, Math.max(size.width, size.height));
            assertEquals(size.width, a.captureLayout.getWidth());
            assertEquals(size.height, a.captureLayout.getHeight());
        }
    }

    @Test
    public void popupRotateTurnsTheCellAndCloseDismisses() {
        Dialog dialog = popup(0);
        // Each Rotate turns the cell by 90 degrees, so the 40×30 photo first shows 30 wide and
        // then 40 wide at 180 degrees. The neighbouring cell must keep its own bitmap object.
        dialog.findViewById(R.id.btnRotate).performClick();
        assertEquals(30, shown(a.imageViews[0]).getWidth());
        dialog.findViewById(R.id.btnRotate).performClick();
        assertEquals(40, shown(a.imageViews[0]).getWidth());
        assertEquals(180, a.rotationAngles[0]);
        assertSame(a.bitmaps.get(1), shown(a.imageViews[1]));

        dialog.findViewById(R.id.btnClose).performClick();
        // The clock is advanced 500 ms so that the delayed dismissal completes before the dialog
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupFilterFiltersOnlyThatCellAndFilterZeroRestores() {
        Dialog dialog = popup(1);
        // Filter closes the popup and opens the shared control layer with the filter list, titled
        // "Filter".
        dialog.findViewById(R.id.btnFilter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, a.controlLayer.getVisibility());
        assertEquals(View.VISIBLE, a.filterList.getVisibility());
        assertEquals("Filter", ((TextView) a.findViewById(R.id.txtControlName)).getText().toString());

        row(a.filterList, 1).performClick();
        // Filter 1 must turn the cell grey (equal red, green and blue channels) while leaving cell
        // 0 untouched. Filter 0 must put back the very same original bitmap object.
        int gray = center(shown(a.imageViews[1]));
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        assertSame(a.bitmaps.get(0), shown(a.imageViews[0]));
        row(a.filterList, 0).performClick();
        assertSame(a.bitmaps.get(1), shown(a.imageViews[1]));
    }

    @Test
    public void popupChangeReplacesThatCellThroughThePicker() throws Exception {
        // This photo is added after the activity opened, so it is in the media store but not among
        // the cells. It is the only photo in the Camera album, which puts it at grid position 0 in
        // the picker.
        String replacement = Photos.add("Camera", "new.jpg", 40, 30, Color.YELLOW);
        popup(2).findViewById(R.id.btnPicChange).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The picker must be started for a result with request code 259; the result comes back
        // through receiveResult with the same request.
        assertEquals(259, request.requestCode);
        // The picker is built from the exact intent the activity sent, so it receives the same
        // extras.
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, request.intent).setup().get();
        ((GridView) picker.findViewById(R.id.gridViewImages)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.txtNext).performClick();
        assertTrue(picker.isFinishing());
        // The picker hands its choice over through the static StorageConfig.selectedImagePath.
        assertEquals(replacement, StorageConfig.selectedImagePath);
        shadowOf(a).receiveResult(request.intent, shadowOf(picker).getResultCode(), null);

        // Only index 2 changes, and its cell must now show the yellow photo.
        assertEquals(Arrays.asList(paths.get(0), paths.get(1), replacement), AppHelper.imagePaths);
        assertCellsPaired();
        assertColor(Color.YELLOW, center(shown(a.imageViews[2])));
    }

    @Test
    public void dragOntoAnotherCellSwapsAndDropElsewhereRestores() {
        // A long click must start the drag. A DROP on cell 1 with cell 0 as local state swaps both
        // the paths and the bitmaps, so cell 0 now shows the green photo.
        assertTrue(a.imageViews[0].performLongClick());
        assertTrue(drag(a.imageViews[1], DragEvent.ACTION_DROP, a.imageViews[0], false));
        assertEquals(Arrays.asList(paths.get(1), paths.get(0), paths.get(2)), AppHelper.imagePaths);
        assertCellsPaired();
        assertColor(Color.GREEN, center(shown(a.imageViews[0])));

        // The dragged cell is blanked, and a DRAG_ENDED event with a false result must restore its
        // own blue bitmap and leave its path in place.
        a.imageViews[2].setImageBitmap(null);
        drag(a.imageViews[2], DragEvent.ACTION_DRAG_ENDED, a.imageViews[2], false);
        assertEquals(paths.get(2), AppHelper.imagePaths.get(2));
        assertColor(Color.BLUE, center(shown(a.imageViews[2])));
    }

    @Test
    public void swapWithARepeatedPhotoKeepsPathsAndBitmapsPaired() {
        // Cells 0 and 1 hold the same path. Dragging cell 1 onto cell 2 must exchange indexes 1
        // and 2 by position, giving p0, p2, p0, with each bitmap still paired to its path.
        a = open(new ArrayList<>(Arrays.asList(paths.get(0), paths.get(0), paths.get(2))));
        drag(a.imageViews[2], DragEvent.ACTION_DROP, a.imageViews[1], false);
        assertEquals(Arrays.asList(paths.get(0), paths.get(2), paths.get(0)), AppHelper.imagePaths);
        assertCellsPaired();
    }

    @Test
    public void anUnreadablePhotoLeavesItsCellBlankAndKeepsTheOthers() {
        // Photo 1 is deleted before the activity opens. The cells must still pair by index, and
        // the readable photos must still show their colours.
        assertTrue(new File(paths.get(1)).delete());
        a = open(paths);
        assertCellsPaired();
        assertColor(Color.RED, center(shown(a.imageViews[0])));
        assertColor(Color.BLUE, center(shown(a.imageViews[2])));
    }

    @Test
    public void saveWritesTheCanvasAndOpensShare() throws Exception {
        // waitStarted polls because the share screen may be started only after work off the main
        // thread has finished.
        a.findViewById(R.id.txtSave).performClick();
        assertEquals(Share_activity.class.getName(), CollagePickerTest.waitStarted(a).getComponent().getClassName());
        File saved = new File(AppHelper.savedImagePath);
        // The file goes into folderName directly under external storage, and its width must match
        // the capture layout.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppHelper.folderName), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(a.captureLayout.getWidth(), image.getWidth());
        assertFalse(AppHelper.savedBitmap.isRecycled());
        int[] canvas = new int[2], cell = new int[2];
        a.captureLayout.getLocationInWindow(canvas);
        a.imageViews[2].getLocationInWindow(cell);
        // The saved pixel at cell 2's centre, offset from the canvas origin, must be blue; this
        // shows that the cells were drawn into the saved image.
        assertColor(Color.BLUE, image.getPixel(cell[0] - canvas[0] + a.imageViews[2].getWidth() / 2, cell[1] - canvas[1] + a.imageViews[2].getHeight() / 2));
    }

    @Test
    public void backClosesPanelsInOrderThenAsksBeforeLeaving() {
        tool("Background");
        tap(a.backgroundList, 0);
        // Back closes one level at a time: first the colour panel, then the pattern list, then the
        // control layer (left INVISIBLE). After that it shows the exit dialog.
        a.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, a.colorBackgroundLayout.getVisibility());
        assertEquals(View.VISIBLE, a.backgroundList.getVisibility());
        tap(a.backgroundList, 3);
        a.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, a.subPatternList.getVisibility());
        assertEquals(View.VISIBLE, a.controlLayer.getVisibility());
        a.findViewById(R.id.back).performClick();
        assertEquals(View.INVISIBLE, a.controlLayer.getVisibility());

        a.findViewById(R.id.back).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // "No" keeps the activity open; "Yes" clears imagePaths and finishes it.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(AppHelper.imagePaths.isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyPhotoCountHasTemplatesWithExactlyItsCells() {
        // Every template for 1 to 9 photos is inflated to check its cells. Each of the first n
        // frame ids must be a RoundedCornerLayout holding a PorterShapeImageView. Type-1 templates
        // place frames directly in a LinearLayout, while other types wrap each cell in its relIds
        // RelativeLayout.
        LinearLayout host = new LinearLayout(a);
        for (int n = 1; n <= 9; n++) {
            assertFalse("n=" + n, CollageData.getLayouts(n).isEmpty());
            for (LayoutItem item : CollageData.getLayouts(n)) {
                View layout = LayoutInflater.from(a).inflate(item.getLayoutRes(), host, false);
                assertTrue(layout.findViewById(R.id.mainFrame1) instanceof LinearLayout);
                for (int i = 0; i < n; i++) {
                    View frame = layout.findViewById(a.frameIds[i]);
                    assertTrue(frame instanceof RoundedCornerLayout);
                    assertTrue(frame.findViewById(a.addIds[i]) instanceof PorterShapeImageView);
                    assertTrue(item.getLayoutType() == 1 ? frame.getParent() instanceof LinearLayout
                            : layout.findViewById(a.relIds[i]) instanceof RelativeLayout);
                }
                // For counts below 9, a template must not contain a cell with index n.
                assertTrue(n == 9 || layout.findViewById(a.addIds[n]) == null);
            }
        }
        ArrayList<Integer> colors = CollageData.getColors();
        // The palette must have at least 20 colours including black, with white at index 19.
        assertTrue(colors.size() >= 20 && colors.contains(Color.BLACK));
        assertEquals(Color.WHITE, colors.get(19).intValue());
    }

    @Test
    public void filterZeroIsTheIdentityAndEveryOtherFilterChangesColour() {
        // The source is a 4×4 bitmap filled with rgb(200, 100, 50). A filter with nothing set must
        // return the same object. Filter 0 must then leave the pixel equal, and every other filter
        // must change it.
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 50));
        BitmapFilter filter = new BitmapFilter(a);
        assertSame(source, filter.apply(source));
        for (int id = 0; id < CollageData.getFilters().size(); id++) {
            filter.setFilter(CollageData.getFilter(a, id));
            assertEquals("filter " + id, id == 0, filter.apply(source).getPixel(1, 1) == source.getPixel(1, 1));
        }
    }
}
