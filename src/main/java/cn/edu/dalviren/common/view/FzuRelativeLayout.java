/*
 * A RelativeLayout that gives press feedback: a touch in the central third of the content shrinks
 * it slightly, a touch elsewhere tilts it in 3D about the edge opposite the touch, and lifting or
 * cancelling the touch plays the reverse. onTouchEvent measures the content, picks the effect and
 * posts message 1 or 6 to one of two Handlers. Each handler reposts itself once per step, building
 * a Matrix and starting a FzuMatrixAnimation with it. The fields set on touch-down steer every
 * later step.
 */
package cn.edu.dalviren.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.edu.dalviren.common.view.animation.FzuMatrixAnimation;

public class FzuRelativeLayout extends RelativeLayout {

	private int vHeight;
	private int vWidth;
	/**
	 * When false, onTouchEvent consumes touches without animating; set through SetAnimationOnOff.
	 */
	private boolean onAnimation = true;
	/**
	 * Final tilt angle in degrees of the rotate sequence, read through getDegree.
	 */
	private int rotateDegree = 10;
	private float minScale = 0.95f;
	/**
	 * Guards the scale sequence: cleared while a shrink or grow runs, so a new press is ignored
	 * and a release keeps reposting message 6 until it is set again.
	 */
	private boolean isFinish = true;
	private boolean isScale = false;
	/**
	 * Counts shrinks not yet undone; message 6 of handler grows back only while it is positive, so
	 * each shrink is reversed at most once.
	 */
	private int cjkcount = 0;
	/**
	 * True when the touch lies farther from the centre horizontally than vertically; the tilt then
	 * turns about the vertical axis.
	 */
	boolean XbigY = false;
	/**
	 * Offset of the touch from the content centre (centre minus touch), set on touch-down; the
	 * signs pick tilt direction and pivot edge in BeginRolate.
	 */
	float RolateX = 0;
	float RolateY = 0;
	private Camera camera;

	public FzuRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		camera = new Camera();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	public void SetAnimationOnOff(boolean ok) {
		onAnimation = ok;
	}

	public void init() {
		vWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@SuppressLint("HandlerLeak")
	private Handler rolateHandler = new Handler() {

		private Matrix matrix = new Matrix();
		private float count = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Forward tilt in steps of 2: with the default degree 10 the angles applied are 0, 0,
			// 2, 4, 6, 8, 10, and count ends at 12.
			case 1:
				count = 0;
				BeginRolate(matrix, XbigY ? count : 0, XbigY ? 0 : count);
				rolateHandler.sendEmptyMessage(2);
				break;
			case 2:
				BeginRolate(matrix, XbigY ? count : 0, XbigY ? 0 : count);

				if (count < getDegree()) {
					rolateHandler.sendEmptyMessage(2);
				} else {
					isFinish = true;
				}
				count += 1;
				count += 1;
				break;
			// Return tilt: for degree 10 the angles are 10, 10, 8, and so on down to 0, after
			// which count is -2.
			case 3:
				BeginRolate(matrix, XbigY ? count : 0, XbigY ? 0 : count);

				if (count > 0) {
					rolateHandler.sendEmptyMessage(3);
				} else {
					isFinish = true;
				}
				count -= 1;
				count -= 1;

				break;
			// Release restarts from the full angle, so the return runs even if the forward
			// sequence had not finished.
			case 6:
				count = getDegree();
				BeginRolate(matrix, XbigY ? count : 0, XbigY ? 0 : count);
				rolateHandler.sendEmptyMessage(3);
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Kept across presses: postScale in BeginScale compounds onto it, so shrink and grow must
		// take equal step counts to get back to identity.
		private Matrix matrix = new Matrix();
		int count = 0;
		private float s ;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (isFinish) {
					isFinish = false;
					count = 0;
					cjkcount++;
					// Fourth root of minScale, applied once here and five more times in message 2
					// (count 0 to 4), giving minScale to the power 1.5 in total; with 0.95 the
					// view ends near 0.926 of its size.
					s = (float) (Math.sqrt(Math.sqrt(minScale)));
					BeginScale(matrix, s);
					handler.sendEmptyMessage(2);
				}
				break;
			case 2:
				BeginScale(matrix, s);
				if (count < 4) {
					handler.sendEmptyMessage(2);
				} else {
					isFinish = true;
				}
				count++;
				break;
			case 6:
				// A release during a shrink waits here, then grows by the inverse root the same
				// six times.
				if (!isFinish) {
					handler.sendEmptyMessage(6);
				} else {
					if (cjkcount > 0) {
						isFinish = false;
						cjkcount--;
						count = 0;
						s = (float) (Math.sqrt(Math.sqrt(1 / minScale)));
						BeginScale(matrix, s);
						handler.sendEmptyMessage(2);
					}
				}

				break;
			}
		}
	};

	/**
	 * Always returns true so the rest of the gesture, including up or cancel, reaches this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (!onAnimation) {
			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			float X = event.getX();
			float Y = event.getY();
			// Size is remeasured on each press, so centre and pivots follow layout changes.
			init();
			RolateX = vWidth / 2 - X;
			RolateY = vHeight / 2 - Y;
			XbigY = (Math.abs(RolateX) > Math.abs(RolateY)) ? true : false;

			// Central third test with integer division: for content 300 wide, X must lie strictly
			// between 100 and 200.
			isScale = (X > vWidth / 3 && X < vWidth * 2 / 3 && Y > vHeight / 3 && Y < vHeight * 2 / 3) ? true
					: false;

			if (isScale) {
				handler.sendEmptyMessage(1);
			} else {
				rolateHandler.sendEmptyMessage(1);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isScale) {
				handler.sendEmptyMessage(6);
			} else {
				rolateHandler.sendEmptyMessage(6);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();

			if (x > vWidth || y > vHeight || x < 0) {

			}
			break;
		// Cancel reverses like a release so the view is not left tilted or shrunk.
		case MotionEvent.ACTION_CANCEL:
			if (isScale) {
				handler.sendEmptyMessage(6);
			} else {
				rolateHandler.sendEmptyMessage(6);
			}
			break;
		}

		return true;
	}

	/**
	 * camera.getMatrix overwrites the matrix, so each step sets an absolute angle. The parameters
	 * shadow the fields: field signs choose direction and pivot, the parameters give the angle,
	 * and only one of them is nonzero.
	 */
	private synchronized void BeginRolate(Matrix matrix, float RolateX,
			float RolateY) {
		int scalex = (int) (vWidth * 0.5f);
		int scaley = (int) (vHeight * 0.5f);

		camera.save();
		camera.rotateX(this.RolateY > 0 ? RolateY : -RolateY);
		camera.rotateY(this.RolateX < 0 ? RolateX : -RolateX);
		camera.getMatrix(matrix);

		camera.restore();

		// The translations move the pivot to the edge opposite the touch: left of centre pivots at
		// the right edge, right of centre at x 0, above centre at the bottom, below at the top; a
		// zero angle skips them.
		if (this.RolateX > 0 && RolateX != 0) {
			matrix.preTranslate(-vWidth, -scaley);
			matrix.postTranslate(vWidth, scaley);
		} else if (this.RolateY > 0 && RolateY != 0) {
			matrix.preTranslate(-scalex, -vHeight);
			matrix.postTranslate(scalex, vHeight);
		} else if (this.RolateX < 0 && RolateX != 0) {
			matrix.preTranslate(0, -scaley);
			matrix.postTranslate(0, scaley);
		} else if (this.RolateY < 0 && RolateY != 0) {
			matrix.preTranslate(-scalex, 0);
			matrix.postTranslate(scalex, 0);
		}

		FzuMatrixAnimation animation = new FzuMatrixAnimation(matrix);
		startAnimation(animation);
	}

	/**
	 * Scales about the content centre, compounding onto whatever the matrix already holds.
	 */
	private synchronized void BeginScale(Matrix matrix, float scale) {
		int scalex = (int) (vWidth * 0.5f);
		int scaley = (int) (vHeight * 0.5f);
		matrix.postScale(scale, scale, scalex, scaley);

		FzuMatrixAnimation animation = new FzuMatrixAnimation(matrix);
		startAnimation(animation);
	}

	public int getDegree() {
		return rotateDegree;
	}

	public void setDegree(int degree) {
		this.rotateDegree = degree;
	}

	public float getScale() {
		return minScale;
	}

	public void setScale(float scale) {
		this.minScale = scale;
	}

	public interface OnViewClick {
		public void onClick();
	}
}
