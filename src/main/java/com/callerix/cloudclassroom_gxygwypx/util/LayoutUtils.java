/*
 * Gives the screen size in pixels from a Context's display metrics. It also resizes a view inside
 * a RelativeLayout into a square based on screen width. The view is pushed down by a fixed
 * fraction of screen height.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 布局工具类
 * */

public class LayoutUtils {

    //获取屏幕的宽  ---- px
    public static int getScreenWidth(Context context) {
        // Both size methods use the metrics of the Context passed in, so they can change with
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    //获取屏幕的高  ---- px
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 按屏幕尺寸设置控件的宽高和上边距
     * */

    public static void adjustViewLayout(View pane,Context context){
        //布局动态设置
        float topMarginRatio=0.098958336f;
        float sizeRatio=0.7407407f;
        // The top margin is about 9.9% of screen height; on a 1920 px tall screen it comes to 190
        // px.
        int topMargin=(int)(LayoutUtils.getScreenHeight(context)*topMarginRatio);
        //设置宽高
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) pane.getLayoutParams();
        // The cast requires the pane to sit in a RelativeLayout. Both width and height come from
        // screen width, so the pane is a square of about 74% of that width, close to 800 px on a
        // 1080 px wide screen.
        layoutParams.height=(int)(LayoutUtils.getScreenWidth(context)*sizeRatio);
        layoutParams.width=(int)(LayoutUtils.getScreenWidth(context)*sizeRatio);
        // setMargins also sets left, right and bottom to 0, replacing any margins from XML.
        layoutParams.setMargins(0,topMargin,0,0);
        pane.setLayoutParams(layoutParams);
    }
}
