/*
 * Fetches scoring-type entries for the application page by posting form fields to one fixed
 * address and parsing the JSON reply into TypeEntity arrays, which go to a
 * GetEvaluationTypeListener. Both requests use the FzuHttp instance taken from the shared
 * SwmsLoginCtrl. The top-level call sends only the plus/minus flag and keeps just the first
 * returned entry. The follow-up call also sends the chosen entry's id, full name and organisation
 * flag, and keeps every returned entry. Each reply, including a transport or parse failure, ends
 * in one listener call.
 */
package cn.edu.dalviren.swms.zhpc.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeCtrl {

	/**
	 * <p>
	 * 第一次进入申请页面
	 * </p>
	 * 
	 * @param plusOrMinus
	 *            1-加分；-1-减分；
	 */
	public void getEvaluationTypeFirstTime(int plusOrMinus, final GetEvaluationTypeListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("PlusOrMinus", String.valueOf(plusOrMinus)));

		http.post(this.targetURL, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String result, String errMsg) {
				// A null body means the request failed, so errMsg is passed on and no entities are
				// given.
				if (result == null) {
					listener.onGetTypeResult(false, null, errMsg);
				} else {
					try {
						JSONObject jsAll = new JSONObject(result);
						// When Success is false the caller gets a single entity carrying the
						// server's Msg; optString does not throw when Msg is absent.
						if (!(jsAll.getBoolean("Success"))) {
							System.out.println("获取评分类型失败");
							listener.onGetTypeResult(false, new TypeEntity[] { new TypeEntity(false, jsAll.optString("Msg")) }, errMsg);
						} else {
							JSONArray jsArray = jsAll.getJSONArray("ReturnObj");
							// Only the first ReturnObj element is used, and an empty array makes
							// getJSONObject throw into the catch below. Score bounds and remark
							// are not read here and are set to 0, 0 and an empty string.
							JSONObject jsParam = jsArray.getJSONObject(0);
							TypeEntity[] entities = new TypeEntity[] { new TypeEntity(jsParam.getString("Id"),
									jsParam.getBoolean("IsOrg"), jsParam.getInt("PlusOrMinus"),
									jsParam.getString("Name"), jsParam.getString("FullName"), 0, 0, "",
									jsParam.getBoolean("IsFinal")) };
							// On every path the third argument is the transport errMsg, not the
							// server's Msg.
							listener.onGetTypeResult(true, entities, errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onGetTypeResult(false, null, errMsg);
					}
				}
			}
		});
	}

	/**
	 * <p>
	 * 获取点击按钮下的子评分类型
	 * </p>
	 * 
	 * @param plusOrMinus
	 *            1-加分；-1-减分；
	 * @param id
	 *            点击按钮的ID
	 * @param fullname
	 *            点击按钮的全称
	 * @param isOrg
	 *            点击按钮是否是组织类型
	 */
	public void getEvaluationTypeOtherTime(int plusOrMinus, String id, String fullname, boolean isOrg,
			final GetEvaluationTypeListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("PlusOrMinus", String.valueOf(plusOrMinus)));
		params.add(new BasicNameValuePair("Id", id));
		params.add(new BasicNameValuePair("FullName", fullname));
		// isOrg is sent as the text true or false.
		params.add(new BasicNameValuePair("IsOrg", String.valueOf(isOrg)));

		http.post(this.targetURL, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String result, String errMsg) {
				if (result == null) {
					listener.onGetTypeResult(false, null, errMsg);
				} else {
					try {
						JSONObject jsAll = new JSONObject(result);
						// getString is used here, so a failure reply with no Msg throws and is
						// reported with null entities instead of a message carrier.
						if (!(jsAll.getBoolean("Success"))) {
							System.out.println("获取评分类型失败");
							TypeEntity[] entities = new TypeEntity[] {
									new TypeEntity(jsAll.getBoolean("Success"), jsAll.getString("Msg")) };
							listener.onGetTypeResult(false, entities, errMsg);
						} else {
							// The reply's Msg is copied into every entity.
							String message = jsAll.getString("Msg");
							JSONArray jsArray = jsAll.getJSONArray("ReturnObj");
							// An empty ReturnObj gives a zero-length array and still reports
							// success.
							TypeEntity[] entities = new TypeEntity[jsArray.length()];
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject jsParam = jsArray.getJSONObject(i);
								entities[i] = new TypeEntity();
								entities[i].setSuccess(true);
								entities[i].setMessage(message);
								// Keys are matched one at a time. Any field missing from an
								// element keeps its TypeEntity default (for example isFinal stays
								// true and MinScore stays 0), and unknown keys are ignored.
								Iterator<String> keys = jsParam.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									if (key.equals("Id")) {
										entities[i].setId(jsParam.getString(key));
									} else if (key.equals("IsOrg")) {
										entities[i].setOrg(jsParam.getBoolean(key));
									} else if (key.equals("PlusOrMinus")) {
										entities[i].setPlusOrMinus(jsParam.getInt(key));
									} else if (key.equals("Name")) {
										entities[i].setName(jsParam.getString(key));
									} else if (key.equals("FullName")) {
										entities[i].setFullName(jsParam.getString(key));
									} else if (key.equals("MinScore")) {
										entities[i].setMinScore(jsParam.getDouble(key));
									} else if (key.equals("MaxScore")) {
										entities[i].setMaxScore(jsParam.getDouble(key));
									} else if (key.equals("Remark")) {
										entities[i].setRemark(jsParam.getString(key));
									} else if (key.equals("IsFinal")) {
										entities[i].setFinal(jsParam.getBoolean(key));
									}
								}
							}
							listener.onGetTypeResult(true, entities, errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onGetTypeResult(false, null, errMsg);
					}
				}
			}
		});
	}

	/**
	 * Receives the outcome of either request. entities is null on a transport or parse failure,
	 * and is a one-element failure carrier when the server answers Success false.
	 */
	public interface GetEvaluationTypeListener {
		public void onGetTypeResult(boolean result, TypeEntity[] entities, String message);
	}

	/**
	 * Obtained in the constructor from the shared login controller and used for both requests.
	 */
	private FzuHttp http;
	private String targetURL = "http://203.0.113.1/MobileEvaluation/GetEvaluationType";

	public TypeCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
}
