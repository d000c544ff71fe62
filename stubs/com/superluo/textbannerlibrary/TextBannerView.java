// Stand-in for TextBannerView (com.superluo.textbannerlibrary, not served): shows its text items one
// at a time, moving to the next every 3 seconds once started, and reports a tap on the shown item.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {

    private static final int INTERVAL = 3000;
    private final TextView textView;
    private final List<String> mDatas = new ArrayList<>();
    private int position;
    private ITextBannerItemClickListener mListener;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The text changes at once, without the library's slide animation.
            show((position + 1) % mDatas.size());
            postDelayed(this, INTERVAL);
        }
    };

    /**
     * No XML attributes are read, so the interval stays 3000 ms and the text keeps default
     * styling, whereas the library takes these from the layout.
     */
    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && position < mDatas.size()) {
                    mListener.onItemClick(mDatas.get(position), position);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        if (!mDatas.isEmpty()) {
            show(0);
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    /** Starts (or restarts) turning the items; a single item stays put. */
    public void startViewAnimator() {
        removeCallbacks(mRunnable);
        if (mDatas.size() > 1) {
            postDelayed(mRunnable, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mRunnable);
    }

    private void show(int index) {
        position = index;
        textView.setText(mDatas.get(index));
    }
}
