/*
 * Full-screen dialog for rating a finished repair. A wheel offers three choices and a text box
 * takes optional remarks. Submitting sends both, with the record id, as one JSON form field to the
 * SetRepairAppreciation endpoint. A progress dialog shows until the answer arrives, and the
 * server's message is then shown in an alert. Only on success does closing that alert call the
 * optional listener and dismiss this dialog.
 */
package cn.edu.dalviren.swms.ssgl.ssbx.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.common.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PingjiaDialog extends Dialog{
	private WheelView container;
	/**
	 * Record id passed in by the caller; it is sent as "Id" in the submitted JSON.
	 */
	private String id;
	/**
	 * Stays null unless setListener is called, and the success path checks for null before using
	 * it.
	 */
	private PingJiaListener listener=null;
	public PingjiaDialog(Context context,String id) {
		super(context,R.style.fzuDialogFullStyle);
		this.id=id;
	}
	
	public interface PingJiaListener{
		void onSuccess();
	}
	
	public void setListener(PingJiaListener l){
		this.listener=l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.swms_ssgl_ssbx_record_detail_pingjia_dialog);		
		container = (WheelView)this.findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_appreciationopinion);		
		// The wheel starts on the first entry, which is the most favourable of the three.
		container.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), new String[] { "满意","一般","不满意"}));
		container.setCurrentItem(0);
		RelativeLayout bt = (RelativeLayout)findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_yes);
		// 提交评价
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The wheel index is shifted to a 1-based code: index 0 sends "1" and index 2
				// sends "3".
				final String appreciationOpinion = String.valueOf(container.getCurrentItem()+1);
				EditText et = (EditText)findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_appreciationdetails);
				final String appreciationDetails = et.getText().toString().trim();						
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				JSONObject json = new JSONObject();
				try {
					// accumulate on a fresh object just sets each key once, so the result is a
					// flat object with Id, AppreciationOpinion and AppreciationDetails.
					json.accumulate("Id", id);
					json.accumulate("AppreciationOpinion", appreciationOpinion);
					json.accumulate("AppreciationDetails", appreciationDetails);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The whole JSON object travels as the string value of a single form field named
				// "data".
				params.add(new BasicNameValuePair("data", json.toString()));
				final ProgressBarDialog barDialog = new ProgressBarDialog(PingjiaDialog.this.getContext(),"提交中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
				barDialog.show();
				FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
				http.post("/MobileDormAdmin/SetRepairAppreciation", params, new FzuHttpTextListener() {

					@Override
					public void onHttpTextLoaded(String text, String msg) {
						// The progress dialog is closed first, so every outcome below runs without
						// it.
						barDialog.cancel();
						if (text != null) {
							try {
								JSONObject json = new JSONObject(text);
								// getBoolean throws when "Success" is absent or not a boolean,
								// which jumps to the catch and ends at the fallback alert with the
								// client's message.
								boolean success = json.getBoolean("Success");
								if (success) {
									AlertDialog dialog = new AlertDialog(getContext(),json.getString("Msg"));
									dialog.setListener(new AlertDialog.AlertListener(){
										@Override
										public void onClose() {
											if(listener!=null)
												listener.onSuccess();
											PingjiaDialog.this.cancel();
										}									
									});
									dialog.show();
									// Returning here skips the generic alert below, so the user
									// sees only the success alert.
									return;
								}
								// When the server reports failure, its own Msg replaces the client
								// message for the fallback alert.
								msg = json.getString("Msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reached on a null body, a false Success, or a parse error; the dialog
						// stays open so the user can retry.
						AlertDialog dialog = new AlertDialog(getContext(),msg);
						dialog.show();
					}
				});
			}
		});
		
	}
	
}
