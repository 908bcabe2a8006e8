/*
 * Requests one page of repair records for a student and reduces the reply to a single callback.
 * The callback carries a flag, an entity and a message. A missing body, an unparsable body and a
 * server-reported failure each end as a false flag with a message.
 */
package cn.edu.dalviren.swms.ssgl.ssbx.record;

import android.annotation.SuppressLint;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SimpleDateFormat")
public class RepairRecordCtrl {
	
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	private String targetUrl = "/MobileDormAdmin/GetRepairApplyRecordPage";
	
	public interface RecordPageListener {
		void OnRecordPageResult(boolean flag,RepairRecordEntity entity,String msg);
	}
	
	/**
	 * pageStart and pageLimit are sent as decimal strings under PageStart and PageLimit beside
	 * StuId.
	 */
	public void getRecordPage(String stuId ,int pageStart, int pageLimit, final RecordPageListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("StuId",stuId));
		params.add(new BasicNameValuePair("PageStart",Integer.toString(pageStart)));
		params.add(new BasicNameValuePair("PageLimit",Integer.toString(pageLimit)));
		http.post(targetUrl, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if (text != null) {
					// A null result from createEntity is treated as a malformed reply.
					RepairRecordEntity entity = RepairRecordEntity.createEntity(text);
					if (entity == null) {
						listener.OnRecordPageResult(false,null,"服务器返回信息异常");
					} else if (entity.isSuccess()) {
						// On success the client's message is passed on, not the entity's.
						listener.OnRecordPageResult(true,entity,msg);
					} else {
						// A parsed reply whose success flag is false passes on the server's own
						// Msg.
						listener.OnRecordPageResult(false,null,entity.getMsg());
					}
				} else {
					// A null body means the request itself failed, and the client's message
					// explains why.
					listener.OnRecordPageResult(false,null,msg);
				}
			}
		});
	}

}
