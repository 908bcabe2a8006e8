package cn.edu.dalviren.common.net;

/**
 * html文件加载接口
 *
 */
public interface FzuHttpTextListener {
	/**
	 * html加载完后调用
	 * @param html : 结果字符串，如果网络状态不正常则为null
	 * @param msg : 提示信息
	 */
	void onHttpTextLoaded(String html, String msg);
}
