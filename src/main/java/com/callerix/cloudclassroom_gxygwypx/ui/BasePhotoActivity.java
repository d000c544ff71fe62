/*
 * Base screen for taking a photo with the camera or picking images from the album through
 * TakePhoto. Activity results go to TakePhoto first, and it reports back through takeSuccess,
 * takeFail or takeCancel. Those forward to the empty onTake hooks that subclasses override. The
 * bottom menu is built by the subclass's createMenu on first use and reused after that.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.callerix.cloudclassroom_gxygwypx.view.BottomMenuDialog;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.TResult;

/**
 * 拍照/相册选图的基类：菜单由子类 createMenu() 构建，结果回调 onTakeSuccess/onTakeFail/onTakeCancel
 */
public abstract class BasePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;
    private BottomMenuDialog menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it exists before any base-class setup runs.
        takePhoto = new TakePhotoImpl(this, this);
        super.onCreate(savedInstanceState);
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles the result first and calls back into takeSuccess, takeFail or
        // takeCancel.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initEvent() {
    }

    /**
     * 构建菜单，getMenu() 只调用一次
     */
    public abstract BottomMenuDialog createMenu();

    public BottomMenuDialog getMenu() {
        if (menu == null) {
            menu = createMenu();
        }
        return menu;
    }

    public void displayMenu() {
        getMenu().show();
    }

    public void dismissMenu() {
        getMenu().dismiss();
    }

    public void openCamera() {
        // Each capture writes to a new file in the external cache directory, named by the current
        // time in milliseconds.
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        takePhoto.onPickFromCapture(Uri.fromFile(file));
    }

    public void openAlbum(int limit) {
        // limit is the largest number of images the user may pick.
        takePhoto.onPickMultiple(limit);
    }

    public void onTakeSuccess(TResult result) {
    }

    public void onTakeFail(TResult result, String msg) {
    }

    public void onTakeCancel() {
    }

    @Override
    public void takeSuccess(TResult result) {
        onTakeSuccess(result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        onTakeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        onTakeCancel();
    }
}
