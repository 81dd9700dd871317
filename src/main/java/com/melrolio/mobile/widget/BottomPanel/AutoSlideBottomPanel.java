/*
 * Slides a bottom panel into view on show() and out of it on hide(); each call acts only when the
 * visibility would change, so repeated calls start no second animation.
 */
package com.melrolio.mobile.widget.BottomPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A panel at the bottom of the screen that slides up on show() and away on hide(); hidden at
 * first.
 */
public class AutoSlideBottomPanel extends LinearLayout {

    public AutoSlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void show() {
        // Without this check a second show() would replay the slide on a panel that is already up.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            startAnimation(slide(1f, 0f));
        }
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(slide(0f, 1f));
            setVisibility(View.GONE);
        }
    }

    /**
     * Both offsets are fractions of the panel's own height: 1f puts it one full panel height below
     * its laid-out place and 0f at that place. Each slide lasts 200 ms.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(200);
        return animation;
    }
}
