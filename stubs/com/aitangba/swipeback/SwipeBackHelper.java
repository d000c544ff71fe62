// Stand-in for aitangba swipeback 1.0.1's SwipeBackHelper (not served): a drag that starts at the
// left edge of a page with a page beneath slides the page's content to the right; let go past a
// third of the width it finishes the activity, otherwise the content slides back.
package com.aitangba.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeBackHelper {

    public interface SlideBackManager {
        Activity getSlideActivity();

        boolean supportSlideBack();

        boolean canBeSlideBack();
    }

    private final SlideBackManager mSlideBackManager;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private boolean mTracking;
    private boolean mSliding;
    private float mDownX;

    public SwipeBackHelper(SlideBackManager slideBackManager) {
        mSlideBackManager = slideBackManager;
        Activity activity = slideBackManager.getSlideActivity();
        mEdgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** True when the event was used by the swipe and should not reach the page. */
    public boolean processTouchEvent(MotionEvent ev) {
        Activity activity = mSlideBackManager.getSlideActivity();
        if (!mSlideBackManager.supportSlideBack()) {
            return false;
        }
        View content = activity.findViewById(android.R.id.content);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mTracking = mDownX < mEdgeSize && mSlideBackManager.canBeSlideBack()
                        && ActivityLifecycleHelper.getPreviousActivity(activity) != null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                if (mTracking && !mSliding && dx > mTouchSlop) {
                    mSliding = true;
                    // The page saw the start of this gesture: tell it the gesture is gone.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    activity.getWindow().superDispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    content.setTranslationX(Math.max(0, dx));
                }
                return mSliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean sliding = mSliding;
                if (sliding && content.getTranslationX() > content.getWidth() / 3f) {
                    activity.finish();
                } else if (sliding) {
                    content.setTranslationX(0);
                }
                mTracking = false;
                mSliding = false;
                return sliding;
        }
        return mSliding;
    }

    /** Ends any swipe in progress at once (the activity is finishing). */
    public void finishSwipeImmediately() {
        mTracking = false;
        mSliding = false;
    }
}
