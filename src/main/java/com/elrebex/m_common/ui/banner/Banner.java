/*
 * Shows a list of images as ViewPager pages and pages through them on a timer. One Runnable,
 * posted on a main-looper Handler, moves one page and then re-posts itself, so a single chain of
 * posts drives auto play. The autoPlaying flag and the image count decide whether that chain
 * continues. The adapter reads the shared images list and the current imageLoader and listener
 * each time it creates a page, so set them before start().
 */
package com.elrebex.m_common.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: images in a ViewPager that advances by itself every delay time (wrapping from the
 * last image to the first) and pauses while touched. An ImageLoader puts each image into its
 * view; a tap reports the image's position to the OnBannerListener.
 *
 * Set up with setImageLoader, setOnBannerListener and setDelayTime, then setImages(...).start().
 */
public class Banner extends FrameLayout
{
    /**
     * Loads the image at path (whatever setImages was given, e.g. a URL) into the view.
     */
    public interface ImageLoader
    {
        void displayImage(Context context, Object path, ImageView imageView);
    }

    private final ViewPager viewPager;
    private final List<Object> images = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    /**
     * Delay in milliseconds, both before the first advance and between advances.
     */
    private int delayTime = 2000;
    private boolean autoPlaying;

    /**
     * Each run moves one page and schedules the next. Fewer than two images, or autoPlaying
     * cleared, ends the chain because nothing is re-posted.
     */
    private final Runnable advance = new Runnable()
    {
        @Override
        public void run()
        {
            int count = images.size();
            if (count > 1 && autoPlaying)
            {
                // The modulo wraps from the last page to the first; with 3 images on page 2, (2 +
                // 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context)
    {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener)
    {
        this.listener = listener;
        return this;
    }

    /**
     * Milliseconds each image stays before the next one.
     */
    public Banner setDelayTime(int delayTime)
    {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageList)
    {
        images.clear();
        if (imageList != null)
        {
            images.addAll(imageList);
        }
        return this;
    }

    /**
     * Shows the images from the first and starts auto play.
     */
    public Banner start()
    {
        viewPager.setAdapter(new BannerAdapter());
        // Jumps to the first page without animation, so it works even if an earlier adapter was
        // showing another page.
        viewPager.setCurrentItem(0, false);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay()
    {
        // Removing any pending run first keeps a single chain, so calling this twice does not make
        // the pages advance twice as fast.
        handler.removeCallbacks(advance);
        autoPlaying = true;
        handler.postDelayed(advance, delayTime);
    }

    public void stopAutoPlay()
    {
        // The flag is cleared as well as the pending run removed, so a run that has already
        // started will not re-post itself.
        autoPlaying = false;
        handler.removeCallbacks(advance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A press cancels the pending advance so the page does not change under the finger.
        // Release or cancel starts a full delay again from that moment.
        if (autoPlaying)
        {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN)
            {
                handler.removeCallbacks(advance);
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                handler.removeCallbacks(advance);
                handler.postDelayed(advance, delayTime);
            }
        }
        // The event always goes on to the pager, so swipes and taps still work while auto play
        // pauses.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Drops the pending run so the handler does not keep calling into a detached view.
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page object is the ImageView itself, the same one instantiateItem returns and
            // destroyItem removes.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null)
            {
                // position indexes the images list directly, so the tap listener reports the same
                // index setImages was given.
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onBannerClick(position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }
}
