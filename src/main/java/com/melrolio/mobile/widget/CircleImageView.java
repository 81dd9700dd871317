/*
 * Draws the image clipped to an oval that fills the view. onDraw paints the drawable into an
 * offscreen layer, then paints a cached oval mask over it with DST_IN, so only the pixels under
 * the oval stay. The mask bitmap and its paint are made on the first draw, and the mask is made
 * again when the view size no longer matches it.
 */
package com.melrolio.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片圆形裁剪处理
 */

public class CircleImageView extends ImageView {
	/**
	 * DST_IN keeps the image already drawn only where the mask has alpha, scaled by that alpha.
	 * The mask's own colour never shows, and the anti-aliased oval edge gives a soft border.
	 */
	private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap maskBitmap;
	private Paint maskPaint;

	public CircleImageView(Context context){
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	private Bitmap createMask(){
		Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(maskBitmap);
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(Color.parseColor("#020202"));
		// The oval is inscribed in the full view bounds, so a 200x100 view gets a 200x100 ellipse
		// rather than a circle.
		maskCanvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), maskPaint);
		return maskBitmap;
	}

	protected void onDraw(Canvas canvas){
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		try {
			if (maskPaint == null) {
				maskPaint = new Paint();
				maskPaint.setFilterBitmap(false);
				maskPaint.setXfermode(maskXfermode);
			}
			// The layer holds the image alone, so the mask cuts only the image and not what lies
			// beneath the view; restoreToCount then composites the result back.
			int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
			// The drawable is stretched over the whole view and drawn directly, without
			// super.onDraw, so no scale-type matrix is applied.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
			// A mask of another size, from before the view was resized, is made again.
			if ((maskBitmap == null) || (maskBitmap.isRecycled())
					|| (maskBitmap.getWidth() != getWidth()) || (maskBitmap.getHeight() != getHeight())) {
				maskBitmap = createMask();
			}
			canvas.drawBitmap(maskBitmap, 0.0F, 0.0F, maskPaint);
			canvas.restoreToCount(saveCount);
			return;
		} catch (Exception e) {
			StringBuilder localStringBuilder = new StringBuilder()
					.append("Attempting to draw with recycled bitmap. View ID = ");
			System.out.println("localStringBuilder==" + localStringBuilder);
		}

	}
}
