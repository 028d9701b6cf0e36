package com.dormetec.custom.PicGallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 可缩放的图片: the picture is first fitted into the view (zoom 1 = getMiniZoom()), then can be
 * zoomed up to getMaxZoom() and moved while it is larger than the view. PicGallery drives it.
 */
public class PicImage extends ImageView {

	private static final float MINI_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 3.0f;

	/** Fits the picture into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and move on top of mBaseMatrix. */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];

	public PicImage(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBase();
		}
	}

	/** Fits the picture into the view, centred, and drops the user's zoom. */
	private void fitBase() {
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale = Math.min(w / dw, h / dh);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
		}
		setImageMatrix(getDisplayMatrix());
	}

	private Matrix getDisplayMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The user's zoom: 1 when the picture just fits. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return MINI_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/** Zooms about the centre of the view. */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/** Zooms about (centerX, centerY), within getMiniZoom() .. getMaxZoom(). */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(MINI_ZOOM, Math.min(scale, MAX_ZOOM));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		keepInView();
		setImageMatrix(getDisplayMatrix());
	}

	/**
	 * Moves the zoomed picture, no further than its edges.
	 *
	 * @return whether it moved
	 */
	public boolean panBy(float dx, float dy) {
		mSuppMatrix.getValues(mValues);
		float oldX = mValues[Matrix.MTRANS_X];
		float oldY = mValues[Matrix.MTRANS_Y];
		mSuppMatrix.postTranslate(dx, dy);
		keepInView();
		setImageMatrix(getDisplayMatrix());
		mSuppMatrix.getValues(mValues);
		return Math.abs(mValues[Matrix.MTRANS_X] - oldX) > 0.5f || Math.abs(mValues[Matrix.MTRANS_Y] - oldY) > 0.5f;
	}

	/** Centres the picture on a side where it is smaller than the view, else leaves no gap. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDisplayMatrix().mapRect(rect);
		float dx = 0;
		float dy = 0;
		int w = getWidth();
		int h = getHeight();
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}
}
