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

import com.aitangba.swipeback.d;

import java.lang.ref.WeakReference;
import java.util.List;

import solid.ren.skinlibrary.a_2;
import solid.ren.skinlibrary.b_2;
import solid.ren.skinlibrary.c.c_2;
import solid.ren.skinlibrary.c.f;

/**
 * Hooks the skin inflater factory into layout inflation and handles swipe-back gestures for every
 * screen.
 */
public abstract class BaseSkinActivity extends AppCompatActivity implements
        d.a_2, a_2, b_2 {

    private static final String TAG = "SkinBaseActivity";
    private solid.ren.skinlibrary.b.a_2 mSkinInflaterFactory;
    Activity activity;
    WeakReference mWeakReference;

    //滑动返回
    private d mSwipeBackHelper;

    {
        // Instance initializer, so the reference exists before onCreate runs.
        mWeakReference = new WeakReference(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSkinInflaterFactory = new solid.ren.skinlibrary.b.a_2(this);
        /*为每一个LayoutInflaterFactory形成一个皮肤repository*/
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), mSkinInflaterFactory);
        super.onCreate(savedInstanceState);
        changeStatusColor();
        activity = (Activity) mWeakReference.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onDestroy, so theme updates reach a paused screen
        // too.
        solid.ren.skinlibrary.b.b_2.a().a((b_2) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        solid.ren.skinlibrary.b.b_2.a().b(this);
        mSkinInflaterFactory.b();
    }

    @Override
    public void onThemeUpdate() {
        c_2.a(TAG, "onThemeUpdate");
        mSkinInflaterFactory.a();
        changeStatusColor();
    }

    /**
     * 获取当前上下文的 LayoutInflaterFactory
     */
    public solid.ren.skinlibrary.b.a_2 getInflaterFactory() {
        return mSkinInflaterFactory;
    }

    /**
     * 修改状态栏颜色
     */
    public void changeStatusColor() {
        // The status bar color is set only on Lollipop and later, and only when the skin color is
        // not -1.
        if (solid.ren.skinlibrary.c_2.a() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && f.a() != -1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(f.a());
        }
    }

    /**
     * 手动添加需要换肤的View
     */
    public void dynamicAddView(View view, List<solid.ren.skinlibrary.a.a.b_2> pDAttrs) {
        mSkinInflaterFactory.a(this, view, pDAttrs);
    }

    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        mSkinInflaterFactory.a(this, view, attrName, attrValueResId);
    }

    public void dynamicAddFontView(TextView text_view) {
        mSkinInflaterFactory.a(this, text_view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackHelper == null) {
            // Created lazily on the first touch; finish releases it, and a later touch makes a new
            // one.
            mSwipeBackHelper = new d(this);
        }
        // When the swipe helper consumes the event, normal dispatch, including keyboard hiding in
        // subclasses, is skipped.
        return mSwipeBackHelper.a(ev) || super.dispatchTouchEvent(ev);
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
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.a();
            mSwipeBackHelper = null;
        }
        super.finish();
    }
}
