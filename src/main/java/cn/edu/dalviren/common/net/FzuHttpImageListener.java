package cn.edu.dalviren.common.net;

import android.graphics.Bitmap;

/**
 * Callback that receives a loaded image together with a status message.
 */
public interface FzuHttpImageListener {
	/**
	 * 加载网络图片后的回调
	 * @param bitmap 所加载的图片
	 * @param msg 提示信息
	 */
	void onHttpImageListener(Bitmap bitmap, String msg);
}
