/*
 * Text view with a stroked, filled and optionally rounded rectangle background, plus a bitmap
 * drawn to the left of the text. The attributes choose the icon and the background's stroke, fill
 * and corner radius. onDraw estimates the width of the visible text from the text size and
 * character count. It places the icon just left of that centred width, and the text is then drawn
 * over it.
 */
package com.melrolio.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

import cn.pelravex.shop.R;

/**
 * Desc：带图标的 TextView
 */

public class IconTextView extends AppCompatTextView{
	private Bitmap icon;


	private GradientDrawable background;
	/**
	 * Gap in pixels between the icon's right edge and the estimated start of the text.
	 */
	private int iconPadding = 10;

	public IconTextView(Context context){
		super(context);
		background = new GradientDrawable();
	}

	public IconTextView(Context context, @Nullable AttributeSet attrs){
		super(context, attrs);
		applyAttributes(context.obtainStyledAttributes(attrs, R.styleable.IconTextView));
	}

	public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		applyAttributes(context.obtainStyledAttributes(attrs, R.styleable.IconTextView));
	}

	private void applyAttributes(TypedArray attributes){
		int iconId = attributes.getResourceId(R.styleable.IconTextView_textIcon, R.drawable.icon_search);
		icon = BitmapFactory.decodeResource(getResources(), iconId);
		//背景颜色
		int strokeColor = attributes.getColor(R.styleable.IconTextView_textStrokeColor, Color.BLACK);
		int fillColor = attributes.getColor(R.styleable.IconTextView_textFillColor, Color.WHITE);
		int strokeWidth = attributes.getDimensionPixelSize(R.styleable.IconTextView_textStrokeWidth, 0);
		int roundRadius = attributes.getDimensionPixelSize(R.styleable.IconTextView_textCornerRadius, 0);
		// The constructors that take attributes create background here; the one-argument
		// constructor creates a plain one, so setSolidColor always has one.
		background = new GradientDrawable();
		//边框
		background.setStroke(strokeWidth, strokeColor);
		//填充
		background.setColor(fillColor);
		//圆角
		if (roundRadius > 0){
			background.setCornerRadius(roundRadius);
		}
		setBackgroundDrawable(background);
		attributes.recycle();
	}


	private int getCharNum(){
		int num = 0;
		Layout layout = getLayout();
		if (layout != null){
			int lastLineNum = getLastLineNum();
			// getLineEnd gives the offset just past the last visible line, which is the number of
			// characters shown from the start.
			num = layout.getLineEnd(lastLineNum);
		}
		return num;
	}

	/**
	 * 最后一行行数
	 */
	private int getLastLineNum(){
		int num = 0;
		Layout layout = getLayout();
		if (layout != null){
			// This is the y of the last line that fits fully above the bottom padding, and
			// getLineForVertical maps it to a line index. The index stays 0 while there is no
			// layout.
			int lineY = getHeight() - getPaddingBottom() - getLineHeight();
			num = layout.getLineForVertical(lineY);
		}
		return num;
	}

	protected void onDraw(Canvas canvas){
		if (icon != null){
			int textSize = (int) getTextSize();
			int charNum = getCharNum();
			int top = (this.getMeasuredHeight() - textSize) / 2;
			// Each character is counted as textSize pixels wide. With width 400, textSize 40, 4
			// characters, a 30px icon and padding 10, left is 200 - 80 - 30 - 10 = 80. With height
			// 100, top is (100 - 40) / 2 = 30.
			int left = (this.getMeasuredWidth() / 2) - ((textSize * charNum) / 2) - icon.getWidth() - iconPadding;
			canvas.drawBitmap(icon, left, top, getPaint());
		}

		// The text is drawn after the icon, so it lies on top where the two overlap.
		super.onDraw(canvas);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed,left,top,right,bottom);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置填充色
	 */
	public void setSolidColor(int color){
		background.setColor(color);
		// Only the fill changes; the stroke and corner radius set from the attributes stay.
		setBackgroundDrawable(background);
	}
}
