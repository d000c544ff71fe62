// Stand-in for Tencent X5's TbsReaderView (com.tencent.smtt.sdk, not served). Plain: there is no X5
// document renderer, so it accepts the document types the X5 reader opens and shows only the
// opened file's name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    private static final List<String> TYPES = Arrays.asList("doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt", "epub");

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public boolean preOpen(String fileType, boolean isLocal) {
        return TYPES.contains(fileType.toLowerCase());
    }

    public void openFile(Bundle bundle) {
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER);
        name.setText(new File(bundle.getString("filePath")).getName());
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing here, unlike the X5 reader, which releases its resources on stop.
     */
    public void onStop() {
    }
}
