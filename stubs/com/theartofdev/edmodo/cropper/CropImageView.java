/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView from the Android-Image-Cropper
 * library (com.theartofdev.edmodo:android-image-cropper), which no registry serves. Only the
 * members the app calls: it shows a bitmap with a crop frame that can be moved and resized
 * (free, or locked to an aspect ratio), and really crops the bitmap to that frame, handing the
 * result to the OnCropImageCompleteListener on the main thread.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    /** The first crop frame leaves this share of the image free on each side, as the library does. */
    private static final float INITIAL_PADDING = 0.1f;
    private static final int MOVE = 0, LEFT_TOP = 1, RIGHT_TOP = 2, LEFT_BOTTOM = 3, RIGHT_BOTTOM = 4, NONE = -1;

    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF cropRect = new RectF();
    /** Where the bitmap is drawn, in view pixels (fitted inside the view). */
    private final RectF imageRect = new RectF();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private boolean showCropOverlay = true;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint();
    private final Paint dimPaint = new Paint();
    private int touchHandle = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.WHITE);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(density);
        guidelinePaint.setColor(0xAAFFFFFF);
        dimPaint.setColor(0xB0000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        if (this.fixedAspectRatio != fixedAspectRatio) {
            this.fixedAspectRatio = fixedAspectRatio;
            resetCropRect();
            invalidate();
        }
    }

    /** Locks the crop frame to aspectRatioX:aspectRatioY and starts a new frame of that shape. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixedAspectRatio = true;
        resetCropRect();
        invalidate();
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        this.onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    /**
     * Crops the bitmap to the current frame. The result reaches the OnCropImageCompleteListener
     * later, from the main thread's queue.
     */
    public void getCroppedImageAsync() {
        CropResult result;
        try {
            if (bitmap == null) {
                throw new IllegalStateException("No image to crop");
            }
            int left = Math.max(0, Math.round(cropRect.left));
            int top = Math.max(0, Math.round(cropRect.top));
            int right = Math.min(bitmap.getWidth(), Math.round(cropRect.right));
            int bottom = Math.min(bitmap.getHeight(), Math.round(cropRect.bottom));
            result = new CropResult(Bitmap.createBitmap(bitmap, left, top,
                    Math.max(1, right - left), Math.max(1, bottom - top)), null);
        } catch (Exception e) {
            result = new CropResult(null, e);
        }
        final CropResult cropResult = result;
        // In this stub the crop has already run on the calling thread, and only the listener call
        // is posted; the library does the cropping in a background task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(CropImageView.this, cropResult);
                }
            }
        });
    }

    /**
     * The first frame: the image less 10% on each side, or, with a fixed ratio, the largest frame
     * of that ratio inside it, centred.
     */
    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
            return;
        }
        float width = bitmap.getWidth() * (1 - 2 * INITIAL_PADDING);
        float height = bitmap.getHeight() * (1 - 2 * INITIAL_PADDING);
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (bitmap.getWidth() - width) / 2f;
        float top = (bitmap.getHeight() - height) / 2f;
        cropRect.set(left, top, left + width, top + height);
    }

    private void updateImageRect() {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availableWidth - width) / 2f;
        float top = getPaddingTop() + (availableHeight - height) / 2f;
        imageRect.set(left, top, left + width, top + height);
    }

    private float scale() {
        return imageRect.width() / bitmap.getWidth();
    }

    private RectF cropRectOnView() {
        float scale = scale();
        return new RectF(imageRect.left + cropRect.left * scale, imageRect.top + cropRect.top * scale,
                imageRect.left + cropRect.right * scale, imageRect.top + cropRect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateImageRect();
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (!showCropOverlay) {
            return;
        }
        RectF frame = cropRectOnView();
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            outside.addOval(frame, Path.Direction.CW);
        } else {
            outside.addRect(frame, Path.Direction.CW);
        }
        canvas.drawPath(outside, dimPaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touchHandle != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidelinePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidelinePaint);
            }
        }
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(frame, borderPaint);
        } else {
            canvas.drawRect(frame, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !showCropOverlay || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        updateImageRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchHandle = findHandle(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return touchHandle != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchHandle != NONE) {
                    float dx = (event.getX() - lastX) / scale();
                    float dy = (event.getY() - lastY) / scale();
                    lastX = event.getX();
                    lastY = event.getY();
                    if (touchHandle == MOVE) {
                        moveFrame(dx, dy);
                    } else {
                        resizeFrame(dx, dy);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchHandle = NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Only the four corners and the inside of the frame are handles here; the library can also
     * resize from each edge.
     */
    private int findHandle(float x, float y) {
        RectF frame = cropRectOnView();
        float radius = 24 * getResources().getDisplayMetrics().density;
        if (near(x, y, frame.left, frame.top, radius)) {
            return LEFT_TOP;
        } else if (near(x, y, frame.right, frame.top, radius)) {
            return RIGHT_TOP;
        } else if (near(x, y, frame.left, frame.bottom, radius)) {
            return LEFT_BOTTOM;
        } else if (near(x, y, frame.right, frame.bottom, radius)) {
            return RIGHT_BOTTOM;
        } else if (frame.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.abs(x - px) <= radius && Math.abs(y - py) <= radius;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
        dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /** Moves the touched corner; the opposite corner stays. A fixed ratio is kept by the width. */
    private void resizeFrame(float dx, float dy) {
        // The smallest frame side here is a tenth of the bitmap's shorter side, and at least one
        // pixel. The library instead takes its minimum crop window and result sizes from its
        // options.
        float minSize = Math.max(1f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
        boolean left = touchHandle == LEFT_TOP || touchHandle == LEFT_BOTTOM;
        boolean top = touchHandle == LEFT_TOP || touchHandle == RIGHT_TOP;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        float maxWidth = left ? anchorX : bitmap.getWidth() - anchorX;
        float maxHeight = top ? anchorY : bitmap.getHeight() - anchorY;
        float width = Math.max(minSize, Math.min(maxWidth, cropRect.width() + (left ? -dx : dx)));
        float height = Math.max(minSize, Math.min(maxHeight, cropRect.height() + (top ? -dy : dy)));
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            height = width / ratio;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        cropRect.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}
