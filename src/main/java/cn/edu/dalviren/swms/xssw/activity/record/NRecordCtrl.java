/*
 * Fetches one page of activity application records by posting the student id and paging values to
 * the server on the shared HTTP client. The reply text is parsed into an NRecordEntity. Each
 * response ends in exactly one listener call, for one of four outcomes: no data, unparseable data,
 * a server-reported failure, or success with the entity.
 */
package cn.edu.dalviren.swms.xssw.activity.record;

import android.annotation.SuppressLint;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SimpleDateFormat")
public class NRecordCtrl {

	/**
	 * Taken from the login controller at construction, so requests go through the same client
	 * instance the login uses.
	 */
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	private String targetUrl = "/MobileClassOnline/GetActivityApplyPage";

	/**
	 * 设置获取网络课堂记录的监听接口
	 * 
	 */
	public interface ClassOnlineGetActivityApplyPageListener {

		/**
		 * 
		 * @param isSuccess
		 *            获取是否成功
		 * @param entity
		 *            网络课堂活动申请记录实体
		 * @param msg
		 *            服务端返回的信息
		 */
		void OnClassOnlineGetActivityApplyPageListener(boolean isSuccess, NRecordEntity entity, String msg);
	}

	/**
	 * 网络课堂获取活动申请记录信息
	 * 
	 * @param id
	 *            学号
	 * @param pageStart
	 *            分页当前页值
	 * @param pageLimit
	 *            分页每页数据条数
	 * @param listener
	 *            获取网络课堂记录的监听接口
	 */
	public void submit(String id, int pageStart, int pageLimit, final ClassOnlineGetActivityApplyPageListener listener) {

		// 开始提交到服务器
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The paging values are sent as decimal strings alongside the student id as form
		// name/value pairs.
		params.add(new BasicNameValuePair("StuId", id));
		params.add(new BasicNameValuePair("PageStart", Integer.toString(pageStart)));
		params.add(new BasicNameValuePair("PageLimit", Integer.toString(pageLimit)));

		http.post(targetUrl, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String data, String msg) {

				// Null data means the request failed at the HTTP layer, and its msg is passed on
				// unchanged.
				if (data != null) {
					// 进行解析
					NRecordEntity entity = NRecordEntity.createEntity(data);
					// A null entity means the text could not be parsed, so a fixed message
					// replaces the server's.
					if (entity == null) {
						// 服务端返回的记录有问题，无法生成对应的实体
						listener.OnClassOnlineGetActivityApplyPageListener(false, null, "服务器返回信息异常");
					} else {
						// On success the HTTP layer's msg is passed on; on failure it is the
						// entity's own Msg instead.
						if (entity.isSuccess()) {
							// 成功
							listener.OnClassOnlineGetActivityApplyPageListener(true, entity, msg);
						} else {
							// 服务端返回错误信息
							listener.OnClassOnlineGetActivityApplyPageListener(false, null, entity.getMsg());
						}
					}
				} else {
					// 连接不上服务器或者不能解析
					listener.OnClassOnlineGetActivityApplyPageListener(false, null, msg);
				}
			}
		});
	}
}
