/*
 * Drives the photo editor screen under Robolectric with native graphics, so bitmaps, colour
 * filters and drawing produce real pixels. Each test opens the editor on a freshly written
 * two-colour JPEG, then works tool rows, panel buttons and seek bars through small helpers and
 * checks the views, bitmaps, matrices and started intents that result. Background AsyncTask work
 * is queued on a paused executor and drained together with the main looper by settle(), so every
 * helper that interacts ends with settle() before any assertion reads state. Tests that leave the
 * editor build the child activity from the captured intent, act in it and feed its result code
 * back with receiveResult.
 */
package destiny.photocollagemaker.activity.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.Share_activity;
import host.Photos;
import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorActivityTest {
    /**
     * Static, so one executor serves every test; open() installs it as the AsyncTask executor
     * again before each activity is built, and tasks wait there until settle() runs them.
     */
    static final PausedExecutorService BG = new PausedExecutorService();
    /**
     * The editor under test, rebuilt by open() before every test.
     */
    EditorActivity a;

    /** An 800x600 JPEG, red on the left half and blue on the right. */
    static String photo() throws Exception {
        // The colour boundary falls at x = 400, so pixel 390 is red but only 10 px from blue;
        // tests sample there to tell the sharp photo (blue stays low) from a blurred copy (both
        // channels mixed in).
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        c.clipRect(400, 0, 800, 600);
        c.drawColor(Color.BLUE);
        // Always the same file name, so each test overwrites the previous photo rather than adding
        // files.
        File f = new File(Environment.getExternalStorageDirectory(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getPath();
    }

    /**
     * Idling the main looper runs posted work, which may queue tasks on BG; runAll returns how
     * many ran, and their results post back to the main looper. The loop repeats until a pass
     * finds BG empty, so chained tasks are fully delivered; a single idle could leave a result
     * still queued.
     */
    static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (BG.runAll() > 0);
    }

    @Before
    public void open() throws Exception {
        // Must come before buildActivity, or tasks started while the activity is created would
        // bypass the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(BG);
        // The field is static and survives between tests; clearing it keeps one test's crop from
        // being seen by the next, which matters for the assertSame in the crop test.
        EditorActivity.cropBitmap = null;
        // setup() takes the activity through create, start, resume and visible, so views have
        // sizes before the tests measure or draw them.
        a = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("selectedImg", photo())).setup().get();
        settle();
    }

    View v(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        settle();
    }

    void seek(int id, int progress) {
        ((SeekBar) v(id)).setProgress(progress);
        settle();
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * The cast requires a BitmapDrawable; a view with no drawable at all throws
     * NullPointerException here, while a BitmapDrawable without a bitmap yields null, which the
     * background test asserts.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int blue(ImageView view, int x, int y) {
        return Color.blue(shown(view).getPixel(x, y));
    }

    /**
     * Scrolling and settling first makes the row get bound and laid out;
     * findViewHolderForAdapterPosition returns null for a position with no attached holder, and
     * this would then throw.
     */
    View row(int recyclerId, int position) {
        RecyclerView rv = (RecyclerView) v(recyclerId);
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    void tool(String name) {
        // Looks the tool up by display name in the activity's own list, so the test does not
        // depend on the order of the tool rows.
        for (int i = 0; i < a.controlItems.size(); i++) {
            if (a.controlItems.get(i).getName().equals(name)) {
                row(R.id.rvControl, i).performClick();
                settle();
                return;
            }
        }
        // Reached only when no tool has that name; the name becomes the failure message.
        fail(name);
    }

    void frame(int position) {
        // The click goes to the border child inside the row, not to the row itself.
        row(R.id.recyclerView_frame, position).findViewById(R.id.border).performClick();
        settle();
    }

    /** Taps the colour swatch shown as child i; returns its colour. */
    int tapColour(int i) {
        RecyclerView colours = (RecyclerView) v(R.id.recyclerView_color);
        View swatch = colours.getChildAt(i);
        // getChildAdapterPosition maps the visible child back to its adapter index, so the colour
        // comes from the right entry of baseColors even when the list is scrolled.
        int colour = a.baseColors.get(colours.getChildAdapterPosition(swatch));
        float x = swatch.getLeft() + swatch.getWidth() / 2f, y = swatch.getTop() + swatch.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A real down/up pair, 50 ms apart, at the swatch centre goes through the list's touch
        // dispatch as a finger tap would; the coordinates are in the list's own space because
        // child left and top are relative to it.
        colours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        colours.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        return colour;
    }

    /** The view drawn into a bitmap of its size. */
    static Bitmap drawn(View view) {
        // The view must already be laid out: createBitmap throws IllegalArgumentException for a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static float[] matrix(ImageView view) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    @Test
    public void opensPhotoFittedOverBlurredCopyOnSquareCanvas() {
        View canvas = v(R.id.captureLayout);
        assertTrue(canvas.getWidth() > 0);
        assertEquals(canvas.getWidth(), canvas.getHeight());
        assertEquals(800, shown(a.originalImage).getWidth());
        assertTrue(blue(a.originalImage, 390, 300) < 40);
        int mixed = shown(a.backImage).getPixel(390, 300);
        assertTrue(Color.blue(mixed) > 60 && Color.red(mixed) > 60);
    }

    @Test
    public void fitPanelPlacesAndScalesPhoto() {
        tool("Fit");
        assertEquals(View.VISIBLE, v(R.id.fitLayout).getVisibility());
        // On the Fit panel the left button is labelled Top; pressing it sets top gravity and the
        // right button sets bottom gravity.
        assertEquals("Top", text(R.id.leftScale));
        // Original hides the background copy, Full shows it again, and Fit switches the photo box
        // to wrap its content.
        click(R.id.original_Image);
        assertEquals(View.GONE, a.backImage.getVisibility());
        click(R.id.full_Image);
        assertEquals(View.VISIBLE, a.backImage.getVisibility());
        click(R.id.fit_Image);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, a.gravityLayout.getLayoutParams().width);
        click(R.id.left_Image);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, a.gravityLayout.getGravity());
        click(R.id.right_Image);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, a.gravityLayout.getGravity());
        // Progress 150 is expected to show 25 on the label and, after Done, a scale of 1.5; Done
        // also hides the top menu, closing the panel.
        seek(R.id.fitSeekbar, 150);
        assertEquals("25", text(R.id.fitTxtSeekbar));
        click(R.id.panelDone);
        assertEquals(View.GONE, a.topMenu.getVisibility());
        assertEquals(1.5f, a.originalImage.getScaleX(), 0.001);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, a.gravityLayout.getGravity());
    }

    @Test
    public void blurPanelSetsStrengthSwitchesAndTakesPickedPicture() throws Exception {
        tool("Blur BG");
        // Progress 40 shows 40. Pixel (300, 300) lies 100 px inside the red half, so blue reaching
        // it there is taken as the blur widening.
        seek(R.id.blurSeekbar, 40);
        assertEquals("40", text(R.id.txtBlurPercentage));
        assertTrue(blue(a.backImage, 300, 300) > 20);
        // The label toggles between On and Off; Off hides the background and disables the slider.
        // The third click leaves it Off, so the pick below must turn it back On.
        click(R.id.blurText);
        assertEquals("Off", text(R.id.blurText));
        assertEquals(View.GONE, a.backImage.getVisibility());
        assertFalse(v(R.id.blurSeekbar).isEnabled());
        click(R.id.blurText);
        assertEquals(View.VISIBLE, a.backImage.getVisibility());
        click(R.id.blurText);

        pickBackground();
        assertEquals("On", text(R.id.blurText));
        assertEquals(View.VISIBLE, a.backImage.getVisibility());
        // The picked 300x300 green image is shown at its own size in the background, while the
        // photo keeps its 800 px source.
        assertEquals(300, shown(a.backImage).getWidth());
        assertTrue(Color.green(shown(a.backImage).getPixel(150, 150)) > 200);
        assertEquals(800, shown(a.originalImage).getWidth());
    }

    @Test
    public void enlargedPhotoIsDrawnPastItsBoxWithinTheCanvas() {
        // Blur is switched off first so only the photo itself can put red into the sample spot.
        tool("Blur BG");
        click(R.id.blurText);
        click(R.id.panelDone);
        tool("Fit");
        seek(R.id.fitSeekbar, 150);
        click(R.id.panelDone);
        View canvas = v(R.id.captureLayout);
        int[] box = new int[2], origin = new int[2];
        a.gravityLayout.getLocationInWindow(box);
        canvas.getLocationInWindow(origin);
        ImageView photo = a.originalImage;
        // At scale 1.5 about its centre the photo grows by a quarter of its size on each side, so
        // a point an eighth of the height above its top and an eighth of the width in from its
        // left lies outside the unscaled box yet on the scaled red half. Red there shows the
        // enlarged photo is not clipped to its box; y > 0 keeps the point inside the canvas.
        int x = box[0] - origin[0] + photo.getLeft() + photo.getWidth() / 8;
        int y = box[1] - origin[1] + photo.getTop() - photo.getHeight() / 8;
        assertTrue(y > 0);
        int p = drawn(canvas).getPixel(x, y);
        assertTrue(Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60);
    }

    /** Picks a green photo as the background through the editor picker, in the open Blur BG panel. */
    void pickBackground() throws Exception {
        // Adds one green 300x300 photo; Photos.add returns its path, unused here.
        Photos.mediaStore();
        Photos.add("DCIM/Camera", "green.jpg", 300, 300, Color.GREEN);
        click(R.id.blurSelectImage);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(259, pick.requestCode);
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, pick.intent).setup().get();
        // Position 0 is the only photo in the album; Next then ends the picker with a result code,
        // which is handed back to the editor with a null data intent.
        picker.gridView.performItemClick(null, 0, 0);
        picker.findViewById(R.id.txtNext).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), null);
        settle();
    }

    @Test
    public void filterPanelFiltersPhotoAndBackgroundBehindWaitDialog() {
        tool("Filter");
        // Filter row 1 runs on the paused executor, so the wait dialog is still showing until
        // settle() drains it.
        row(R.id.recyclerView_filter, 1).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertSame(a.progressDialog, wait);
        assertTrue(wait.isShowing());
        assertEquals("Please wait...", shadowOf(a.progressDialog).getMessage().toString());
        settle();
        assertFalse(wait.isShowing());
        for (ImageView view : new ImageView[]{a.originalImage, a.backImage}) {
            int p = shown(view).getPixel(100, 100);
            // Red and blue equal within 3 at (100, 100), which started red, means the filter
            // turned both the photo and the background grey.
            assertEquals(Color.red(p), Color.blue(p), 3);
        }
    }

    @Test
    public void adjustSlidersColourThePhotoViews() {
        tool("Adjust");
        int[][] tabs = {{R.id.lightI, R.id.lightnessSeekbar}, {R.id.contrastI, R.id.contrastSeekbar},
                {R.id.hueI, R.id.warmthSeekbar}, {R.id.satureI, R.id.saturationSeekbar}, {R.id.sharpI, R.id.fadeSeekbar}};
        for (int[] tab : tabs) {
            click(tab[0]);
            assertEquals(View.VISIBLE, v(tab[1]).getVisibility());
            // Before the first change there may be no filter at all; the identity matrix stands in
            // for that case.
            float[] before = a.originalImage.getColorFilter() == null ? new ColorMatrix().getArray() : matrix(a.originalImage);
            seek(tab[1], 60);
            assertFalse(java.util.Arrays.equals(before, matrix(a.originalImage)));
            // Each slider must change the photo's colour matrix and apply exactly the same matrix,
            // delta 0, to the mask and background views.
            assertArrayEquals(matrix(a.originalImage), matrix(a.maskImage), 0);
            assertArrayEquals(matrix(a.originalImage), matrix(a.backImage), 0);
        }
    }

    @Test
    public void framePanelClipsPhotoToShape() {
        tool("Frame");
        // Frame 3 swaps the plain photo box for the mask layout, which shows the very same bitmap
        // instance as the photo.
        frame(3);
        assertEquals(View.VISIBLE, a.maskLayout.getVisibility());
        assertEquals(View.GONE, a.gravityLayout.getVisibility());
        assertSame(shown(a.originalImage), shown(a.maskImage));
        // Progress 70 is expected to read 20 on the label and scale the mask layout to 0.7.
        seek(R.id.frameSeekbar, 70);
        assertEquals("20", text(R.id.frameTxtSeekbar));
        assertEquals(0.7f, a.maskLayout.getScaleX(), 0.001);
        click(R.id.panelDone);
        Bitmap drawn = drawn(a.maskLayout);
        // A transparent corner and an opaque centre show the frame shape clips the drawn photo.
        // Frame 0 then restores the plain photo box.
        assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));
        assertEquals(255, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));

        tool("Frame");
        frame(0);
        click(R.id.panelDone);
        assertEquals(View.GONE, a.maskLayout.getVisibility());
        assertEquals(View.VISIBLE, a.gravityLayout.getVisibility());
    }

    @Test
    public void backgroundPanelPaintsColourOrBlur() {
        tool("Background");
        // A tapped colour is painted as a ColorDrawable background with no bitmap left in the
        // view, and it survives Done.
        int colour = tapColour(2);
        assertNull(shown(a.backImage));
        assertEquals(colour, ((ColorDrawable) a.backImage.getBackground()).getColor());
        click(R.id.panelDone);
        assertNull(shown(a.backImage));

        tool("Background");
        // Choosing the blurred image brings back the blurred photo, checked with the same mixed
        // pixel as the opening test.
        click(R.id.blurImageBG);
        click(R.id.panelDone);
        int mixed = shown(a.backImage).getPixel(390, 300);
        assertTrue(Color.blue(mixed) > 60 && Color.red(mixed) > 60);
    }

    @Test
    public void rotatePanelFlipsTurnsAnglesAndZooms() {
        tool("Rotate");
        // Flip mirrors horizontally: pixel x = 10, red before, turns blue in both the photo and
        // the mask.
        click(R.id.flipRI);
        assertTrue(blue(a.originalImage, 10, 300) > 200);
        assertTrue(blue(a.maskImage, 10, 300) > 200);
        click(R.id.rotateRI);
        for (View view : new View[]{a.originalImage, a.maskImage, a.backImage}) {
            assertEquals(90f, view.getRotation(), 0);
        }
        // Progress 200 reads 20, and after Done the rotation is 20 rather than 90, so the angle
        // replaces the earlier quarter turn instead of adding to it.
        click(R.id.angleRI);
        seek(R.id.angleSeekbar, 200);
        assertEquals("20", text(R.id.angleTxtSeekbar));
        click(R.id.zoomRI);
        // Zoom 150 is expected to give scale 1.5 on both the photo and the mask.
        seek(R.id.zoomSeekbar, 150);
        click(R.id.panelDone);
        assertEquals(20f, a.originalImage.getRotation(), 0);
        assertEquals(1.5f, a.originalImage.getScaleX(), 0.001);
        assertEquals(1.5f, a.maskImage.getScaleX(), 0.001);
    }

    @Test
    public void cancelRestoresSavedState() {
        int blurred = shown(a.backImage).getPixel(300, 300);
        tool("Blur BG");
        seek(R.id.blurSeekbar, 40);
        click(R.id.panelCancel);
        // 10 and the unchanged pixel are what the editor shows on opening, since no blur change
        // was ever confirmed.
        assertEquals("10", text(R.id.txtBlurPercentage));
        assertEquals(blurred, shown(a.backImage).getPixel(300, 300));

        tool("Fit");
        click(R.id.right_Image);
        seek(R.id.fitSeekbar, 150);
        click(R.id.panelDone);
        tool("Fit");
        click(R.id.original_Image);
        seek(R.id.fitSeekbar, 60);
        click(R.id.panelCancel);
        // Done saved bottom gravity and scale 1.5; the cancelled Original mode and scale of 60
        // must not stick.
        assertEquals(1.5f, a.originalImage.getScaleX(), 0.001);
        assertEquals(View.VISIBLE, a.backImage.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, a.gravityLayout.getGravity());

        tool("Filter");
        row(R.id.recyclerView_filter, 1).performClick();
        click(R.id.panelDone);
        tool("Filter");
        row(R.id.recyclerView_filter, 3).performClick();
        click(R.id.panelCancel);
        int p = shown(a.originalImage).getPixel(100, 100);
        // The grey from the confirmed row 1 must remain after row 3 is cancelled, so red and green
        // stay equal.
        assertEquals(Color.red(p), Color.green(p), 3);

        tool("Adjust");
        seek(R.id.lightnessSeekbar, 60);
        click(R.id.panelDone);
        float[] saved = matrix(a.originalImage);
        tool("Adjust");
        seek(R.id.lightnessSeekbar, 20);
        click(R.id.panelCancel);
        assertArrayEquals(saved, matrix(a.originalImage), 0);

        tool("Frame");
        frame(3);
        seek(R.id.frameSeekbar, 70);
        click(R.id.panelDone);
        tool("Frame");
        frame(0);
        click(R.id.panelCancel);
        assertEquals(View.VISIBLE, a.maskLayout.getVisibility());
        assertEquals(0.7f, a.maskLayout.getScaleX(), 0.001);

        tool("Rotate");
        click(R.id.angleRI);
        seek(R.id.angleSeekbar, 200);
        click(R.id.panelDone);
        // Pixel x = 10 is taken after the confirmed angle so the cancelled flip can be checked
        // against it.
        int left = shown(a.originalImage).getPixel(10, 300);
        tool("Rotate");
        click(R.id.flipRI);
        click(R.id.angleRI);
        seek(R.id.angleSeekbar, 300);
        click(R.id.panelCancel);
        assertEquals(20f, a.originalImage.getRotation(), 0);
        assertEquals(left, shown(a.originalImage).getPixel(10, 300));

        tool("Background");
        tapColour(0);
        click(R.id.panelCancel);
        // Cancelling the tapped colour must keep the background bitmap.
        assertNotNull(shown(a.backImage));
    }

    @Test
    public void saveWritesCanvasAndOpensShare() throws Exception {
        click(R.id.txtSave);
        // Save is expected to write the file into a folder named by AppHelper.folderName, at the
        // canvas width, with the left of the image red, and to leave the saved bitmap usable.
        File saved = new File(AppHelper.savedImagePath);
        assertEquals(AppHelper.folderName, saved.getParentFile().getName());
        Bitmap written = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(v(R.id.captureLayout).getWidth(), written.getWidth());
        assertTrue(Color.red(written.getPixel(100, written.getHeight() / 2)) > 200);
        assertFalse(AppHelper.savedBitmap.isRecycled());
        Intent next = null;
        // The share screen may be started after settle() returns, so this polls in real time,
        // idling the main looper every 10 ms for up to about 5 s; if nothing is started, next
        // stays null and the last assertion throws.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(Share_activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backClosesPanelElseAsksBeforeLeaving() {
        tool("Fit");
        seek(R.id.fitSeekbar, 150);
        // With a panel open, back closes it and drops the unconfirmed scale; with no panel open,
        // back shows an exit dialog where No keeps the editor and Yes finishes it.
        click(R.id.back);
        assertEquals(View.GONE, a.topMenu.getVisibility());
        assertEquals(1f, a.originalImage.getScaleX(), 0.001);
        click(R.id.back);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        click(R.id.back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Builds a touch event from x, y pairs, one per pointer, with ids 0 to n-1. Down time is fixed
     * at 1000 and event time is 1000 + t. For pointer down and up actions the caller ORs in the
     * pointer index shifted by 8, so (1 << 8) names pointer 1.
     */
    static MotionEvent touch(long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        return MotionEvent.obtain(1000, 1000 + t, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void touchDragsAndPinchesPhoto() {
        // Events go through the decor view so normal dispatch picks the target, with the photo
        // first touched at its horizontal centre, 100 px below its top.
        View parent = a.getWindow().getDecorView();
        int[] at = new int[2];
        a.originalImage.getLocationInWindow(at);
        float x = at[0] + a.originalImage.getWidth() / 2f, y = at[1] + 100;
        parent.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, x, y));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 20 px give a 100 px drag, expected as translation 100 on x and 0 on y.
            parent.dispatchTouchEvent(touch(20 * i, MotionEvent.ACTION_MOVE, x + 20 * i, y));
        }
        parent.dispatchTouchEvent(touch(120, MotionEvent.ACTION_UP, x + 100, y));
        assertEquals(100f, a.originalImage.getTranslationX(), 1);
        assertEquals(0f, a.originalImage.getTranslationY(), 1);

        // Follows the moved photo. Two fingers start 400 px apart and spread 20 px each per move
        // to 600 px, a 1.5 ratio; the test asks only for a uniform scale above 1.15 and an
        // unchanged translation.
        x += 100;
        parent.dispatchTouchEvent(touch(200, MotionEvent.ACTION_DOWN, x - 200, y));
        parent.dispatchTouchEvent(touch(210, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x - 200, y, x + 200, y));
        for (int i = 1; i <= 5; i++) {
            parent.dispatchTouchEvent(touch(210 + 20 * i, MotionEvent.ACTION_MOVE, x - 200 - 20 * i, y, x + 200 + 20 * i, y));
        }
        parent.dispatchTouchEvent(touch(330, MotionEvent.ACTION_POINTER_UP | (1 << 8), x - 300, y, x + 300, y));
        assertTrue(a.originalImage.getScaleX() > 1.15f);
        assertEquals(a.originalImage.getScaleX(), a.originalImage.getScaleY(), 0);
        assertEquals(100f, a.originalImage.getTranslationX(), 1);
    }

    @Test
    public void cropToolCropsShownPhotoAndBackCancels() throws Exception {
        Bitmap before = shown(a.originalImage);
        tool("Crop");
        // Crop starts a child activity for a result, with request code 4, and exposes the shown
        // bitmap instance through the static cropBitmap.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4, r.requestCode);
        assertSame(before, EditorActivity.cropBitmap);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, r.intent).setup().get();
        CropImageActivityTest.pick(crop, 4);
        crop.findViewById(R.id.txtSave).performClick();
        settle();
        assertTrue(crop.isFinishing());
        shadowOf(a).receiveResult(r.intent, shadowOf(crop).getResultCode(), null);
        Bitmap cropped = shown(a.originalImage);
        // The crop choice is expected to give a 16:9 photo, and the mask must share that exact
        // bitmap.
        assertEquals(16 / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.01);
        assertSame(cropped, shown(a.maskImage));

        tool("Crop");
        r = shadowOf(a).getNextStartedActivityForResult();
        crop = Robolectric.buildActivity(CropImageActivity.class, r.intent).setup().get();
        // Backing out of the crop screen finishes it; feeding that result back must leave the same
        // bitmap instance in place.
        crop.findViewById(R.id.back).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(a).receiveResult(r.intent, shadowOf(crop).getResultCode(), null);
        assertSame(cropped, shown(a.originalImage));

        // A later result, a background picked after a flip, leaves the photo as it is.
        tool("Rotate");
        click(R.id.flipRI);
        click(R.id.panelDone);
        // The confirmed flip produces a new bitmap instance, so the final assertSame tells a kept
        // photo from one replaced by the picker result.
        Bitmap flipped = shown(a.originalImage);
        assertNotSame(cropped, flipped);
        tool("Blur BG");
        pickBackground();
        assertSame(flipped, shown(a.originalImage));
    }
}
