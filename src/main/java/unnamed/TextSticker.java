/*
 * Draws a text sticker as a background box with wrapped, centred text inside a padded area, and
 * takes the sticker's size from the background's intrinsic size. The text size is fitted lazily:
 * draw calls resizeText the first time, and setTypeface refits once a layout exists. setText and
 * setBackground keep the old layout, so callers must call resizeText afterwards. Colour, then
 * alpha, are set on the paint at every draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import destiny.photocollagemaker.R;

/**
 * A text sticker: its background drawable gives the box (and the sticker's size), and the text is
 * drawn centred over it with the typeface, colour, alpha and shadow set here. resizeText picks the
 * largest text size that fits the box.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private Drawable background;
    private String text = "";
    private int textColor = Color.BLACK;
    private int textAlpha = 255;
    private StaticLayout textLayout;

    public TextSticker(Context context) {
        // 6sp converted to pixels for this display; resizeText never picks a size below it.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
        // A new sticker is sized by this drawable until setBackground replaces it.
        background = ContextCompat.getDrawable(context, R.drawable.transparent_background);
    }

    @Override
    public int getWidth() {
        return background.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return background.getIntrinsicHeight();
    }

    /**
     * The sticker's size then follows the new drawable's intrinsic size.
     */
    public void setBackground(Drawable drawable) {
        background = drawable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    /** A new typeface changes the text's width, so the size is fitted again if it was fitted. */
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        if (textLayout != null) {
            resizeText();
        }
    }

    /** The text colour with the sticker's opacity as its alpha. */
    public int getTextColor() {
        // Because << binds tighter than |, textAlpha replaces the top byte: 0xFF123456 with
        // textAlpha 128 gives 0x80123456.
        return (textColor & 0xFFFFFF) | textAlpha << 24;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** 0 to 255; it overrides the alpha of the text colour. */
    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
    }

    /** As Paint.setShadowLayer: a radius of 0 removes the shadow. */
    public void setShadow(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Padding is a tenth of the shorter side on each edge: a 300 by 200 box gets 20 px, leaving
     * 260 by 160 for text.
     */
    private float getPadding() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    /**
     * Finds (by halving the range) the largest text size, between 6sp and the box height, at which
     * the wrapped text fits the box height and its longest word fits the box width.
     */
    public void resizeText() {
        float padding = getPadding();
        // Clamped to at least 1 because StaticLayout needs a positive width.
        int boxWidth = Math.max(1, Math.round(getWidth() - 2 * padding));
        float boxHeight = getHeight() - 2 * padding;
        float low = minTextSize;
        // The upper bound is the box height but never below 6sp; if that size already fits, the
        // search is skipped.
        float high = Math.max(minTextSize, boxHeight);
        if (fits(high, boxWidth, boxHeight)) {
            low = high;
        } else {
            // At most 16 halvings, stopping once the range is under half a pixel. low is either
            // the minimum or a size that fitted. For example, a range from 6 to 160 narrows below
            // 0.5 after 9 halvings, since 154 / 512 ≈ 0.3.
            for (int i = 0; i < 16 && high - low > 0.5f; i++) {
                float mid = (low + high) / 2f;
                if (fits(mid, boxWidth, boxHeight)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
        }
        textPaint.setTextSize(low);
        textLayout = new StaticLayout(text, textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    private boolean fits(float size, int boxWidth, float boxHeight) {
        textPaint.setTextSize(size);
        // Every word must fit on one line by itself; otherwise StaticLayout would break inside the
        // word and could still pass the height test.
        for (String word : text.split("\\s+")) {
            if (textPaint.measureText(word) > boxWidth) {
                return false;
            }
        }
        // Built with the same parameters as resizeText, so the height tested here is the height
        // that gets drawn.
        StaticLayout layout = new StaticLayout(text, textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        return layout.getHeight() <= boxHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (textLayout == null) {
            resizeText();
        }
        canvas.save();
        // Drawing happens in the box's own coordinates from 0,0, and the sticker matrix then
        // places and transforms it.
        canvas.concat(getMatrix());
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(canvas);
        // Colour is set before alpha because setColor also sets the paint's alpha from the colour.
        textPaint.setColor(textColor);
        textPaint.setAlpha(textAlpha);
        // The horizontal offset is the padding; the vertical offset centres the text layout within
        // the full height.
        canvas.translate(getPadding(), (getHeight() - textLayout.getHeight()) / 2f);
        textLayout.draw(canvas);
        canvas.restore();
    }
}
