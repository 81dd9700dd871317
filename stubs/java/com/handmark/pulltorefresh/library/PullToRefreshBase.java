/*
 * Stand-in for the modified Android-PullToRefresh copy (com.handmark.pulltorefresh.library) that
 * the app was built with, which no registry serves: only the members this app uses. A vertical
 * layout holding a header (the app's AnimatedLoadingLayout) above the refreshable view: pulling
 * down while the view is at its top shows the header; letting go past its height refreshes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.layout.AnimatedLoadingLayout;
import com.handmark.pulltorefresh.library.layout.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private LoadingLayout header;
    private OnRefreshListener<T> onRefreshListener;
    private int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[0]);
        header = new AnimatedLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, attributes);
        attributes.recycle();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so that a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Here the header vanishes at once; the handmark library scrolls it back out of view with an
     * animation.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        header.reset();
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the header sits above the top edge until it is pulled into view
        setPadding(0, -header.getHeight(), 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a pull from the top is handled in this stub, so with PULL_FROM_END nothing is
        // intercepted; the handmark library shows a footer and refreshes when the view is pulled
        // up from its end.
        if (mode != Mode.PULL_FROM_START || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                    header.pullToRefresh();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, -pulled);
                header.onPull((float) pulled / Math.max(1, header.getHeight()));
                if (pulled >= header.getHeight()) {
                    header.releaseToRefresh();
                } else {
                    header.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pulled >= header.getHeight()) {
                    refreshing = true;
                    scrollTo(0, -header.getHeight());
                    header.refreshing();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    header.reset();
                    scrollTo(0, 0);
                }
                return true;
        }
        return true;
    }
}
