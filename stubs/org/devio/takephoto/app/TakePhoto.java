// Stand-in for TakePhoto 4.1's app.TakePhoto (org.devio.takephoto, not served): take a photo with the
// camera or pick images from the gallery; the result reaches the TakeResultListener once the
// activity hands its onActivityResult over.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import org.devio.takephoto.model.TResult;

/**
 * The library's TakePhoto also declares crop methods.
 */
public interface TakePhoto {

    /** Takes a photo with the camera into outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Picks up to limit images from the gallery. */
    void onPickMultiple(int limit);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
