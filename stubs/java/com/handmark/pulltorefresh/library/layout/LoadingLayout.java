/*
 * Stand-in for the modified Android-PullToRefresh copy (com.handmark.pulltorefresh.library) that
 * the app was built with, which no registry serves: only the members this app uses. The header of
 * a pull-to-refresh view: an image and a line of text; subclasses animate the image.
 */
package com.handmark.pulltorefresh.library.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

    protected ImageView mHeaderImage;
    private final TextView label;

    /**
     * Mode, scrollDirection and attrs are ignored here; the handmark LoadingLayout takes its
     * background, text colours and drawable from attrs and lays itself out by scroll direction.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, padding, 0, padding);
        mHeaderImage = new ImageView(context);
        row.addView(mHeaderImage);
        label = new TextView(context);
        label.setTextColor(Color.GRAY);
        label.setPadding(padding, 0, 0, 0);
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
        reset();
    }

    public final void pullToRefresh() {
        label.setText("下拉刷新");
        pullToRefreshImpl();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void releaseToRefresh() {
        label.setText("松开刷新");
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        label.setText("正在刷新...");
        refreshingImpl();
    }

    public final void reset() {
        label.setText("下拉刷新");
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
