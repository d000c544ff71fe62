// Stand-in for yanzhenjie SwipeRecyclerView 1.x's SwipeMenuRecyclerView (not served): swiping a row
// to the left slides it aside and shows the right menu the SwipeMenuCreator made for it (drawn in
// the view's overlay); a tap on a menu button closes the menu and reports the row and the button,
// any other tap just closes it. Taps on rows reach the rows as in a plain RecyclerView.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private View mSwipeView;
    private LinearLayout mMenuView;
    private boolean mDragging;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        mSwipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            if (mMenuView != null) {
                return true;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mMenuView == null && mSwipeMenuCreator != null) {
            float dx = mDownX - e.getX();
            // Only a leftward swipe opens a menu here; the library also opens a row's left menu on
            // a rightward swipe.
            if (dx > mTouchSlop && dx > Math.abs(e.getY() - mDownY) && openMenu(findChildViewUnder(mDownX, mDownY))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mMenuView == null) {
            return super.onTouchEvent(e);
        }
        int width = mMenuView.getMeasuredWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    slide(Math.max(-width, Math.min(0, e.getX() - mDownX)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    if (-mSwipeView.getTranslationX() > width / 2f) {
                        // The menu snaps open or shut at once, where the library scrolls it
                        // smoothly.
                        slide(-width);
                    } else {
                        closeMenu();
                    }
                } else {
                    View button = menuButtonUnder(e.getX(), e.getY());
                    if (button != null) {
                        button.performClick();
                    } else {
                        closeMenu();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                closeMenu();
                break;
        }
        return true;
    }

    /** Builds the row's right menu; false when the row has none. */
    private boolean openMenu(View row) {
        if (row == null) {
            return false;
        }
        final int adapterPosition = getChildAdapterPosition(row);
        SwipeMenu rightMenu = new SwipeMenu();
        // The left menu is built and then dropped, so left menus never show in this stub.
        mSwipeMenuCreator.onCreateMenu(new SwipeMenu(), rightMenu, adapterPosition);
        if (rightMenu.items.isEmpty()) {
            return false;
        }
        LinearLayout menu = new LinearLayout(getContext());
        int width = 0;
        for (int i = 0; i < rightMenu.items.size(); i++) {
            SwipeMenuItem item = rightMenu.items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            if (item.background != 0) button.setBackgroundResource(item.background);
            if (item.text != 0) button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, whereas in the library the
                    // listener closes it itself through the bridge.
                    closeMenu();
                    if (mSwipeMenuItemClickListener != null) {
                        mSwipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(adapterPosition, menuPosition));
                    }
                }
            });
            button.measure(item.width < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(item.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = button.getMeasuredWidth();
            menu.addView(button, new LinearLayout.LayoutParams(w, item.height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : item.height));
            width += w;
        }
        menu.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        mSwipeView = row;
        mMenuView = menu;
        mDragging = true;
        getOverlay().add(menu);
        slide(0);
        return true;
    }

    /** Moves the row by dx and keeps the menu right behind its right edge. */
    private void slide(float dx) {
        mSwipeView.setTranslationX(dx);
        int left = (int) (mSwipeView.getRight() + dx);
        mMenuView.layout(left, mSwipeView.getTop(), left + mMenuView.getMeasuredWidth(), mSwipeView.getBottom());
        invalidate();
    }

    private View menuButtonUnder(float x, float y) {
        if (y < mMenuView.getTop() || y >= mMenuView.getBottom()) {
            return null;
        }
        for (int i = 0; i < mMenuView.getChildCount(); i++) {
            View button = mMenuView.getChildAt(i);
            if (x >= mMenuView.getLeft() + button.getLeft() && x < mMenuView.getLeft() + button.getRight()) {
                return button;
            }
        }
        return null;
    }

    private void closeMenu() {
        if (mMenuView != null) {
            mSwipeView.setTranslationX(0);
            getOverlay().remove(mMenuView);
            mMenuView = null;
            mSwipeView = null;
            mDragging = false;
        }
    }
}
