// Stand-in for TakePhoto 4.1's app.TakePhotoImpl (org.devio.takephoto, not served). Plain: the
// system camera (ACTION_IMAGE_CAPTURE) and the system picker (ACTION_GET_CONTENT) do the work,
// without cropping or compressing; the result's paths are the files' paths.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {

    private static final int RC_CAPTURE = 1001;
    private static final int RC_PICK_MULTIPLE = 1002;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private int limit;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), RC_CAPTURE);
    }

    /**
     * The library opens its own multi-image picker, which enforces limit. The system picker may
     * ignore it, so extra items are dropped when the result comes back.
     */
    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1), RC_PICK_MULTIPLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK_MULTIPLE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == RC_CAPTURE) {
            images.add(new TImage(pathOf(outPutUri)));
        } else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount() && images.size() < limit; i++) {
                images.add(new TImage(pathOf(clip.getItemAt(i).getUri())));
            }
        } else if (data != null && data.getData() != null) {
            images.add(new TImage(pathOf(data.getData())));
        }
        TResult result = new TResult(images);
        if (images.isEmpty()) {
            listener.takeFail(result, "no image");
        } else {
            listener.takeSuccess(result);
        }
    }

    /** The file path behind a file: or media content: uri. */
    private String pathOf(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
