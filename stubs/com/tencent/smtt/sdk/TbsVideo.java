// Stand-in for Tencent X5's TbsVideo (com.tencent.smtt.sdk, not served). Plain: without the X5
// player the video is handed to whatever video viewer the system offers.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class TbsVideo {

    /**
     * Always true here, unlike X5, which checks whether its player is available.
     */
    public static boolean canUseTbsPlayer(Context context) {
        return true;
    }

    public static void openVideo(Context context, String videoUrl) {
        Uri uri = videoUrl.contains("://") ? Uri.parse(videoUrl) : Uri.fromFile(new File(videoUrl));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
