/*
 * ImageView that clips its drawing to a centered circle. onSizeChanged rebuilds an inverse-filled
 * path that covers everything outside the circle. onDraw renders the image into an offscreen
 * layer, then paints that path with a CLEAR transfer mode to erase it. Because of the layer,
 * clearing removes only this view's pixels and leaves what lies behind intact.
 */
package com.dormetec.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (diameter = the smaller side); the corners stay transparent.
 */
public class CircularImage extends ImageView {

	/**
	 * The CLEAR mode makes every pixel this paint touches transparent, whatever its color.
	 */
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outside = new Path();

	public CircularImage(Context context) {
		super(context);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		outside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		outside.reset();
		// Example: a 200×120 view gives center (100, 60) and radius 60.
		outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		outside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With zero width or height there is nothing to draw, and the path may not have been built
		// yet.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// 先画到离屏图层，再把圆外的部分清除
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawPath(outside, clearPaint);
		// Restoring composites the clipped layer onto the real canvas.
		canvas.restoreToCount(count);
	}
}
