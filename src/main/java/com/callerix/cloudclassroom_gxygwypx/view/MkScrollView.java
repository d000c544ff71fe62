/*
 * A vertical LinearLayout whose child 0 is a header and child 1 a list; it hides the header by
 * scrolling itself up by the header's height and shows it by scrolling back to 0. onMeasure makes
 * the list taller by the header's height, so it still fills the view when scrolled. A
 * GestureDetector sees every touch before normal dispatch, and scrollState lets each direction
 * start its animation only once per gesture. Both animators report to onAnimationUpdate, which
 * applies the animated value as the scroll offset.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MkScrollView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {

    private GestureDetector gestureDetector;
    /**
     * Re-read on every measure pass; each animator keeps the value it had when first created.
     */
    private int headViewHeight;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * 0 after touch-down, 1 hide started, 2 show started; 3 and 4 mark horizontal moves and are
     * read only inside onScroll.
     */
    private int scrollState;


    public MkScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();

    }

    public MkScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();


    }

    public MkScrollView(Context context) {
        super(context);
        initGestureDetector();
    }

    void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Reset on each touch-down, so a new gesture can start an animation again.
                scrollState = 0;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float y1 = e1.getY();
                float x1 = e1.getX();

                float y2 = e2.getY();
                float x2 = e2.getX();
                // Direction comes from the total offset since touch-down, e.g. down at y 500 then
                // 450 hides, and returning to 520 in the same gesture shows.
                if (Math.abs(y2 - y1) > Math.abs(x2 - x1)) {
                    if (y2 - y1 > 0) {
                        // A downward swipe animates scrollY to 0 and brings the header back.
                        if (scrollState != 2) {
                            scrollState = 2;
                            //show header
                            showHeader();
                        }
                    } else {
                        if (scrollState != 1) {
                            // An upward swipe scrolls by headViewHeight and pushes the header out
                            // of view.
                            scrollState = 1;
                            //hide header
                            hideHeader();
                        }
                    }

                } else if (x2 - x1 > 0 && scrollState != 4) {
                    //向右滑动
                    scrollState = 4;
                } else if (scrollState != 3) {
                    scrollState = 3;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Flings are only logged; they start no animation.
                logMessage("onFling: " + velocityX + " , " + velocityY);
                return false;
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View header = getChildAt(0);
        View listView = getChildAt(1);
        // Taken after the normal measure of both children.
        headViewHeight = header.getMeasuredHeight();


        int listHeight = listView.getMeasuredHeight();
        int realHeight = listHeight + headViewHeight;
        // The list is measured again at exactly its height plus the header's, e.g. 800 + 120 =
        // 920, so scrolling up by 120 leaves no gap.
        listView.measure(
                widthMeasureSpec,
                MeasureSpec
                        .makeMeasureSpec(
                                realHeight,
                                MeasureSpec.EXACTLY));
    }

    public void showHeader() {
        if (showAnimator == null) {
            // Built once, so its start value stays the header height from first use.
            showAnimator = ValueAnimator.ofInt(headViewHeight, 0).setDuration(300);
            showAnimator.addUpdateListener(this);
        }
        if (!showAnimator.isRunning()) {
            // Runs only when scrolled away from the top, and always starts from the full header
            // height whatever the current offset.
            if (!isScrolledToTop()){
                showAnimator.start();
            }

        }
    }

    public void hideHeader() {
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofInt(0, headViewHeight).setDuration(300);
            hideAnimator.addUpdateListener(this);
        }
        if (!hideAnimator.isRunning()) {
            // Hiding starts only from exactly the top.
            if (isScrolledToTop()){
                hideAnimator.start();
            }
        }

    }

    public synchronized int getHeadViewHeight() {
        return headViewHeight;
    }

    public synchronized void setHeadViewHeight(int headViewHeight) {
        this.headViewHeight = headViewHeight;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {

        // The detector sees the event before the children; the result still comes from normal
        // dispatch, so the children keep their touches.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public boolean isScrolledToTop() {
        return getScrollY() == 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated int becomes the vertical scroll offset; X stays 0.
        scrollTo(0, (int) valueAnimator.getAnimatedValue());
    }

    public void logMessage(String s) {
        Log.d("print", s);

    }
}
