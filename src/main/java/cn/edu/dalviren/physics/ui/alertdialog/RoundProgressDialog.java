/*
 * Builds a loading Dialog from a layout resource. It inflates the layout, starts the app's loading
 * animation on the image view and sets the message text. It then makes the inner LinearLayout the
 * content of a dialog that wraps its content and cannot be cancelled. The caller is responsible
 * for showing the returned dialog and dismissing it.
 */
package cn.edu.dalviren.physics.ui.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.dalviren.R;

public class RoundProgressDialog {
	/**
	 * All three view ids must exist inside layoutID's layout, and they must name a LinearLayout,
	 * an ImageView and a TextView respectively, or the casts below fail.
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
			int layoutID, int layoutViewID, int imgProgressID, int txtMessageID) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(layoutID, null);// load layout
		// This child LinearLayout, not the inflated root v, becomes the dialog content.
		LinearLayout layout = (LinearLayout) v.findViewById(layoutViewID);

		// 加载动画
		ImageView spaceshipImage = (ImageView) v.findViewById(imgProgressID);
		// TextView
		TextView tipTextView = (TextView) v.findViewById(txtMessageID);// 提示文字
		// 加载动画 动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.physics_loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog;
		// R.style.loading_dialog supplies the dialog's window style.
		loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		// Back presses and outside touches will not close it, so the caller must dismiss it
		// explicitly.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}
}
