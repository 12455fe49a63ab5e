/*
 * Stand-in for the scrolling gallery view of a gallery library (not served by any registry):
 * a ViewPager over the items (pinch zoom on the page image when enabled) above a strip of
 * thumbnails; a thumbnail tap shows its page.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GalleryPager extends LinearLayout {
    private final ViewPager pager;
    private final LinearLayout thumbnails;
    private final List<GalleryItem> items = new ArrayList<>();
    private int thumbnailSize = 100;
    private boolean zoomEnabled;

    private static final GalleryImageLoader.ImageLoadCallback NO_CALLBACK = new GalleryImageLoader.ImageLoadCallback() {
        @Override
        public void onLoaded() {
        }
    };

    public GalleryPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        scroll.addView(thumbnails);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                items.get(position).loader.loadImage(getContext(), image, NO_CALLBACK);
                if (zoomEnabled) {
                    enableZoom(image);
                }
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public GalleryPager setThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    public GalleryPager setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        return this;
    }

    /** The library hosts its pages in fragments; these pages are plain views and need no manager. */
    public GalleryPager setFragmentManager(FragmentManager manager) {
        return this;
    }

    public GalleryPager addMedia(List<GalleryItem> media) {
        int px = (int) (thumbnailSize * getResources().getDisplayMetrics().density);
        for (GalleryItem item : media) {
            final int position = items.size();
            items.add(item);
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.loader.loadThumbnail(getContext(), thumb, NO_CALLBACK);
            thumb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            thumbnails.addView(thumb, new LayoutParams(px, px));
        }
        pager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position, false);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    private void enableZoom(final ImageView image) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = Math.max(1f, Math.min(4f, image.getScaleX() * d.getScaleFactor()));
                image.setScaleX(scale);
                image.setScaleY(scale);
                return true;
            }
        });
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // While zoomed or pinching, the page keeps the touch instead of the pager.
                boolean zoomed = image.getScaleX() > 1f || event.getPointerCount() > 1;
                v.getParent().requestDisallowInterceptTouchEvent(zoomed);
                return zoomed;
            }
        });
    }
}
