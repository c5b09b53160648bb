/*
 * Gives one shared loader that sends URL loads through Glide, either as a plain drawable with an
 * optional placeholder or as a bitmap drawn in a circle.
 */
package com.braveno.app.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 用 Glide 把网络图片加载到 ImageView。
 */
public class MyImageLoader {

    /**
     * The holder class is set up the first time getInstance reads it, and class setup runs only
     * once, so there is one instance without locking.
     */
    private static class MyImageLoaderHolder {
        private static final MyImageLoader INSTANCE = new MyImageLoader();
    }

    public static MyImageLoader getInstance() {
        return MyImageLoaderHolder.INSTANCE;
    }

    /**
     * @param placeholder 加载中和加载失败时显示的图片，为 null 时不显示
     */
    public void displayImage(Context context, String url, ImageView imageView, Integer placeholder) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (placeholder != null) {
            // The same resource is used while loading and after a failure; with null, neither is
            // set.
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    /**
     * 圆形头像
     */
    public void displayCircularImage(Context context, String url, final ImageView imageView) {
        // asBitmap makes the target receive a Bitmap, and centerCrop fills the view's bounds
        // before the image is made round.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // The bitmap is wrapped in a circular RoundedBitmapDrawable instead of being set
                // directly, which is what makes the image round.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
