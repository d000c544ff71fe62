/*
 * Checks that Glide's DrawableBytesTranscoder sends each drawable to the matching transcoder. A
 * BitmapDrawable goes to the bitmap transcoder and must come back as bytes that decode to the same
 * 4×3 size. A GifDrawable goes to the GIF transcoder and must return exactly the bytes its decoder
 * read. Any other drawable yields null. The `transcode` helper wraps the drawable as a resource
 * and unwraps the result, so a null resource becomes a null array.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.DrawableBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawable-to-bytes transcoder hands bitmaps and GIFs to the transcoders it is given. */
@RunWith(RobolectricTestRunner.class)
public class GlideTranscoderTest {
    /**
     * The test compares the GIF transcoder's output with this array byte for byte, so the decoder
     * below must accept it.
     */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    static byte[] transcode(DrawableBytesTranscoder transcoder, Drawable drawable) {
        com.bumptech.glide.load.engine.Resource<byte[]> bytes = transcoder.transcode(new SimpleResource<>(drawable), new Options());
        // A null resource is mapped to null, so the ColorDrawable case can be checked with
        // assertNull.
        return bytes == null ? null : bytes.get();
    }

    @Test
    public void bitmapAndGifDrawablesBecomeBytesOthersNull() {
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        DrawableBytesTranscoder transcoder = new DrawableBytesTranscoder(pool, new BitmapBytesTranscoder(), new GifDrawableBytesTranscoder());

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        byte[] image = transcode(transcoder, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
        // Decoding the bytes back proves they encode a 4×3 image without depending on the
        // compression format chosen.
        Bitmap decoded = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(4, decoded.getWidth());
        assertEquals(3, decoded.getHeight());

        // The decoder reads the array so the GifDrawable has its source data; the drawable is
        // built with target size 1×1 and a 1×1 first frame.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(pool));
        decoder.read(GIF);
        GifDrawable gif = new GifDrawable(RuntimeEnvironment.getApplication(), decoder, UnitTransformation.<Bitmap>get(), 1, 1,
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertArrayEquals(GIF, transcode(transcoder, gif));

        // A plain color drawable is neither a bitmap nor a GIF, so the transcoder returns null.
        assertNull(transcode(transcoder, new ColorDrawable(Color.RED)));
    }
}
