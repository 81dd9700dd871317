/*
 * Provides a small edge indicator holding an arrow image. Its background and slide animations come
 * from the top or bottom edge, chosen by the pull mode. show and hide play slide-in and slide-out
 * animations. The view listens to its own animations, setting visibility at their start and end
 * and then clearing them. isVisible therefore reports the intended state even while a slide is
 * running. flipUp and flipDown turn the arrow 180 degrees and back in 150 ms each, keeping the
 * final angle.
 */
package com.handmark.pulltorefresh.library.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pelravex.shop.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class ArrowIndicatorLayout extends FrameLayout implements Animation.AnimationListener{
	private final Animation inAnimation;
	private final Animation outAnimation;
	private ImageView arrowImage;
	
	private final Animation flipUpAnimation;
	private final Animation flipDownAnimation;
	
	public ArrowIndicatorLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		arrowImage = new ImageView(context);
		Drawable arrowD = getResources().getDrawable(R.drawable.indicator_arrow);
		arrowImage.setImageDrawable(arrowD);

		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		arrowImage.setPadding(padding, padding, padding, padding);
		addView(arrowImage);
		
		int inAnimResId, outAnimResId;
		// PULL_FROM_END uses the bottom-edge slides and background and points the arrow the other
		// way. Any other mode falls to the top-edge default.
		switch(mode) {
			case PULL_FROM_END:
				inAnimResId = R.anim.slide_in_from_bottom;
				outAnimResId = R.anim.slide_out_to_bottom;
				setBackgroundResource(R.drawable.indicator_bg_bottom);
				// MATRIX scale type is required for the image matrix on the next lines to take
				// effect.
				arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
				Matrix matrix = new Matrix();
				// The rotation pivots on the drawable's centre, so a 40×40 arrow turns about (20,
				// 20) and stays in place while pointing the opposite way.
				matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
				arrowImage.setImageMatrix(matrix);
				break;

			case PULL_FROM_START:
			default:
				inAnimResId = R.anim.slide_in_from_top;
				outAnimResId = R.anim.slide_out_to_top;
				setBackgroundResource(R.drawable.indicator_bg_top);
				break;
		}
		
        inAnimation = AnimationUtils.loadAnimation(context, inAnimResId);
        // Both slide animations report back to this view, which drives visibility in
        // onAnimationStart and onAnimationEnd.
        inAnimation.setAnimationListener(this);

        outAnimation = AnimationUtils.loadAnimation(context, outAnimResId);
        outAnimation.setAnimationListener(this);
        
        final Interpolator interpolator = new LinearInterpolator();
		// Rotates from 0 to -180 degrees about the image's centre. fillAfter keeps the arrow
		// turned after the animation ends, until flipDown rotates it from -180 back to 0.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(interpolator);
		flipUpAnimation.setDuration(150);
		flipUpAnimation.setFillAfter(true);
		
		flipDownAnimation = new RotateAnimation(-180, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(interpolator);
		flipDownAnimation.setDuration(150);
		flipDownAnimation.setFillAfter(true);
        
	}
	
	public final boolean isVisible() {
		// While a slide runs, the visibility flag may not match the target yet. For example,
		// during hide the view is still VISIBLE, but this returns false because outAnimation is
		// the current one.
		final Animation currentAnim = getAnimation();
		if (null != currentAnim) {
			return inAnimation == currentAnim;
		}

		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Hide the View
	 */
	public void hide() {
		startAnimation(outAnimation);
	}

	/**
	 * Show the View
	 */
	public void show() {
		// Drops any kept flip rotation, so the arrow slides back in at its original angle.
		arrowImage.clearAnimation();
		startAnimation(inAnimation);
	}
	
	/**
	 * 箭头旋转180度
	 */
	public void flipUp(){
		arrowImage.startAnimation(flipUpAnimation);
	}
	
	/**
	 * 箭头转回原位
	 */
	public void flipDown(){
		arrowImage.startAnimation(flipDownAnimation);
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Runs for both slides, so the view is also visible while sliding out.
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == outAnimation) {
			// Clears the kept flip on the arrow as well before the whole indicator goes GONE.
			arrowImage.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == inAnimation) {
			setVisibility(View.VISIBLE);
		}
		// Detaching the finished animation makes getAnimation return null, so isVisible falls back
		// to the visibility flag set just above.
		clearAnimation();
		
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	

}
