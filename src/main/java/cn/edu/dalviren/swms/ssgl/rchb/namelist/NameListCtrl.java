/*
 * Fetches a dated roster of students with dormitory details from the server and turns the JSON
 * reply into a NameListEntity. getNameList posts the filter fields through the HTTP client shared
 * by SwmsLoginCtrl. Its callback runs parserContent and reports each outcome to the caller's
 * NameListListener.
 */
package cn.edu.dalviren.swms.ssgl.rchb.namelist;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameListCtrl {
	private String targetUrl = "/MobileDailyReport/GetReportNameListWithDormInfo";
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();

	public void getNameList(String date, String ProfessionId, String grade,
			String classId, String gender, final NameListListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Date", date));
		params.add(new BasicNameValuePair("ProfessionId", ProfessionId));
		params.add(new BasicNameValuePair("Grade", grade));
		params.add(new BasicNameValuePair("ClassId", classId));
		params.add(new BasicNameValuePair("Gender", gender));
		// The listener's success flag here only means the reply arrived and parsed; the server's
		// own Success flag is inside the entity and may still be false, with its reason in Msg.
		http.post(targetUrl, params, new FzuHttpTextListener() {
			public void onHttpTextLoaded(String content, String error) {
				if (content != null) {
					try {
						listener.OnResult(true, parserContent(content), null);
					} catch (JSONException e) {
						// A reply that is not the expected JSON shape is reported with the
						// parser's message instead of an entity.
						listener.OnResult(false, null, e.getMessage());
					}
				} else {
					// content is null when the request fails, so the client's error text is passed
					// straight through.
					listener.OnResult(false, null, error);
				}
			}
		});
	}

	private NameListEntity parserContent(String content)
			throws JSONException {
		NameListEntity entity = new NameListEntity();
		JSONObject jsonObject = new JSONObject(content);
		entity.setSuccess(jsonObject.getBoolean("Success"));
		entity.setMsg(jsonObject.getString("Msg"));
		// ReturnObj is read only when Success is true, so a failed reply yields an entity whose
		// list is empty.
		if (entity.isSuccess()) {
			JSONArray jsonArray = jsonObject.getJSONArray("ReturnObj");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				NameListItem data = new NameListItem();
				// Every field uses the strict getters, so one item missing any of these keys
				// throws and fails the whole reply rather than skipping that item.
				data.setName(obj.getString("Name"));
				data.setNumber(obj.getString("Number"));
				data.setClassname(obj.getString("ClassName"));
				data.setGender(obj.getInt("Gender"));
				data.setState(obj.getInt("State"));
				data.setNote(obj.getString("Note"));
				data.setReportDate(obj.getString("ReportDate"));
				data.setDormInfo(obj.getString("DormInfo"));
				entity.getReturnObj().addItem(data);
			}
		}
		return entity;
	}

	public interface NameListListener {
		public void OnResult(boolean success, NameListEntity entity,String message);
	}
}
