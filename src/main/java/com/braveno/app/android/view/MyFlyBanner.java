/*
 * Image carousel in which a ViewPager fills this frame and its adapter builds one ImageView per
 * entry of the shared images list. Integer entries load as resources and String entries load
 * through MyImageLoader. Replacing the images resets the pager to the first page and restarts a
 * self-reposting Runnable that advances one page every INTERVAL, wrapping from the last page to
 * the first. The timer stops on detach, restarts on attach, and runs only while there are at least
 * two images.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片来自资源 id（setImages）或网络地址（setImagesUrl），多于一张时每 3 秒翻到下一张
 * （最后一张后回到第一张），点击某张时回调它的位置。
 */
public class MyFlyBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;

    /**
     * Integer 资源 id 或 String 网络地址
     */
    private final List<Object> images = new ArrayList<>();
    private final ViewPager viewPager;
    private OnItemClickListener onItemClickListener;

    /**
     * Each run posts itself again, so exactly one copy must be pending; refresh and
     * onAttachedToWindow remove it before posting.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the page index: with 3 images, page 2 moves to (2 + 1) % 3 = 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            postDelayed(this, INTERVAL);
        }
    };

    public MyFlyBanner(Context context) {
        this(context, null);
    }

    public MyFlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setImages(List<Integer> imageIds) {
        images.clear();
        // The ids are copied into the shared list, so later changes to the caller's list do not
        // reach the banner until it is set again.
        images.addAll(imageIds);
        refresh();
    }

    public void setImagesUrl(List<String> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        refresh();
    }

    public boolean hasAnyImage() {
        return !images.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void refresh() {
        // The adapter is notified first so the pager knows the new count before the jump to page
        // 0; because getItemPosition returns POSITION_NONE, every page is dropped and rebuilt.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        // Cancelling first avoids a second pending copy when images are replaced while the timer
        // is running.
        removeCallbacks(nextPage);
        if (images.size() > 1) {
            postDelayed(nextPage, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same removal guard as in refresh is needed here, because refresh may already have
        // posted the runnable before the view is attached.
        removeCallbacks(nextPage);
        if (images.size() > 1) {
            postDelayed(nextPage, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable stops page turns while the banner is off screen.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 换了图片后重建所有页
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Entries that are not Integer are cast to String, so the list may hold only these two
            // types.
            Object image = images.get(position);
            if (image instanceof Integer) {
                imageView.setImageResource((Integer) image);
            } else {
                MyImageLoader.getInstance().displayImage(container.getContext(), (String) image, imageView, R.drawable.default300);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // position is the page index captured when this page was built; pages are
                        // rebuilt after every set, so it matches the current list.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // The view is both added to the container and returned, so isViewFromObject can match
            // it by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
