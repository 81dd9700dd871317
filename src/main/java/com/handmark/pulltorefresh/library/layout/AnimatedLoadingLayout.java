/*
 * Provides a pull-to-refresh header whose image is a frame animation instead of a static icon. The
 * constructor loads the animated drawable into the header image and keeps a reference to it.
 * refreshingImpl plays that drawable, and resetImpl shows the header again and stops it. The
 * remaining state callbacks deliberately do nothing.
 */
package com.handmark.pulltorefresh.library.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.pelravex.shop.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class AnimatedLoadingLayout extends LoadingLayout {
	
	 private AnimationDrawable animationDrawable; // 动画资源
	 
	public AnimatedLoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		 mHeaderImage.setImageResource(R.drawable.yipin_refresh);
	     // The cast depends on the resource being an animation drawable. getDrawable returns the
	     // instance just set, so start and stop act on the drawable actually shown.
	     animationDrawable = (AnimationDrawable) mHeaderImage.getDrawable();

	}
	
	  @Override
	    protected void pullToRefreshImpl() {
	        
	    }

	    @Override
	    protected void onPullImpl(float scaleOfLayout) {
	        
	    }

	    @Override
	    protected void onLoadingDrawableSet(Drawable imageDrawable) {
	        
	    }

	    @Override
	    protected void refreshingImpl() {
	        // Plays the frames only while the refreshing state lasts; resetImpl stops them.
	        animationDrawable.start();
	        
	    }

	    @Override
	    protected void releaseToRefreshImpl() {
	        
	    }

	    @Override
	    protected void resetImpl() {
	    	mHeaderImage.setVisibility(View.VISIBLE);
	    	mHeaderImage.clearAnimation();
	    	// 停止刷新动画，下次刷新从第一帧开始（构造时的reset尚无动画）
	    	if (animationDrawable != null) {
	    		animationDrawable.stop();
	    	}
	       
	    }

	    @Override
	    protected int getDefaultDrawableResId() {
	        // Reported to LoadingLayout as the default icon, although the constructor then
	        // replaces the header image with the animated drawable.
	        return R.drawable.refresh_icon_1;
	    }


}
