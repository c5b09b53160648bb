/*
 * Opens a full-screen pager of images passed in through the intent; each page is a zoomable view
 * that shows a downloaded file of its URL. The static starter packs the URLs and the start index
 * into extras. setUpView reads them back and sets up the pager, and the inner adapter builds one
 * view per page on demand.
 */
package com.braveno.app.android.fragment.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：左右滑动翻看，双指缩放（最大 5 倍）
 */
public class BigImagePagerActivity extends BaseActivity {

    private List<String> imgUrls;

    /**
     * @param imgUrls  图片地址
     * @param position 先显示第几张
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position) {
        Intent intent = new Intent(context, BigImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type, while
        // the caller may pass any List.
        intent.putStringArrayListExtra("imgUrls", new ArrayList<>(imgUrls));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_big_image_pager;
    }

    @Override
    protected void setUpView() {
        // Read before the adapter is set, because getCount uses it as soon as the pager asks for
        // pages.
        imgUrls = getIntent().getStringArrayListExtra("imgUrls");
        ViewPager viewPager = $(R.id.pager);
        viewPager.setAdapter(new ImageAdapter());
        // Falls back to the first image when no position extra is present.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(BigImagePagerActivity.this);
            // A center-inside minimum scale means the whole image fits on screen when fully zoomed
            // out.
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            imageView.setMaxScale(5);
            // 先把图片下载成文件，再交给可分块解码的大图控件
            Glide.with(BigImagePagerActivity.this)
                    .load(imgUrls.get(position))
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        }
                    });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view itself, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
