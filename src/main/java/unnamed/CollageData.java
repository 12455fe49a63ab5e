/*
 * Static catalogue tables for the collage and editor screens. Each getter builds a fresh list
 * pairing labels with drawables or layouts, and many lists are indexed by position, so the order
 * in which entries are added matters to callers. getFilter turns a filter position into a
 * ColorMatrix, and getColorShades derives ten shades from one palette entry. load decodes every
 * sticker in the sticker table, the only static data held.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import java.util.ArrayList;

import destiny.photocollagemaker.R;

/**
 * The app's catalogue: tools, collage templates, filters, colours, backgrounds and ratios.
 * Every getter returns a new list, since callers clear the list they held before.
 */
public class CollageData {

    /** The sticker picker's drawables (raster, for BitmapFactory.decodeResource), in grid order. */
    public static int[] stickers = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4,
            R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8};

    /** The collage screen's tools; CollageActivity switches on these names. */
    public static ArrayList<ToolItem> getTools() {
        // Six entries in display order; the label string is the only identifier an entry carries.
        ArrayList<ToolItem> tools = new ArrayList<>();
        tools.add(new ToolItem("Collage", R.drawable.ic_tool_collage));
        tools.add(new ToolItem("Adjust", R.drawable.ic_tool_adjust));
        tools.add(new ToolItem("Background", R.drawable.ic_tool_background));
        tools.add(new ToolItem("Ratio", R.drawable.ic_tool_ratio));
        tools.add(new ToolItem("Sticker", R.drawable.ic_tool_sticker));
        tools.add(new ToolItem("Text", R.drawable.ic_tool_text));
        return tools;
    }

    /** Templates for imageCount photos (1 to 9): a grid of rows (type 1) and of columns (type 2). */
    public static ArrayList<LayoutItem> getLayouts(int imageCount) {
        ArrayList<LayoutItem> layouts = new ArrayList<>();
        // Each count maps to exactly two templates, the type-1 row grid first and the type-2
        // column grid second.
        switch (imageCount) {
            case 1:
                layouts.add(new LayoutItem(R.layout.collage_1_a, 1, R.drawable.thumb_collage_1_a));
                layouts.add(new LayoutItem(R.layout.collage_1_b, 2, R.drawable.thumb_collage_1_b));
                break;
            case 2:
                layouts.add(new LayoutItem(R.layout.collage_2_a, 1, R.drawable.thumb_collage_2_a));
                layouts.add(new LayoutItem(R.layout.collage_2_b, 2, R.drawable.thumb_collage_2_b));
                break;
            case 3:
                layouts.add(new LayoutItem(R.layout.collage_3_a, 1, R.drawable.thumb_collage_3_a));
                layouts.add(new LayoutItem(R.layout.collage_3_b, 2, R.drawable.thumb_collage_3_b));
                break;
            case 4:
                layouts.add(new LayoutItem(R.layout.collage_4_a, 1, R.drawable.thumb_collage_4_a));
                layouts.add(new LayoutItem(R.layout.collage_4_b, 2, R.drawable.thumb_collage_4_b));
                break;
            case 5:
                layouts.add(new LayoutItem(R.layout.collage_5_a, 1, R.drawable.thumb_collage_5_a));
                layouts.add(new LayoutItem(R.layout.collage_5_b, 2, R.drawable.thumb_collage_5_b));
                break;
            case 6:
                layouts.add(new LayoutItem(R.layout.collage_6_a, 1, R.drawable.thumb_collage_6_a));
                layouts.add(new LayoutItem(R.layout.collage_6_b, 2, R.drawable.thumb_collage_6_b));
                break;
            case 7:
                layouts.add(new LayoutItem(R.layout.collage_7_a, 1, R.drawable.thumb_collage_7_a));
                layouts.add(new LayoutItem(R.layout.collage_7_b, 2, R.drawable.thumb_collage_7_b));
                break;
            case 8:
                layouts.add(new LayoutItem(R.layout.collage_8_a, 1, R.drawable.thumb_collage_8_a));
                layouts.add(new LayoutItem(R.layout.collage_8_b, 2, R.drawable.thumb_collage_8_b));
                break;
            case 9:
                layouts.add(new LayoutItem(R.layout.collage_9_a, 1, R.drawable.thumb_collage_9_a));
                layouts.add(new LayoutItem(R.layout.collage_9_b, 2, R.drawable.thumb_collage_9_b));
                break;
            // Counts outside 1 to 9, including 0 and negatives, return an empty list rather than
            // throwing.
            default:
                break;
        }
        return layouts;
    }

    /** The filter list; a row's position is its id for getFilter. */
    public static ArrayList<FilterItem> getFilters() {
        // Twelve rows, positions 0 to 11, matched one-to-one with the cases of getFilter; a row
        // added without a matching case would get the identity matrix.
        ArrayList<FilterItem> filters = new ArrayList<>();
        filters.add(new FilterItem("None", R.drawable.filter_thumb_0));
        filters.add(new FilterItem("Mono", R.drawable.filter_thumb_1));
        filters.add(new FilterItem("Sepia", R.drawable.filter_thumb_2));
        filters.add(new FilterItem("Invert", R.drawable.filter_thumb_3));
        filters.add(new FilterItem("Vivid", R.drawable.filter_thumb_4));
        filters.add(new FilterItem("Fade", R.drawable.filter_thumb_5));
        filters.add(new FilterItem("Warm", R.drawable.filter_thumb_6));
        filters.add(new FilterItem("Cool", R.drawable.filter_thumb_7));
        filters.add(new FilterItem("Bright", R.drawable.filter_thumb_8));
        filters.add(new FilterItem("Dark", R.drawable.filter_thumb_9));
        filters.add(new FilterItem("Contrast", R.drawable.filter_thumb_10));
        filters.add(new FilterItem("Vintage", R.drawable.filter_thumb_11));
        return filters;
    }

    /** The colour matrix of filter filterId (a position of getFilters); 0 is the identity. */
    public static ColorMatrix getFilter(Context context, int filterId) {
        // Starts as the identity, so position 0 and any id without a case change nothing.
        ColorMatrix matrix = new ColorMatrix();
        switch (filterId) {
            case 1:
                // Saturation 0 maps each pixel to its weighted luminance in all three channels,
                // which gives greyscale.
                matrix.setSaturation(0f);
                break;
            case 2:
                matrix.setSaturation(0f);
                // postConcat applies the tint after the greyscale step: a grey of 200 becomes R
                // 200, G 178, B 142, a brown tone.
                matrix.postConcat(scale(1.0f, 0.89f, 0.71f, 0f));
                break;
            case 3:
                // Each colour channel becomes 255 minus itself (0 → 255, 200 → 55), while alpha is
                // kept.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case 4:
                // A saturation above 1 pushes colours further from grey.
                matrix.setSaturation(1.8f);
                break;
            case 5:
                matrix.setSaturation(0.5f);
                // Halves the saturation, then squeezes each channel into about 38 to 255: 0 → 38
                // and 255 → 254.75.
                matrix.postConcat(scale(0.85f, 0.85f, 0.85f, 38f));
                break;
            case 6:
                // Raises red by 10% and cuts blue by 15%; an alpha scale of 1 keeps transparency
                // unchanged.
                matrix.setScale(1.1f, 1.0f, 0.85f, 1f);
                break;
            case 7:
                // The reverse tilt: red down 15%, blue up 15%.
                matrix.setScale(0.85f, 1.0f, 1.15f, 1f);
                break;
            case 8:
                // Adds 40 to each colour channel; results above 255 are clamped, so 230 becomes
                // 255.
                matrix.set(scale(1f, 1f, 1f, 40f));
                break;
            case 9:
                // Scales each channel to 70%: 200 → 140.
                matrix.setScale(0.7f, 0.7f, 0.7f, 1f);
                break;
            case 10:
                // Stretches values around mid-grey as x → 1.4x − 51.2, so 128 stays 128, 200 →
                // 228.8 and 50 → 18.8.
                matrix.set(scale(1.4f, 1.4f, 1.4f, -0.4f * 128f));
                break;
            case 11:
                matrix.setSaturation(0.3f);
                // Mostly desaturated, then a warm tint plus 20 on every channel, which lifts the
                // shadows.
                matrix.postConcat(scale(1.0f, 0.92f, 0.78f, 20f));
                break;
            default:
                break;
        }
        return matrix;
    }

    /**
     * Multiplies R, G and B by their own factors and adds the same offset, in 0–255 units, to
     * each, leaving alpha untouched.
     */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Background colours; position 19 is white (the default background), 20 is black. */
    public static ArrayList<Integer> getColors() {
        // Twenty-one fixed colours at positions 0 to 20; parseColor reads these #RRGGBB strings as
        // opaque colours.
        String[] hex = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4",
                "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800",
                "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#FFFFFF", "#000000"};
        ArrayList<Integer> colors = new ArrayList<>();
        for (String h : hex) {
            colors.add(Color.parseColor(h));
        }
        return colors;
    }

    /** Shades of getColors().get(colorIndex), from dark through the colour itself to light. */
    public static ArrayList<Integer> getColorShades(int colorIndex) {
        // Rebuilds the whole palette to read one entry; a colorIndex outside 0 to 20 throws
        // IndexOutOfBoundsException.
        int color = getColors().get(colorIndex);
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        ArrayList<Integer> shades = new ArrayList<>();
        // The five darker shades scale each channel toward 0; for #F44336 (244, 67, 54), factor
        // 0.3 gives (73, 20, 16).
        float[] darker = {0.3f, 0.45f, 0.6f, 0.75f, 0.9f};
        for (float f : darker) {
            shades.add(Color.rgb(Math.round(r * f), Math.round(g * f), Math.round(b * f)));
        }
        // The colour itself sits at position 5 of the ten results.
        shades.add(color);
        // The four lighter shades move each channel toward 255 by the fraction; for #F44336,
        // factor 0.2 gives (246, 105, 94). White yields 255 for all four.
        float[] lighter = {0.2f, 0.4f, 0.6f, 0.8f};
        for (float f : lighter) {
            shades.add(Color.rgb(Math.round(r + (255 - r) * f), Math.round(g + (255 - g) * f), Math.round(b + (255 - b) * f)));
        }
        return shades;
    }

    /** Background list thumbnails: position 0 is plain colour, position k is pattern category k. */
    public static ArrayList<Integer> getBackgrounds() {
        // Five thumbnails whose positions are the category numbers getPatterns accepts.
        ArrayList<Integer> backgrounds = new ArrayList<>();
        backgrounds.add(R.drawable.bg_color);
        backgrounds.add(R.drawable.bg_pattern_1);
        backgrounds.add(R.drawable.bg_pattern_2);
        backgrounds.add(R.drawable.bg_pattern_3);
        backgrounds.add(R.drawable.bg_pattern_4);
        return backgrounds;
    }

    /** The pattern images of category 1 to 4 (category 1 is stretched, the others tiled). */
    public static int[] getPatterns(int category) {
        switch (category) {
            case 1:
                return new int[]{R.drawable.pattern_1_1, R.drawable.pattern_1_2, R.drawable.pattern_1_3, R.drawable.pattern_1_4, R.drawable.pattern_1_5};
            case 2:
                return new int[]{R.drawable.pattern_2_1, R.drawable.pattern_2_2, R.drawable.pattern_2_3, R.drawable.pattern_2_4, R.drawable.pattern_2_5};
            case 3:
                return new int[]{R.drawable.pattern_3_1, R.drawable.pattern_3_2, R.drawable.pattern_3_3, R.drawable.pattern_3_4, R.drawable.pattern_3_5};
            case 4:
                return new int[]{R.drawable.pattern_4_1, R.drawable.pattern_4_2, R.drawable.pattern_4_3, R.drawable.pattern_4_4, R.drawable.pattern_4_5};
            default:
                // Category 0 (plain colour) and any unknown category get an empty array, so
                // callers must cope with having no patterns.
                return new int[0];
        }
    }

    /** Canvas ratios (width:height) in the order CollageActivity.applyRatio expects. */
    public static ArrayList<RatioItem> getRatios() {
        // Only labels are stored; their order in the array is the position callers rely on.
        ArrayList<RatioItem> ratios = new ArrayList<>();
        String[] labels = {"1:1", "3:2", "2:3", "4:3", "3:4", "2:1", "1:2"};
        for (String label : labels) {
            ratios.add(new RatioItem(label));
        }
        return ratios;
    }

    /**
     * Called when the sticker picker is set up and when it closes. The catalogue keeps no
     * selection state of its own, so there is nothing to clear.
     */
    public static void reset() {
    }

    /**
     * Called by the editor when it sets up its sticker grid. The sticker list is a static,
     * complete table, so there is nothing to reload.
     */
    public static void refreshCollage(Activity activity, boolean reload) {
    }

    /** The editor's tools; EditorActivity.onToolSelected switches on these names. */
    public static ArrayList<ToolItem> getToolItems() {
        // Ten entries in display order, kept apart from getTools' list for the collage screen.
        ArrayList<ToolItem> tools = new ArrayList<>();
        tools.add(new ToolItem("Fit", R.drawable.editor_tool_fit));
        tools.add(new ToolItem("Blur BG", R.drawable.editor_tool_blur));
        tools.add(new ToolItem("Crop", R.drawable.editor_tool_crop));
        tools.add(new ToolItem("Filter", R.drawable.editor_tool_filter));
        tools.add(new ToolItem("Adjust", R.drawable.editor_tool_adjust));
        tools.add(new ToolItem("Frame", R.drawable.editor_tool_frame));
        tools.add(new ToolItem("Background", R.drawable.editor_tool_background));
        tools.add(new ToolItem("Rotate", R.drawable.editor_tool_rotate));
        tools.add(new ToolItem("Sticker", R.drawable.editor_tool_sticker));
        tools.add(new ToolItem("Text", R.drawable.editor_tool_text));
        return tools;
    }

    /** The editor's frame shapes; row 0 is "no frame", the others mask the photo to a shape. */
    public static ArrayList<MaskItem> getMaskItems() {
        ArrayList<MaskItem> masks = new ArrayList<>();
        // The "no frame" row passes 0 as its second value; every shape row passes its own drawable
        // id twice.
        masks.add(new MaskItem(R.drawable.mask_none, 0));
        int[] shapes = {R.drawable.mask_circle, R.drawable.mask_rounded, R.drawable.mask_heart, R.drawable.mask_star,
                R.drawable.mask_diamond, R.drawable.mask_hexagon, R.drawable.mask_triangle};
        for (int shape : shapes) {
            masks.add(new MaskItem(shape, shape));
        }
        return masks;
    }

    /** The crop screen's ratios; entry 0 is the free-form crop. */
    public static ArrayList<CropItem> getCropItems() {
        // Eight entries; the free-form entry carries 0:0, and every other entry carries the same
        // pair as its label.
        ArrayList<CropItem> crops = new ArrayList<>();
        crops.add(new CropItem(R.drawable.crop_free, "Free", 0, 0));
        crops.add(new CropItem(R.drawable.crop_1_1, "1:1", 1, 1));
        crops.add(new CropItem(R.drawable.crop_4_3, "4:3", 4, 3));
        crops.add(new CropItem(R.drawable.crop_3_4, "3:4", 3, 4));
        crops.add(new CropItem(R.drawable.crop_16_9, "16:9", 16, 9));
        crops.add(new CropItem(R.drawable.crop_9_16, "9:16", 9, 16));
        crops.add(new CropItem(R.drawable.crop_3_2, "3:2", 3, 2));
        crops.add(new CropItem(R.drawable.crop_2_3, "2:3", 2, 3));
        return crops;
    }

    /** Decodes the stickers ahead of use; MainActivity runs it off the main thread. */
    public static ArrayList<LoadedItem> load(Context context) {
        // Runs on the calling thread and decodes all eight stickers on every call, so each call
        // allocates every bitmap again.
        ArrayList<LoadedItem> items = new ArrayList<>();
        for (int resId : stickers) {
            items.add(new LoadedItem(resId, android.graphics.BitmapFactory.decodeResource(context.getResources(), resId)));
        }
        return items;
    }
}
