package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.b.u;
import com.bumptech.glide.load.i;

/**
 * Picks the byte transcoder by the drawable's runtime type, plain bitmaps go to one and GIF
 * drawables to the other.
 */
public final class c_2 implements e<Drawable, byte[]> {
    private final com.bumptech.glide.load.b.a.e a;
    private final e<Bitmap, byte[]> b;
    private final e<com.bumptech.glide.load.d.e.c_2, byte[]> c;

    public c_2(@NonNull com.bumptech.glide.load.b.a.e bitmapPool, @NonNull e<Bitmap, byte[]> bitmapTranscoder, @NonNull e<com.bumptech.glide.load.d.e.c_2, byte[]> gifTranscoder) {
        this.a = bitmapPool;
        this.b = bitmapTranscoder;
        this.c = gifTranscoder;
    }

    @Override
    @Nullable
    public u<byte[]> a(@NonNull u<Drawable> toTranscode, @NonNull i options) {
        Drawable drawable = toTranscode.d();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped as a resource tied to the pool before transcoding, so the
            // bitmap transcoder receives the same kind of resource it takes elsewhere.
            return this.b.a(com.bumptech.glide.load.d.a.d.a(((BitmapDrawable) drawable).getBitmap(), this.a), options);
        }
        if (drawable instanceof com.bumptech.glide.load.d.e.c_2) {
            return this.c.a(a(toTranscode), options);
        }
        // Any other drawable type yields null, so callers must handle a missing result.
        return null;
    }

    // The wrapped drawable has already been checked to be of the GIF type
    @NonNull
    private static u<com.bumptech.glide.load.d.e.c_2> a(@NonNull u<Drawable> toTranscode) {
        // The double cast goes through the raw type because generic types cannot be cast to each
        // other directly, and it is unchecked.
        return (u<com.bumptech.glide.load.d.e.c_2>) (u) toTranscode;
    }
}
