/*
 * Robolectric tests with native graphics for placing grid stickers and text stickers in the
 * collage and editor screens. Each test builds a screen over a 200 by 200 grey photo added to a
 * fake media store and picks a tool by name. It then drives the sticker grid or the text panel
 * through its views. Results are checked by drawing the sticker view to a bitmap and counting
 * exact pixel colours. A fixed 360 by 640 dp xhdpi screen keeps layout sizes stable, and touches
 * carry a test-owned clock so successive taps have ordered event times.
 */
package destiny.photocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import destiny.photocollagemaker.activity.collage.CollageActivity;
import destiny.photocollagemaker.activity.editor.EditorActivity;
import host.Photos;
import unnamed.AppHelper;
import unnamed.TextSticker;
import unnamed.ToolItem;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerJobsTest {
    /**
     * Exact ARGB colours the pixel checks look for; a pixel counts only on an exact match.
     */
    private static final int GREEN = 0xFF4CAF50, HANDLE_RED = 0xFFE53935, BORDER_BLUE = 0xFF2196F3, INDIGO = 0xFF3F51B5;
    /**
     * Event time for synthetic touches; tap advances it by 100 ms, so two taps in a row arrive
     * close together and in order, as the double-tap test needs.
     */
    private long time = 1000;

    private CollageActivity collage() throws Exception {
        // The fake media store is reset first, and the static AppHelper.imagePaths is cleared so
        // the collage gets exactly one image.
        Photos.mediaStore();
        AppHelper.imagePaths.clear();
        AppHelper.imagePaths.add(Photos.add("Pictures", "c.jpg", 200, 200, Color.GRAY));
        return idle(Robolectric.buildActivity(CollageActivity.class).setup().get());
    }

    private EditorActivity editor() throws Exception {
        Photos.mediaStore();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("selectedImg", Photos.add("Pictures", "e.jpg", 200, 200, Color.GRAY));
        return idle(Robolectric.buildActivity(EditorActivity.class, intent).setup().get());
    }

    private static <A extends Activity> A idle(A activity) {
        // Runs main looper tasks due within the next 50 ms of virtual time, so posted and shortly
        // delayed work finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /**
     * The loop has no bound: a missing name ends in an IndexOutOfBoundsException from get, which
     * fails the test.
     */
    private static int index(List<ToolItem> tools, String name) {
        for (int i = 0; ; i++) {
            if (tools.get(i).getName().equals(name)) {
                return i;
            }
        }
    }

    private static void pickSticker(Activity a, int position) {
        GridView grid = a.findViewById(R.id.gridView111);
        idle(a);
        // The click uses the child view at that position, so the grid must already have laid out
        // its children; the idle before it lets that happen.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(a);
    }

    /** Types text in the open text panel, picks font 1, colour INDIGO and 70% opacity; returns the font. */
    private static Typeface style(Activity a, String text) {
        idle(a);
        ((EditText) a.findViewById(R.id.addTxtEditText)).setText(text);
        // Font child 1 is picked, and its own typeface is returned so callers can check that the
        // input and the sticker share that instance.
        TextView font = (TextView) ((ViewGroup) a.findViewById(R.id.fontList)).getChildAt(1);
        font.performClick();
        ViewPager pager = a.findViewById(R.id.viewPagerTextSticker);
        // The colour and opacity controls live on pager pages 2 and 3, and their views exist only
        // after switching pages and idling.
        pager.setCurrentItem(2);
        idle(a);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.colorList)).getChildAt(1)).getChildAt(0).performClick();
        pager.setCurrentItem(3);
        idle(a);
        ((SeekBar) a.findViewById(R.id.textOpacitySeekbar)).setProgress(70);
        return font.getTypeface();
    }

    /** The open text panel shows its tab container whole. */
    private static void assertTabsShow(Activity a) {
        View tabs = a.findViewById(R.id.tabTextSticker);
        // The height is in pixels: 520 at xhdpi is 260 dp; the bottom check ensures the tabs are
        // not pushed past their parent.
        assertEquals(520, tabs.getHeight());
        assertTrue(tabs.getBottom() <= ((View) tabs.getParent()).getHeight());
    }

    private static void done(Activity a) {
        a.findViewById(R.id.addTextDone).performClick();
        idle(a);
    }

    private void tap(View v, float x, float y) {
        // Down and up share the same point and are 50 ms apart, so the view sees a quick tap, not
        // a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        time += 100;
        idle((Activity) v.getContext());
    }

    private static Bitmap draw(View v) {
        // The bitmap is sized from the view's current layout; an unlaid view has zero size and
        // createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : pixels) {
            n += p == color ? 1 : 0;
        }
        return n;
    }

    @Test
    public void editorGridStickerIsDrawnSelected() throws Exception {
        EditorActivity a = editor();
        // Tools are looked up by name, so the test does not depend on their order in controlItems.
        a.onToolSelected(index(a.controlItems, "Sticker"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.stickerFullLayout).getVisibility());
        pickSticker(a, 1);
        assertEquals(View.GONE, a.findViewById(R.id.stickerFullLayout).getVisibility());
        Bitmap shown = draw(a.stickerView);
        // The centre pixel shows the sticker colour, and red handle and blue border pixels show it
        // is drawn as selected.
        assertEquals(GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertTrue(count(shown, HANDLE_RED) > 0 && count(shown, BORDER_BLUE) > 0);
    }

    @Test
    public void collageSaveHasStickersAndNoHandles() throws Exception {
        CollageActivity a = collage();
        a.onToolSelected(index(a.toolItems, "Sticker"));
        pickSticker(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainLayout).getVisibility());
        // saveCollageImage writes the file and sets AppHelper.savedImagePath; the saved image
        // keeps the sticker's centre colour but has no handle or border pixels.
        a.saveCollageImage();
        Bitmap saved = BitmapFactory.decodeFile(AppHelper.savedImagePath);
        assertEquals(GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(0, count(saved, HANDLE_RED) + count(saved, BORDER_BLUE));
    }

    @Test
    public void collageTextStickerTakesFontColourAndOpacity() throws Exception {
        CollageActivity a = collage();
        // Drawn before any text is added, so every pixel that changes later can be attributed to
        // the text sticker.
        Bitmap before = draw(a.stickerView);
        a.onToolSelected(index(a.toolItems, "Text"));
        idle(a);
        assertTabsShow(a);
        Typeface font = style(a, "Hello");
        EditText input = a.findViewById(R.id.addTxtEditText);
        assertSame(font, input.getTypeface());
        // INDIGO's RGB with alpha 179 in the top byte, i.e. the chosen colour at 70 percent
        // opacity.
        assertEquals((INDIGO & 0xFFFFFF) | 179 << 24, input.getCurrentTextColor());
        done(a);
        assertEquals(View.GONE, a.findViewById(R.id.textFullLayout).getVisibility());
        assertEquals("Hello", a.selectedSticker.getText());
        assertSame(font, a.selectedSticker.getTypeface());
        // Locking keeps handles and border out of the drawing, so only the text changes pixels.
        a.stickerView.setLocked(true);
        Bitmap after = draw(a.stickerView);
        RectF box = a.selectedSticker.getMappedBounds();
        int text = 0;
        // Every changed pixel must lie inside the sticker's mapped bounds. It counts as text when
        // its red and blue are within 2 of INDIGO blended over the old pixel, (INDIGO*179 +
        // old*76)/255, where 179 plus 76 is 255.
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                int was = before.getPixel(x, y), is = after.getPixel(x, y);
                if (was != is) {
                    assertTrue(box.contains(x, y));
                    text += Math.abs(Color.blue(is) - (Color.blue(INDIGO) * 179 + Color.blue(was) * 76) / 255) < 3
                            && Math.abs(Color.red(is) - (Color.red(INDIGO) * 179 + Color.red(was) * 76) / 255) < 3 ? 1 : 0;
                }
            }
        }
        // More than 500 such pixels show the text was drawn in the chosen colour at the chosen
        // opacity.
        assertTrue(text > 500);
    }

    @Test
    public void collageDoubleTapEditsTextInPlace() throws Exception {
        CollageActivity a = collage();
        a.onToolSelected(index(a.toolItems, "Text"));
        style(a, "Old");
        done(a);
        TextSticker sticker = a.selectedSticker;
        EditText input = a.findViewById(R.id.addTxtEditText);
        // Cleared so the text seen after the double tap must have come back from the sticker.
        input.setText("");
        PointF c = sticker.getMappedCenter();
        // Two taps at the sticker centre form a double tap, which reopens the panel for that same
        // sticker.
        tap(a.stickerView, c.x, c.y);
        tap(a.stickerView, c.x, c.y);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textFullLayout).getVisibility());
        assertEquals("Old", input.getText().toString());
        assertTabsShow(a);
        input.setText("New");
        draw(input);
        done(a);
        // Editing in place keeps the same sticker object and its alpha of 179 while changing only
        // its text.
        assertSame(sticker, a.selectedSticker);
        assertEquals("New", sticker.getText());
        assertEquals(179, sticker.getTextAlpha());
    }

    @Test
    public void editorTouchOpensPanelWithStickerStyle() throws Exception {
        EditorActivity a = editor();
        a.onToolSelected(index(a.controlItems, "Text"));
        Typeface font = style(a, "Hey");
        done(a);
        TextSticker sticker = a.activeSticker;
        EditText input = a.findViewById(R.id.addTxtEditText);
        // Text, font and colour are reset, so everything checked after the tap must have been
        // copied from the sticker.
        input.setText("");
        input.setTypeface(Typeface.DEFAULT);
        input.setTextColor(Color.WHITE);
        PointF c = sticker.getMappedCenter();
        // In the editor a single tap on the sticker is enough to open the panel.
        tap(a.stickerView, c.x, c.y);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textFullLayout).getVisibility());
        assertEquals("Hey", input.getText().toString());
        assertSame(font, input.getTypeface());
        draw(input);
        assertEquals((INDIGO & 0xFFFFFF) | 179 << 24, input.getCurrentTextColor());
        // The paint alpha is also 179, so opacity is carried on the paint as well as in the text
        // colour.
        assertEquals(179, input.getPaint().getAlpha());
    }

    @Test
    public void editorDeleteHandleRemovesTextSticker() throws Exception {
        EditorActivity a = editor();
        Bitmap before = draw(a.stickerView);
        a.onToolSelected(index(a.controlItems, "Text"));
        style(a, "Bye");
        done(a);
        assertFalse(before.sameAs(draw(a.stickerView)));
        // Corner 0, at indices 0 and 1, is where the delete handle is tapped; removing the sticker
        // must make the drawing match the first one exactly.
        float[] corners = a.activeSticker.getMappedCorners();
        tap(a.stickerView, corners[0], corners[1]);
        assertTrue(before.sameAs(draw(a.stickerView)));
    }

    @Test
    public void emptyTextOnlyClosesPanel() throws Exception {
        EditorActivity a = editor();
        Bitmap before = draw(a.stickerView);
        a.onToolSelected(index(a.controlItems, "Text"));
        // Done with no text typed closes the panel without creating a sticker or changing the
        // drawing.
        done(a);
        assertEquals(View.GONE, a.findViewById(R.id.textFullLayout).getVisibility());
        assertNull(a.activeSticker);
        assertTrue(before.sameAs(draw(a.stickerView)));
    }
    @Test
    public void editorTextTakesPatternBackgroundAndShadow() throws Exception {
        EditorActivity a = editor();
        a.onToolSelected(index(a.controlItems, "Text"));
        style(a, "Hi");
        EditText input = a.findViewById(R.id.addTxtEditText);
        Drawable plain = input.getBackground();
        ((ViewGroup) a.findViewById(R.id.backgroundPatternList)).getChildAt(1).performClick();
        ((ViewGroup) a.findViewById(R.id.shadowColorList)).getChildAt(1).performClick();
        assertNotSame(plain, input.getBackground());
        assertEquals(Color.BLACK, input.getShadowColor());
        done(a);
        a.stickerView.setLocked(true);
        // After Done, with handles hidden, more than 1000 pixels of the exact colour 0xFFC8E6C9
        // must be drawn.
        assertTrue(count(draw(a.stickerView), 0xFFC8E6C9) > 1000);
    }
}
