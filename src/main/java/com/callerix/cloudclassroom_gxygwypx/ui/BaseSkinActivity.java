/*
 * Base activity that ties screens into the skin library and swipe-back gestures. A skin inflater
 * factory is installed on the layout inflater before super.onCreate, so the views inflated
 * afterwards are recorded and can be restyled. The activity attaches to the skin manager on resume
 * and detaches on destroy, and onThemeUpdate reapplies the skin and the status-bar colour. Touches
 * go first to a lazily created swipe-back helper, which finish discards.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aitangba.swipeback.SwipeBackHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import solid.ren.skinlibrary.IDynamicNewView;
import solid.ren.skinlibrary.ISkinUpdate;
import solid.ren.skinlibrary.utils.SkinL;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public abstract class BaseSkinActivity extends AppCompatActivity implements
        SwipeBackHelper.SlideBackManager, IDynamicNewView, ISkinUpdate {

    private static final String TAG = "SkinBaseActivity";
    private solid.ren.skinlibrary.loader.SkinInflaterFactory mSkinInflaterFactory;
    Activity activity;
    WeakReference mWeakReference;

    //滑动返回
    private SwipeBackHelper mSwipeBackHelper;

    {
        mWeakReference = new WeakReference(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The factory must be set before super.onCreate: a LayoutInflater accepts only one
        // factory, and AppCompatActivity installs its own during onCreate.
        mSkinInflaterFactory = new solid.ren.skinlibrary.loader.SkinInflaterFactory(this);
        /*为每一个LayoutInflaterFactory形成一个皮肤repository*/
        LayoutInflaterCompat.setFactory(getLayoutInflater(), mSkinInflaterFactory);
        super.onCreate(savedInstanceState);
        changeStatusColor();
        // activity is read back from the weak reference made in the instance initializer, which
        // points to this instance.
        activity = (Activity) mWeakReference.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        solid.ren.skinlibrary.loader.SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching and cleaning here mirror the attach in onResume and the factory set in
        // onCreate.
        solid.ren.skinlibrary.loader.SkinManager.getInstance().detach(this);
        mSkinInflaterFactory.clean();
    }

    @Override
    public void onThemeUpdate() {
        SkinL.i(TAG, "onThemeUpdate");
        mSkinInflaterFactory.applySkin();
        changeStatusColor();
    }

    /**
     * 获取当前上下文的 LayoutInflaterFactory
     */
    public solid.ren.skinlibrary.loader.SkinInflaterFactory getInflaterFactory() {
        return mSkinInflaterFactory;
    }

    /**
     * 修改状态栏颜色
     */
    public void changeStatusColor() {
        // The colour changes only when the skin config allows it, the device is on API 21 or later
        // where setStatusBarColor exists, and the skin defines a primary-dark colour other than
        // -1; the system-bar flag is required for the colour to be drawn.
        if (solid.ren.skinlibrary.SkinConfig.isCanChangeStatusColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SkinResourcesUtils.getColorPrimaryDark() != -1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(SkinResourcesUtils.getColorPrimaryDark());
        }
    }

    /**
     * 手动添加需要换肤的View
     */
    public void dynamicAddView(View view, List<solid.ren.skinlibrary.attr.base.DynamicAttr> pDAttrs) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attrName, attrValueResId);
    }

    public void dynamicAddFontView(TextView textView) {
        mSkinInflaterFactory.dynamicAddFontEnableView(this, textView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackHelper == null) {
            mSwipeBackHelper = new SwipeBackHelper(this);
        }
        // When the helper consumes the event, normal dispatch is skipped, so views do not see a
        // touch that drives the swipe.
        return mSwipeBackHelper.processTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }


    @Override
    public Activity getSlideActivity() {
        return this;
    }

    @Override
    public boolean supportSlideBack() {
        return true;
    }

    @Override
    public boolean canBeSlideBack() {
        return true;
    }

    @Override
    public void finish() {
        // Ends any swipe at once and drops the helper; a later touch would create a new one.
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.finishSwipeImmediately();
            mSwipeBackHelper = null;
        }
        super.finish();
    }
}
