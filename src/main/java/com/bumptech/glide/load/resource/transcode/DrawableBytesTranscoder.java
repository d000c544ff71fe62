/*
 * Converts a decoded Drawable resource into bytes by choosing a delegate from the drawable's
 * runtime type. A BitmapDrawable's bitmap is wrapped in a BitmapResource tied to the pool and
 * passed to the bitmap transcoder. A GifDrawable resource is handed to the GIF transcoder as it
 * is. Any other drawable gives null.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool, @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder, @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // Only the bitmap is passed on, wrapped together with the pool that was given to the
            // constructor.
            return this.bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), this.bitmapPool), options);
        }
        if (drawable instanceof GifDrawable) {
            return this.gifTranscoder.transcode(toGifDrawableResource(toTranscode), options);
        }
        // Drawables of any other class, for example a ColorDrawable, have no delegate here, so the
        // result is null.
        return null;
    }

    // The wrapped drawable has already been checked to be of the GIF type
    @NonNull
    private static Resource<GifDrawable> toGifDrawableResource(@NonNull Resource<Drawable> toTranscode) {
        // The cast goes through raw Resource because the generic types are unrelated. It is valid
        // only because transcode has already checked that the wrapped drawable is a GifDrawable.
        return (Resource<GifDrawable>) (Resource) toTranscode;
    }
}
