/*
 * Builds the text panel's pages and applies each pick twice: to the shared text box on screen and
 * to the static style fields. onCreateView picks the page by pager position, and every click
 * handler reaches defaults before changing the box, so the box's look from its layout is captured
 * in a view tag before any change. applyTextColor, applyBackground and setShadow write to both
 * places. resetEditor resets the statics, restores the captured look and then pushes the values
 * back into any live adjust page through showState.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import destiny.photocollagemaker.R;

/**
 * One page of the text panel; its pager position says which: 0 keyboard, 1 font style, 2 font
 * colour, 3 adjust (text opacity, background frame colour or pattern with its opacity, shadow).
 * Each choice is applied at once to the screen's text box (R.id.addTxtEditText) and kept in the
 * static fields below, which the screens' addTextSticker reads.
 */
public class TextFragment extends Fragment {
    /**
     * When false the box shows its own background from Defaults, whatever backgroundType and
     * backgroundValue still hold.
     */
    public static boolean backgroundEnabled = false;
    /** 0: a frame (stroke_rect) tinted with backgroundValue as a colour; 1: backgroundValue is a pattern drawable id, tiled. */
    public static int backgroundType = 0;
    /**
     * One int for both cases: a colour value when backgroundType is 0, a drawable resource id when
     * it is 1.
     */
    public static int backgroundValue = 0;
    /** Percent. */
    public static int backgroundOpacity = 100;
    /**
     * The three shadow values mirror the last setShadow call; dx and dy always receive the same
     * offset, and a radius of 0 means no shadow.
     */
    public static float shadowRadius = 0f;
    public static float shadowDx = 0f;
    public static float shadowDy = 0f;
    public static int shadowColor = Color.TRANSPARENT;
    /** Null until a font is chosen. */
    public static Typeface selectedTypeface = null;
    /** 0: textColor was chosen and applies; 1: no colour chosen. */
    public static int colorType = 1;
    /**
     * Holds the colour as picked, full alpha included; textOpacity is applied separately by
     * applyTextColor and is not folded into this value.
     */
    public static int textColor = Color.BLACK;
    /** Percent. */
    public static int textOpacity = 100;

    /**
     * Parallel to FONT_FILES and TYPEFACES by index; a null file entry stands for the platform
     * default typeface.
     */
    private static final String[] FONT_NAMES = {"Default", "Serif Bold", "Sans Light", "Serif", "Serif Italic", "Mono"};
    private static final String[] FONT_FILES = {null, "fonts/DejaVuSerif-Bold.ttf", "fonts/DejaVuSans-ExtraLight.ttf",
            "fonts/DejaVuSerif.ttf", "fonts/DejaVuSerif-Italic.ttf", "fonts/DejaVuSansMono.ttf"};
    /**
     * Lazily filled cache shared by every instance; the slot for a null file entry is never
     * filled, because getTypeface returns Typeface.DEFAULT before caching.
     */
    private static final Typeface[] TYPEFACES = new Typeface[FONT_FILES.length];
    /**
     * The same 21 swatches serve the font colour page and both swatch lists on the adjust page;
     * with COLORS_PER_ROW at 7 the colour page shows them in 3 rows.
     */
    private static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B};
    /**
     * These ids end up in backgroundValue when a pattern is picked, and applyBackground decodes
     * them as bitmaps.
     */
    private static final int[] PATTERNS = {R.drawable.text_pattern_1, R.drawable.text_pattern_2,
            R.drawable.text_pattern_3, R.drawable.text_pattern_4};
    private static final int COLORS_PER_ROW = 7;
    /**
     * Every shadow swatch uses this fixed radius and a single offset for both dx and dy, so only
     * the colour differs between them.
     */
    private static final float SHADOW_RADIUS = 6f;
    private static final float SHADOW_OFFSET = 3f;

    /**
     * Only the adjust page instance sets these; on the other pages they stay null, and showState
     * relies on that to skip them.
     */
    private SeekBar textOpacityBar;
    private SeekBar backgroundOpacityBar;

    /** The text box's own look from its layout, kept before the first change so that resetEditor can bring it back. */
    private static class Defaults {
        ColorStateList colors;
        Drawable background;
        Typeface typeface;
        /**
         * Left, top, right, bottom, in that order; applyBackground sets them again because a new
         * background drawable can bring its own padding.
         */
        int[] padding;
    }

    /**
     * The text box is looked up in the host activity, so all pages edit the same view. Any
     * position other than 1, 2 or 3 falls through to the keyboard layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditText editText = getActivity().findViewById(R.id.addTxtEditText);
        int position = FragmentPagerItem.getPosition(getArguments());
        if (position == 1) {
            View view = inflater.inflate(R.layout.fragment_text_font, container, false);
            LinearLayout fontList = view.findViewById(R.id.fontList);
            for (int i = 0; i < FONT_NAMES.length; i++) {
                // Each item is drawn in its own typeface as a preview, and the click handler
                // captures that same Typeface instance.
                final Typeface typeface = getTypeface(getActivity(), i);
                TextView item = (TextView) inflater.inflate(R.layout.item_text_font, fontList, false);
                item.setText(FONT_NAMES[i]);
                item.setTypeface(typeface);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures the layout's look before the first change, since resetEditor
                        // later needs the original typeface.
                        defaults(editText);
                        selectedTypeface = typeface;
                        editText.setTypeface(typeface);
                    }
                });
                fontList.addView(item);
            }
            return view;
        }
        if (position == 2) {
            View view = inflater.inflate(R.layout.fragment_text_color, container, false);
            LinearLayout colorList = view.findViewById(R.id.colorList);
            LinearLayout row = null;
            for (int i = 0; i < COLORS.length; i++) {
                // A new row opens at indices 0, 7 and 14, so 21 colours give 3 rows of 7. row is
                // never null when used, because index 0 always creates one.
                if (i % COLORS_PER_ROW == 0) {
                    row = new LinearLayout(getActivity());
                    colorList.addView(row);
                }
                final int color = COLORS[i];
                row.addView(swatch(inflater, row, color, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // colorType 0 tells readers of the statics that textColor now applies.
                        colorType = 0;
                        textColor = color;
                        applyTextColor(editText, color);
                    }
                }));
            }
            return view;
        }
        if (position == 3) {
            // Only this page keeps seek bar references; createAdjustView sets them.
            return createAdjustView(inflater, container, editText);
        }
        return inflater.inflate(R.layout.fragment_text_keyboard, container, false);
    }

    /**
     * Wires two opacity bars and three lists: background swatches (a none item, then the colours),
     * background patterns, and shadow swatches (a none item, then the colours).
     */
    private View createAdjustView(LayoutInflater inflater, ViewGroup container, final EditText editText) {
        View view = inflater.inflate(R.layout.fragment_text_adjust, container, false);
        textOpacityBar = view.findViewById(R.id.textOpacitySeekbar);
        backgroundOpacityBar = view.findViewById(R.id.backgroundOpacitySeekbar);
        // Progress is seeded from the statics before any listener is attached, so a rebuilt page
        // shows the current values without applying them again.
        textOpacityBar.setProgress(textOpacity);
        backgroundOpacityBar.setProgress(backgroundOpacity);
        textOpacityBar.setOnSeekBarChangeListener(new ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textOpacity = progress;
                // Reapplies the box's current colour so that only its alpha changes;
                // applyTextColor drops the old alpha first, so repeated moves don't compound.
                applyTextColor(editText, editText.getCurrentTextColor());
            }
        });
        backgroundOpacityBar.setOnSeekBarChangeListener(new ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                backgroundOpacity = progress;
                applyBackground(editText);
            }
        });

        LinearLayout backgroundColors = view.findViewById(R.id.backgroundColorList);
        // None only turns the background off; backgroundType and backgroundValue keep the last
        // choice.
        backgroundColors.addView(noneItem(inflater, backgroundColors, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundEnabled = false;
                applyBackground(editText);
            }
        }));
        for (final int color : COLORS) {
            backgroundColors.addView(swatch(inflater, backgroundColors, color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backgroundEnabled = true;
                    backgroundType = 0;
                    backgroundValue = color;
                    applyBackground(editText);
                }
            }));
        }

        LinearLayout patterns = view.findViewById(R.id.backgroundPatternList);
        for (final int pattern : PATTERNS) {
            ImageView item = (ImageView) inflater.inflate(R.layout.item_text_pattern, patterns, false);
            item.setImageResource(pattern);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backgroundEnabled = true;
                    backgroundType = 1;
                    backgroundValue = pattern;
                    applyBackground(editText);
                }
            });
            patterns.addView(item);
        }

        LinearLayout shadows = view.findViewById(R.id.shadowColorList);
        shadows.addView(noneItem(inflater, shadows, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero radius removes the shadow, and the statics are reset to match.
                setShadow(editText, 0f, 0f, Color.TRANSPARENT);
            }
        }));
        for (final int color : COLORS) {
            shadows.addView(swatch(inflater, shadows, color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShadow(editText, SHADOW_RADIUS, SHADOW_OFFSET, color);
                }
            }));
        }
        return view;
    }

    /**
     * A colour cell is the inflated item with the colour itself as its background.
     */
    private View swatch(LayoutInflater inflater, ViewGroup parent, int color, View.OnClickListener listener) {
        View item = inflater.inflate(R.layout.item_text_color, parent, false);
        item.setBackgroundColor(color);
        item.setOnClickListener(listener);
        return item;
    }

    private View noneItem(LayoutInflater inflater, ViewGroup parent, View.OnClickListener listener) {
        View item = inflater.inflate(R.layout.item_text_none, parent, false);
        item.setOnClickListener(listener);
        return item;
    }

    /**
     * Supplies empty start and stop tracking callbacks, so each seek bar handler only overrides
     * onProgressChanged.
     */
    private abstract static class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** Brings the adjust page's seek bars back to the static values (after resetEditor). */
    private void showState() {
        // Checking one bar is enough because createAdjustView always assigns both together.
        if (textOpacityBar != null) {
            textOpacityBar.setProgress(textOpacity);
            backgroundOpacityBar.setProgress(backgroundOpacity);
        }
    }

    /**
     * With the index of the "Default" entry, FONT_FILES holds null and Typeface.DEFAULT is
     * returned uncached; any other index is loaded from assets on its first call and reused from
     * TYPEFACES after that.
     */
    private static Typeface getTypeface(Context context, int index) {
        if (FONT_FILES[index] == null) {
            return Typeface.DEFAULT;
        }
        if (TYPEFACES[index] == null) {
            TYPEFACES[index] = Typeface.createFromAsset(context.getAssets(), FONT_FILES[index]);
        }
        return TYPEFACES[index];
    }

    private static Defaults defaults(EditText editText) {
        // The defaults live in a tag under R.id.textDefaults on this EditText and are taken only
        // once; later calls return that first capture even after the styles have changed.
        Defaults defaults = (Defaults) editText.getTag(R.id.textDefaults);
        if (defaults == null) {
            defaults = new Defaults();
            defaults.colors = editText.getTextColors();
            defaults.background = editText.getBackground();
            defaults.typeface = editText.getTypeface();
            defaults.padding = new int[]{editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom()};
            editText.setTag(R.id.textDefaults, defaults);
        }
        return defaults;
    }

    /** The colour's RGB with textOpacity as its alpha, so the box shows the opacity too. */
    private static void applyTextColor(EditText editText, int color) {
        defaults(editText);
        // Converts percent to 0–255: textOpacity 50 gives round(127.5) = 128, 100 gives 255 and 0
        // gives 0.
        int alpha = Math.round(textOpacity / 100f * 255f);
        // The old alpha is masked off and the new one set in the top byte, so 0xFF123456 at alpha
        // 128 becomes 0x80123456.
        editText.setTextColor((color & 0x00FFFFFF) | (alpha << 24));
        editText.getPaint().setAlpha(alpha);
    }

    private static void setShadow(EditText editText, float radius, float offset, int color) {
        shadowRadius = radius;
        shadowDx = offset;
        shadowDy = offset;
        shadowColor = color;
        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    /** Shows the chosen frame or pattern, at its opacity, behind the text box (or its own background when none). */
    private static void applyBackground(EditText editText) {
        Defaults defaults = defaults(editText);
        Context context = editText.getContext();
        Drawable drawable;
        // Disabled brings back the layout background captured by defaults, which may itself be
        // null.
        if (!backgroundEnabled) {
            drawable = defaults.background;
        } else {
            if (backgroundType == 0) {
                // mutate gives this drawable its own state, so the filter and alpha set here don't
                // carry over to other uses of stroke_rect.
                drawable = ContextCompat.getDrawable(context, R.drawable.stroke_rect).mutate();
                // LightingColorFilter multiplies each channel by backgroundValue and adds
                // backgroundValue, tinting the frame toward that colour.
                drawable.setColorFilter(new LightingColorFilter(backgroundValue, backgroundValue));
            } else {
                BitmapDrawable pattern = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), backgroundValue));
                pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable = pattern;
            }
            // Same percent to 0–255 conversion as applyTextColor; when the background is disabled,
            // the restored drawable's alpha is left alone.
            drawable.setAlpha(Math.round(backgroundOpacity / 100f * 255f));
        }
        editText.setBackground(drawable);
        // The captured padding is set again after every background change so the text doesn't
        // shift.
        editText.setPadding(defaults.padding[0], defaults.padding[1], defaults.padding[2], defaults.padding[3]);
    }

    public static void showKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // Focus comes first because showSoftInput acts on the view that has focus.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    public static void hideKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Empties the text box and gives it back its own look, puts every style value back to its
     * default and shows those on the open pages.
     */
    public static void resetEditor(EditText editText, Activity activity) {
        // The statics are reset before anything else; the defaults call below still returns the
        // look captured before any change.
        backgroundEnabled = false;
        backgroundType = 0;
        backgroundValue = 0;
        backgroundOpacity = 100;
        shadowRadius = 0f;
        shadowDx = 0f;
        shadowDy = 0f;
        shadowColor = Color.TRANSPARENT;
        selectedTypeface = null;
        colorType = 1;
        textColor = Color.BLACK;
        textOpacity = 100;
        Defaults defaults = defaults(editText);
        editText.setText("");
        editText.setTypeface(defaults.typeface);
        editText.setTextColor(defaults.colors);
        // The paint's alpha is matched to the restored colour, undoing the alpha that
        // applyTextColor left on the paint.
        editText.getPaint().setAlpha(Color.alpha(editText.getCurrentTextColor()));
        editText.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        // With backgroundEnabled now false, this restores the original background and padding.
        applyBackground(editText);
        // The activity must be a FragmentActivity or this cast fails. Every live TextFragment is
        // told to refresh, but only the adjust page has bars to update.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TextFragment) {
                ((TextFragment) fragment).showState();
            }
        }
    }
}
