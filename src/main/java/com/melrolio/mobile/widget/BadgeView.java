package com.melrolio.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown on the top right corner of another view. On its first show() it puts the
 * target into a FrameLayout where the target stood, and sits on top of it.
 */
public class BadgeView extends TextView {

    private final View target;
    private boolean applied;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setVisibility(View.GONE);
    }

    /**
     * The distance from the target's right and top edges, in pixels.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
    }

    public void show() {
        if (!applied) {
            applyToTarget();
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyToTarget() {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        // A size of 0 is a weighted target's: the container takes the weight and the target fills it.
        container.addView(target, new FrameLayout.LayoutParams(targetParams.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : targetParams.width,
                targetParams.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : targetParams.height, Gravity.CENTER));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        params.setMargins(0, verticalMargin, horizontalMargin, 0);
        container.addView(this, params);
        applied = true;
    }
}
