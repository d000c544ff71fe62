/*
 * Opens a local file named by the file_path extra inside a TbsReaderView that fills the content
 * frame, with the title extra in the title bar. preOpen decides from the file's extension whether
 * it can be shown; if not, a toast appears and the screen closes. The reader is stopped when the
 * screen is destroyed.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 用 TbsReaderView 打开本地文件（file_path），标题为 title
 */
public class X5ReadActivity extends BaseActivity {
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    private TbsReaderView readerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_x5_read;
    }

    @Override
    public void initViewData() {
        tvTitleBar.setText(getIntent().getStringExtra("title"));
        // The reader callback ignores every action.
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {
            }
        });
        flContent.addView(readerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // file_path must be present; a null path would throw at the substring call below.
        String path = getIntent().getStringExtra("file_path");
        // The reader needs a writable temp directory; mkdirs leaves an existing one in place.
        File tempDir = new File(FileUtil.getCacheDir(), "TbsReaderTemp");
        tempDir.mkdirs();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        bundle.putString("tempPath", tempDir.getPath());
        // preOpen takes the extension without the dot.
        if (readerView.preOpen(path.substring(path.lastIndexOf('.') + 1), false)) {
            readerView.openFile(bundle);
        } else {
            ToastUtil.show(getString(R.string.hint_open_file_error));
            finish();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void callDestroy() {
        // Stops the reader before the base teardown.
        readerView.onStop();
        super.callDestroy();
    }
}
