// Stand-in for SmartRefreshLayout 1.x (not served): holds its content child between a header and a footer made by
// the default creators. A pull down with the content at its top calls the refresh listener; a pull up (or, with auto
// load-more, a scroll) with the content at its end calls the load-more listener. finish* hides the header/footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull, or a scroll to the end of the list, only shows or hides the header or footer and calls
 * the listener. Nothing follows the finger and nothing animates, unlike the library, where the
 * header and footer slide with the drag.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private View content, header, footer;
    private int[] primaryColors;
    private boolean enableRefresh = true, enableLoadMore, manualLoadMore, enableAutoLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is always taken as the content, where the library also accepts a header
        // or footer declared among the children and then skips the creator.
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // With no creator set there is no header here, where the library falls back to its own
        // default header.
        if (headerCreator != null) {
            addView(header = (View) headerCreator.createRefreshHeader(getContext(), this), 0);
        }
        if (footerCreator != null) {
            addView(footer = (View) footerCreator.createRefreshFooter(getContext(), this));
        }
        for (View v : new View[]{header, footer}) {
            if (v != null && primaryColors != null) {
                v.setBackgroundColor(primaryColors[0]);
                if (primaryColors.length > 1 && v instanceof ProgressBar) {
                    ((ProgressBar) v).setIndeterminateTintList(ColorStateList.valueOf(primaryColors[1]));
                }
            }
        }
        setState(IDLE);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && canPull(1)) {
                        setState(LOADING);
                    }
                }
            });
        }
    }

    /** direction -1: pull down at the top to refresh; 1: pull up at the end to load more. */
    private boolean canPull(int direction) {
        return state == IDLE && (direction < 0 ? enableRefresh && refreshListener != null : enableLoadMore && loadMoreListener != null)
                && !content.canScrollVertically(direction);
    }

    private void setState(int newState) {
        state = newState;
        if (header != null) header.setVisibility(newState == REFRESHING ? VISIBLE : GONE);
        if (footer != null) footer.setVisibility(newState == LOADING ? VISIBLE : GONE);
        if (newState == REFRESHING) refreshListener.onRefresh(this);
        if (newState == LOADING) loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            return Math.abs(dy) > touchSlop && canPull(dy > 0 ? -1 : 1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = e.getY() - downY;
            if (Math.abs(dy) > touchSlop && canPull(dy > 0 ? -1 : 1)) {
                setState(dy > 0 ? REFRESHING : LOADING);
            }
        }
        return true;
    }

    private RefreshLayout finish(final int from, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == from) setState(IDLE);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Also turns load-more on, unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) enableLoadMore = listener != null;
        return this;
    }

    /** The first colour is the header/footer background, the second their spinner's. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        // Colours set after inflation are only stored, because the header and footer took theirs
        // in onFinishInflate; the library passes them to its header and footer at once.
        primaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(REFRESHING, delayed);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finish(REFRESHING, 0);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finish(LOADING, 0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finish(LOADING, delayed);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finish(LOADING, 0);
    }
}
