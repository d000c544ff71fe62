/*
 * Loads images with Glide. The nested loader serves as the Banner library's image loader. It also
 * offers static helpers that load a url into any view, optionally with placeholder and error
 * images or center-cropped with rounded corners. Further helpers clear Glide's caches and return
 * cache directories.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageUtil {

    /**
     * Loads banner pages as the Banner's loader; its static methods load images into any
     * ImageView.
     */
    public static class ImageLoader extends com.youth.banner.loader.ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path goes straight to Glide, so any model Glide accepts works, such as a url string
            // or a resource id.
            Glide.with(context).load(path).into(imageView);
        }

        public static void load(String url, ImageView imageView) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }

        public static void load(String url, ImageView imageView, int placeholderRes, int errorRes) {
            // placeholderRes shows while the image loads, and errorRes shows if the load fails.
            Glide.with(imageView.getContext()).load(url)
                    .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                    .into(imageView);
        }

        /**
         * 圆角图片，radius 以 dp 计
         */
        public static void loadRounded(String url, ImageView imageView, int placeholderRes, int errorRes,
                                       int radius, RoundedCornerTransformation.CornerType cornerType) {
            // Crops first and then rounds, so the corners are cut from the cropped image; the
            // radius is converted from dp to pixels.
            Glide.with(imageView.getContext()).load(url)
                    .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes)
                            .transforms(new CenterCrop(), new RoundedCornerTransformation(DisplayUtils.dpToPx(radius), cornerType)))
                    .into(imageView);
        }

        /**
         * Glide clears its memory cache only on the main thread and its disk cache only off it,
         * so each call clears the one its thread allows.
         */
        public static void clearImageCache() {
            Glide glide = Glide.get(MyApplication.getAppContext());
            // Example: a call on the main thread frees only memory, so clearing both needs one
            // call on the main thread and one on a background thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                glide.clearMemory();
            } else {
                glide.clearDiskCache();
            }
        }

        public static File getDiskCacheDir(Context context) {
            return Glide.getPhotoCacheDir(context);
        }

        public static File getMemoryCacheDir() {
            // The app's internal cache directory, not Glide's in-memory cache.
            return MyApplication.getAppContext().getCacheDir();
        }

        public static File getDefaultCacheDir() {
            // External cache directory; Android returns null when external storage is not
            // available.
            return MyApplication.getAppContext().getExternalCacheDir();
        }
    }
}
