package com.PrireTec.entity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pan and zoom for the photo view: one finger drags the picture, two fingers zoom it about their
 * midpoint. Works on the view's image matrix.
 */
public class Imagedeal {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Fingers closer than this (pixels) are too near to give a steady zoom ratio.
	 */
	private static final float MIN_SPACING = 10f;

	private ImageView img;
	private Matrix matrix = new Matrix();
	/**
	 * Each move starts over from the matrix saved at the gesture's start, so moves do not add up.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * ZOOM is set only when oldDist is above MIN_SPACING, so the divisor in a move is never below
	 * it.
	 */
	private float oldDist = 1f;
	private int mode = NONE;

	private Imagedeal(ImageView img) {
		this.img = img;
	}

	/**
	 * Makes a helper for the picture the view shows now. The picture starts fitted and centred in
	 * the view, as before, and the view is switched to matrix scaling.
	 */
	public static Imagedeal getdeal(ImageView img) {
		Imagedeal deal = new Imagedeal(img);
		Drawable d = img.getDrawable();
		// Before layout the view is 0 wide. The matrix then stays identity and the picture draws
		// at its own size from the top left.
		if (d != null && img.getWidth() > 0 && img.getHeight() > 0
				&& d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, img.getWidth(), img.getHeight());
			deal.matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Matrix scale type is needed for setImageMatrix to have any effect.
		img.setScaleType(ImageView.ScaleType.MATRIX);
		img.setImageMatrix(deal.matrix);
		return deal;
	}

	/**
	 * Takes one touch event of the photo view.
	 */
	public void set(View v, MotionEvent event) {
		if (img == null) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > MIN_SPACING) {
				savedMatrix.set(matrix);
				// The zoom centres on where the two fingers first were, not where they move.
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting any finger ends the gesture. A finger left down does not drag until a new
			// down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > MIN_SPACING) {
					// Fingers 100 apart that move to 200 apart give scale 2.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		default:
			break;
		}
		img.setImageMatrix(matrix);
	}

	/**
	 * Ends the helper; later touches are ignored.
	 */
	public void stop() {
		mode = NONE;
		// After this, set returns at once.
		img = null;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
