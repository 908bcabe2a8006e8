/*
 * Each frame builds a Camera matrix that moves along z and rotates about the Y axis, then shifts
 * it so the rotation pivots at the given center. The angle and the depth are both interpolated
 * linearly from interpolatedTime.
 */
package cn.edu.dalviren.common.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画：角度从fromDegrees变到toDegrees，以(centerX, centerY)为中心。
 * 同时沿z轴平移：reverse为true时由0推远到depthZ，否则由depthZ拉近到0。
 */
public class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private final Camera camera = new Camera();

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// Example: with depthZ 300, z runs from 0 to 300 when reverse and from 300 to 0 otherwise;
		// halfway it is 150 either way.
		float z = reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();

		// save and restore keep the single camera from carrying transforms over from one frame to
		// the next.
		camera.save();
		camera.translate(0.0f, 0.0f, z);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// 把旋转中心移到原点，旋转后再移回去
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
