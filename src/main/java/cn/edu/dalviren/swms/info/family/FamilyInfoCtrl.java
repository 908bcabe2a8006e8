/*
 * Fetches and saves the student's family information over the shared HTTP client and reports
 * results through two callback interfaces. getFamilyInfo parses the reply with
 * FamilyInfo.createFamilyInfo and, on success, keeps that instance in info. updateFamilyInfo
 * builds its parameters from that same instance, so a successful fetch must come first. A
 * successful save calls refreshOldValue, so a second save without edits is reported as unchanged.
 */
package cn.edu.dalviren.swms.info.family;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FamilyInfoActivity控制器
 * <pre>
 * 实现对家庭信息的一些操作，如获取家庭信息，提交家庭信息等
 * </pre>
 * 
 */
public class FamilyInfoCtrl {
	/**
	 * Endpoint paths for reading and saving, both sent through the client taken from
	 * SwmsLoginCtrl.
	 */
	private static String url = "/MobileInfoAdmin/GetStudentInfoById";
	private static String url2 = "/MobileInfoAdmin/SaveOrUpdateFamilyCollection";
	private FzuHttp http;
	/**
	 * Stays null until a fetch succeeds; while it is null, updateFamilyInfo returns without
	 * calling the listener.
	 */
	private FamilyInfo info = null;

	public FamilyInfoCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	/*
	 *  监听接口
	 */

	/**
	 * 获取家庭信息的监听接口
	 * 
	 * <pre>
	 * 向服务器申请家庭信息
	 * </pre>
	 */
	public interface GetFamilyInfoListener {
		/**
		 * @param flag
		 *            有无申请到信息？true代表有，false代表无
		 * @param entity
		 *            如果有，将以FamilyInfo实体类返回
		 * @param msg
		 *            如果无，则返回失败原因：
		 *            	与服务器连接异常时的信息
		 *            	或服务器返回的Msg，如"无家庭信息"
		 */
		public void onGetFamilyInfoResult(boolean flag, FamilyInfo entity,
				String msg);
	}

	/**
	 * 更新家庭信息的监听接口
	 * 
	 * <pre>
	 * 向服务器提交家庭信息
	 * </pre>
	 */
	public interface UpdateFamilyInfoListener {
		/**
		 * @param flag
		 *            提交成功？true代表成功，false代表失败
		 * @param msg
		 *            如果成功，则返回"提交成功" 如果失败，可能的msg如下：
		 *            失败原因1：与服务器连接异常时的信息
		 *            失败原因2：msg=="您没有修改信息"
		 *            失败原因3：msg==" ..."，服务器返回失败的原因
		 */
		public void onUpdateFamilyInfo(boolean flag, String msg);
	}

	// 获取家庭信息
	/**
	 * 向服务器申请获取家庭信息
	 * 
	 * <pre>
	 * 结果有成功,失败两种
	 * </pre>
	 * 
	 * @param listener
	 *            監聽器，用來獲悉結果
	 */
	public void getFamilyInfo(final GetFamilyInfoListener listener) {

		http.get(url, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// A null text means the request failed, and msg carries the client's reason.
				if (text == null) {
					listener.onGetFamilyInfoResult(false, null, msg);
				} else {
					FamilyInfo entity = FamilyInfo.createFamilyInfo(text);

					if (entity == null) {
						// 服务器返回的数据无法解析
						listener.onGetFamilyInfoResult(false, null, "服务器返回数据异常");
					} else if (entity.isSuccess()) {
						// Only a successful entity is kept, so a failed reload leaves the previous
						// one in place.
						info = entity;
						listener.onGetFamilyInfoResult(true, entity, msg);
					} else {
						listener.onGetFamilyInfoResult(false, entity,
								entity.getMsg());
					}
				}
			}
		});
	}

	// 提交家庭信息
	/**
	 * 提交家庭信息至服务器
	 * 
	 * <pre>
	 * 提交结果有成功和失败
	 * </pre>
	 * 
	 * @param listener
	 *            監聽器，用來獲悉結果
	 */
	public void updateFamilyInfo(final UpdateFamilyInfoListener listener) {
		if (info != null) {
			List<NameValuePair> params = info.getSubmitParams();
			if (params == null) {
				listener.onUpdateFamilyInfo(false, "您没有修改信息");
			} else {
				System.out.println(params);
				http.post(url2, params, new FzuHttpTextListener() {

					@Override
					public void onHttpTextLoaded(String text, String msg) {
						if (text != null) {
							try {
								JSONObject alljs = new JSONObject(text);
								// getBoolean throws when Success is missing, which lands in the
								// catch and is reported as malformed data.
								if (alljs.getBoolean("Success")) {
									// Runs before the listener is notified, so the baseline is
									// already updated when the success message shows.
									info.refreshOldValue();
									listener.onUpdateFamilyInfo(true, "提交成功");
								} else {
									listener.onUpdateFamilyInfo(false,
											alljs.getString("Msg"));
								}
							} catch (JSONException e) {
								listener.onUpdateFamilyInfo(false, "服务器返回数据异常");
								e.printStackTrace();
							}
						} else {
							listener.onUpdateFamilyInfo(false, msg);
						}
					}
				});
			}
		}
	}

}
