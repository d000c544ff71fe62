/*
 * Runs the settings screen: a toggle for mobile-network use, the video quality choice, the cache
 * size with a clear action, and entries for password change, about and sign-out. Values are read
 * and written through PreferenceUtil. initViewData fills the controls from stored values once, and
 * afterwards the quality dialog and cache clearing update their own labels. Cache clearing deletes
 * files on an RxJava io thread and updates the screen back on the main thread.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import io.reactivex.Observable;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;


import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.view.BottomMenuDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class SetActivity extends  BaseActivity {

    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tb_mobile)
    ToggleButton tbMobile;
    @BindView(R.id.tv_definition)
    TextView tvDefinition;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;


    private BottomMenuDialog definitionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initViewData() {

        tvTitleBar.setText(R.string.setting);

        // 设置流量模式
        boolean isMobile = PreferenceUtil.getInstance().getBoolean("mobile_download", false);
        // The toggle is the inverse of the stored flag: checked means mobile_download is false.
        // Each change writes the negated state to both mobile_download and mobile_play, but only
        // mobile_download is read back here.
        tbMobile.setChecked(!isMobile);
        tbMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean noMobile = !isChecked;
            PreferenceUtil.getInstance().put("mobile_download", noMobile);
            PreferenceUtil.getInstance().put("mobile_play", noMobile);
            }
        });

        refreshDefinitionText();
        // The size shown covers only the directories from getImageCacheFiles, fewer than the set
        // that clearCache deletes.
        this.tvCacheSize.setText(FileUtil.formatSize(getCacheSize()));
    }



    @OnClick({R.id.iv_back, R.id.rl_change_pw, R.id.rl_definition, R.id.rl_clear_cache, R.id.tv_signout, R.id.rl_about})
    public void onViewClicked(View view) {

        // One Intent is shared by the about and password cases, each setting its target class
        // before starting it.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_about:
            intent.setClass(this,AboutActivity.class);
            startActivity(intent);
                break;


            case R.id.rl_change_pw://修改密码
                intent.setClass(this, ModifyPwActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_definition:
                showDefinitionDialog();
                break;
            case R.id.rl_clear_cache:
                clearCache();
                break;

            case R.id.tv_signout:



                // This Intent is never started here; leaving the screen after sign-out depends on
                // appRequest.logoutToLogin().
                intent = new Intent(this, LoginActivity.class);
                appRequest.logoutToLogin();

                break;
        }
    }


    /**
     * 图片缓存目录
     */
    public ArrayList<File> getImageCacheFiles() {
        //图片缓存目录
        File dir = ImageLoader.getDiskCacheDir(this);
        FileUtil.getAppDataRoot();

        ArrayList<File> list = new ArrayList<>();
        list.add(dir);
        return list;
    }

    /**
     * 需要清除的缓存目录
     */
    public ArrayList<File> getAllCacheFiles() {
        //图片缓存目录
        File dir = ImageLoader.getDiskCacheDir(this);
        File root = FileUtil.getAppDataRoot();

        ArrayList<File> list = new ArrayList<>();
        list.add(new File(root, "app_webview"));
        list.add(new File(root, "cache"));
        list.add(ImageLoader.getMemoryCacheDir());
        list.add(ImageLoader.getDefaultCacheDir());
        list.add(MyApplication.getJsonDir());
        list.add(dir);

        return list;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Shows the waiting dialog and clears the image cache once on the calling thread before
        // the background deletion starts.
        showWaitingDialog();
        ImageLoader.clearImageCache();
        // Observable.just builds the directory list right away on this thread; only the map step,
        // which deletes each directory and clears the image cache again, runs on the io scheduler.
        Observable.just(getAllCacheFiles()).map(new Function<ArrayList<File>, Object>() {
            @Override
            public Object apply(@NonNull ArrayList<File> files) {
                for (File file : files) {
                    FileUtil.deleteFile(file);
                }
                // 再次清除图片缓存
                ImageLoader.clearImageCache();
                // The returned 1 carries no data; it only signals the main-thread consumer that
                // deletion has finished.
                return 1;
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) {
                        dismWaitingDialog();

                        // The label is set to 0 M directly rather than measured again after
                        // deletion.
                        tvCacheSize.setText("0 M");
                        ToastUtil.showWithDuration(getString(R.string.hint_clear_cache_success), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 获取缓存大小
     */
    public long getCacheSize() {
        // 图片缓存
        ArrayList<File> files = getImageCacheFiles();

        // Sums FileUtil.getDirSize over the image cache directories; initViewData formats the long
        // total with FileUtil.formatSize.
        long size = 0;
        for (File file : files) {
            size += FileUtil.getDirSize(file);
        }

        return size;
    }


    /**
     * 更新视频清晰度文本
     */
    void refreshDefinitionText() {
        int definition = PreferenceUtil.getInstance().getQuality();
        // Values 1, 2 and 3 map to fluent, standard and high definition; any other value leaves
        // the current text unchanged.
        switch (definition) {
            case 1:
                tvDefinition.setText(R.string.set_fluent);
                break;
            case 2:
                tvDefinition.setText(R.string.set_standard);
                break;
            case 3:
                tvDefinition.setText(R.string.set_high_definition);
                break;
        }
    }

    /**
     * 显示清晰度选择对话框
     */
    void showDefinitionDialog() {
        // The dialog is built on first use and then reused, keeping the same items and listener
        // for later taps.
        if (null == definitionDialog) {
            // 创建
            BottomMenuDialog.BottomMenuItem[] items = new BottomMenuDialog.BottomMenuItem[] {
                    BottomMenuDialog.BottomMenuItem.create(this).setText(getString(R.string.set_fluent)),
                    BottomMenuDialog.BottomMenuItem.create(this).setText(getString(R.string.set_standard)),
                    BottomMenuDialog.BottomMenuItem.create(this).setText(getString(R.string.set_high_definition))
            };
            definitionDialog = BottomMenuDialog.create(this, getContentView()).setItems(items, new BottomMenuDialog.ItemListener() {
                @Override
                public void onItemClick(BottomMenuDialog.BottomMenuItem item) {
                    definitionDialog.dismiss();

                    // 存储
                    PreferenceUtil.getInstance().put("definition_download", item.getTag() + 1);

                    // 刷新界面控件
                    refreshDefinitionText();
                }

                @Override
                public void onItemBind(BottomMenuDialog.BottomMenuItem item) {

                }
            });
        }

        definitionDialog.show();
    }
}
