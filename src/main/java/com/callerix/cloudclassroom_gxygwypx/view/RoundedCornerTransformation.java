/*
 * Glide transformation that draws the source through a shader into a same-size pooled bitmap with
 * rounded corners. For TOP, a plain rectangle over the lower half squares the bottom corners
 * again. The cache key, equals and hashCode all come from the class id, radius and corner type.
 * Glide therefore reuses a cached result only when all three settings match.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide 圆角变换，radius 以像素计；TOP 只圆上边两个角
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    private static final String ID = "com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation";
    private int radius;
    private CornerType cornerType;

    public RoundedCornerTransformation(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source bitmap's size.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The corners outside the rounded rect must stay transparent, which needs alpha.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps pixels one-to-one because the drawn area equals the bitmap bounds.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // For example, a 200x100 bitmap with radius 16 gets 16px curves at all four corners here.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // 下半部分保持直角
            canvas.drawRect(0, height / 2f, width, height, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius 8 with TOP gives the id followed by "8TOP", so each setting gets its own disk
        // cache entry.
        messageDigest.update((ID + radius + cornerType).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation && ((RoundedCornerTransformation) o).radius == radius
                && ((RoundedCornerTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal transformations hash alike.
        return (ID + radius + cornerType).hashCode();
    }

    public enum CornerType {
        ALL, TOP
    }
}
