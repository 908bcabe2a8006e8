/*
 * Sets every frame's transformation to the same stored copy of a matrix and ignores elapsed time,
 * so the matrix takes effect at once.
 */
package cn.edu.dalviren.common.view.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 把一个给定的矩阵作用到View上的动画。
 * FzuRelativeLayout每一步都新建一个并立即开始，所以时长为0，并在结束后保持（fillAfter），
 * 使这一步的变换一直留在屏幕上，直到下一步的动画替换它。
 */
public class FzuMatrixAnimation extends Animation {

	private final Matrix matrix;

	public FzuMatrixAnimation(Matrix matrix) {
		// 复制一份：调用者会在下一步继续修改同一个矩阵
		this.matrix = new Matrix(matrix);
		setDuration(0);
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// interpolatedTime is unused, so each frame gives the same result.
		t.getMatrix().set(matrix);
	}
}
