package com.melrolio.mobile.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import cn.pelravex.shop.R;

/**
 * Desc：页面加载圈圈
 */

public class LoadingView extends View{
	private int borderColor;
	private int progressColor;
	private Paint progressPaint;
	private Paint borderPaint;
	private Path progressPath;
	ValueAnimator dashAnimator;

	float strokeWidth = 4f;
	Animation rotateAnimation;
	float viewWidth;
	float viewHeight;
	/**
	 * Overwritten in onMeasure with a sixth of the width.
	 */
	float sideLength = 35f;
	private PathMeasure pathMeasure;
	private Path diamondPath;
	private long dashDuration = 850;
	private long rotateDuration = 800;
	private float dashOffset = 0;
	private float drawnLength = 0;
	/**
	 * 是否正在进行转动动画
	 */
	private boolean running = false;
	/**
	 * 是否无限循环
	 */
	private boolean looping = true;

	public LoadingView(Context context){
		super(context);
		initPaints(context);
	}

	public LoadingView(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		borderColor = typedArray.getColor(R.styleable.LoadingView_borderColor, Color.GRAY);
		progressColor = typedArray.getColor(R.styleable.LoadingView_progressColor, Color.BLACK);
		typedArray.recycle();
		initPaints(context);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		borderColor = typedArray.getColor(R.styleable.LoadingView_borderColor, Color.GRAY);
		progressColor = typedArray.getColor(R.styleable.LoadingView_progressColor, Color.BLACK);
		typedArray.recycle();
		initPaints(context);
	}

	/**
	 * Needs pathMeasure, so the first lap can only begin from start(). Animates 0 to length; the
	 * stroke's end lies dashOffset further on, so it covers one full lap from the offset back to
	 * it, and each lap draws from the offset again.
	 */
	private void startDashAnimation(long duration){
		drawnLength = dashOffset;
		dashAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
		dashAnimator.setDuration(duration);
		dashAnimator.setRepeatCount(0);
		dashAnimator.setInterpolator(new LinearInterpolator());
		dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator){
				float dst = (float) valueAnimator.getAnimatedValue();
				float dashEnd = dst + dashOffset;
				// Once the stroke's end passes the path length the segment is taken from the path
				// start, wrapping the stroke around the closed diamond back to the offset.
				if (dashEnd > pathMeasure.getLength()){
					pathMeasure.getSegment(0, dashEnd - pathMeasure.getLength(), progressPath, true);
				} else {
					// getSegment appends to progressPath, so each frame adds only the piece after
					// drawnLength; progressPath is replaced with a new Path before each lap and on
					// stop, and drawnLength goes back to the offset as each lap starts.
					pathMeasure.getSegment(drawnLength, dashEnd, progressPath, true);
					drawnLength = dashEnd;
				}
				postInvalidate();
			}
		});
		dashAnimator.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator animator){

			}

			@Override
			public void onAnimationEnd(Animator animator){
				// Dash and rotation alternate: the end of a dash starts one rotation, and the end
				// of a rotation starts the next dash while running and looping.
				rotateAnimation.setDuration(rotateDuration);
				startAnimation(rotateAnimation);
			}

			@Override
			public void onAnimationCancel(Animator animator){

			}

			@Override
			public void onAnimationRepeat(Animator animator){

			}
		});
		dashAnimator.start();
	}

	private void initPaints(Context context){
		borderPaint = new Paint();
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);

		progressPath = new Path();
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation){

			}

			@Override
			public void onAnimationEnd(Animation animation){
				postInvalidate();
				if (running && looping){
					progressPath = new Path();
					startDashAnimation(dashDuration);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation){

			}
		});
	}

	private void drawDiamond(Canvas canvas){
		canvas.drawPath(diamondPath, borderPaint);
	}

	private void drawProgress(Canvas canvas){
		if (progressPath != null){
			canvas.drawPath(progressPath, progressPaint);
		}
	}

	/**
	 * Rounded diamond: straight sides joined by curves whose control points are the midpoints of
	 * the view's edges.
	 */
	private Path getDiamond(){
		Path path = new Path();
		path.moveTo(viewWidth / 2f - sideLength, sideLength);
		path.quadTo(viewWidth / 2f, 0, viewWidth / 2f + sideLength, sideLength);
		PathMeasure measure = new PathMeasure(path, false);
		// Half the top curve's length; by symmetry that point is the top apex, where each lap
		// starts.
		dashOffset = measure.getLength() / 2f;
		drawnLength = dashOffset;
		path.lineTo(viewWidth - sideLength, viewHeight / 2f - sideLength);
		path.quadTo(viewWidth, viewHeight / 2f, viewWidth - sideLength, viewHeight / 2f + sideLength);
		path.lineTo(viewWidth / 2f + sideLength, viewHeight - sideLength);
		path.quadTo(viewWidth / 2f, viewHeight, viewWidth / 2f - sideLength,
				viewHeight - sideLength);
		path.lineTo(sideLength, viewHeight / 2f + sideLength);
		path.quadTo(0, viewHeight / 2f, sideLength, viewHeight / 2f - sideLength);
		path.lineTo(viewWidth / 2f - sideLength, sideLength);
		return path;
	}


	/**
	 * 停止转动
	 */
	public void stop(){
		running = false;
		if (dashAnimator != null){
			// cancel() still delivers onAnimationEnd, so one more rotation runs; running is
			// already false, so the rotation listener does not start another dash.
			dashAnimator.cancel();
		}
		progressPath = new Path();
	}

	/**
	 * 开始转动
	 */
	public void start(){
		// diamondPath and its PathMeasure come from onMeasure; a start() before the first measure
		// gets an empty measure here, which the first measure replaces.
		if (pathMeasure == null){
			pathMeasure = new PathMeasure(diamondPath, true);
		}
		if (!running){
			startDashAnimation(dashDuration);
			running = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		drawDiamond(canvas);
		// Progress is drawn only while running, so after stop only the outline shows.
		if (running){
			drawProgress(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// E.g. width 120 gives sideLength 20: the top curve runs from (40,20) to (80,20) with
		// control point (60,0).
		sideLength = viewWidth / 6f;
		diamondPath = getDiamond();
		pathMeasure = new PathMeasure(diamondPath, true);
	}

	/**
	 * 设置动画时长
	 */
	public void setDuration(long duration){
		// Read when the next dash or rotation starts; the one already running keeps its duration.
		dashDuration = duration;
		rotateDuration = duration;
	}


}
