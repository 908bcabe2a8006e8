/*
 * Shows a medical reimbursement claim form in two lists: a read-only block of the student's base
 * data loaded from the server, and an editable list whose rows open input, picker or date dialogs.
 * onCreate starts the base-info load through BaseInfoCtrl behind a progress dialog, and only a
 * successful reply builds both lists. Each edit writes to a String field and to the matching row
 * map, so the fields, not the rows, hold what gets sent. submit checks the fields in a fixed
 * order, packs them into one JSON string and posts it through ApplyCtrl. A failed call or a
 * refused reply ends in an alert that closes the activity, while success closes it with RESULT_OK.
 */
package cn.edu.dalviren.swms.yb.bx.apply;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.dialog.TextViewDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.Tools;
import cn.edu.dalviren.common.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recreated activity starts over: onCreate reloads the base data, and the form fields return to
 * their defaults.
 */
public class YBBxApplyActivity extends Activity {

	/**
	 * Also serves as a busy flag: submit does nothing while it is showing.
	 */
	private ProgressBarDialog barDialog;
	private BaseInfoCtrl baseInfoCtrl;
	private ApplyCtrl applyCtrl;
	/**
	 * Replaced by the loaded entity on success; the empty instance made in onCreate is never
	 * shown, because the lists are built only after that replacement.
	 */
	private BaseInfoEntity baseInfoEntity;

	private ListView baseInfoListView, applyListView;
	private SimpleAdapter baseInfoAdapter, applyAdapter;
	/**
	 * A row's list position is the key that the click switch and the dialog callbacks rely on:
	 * applyList index n must match switch case n.
	 */
	private List<Map<String, Object>> baseInfoList, applyList;

	/**
	 * Form state sent on submit. The defaults let both invoice fields pass their checks as they
	 * start ("1" invoice, amount "0"). visitTypeParam holds a code "1", "2" or "3", not the label
	 * shown. Nothing in this class changes isAcceptParam, so each request sends "1".
	 */
	private String hospitalParam = "", visitTypeParam = "", visitTimeParam = "", invoiceCountParam = "1",
			invoicePriceParam = "0", bankAccountParam = "", bankFullNameParam = "", symptomParam = "",
			diagnosisParam = "", remoteReasonParam = "", TraumaDetailParam = "", isAcceptParam = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_yb_bx_apply);
		this.baseInfoCtrl = new BaseInfoCtrl();
		this.applyCtrl = new ApplyCtrl();
		this.baseInfoEntity = new BaseInfoEntity();

		this.baseInfoListView = (ListView) this.findViewById(R.id.swms_yb_listview0);
		this.applyListView = (ListView) this.findViewById(R.id.swms_yb_listview1);
		// Built once and reused for both the base-info load and the submit request.
		this.barDialog = new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Backing out of the progress dialog, during either the load or a submit, closes the
		// screen rather than leaving a half-loaded form.
		this.barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				YBBxApplyActivity.this.finish();
			}
		});

		// Both lists stay empty until this asynchronous call answers.
		this.getBaseInfo();
	}

	private void getBaseInfo() {
		this.barDialog.show();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		this.baseInfoCtrl.get(params, new BaseInfoCtrl.BaseInfoListener() {
			@Override
			public void onResult(boolean flag, BaseInfoEntity jcxx, String msg) {
				YBBxApplyActivity.this.barDialog.dismiss();
				// There are two failure levels. A false flag means the call itself failed, and msg
				// explains why. A true flag with isCg false means the server answered but refused,
				// and its own text from getCwxx is shown. Both paths close the activity through
				// handleError.
				if (!flag)
					YBBxApplyActivity.this.handleError(msg);
				else if (!jcxx.isCg)
					YBBxApplyActivity.this.handleError(jcxx.getCwxx());
				else {
					YBBxApplyActivity.this.baseInfoEntity = jcxx;
					YBBxApplyActivity.this.updateViews();
				}
			}
		});
	}

	/**
	 * Must run only after a successful load, since both builders read baseInfoEntity and initView1
	 * seeds bankAccountParam from it.
	 */
	private void updateViews() {
		this.initView0();
		this.initView1();
	}

	/**
	 * Builds four rows with no icon and no click listener. The ID number goes through
	 * Tools.getMaskText first, so only the masked form reaches the list.
	 */
	private void initView0() {
		this.baseInfoList = new ArrayList<Map<String, Object>>();
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("label", "学号");
		item1.put("value", this.baseInfoEntity.getXh());
		item1.put("image", null);
		this.baseInfoList.add(item1);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("label", "姓名");
		item2.put("value", this.baseInfoEntity.getXm());
		item2.put("image", null);
		this.baseInfoList.add(item2);
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("label", "身份证号");
		item3.put("value", Tools.getMaskText(this.baseInfoEntity.getSfzh()));
		item3.put("image", null);
		this.baseInfoList.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("label", "联系方式");
		item4.put("value", this.baseInfoEntity.getLxfs());
		item4.put("image", null);
		this.baseInfoList.add(item4);

		// The from and to arrays pair up by position: label, value and image go to the three views
		// of the shared row layout.
		this.baseInfoAdapter = new SimpleAdapter(this, baseInfoList, R.layout.fzu_listitem_sample2,
				new String[] { "label", "value", "image" },
				new int[] { R.id.fzu_sample2_label, R.id.fzu_sample2_text, R.id.fzu_sample2_image });
		this.baseInfoListView.setAdapter(this.baseInfoAdapter);
		ViewUtils.adjustListView(this.baseInfoListView);
	}

	/**
	 * Builds twelve rows, each with the editable icon. Their order fixes the positions used by the
	 * click switch below, so adding or moving a row means renumbering both the case labels and
	 * every applyList.get index.
	 */
	private void initView1() {
		this.applyList = new ArrayList<Map<String, Object>>();
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("label", "医院名称");
		item1.put("value", this.hospitalParam);
		item1.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item1);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("label", "就诊类型");
		item2.put("value", "");
		item2.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item2);
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("label", "就诊时间");
		item3.put("value", this.visitTimeParam);
		item3.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("label", "发票张数");
		item4.put("value", this.invoiceCountParam);
		item4.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item4);
		Map<String, Object> item51 = new HashMap<String, Object>();
		item51.put("label", "发票金额");
		item51.put("value", this.invoicePriceParam);
		item51.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item51);
		// the account is prefilled from the base info, only shown masked
		this.bankAccountParam = this.baseInfoEntity.getYhzh();
		// Each time the list is rebuilt, bankAccountParam is reloaded from the base info, so any
		// earlier edit of it is discarded.
		Map<String, Object> item5 = new HashMap<String, Object>();
		item5.put("label", "银行卡号");
		item5.put("value", Tools.getMaskText(this.baseInfoEntity.getYhzh()));
		item5.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item5);
		Map<String, Object> item6 = new HashMap<String, Object>();
		item6.put("label", "开户银行");
		item6.put("value", "");
		item6.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item6);
		Map<String, Object> item71 = new HashMap<String, Object>();
		item71.put("label", "主要症状");
		item71.put("value", this.symptomParam);
		item71.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item71);
		Map<String, Object> item7 = new HashMap<String, Object>();
		item7.put("label", "疾病诊断");
		item7.put("value", this.diagnosisParam);
		item7.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item7);
		Map<String, Object> item8 = new HashMap<String, Object>();
		item8.put("label", "异地就诊原因");
		item8.put("value", this.remoteReasonParam);
		item8.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item8);
		Map<String, Object> item81 = new HashMap<String, Object>();
		item81.put("label", "意外伤害经过"); 
		item81.put("value", this.TraumaDetailParam);
		item81.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item81);
		Map<String, Object> item9 = new HashMap<String, Object>();
		item9.put("label", "申请人承诺");
		item9.put("value", "接受");
		item9.put("image", R.drawable.fzu_listview_editable);
		this.applyList.add(item9);

		this.applyAdapter = new SimpleAdapter(this, applyList, R.layout.fzu_listitem_sample2,
				new String[] { "label", "value", "image" },
				new int[] { R.id.fzu_sample2_label, R.id.fzu_sample2_text, R.id.fzu_sample2_image });
		this.applyListView.setAdapter(this.applyAdapter);
		ViewUtils.adjustListView(this.applyListView);
		// Each case opens a dialog for row pos. Its callback stores the result in the field and in
		// row pos, then notifyDataSetChanged redraws the list. Nothing is sent until submit.
		this.applyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch (pos) {
				case 0: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "输入医院名称",
							YBBxApplyActivity.this.hospitalParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.hospitalParam = content;
							YBBxApplyActivity.this.applyList.get(0).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 1: {
					StringPickerDialog dialog = new StringPickerDialog(YBBxApplyActivity.this, "选择就诊类型",
							new String[] { "住院", "门诊", "意外伤害门诊" });
					dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int index) {
							// Index maps to a code: 0 gives "1", 1 gives "2", 2 gives "3". Any
							// other index leaves the field and the row unchanged, though the list
							// is still refreshed.
							if (index == 0) {
								YBBxApplyActivity.this.visitTypeParam = "1";
								YBBxApplyActivity.this.applyList.get(1).put("value", "住院");
							} else if (index == 1) {
								YBBxApplyActivity.this.visitTypeParam = "2";
								YBBxApplyActivity.this.applyList.get(1).put("value", "门诊");
							}
							else if (index == 2) {
								YBBxApplyActivity.this.visitTypeParam = "3";
								YBBxApplyActivity.this.applyList.get(1).put("value", "意外伤害门诊");
							}
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 2: {
					DatePickerDialog dialog = new DatePickerDialog(YBBxApplyActivity.this);
					dialog.setListener(new DatePickerDialog.DateDialogListener() {
						@Override
						public void onSelect(String date) {
							YBBxApplyActivity.this.visitTimeParam = date;
							YBBxApplyActivity.this.applyList.get(2).put("value",
									YBBxApplyActivity.this.visitTimeParam);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 3: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "填写发票张数",
							YBBxApplyActivity.this.invoiceCountParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.invoiceCountParam = content;
							YBBxApplyActivity.this.applyList.get(3).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					// Digits-only entry here; submit still checks that the text is a whole number
					// of at least 1, so an emptied value is caught there.
					dialog.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
					break;
				}
				case 4: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "填写发票金额",
							YBBxApplyActivity.this.invoicePriceParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.invoicePriceParam = content;
							YBBxApplyActivity.this.applyList.get(4).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					// Decimal entry; submit still parses the text and requires it to be at least
					// 0.
					dialog.setInputType(InputDialog.InputType.SingleLine_Decimal);
					break;
				}
				case 5: {
					// The dialog starts from the unmasked account in bankAccountParam. A confirmed
					// edit puts the typed number into row 5 as entered, replacing the masked text.
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "请输入银行账号",
							YBBxApplyActivity.this.bankAccountParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.bankAccountParam = content;
							YBBxApplyActivity.this.applyList.get(5).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					dialog.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
					break;
				}
				case 6: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "如果是学校发的工行卡，请填写：工商银行福州市洪山支行",
							YBBxApplyActivity.this.bankFullNameParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.bankFullNameParam = content;
							YBBxApplyActivity.this.applyList.get(6).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 7: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "请输入主要症状",
							YBBxApplyActivity.this.symptomParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.symptomParam = content;
							YBBxApplyActivity.this.applyList.get(7).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 8: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "请输入疾病诊断",
							YBBxApplyActivity.this.diagnosisParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.diagnosisParam = content;
							YBBxApplyActivity.this.applyList.get(8).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 9: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "请输入异地就诊原因（可不填）",
							YBBxApplyActivity.this.remoteReasonParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.remoteReasonParam = content;
							YBBxApplyActivity.this.applyList.get(9).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 10: {
					InputDialog dialog = new InputDialog(YBBxApplyActivity.this, "请输入意外伤害经过(时间、地点、经过)(可不填)",
							YBBxApplyActivity.this.TraumaDetailParam);
					dialog.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							YBBxApplyActivity.this.TraumaDetailParam = content;
							YBBxApplyActivity.this.applyList.get(10).put("value", content);
							YBBxApplyActivity.this.applyAdapter.notifyDataSetChanged();
						}
					});
					dialog.show(); 
					break;
				}
				case 11: {
					// Shows only the commitment text; closing it changes no field.
					TextViewDialog dialog = new TextViewDialog(YBBxApplyActivity.this,"申请人承诺","所报医疗费用确系本人所发生的费用，如有虚假，本人愿意承担法律责任");
					dialog.show();
					break;
				}
				}
			}
		});
	}

	private void submit() {
		// While the progress dialog is up, a load or an earlier submit is still running, so a
		// second tap is ignored and no duplicate request is sent.
		if (this.barDialog.isShowing())
			return;
		// The checks run in field order, and only the first failure is reported, by toast, which
		// leaves the screen open for correction. The remote-reason and accident-detail fields are
		// not checked and may be sent empty.
		if (this.hospitalParam.equals(""))
			Toast.makeText(this, "请输入医院名称", Toast.LENGTH_LONG).show();
		else if (this.visitTypeParam.equals(""))
			Toast.makeText(this, "请选择就诊类型", Toast.LENGTH_LONG).show();
		else if (this.visitTimeParam.equals(""))
			Toast.makeText(this, "请选择就诊时间", Toast.LENGTH_LONG).show();
		else if (!isIntegerAtLeast(this.invoiceCountParam, 1))
			Toast.makeText(this, "发票张数必须大于等于1", Toast.LENGTH_LONG).show();
		else if (!isDecimalAtLeast(this.invoicePriceParam, 0))
			Toast.makeText(this, "发票金额必须大于等于0", Toast.LENGTH_LONG).show();
		else if (this.bankAccountParam.equals(""))
			Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_LONG).show();
		else if (this.bankFullNameParam.equals(""))
			Toast.makeText(this, "请输入开户银行网点标准全称", Toast.LENGTH_LONG).show();
		else if (this.symptomParam.equals(""))
			Toast.makeText(this, "请输入疾病主要症状", Toast.LENGTH_LONG).show();
		else if (this.diagnosisParam.equals(""))
			Toast.makeText(this, "请输入疾病诊断", Toast.LENGTH_LONG).show();
		else { 
			// On a fresh object with distinct keys, accumulate stores each value as a plain
			// string, the same as put would.
			JSONObject json_obj = new JSONObject();
			try {
				json_obj.accumulate("Hospital", this.hospitalParam);
				json_obj.accumulate("VisitType", this.visitTypeParam);
				json_obj.accumulate("VisitTime", this.visitTimeParam);
				json_obj.accumulate("InvoiceCount", this.invoiceCountParam);
				json_obj.accumulate("InvoicePrice", this.invoicePriceParam);

				json_obj.accumulate("BankAccount", this.bankAccountParam);
				json_obj.accumulate("BankFullName", this.bankFullNameParam);
				json_obj.accumulate("Symptom", this.symptomParam);
				json_obj.accumulate("Diagnosis", this.diagnosisParam);
				json_obj.accumulate("RemoteReason", this.remoteReasonParam);
				json_obj.accumulate("TraumaDetail", this.TraumaDetailParam); 
				json_obj.accumulate("IsAccept", this.isAcceptParam); 
			} catch (JSONException e) {
				// A JSON failure is routed to handleError, which closes the screen once the alert
				// is dismissed.
				this.handleError("未知错误，请稍后再试，或检查数据是否正确");
				return;
			}

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The whole form travels as a single parameter named data whose value is the JSON
			// text, for example {"Hospital":"...","VisitType":"2",...}.
			params.add(new BasicNameValuePair("data", json_obj.toString()));

			// Shown before the call, so the busy check at the top of submit blocks repeat taps
			// until the callback dismisses it.
			this.barDialog.show();
			this.applyCtrl.get(params, new ApplyCtrl.ApplyListener() {
				@Override
				public void onResult(boolean flag, ApplyEntity jcxx, String msg) {
					YBBxApplyActivity.this.barDialog.dismiss();
					// Same two-level check as the base-info load. Only a reply with both a true
					// flag and isCg reaches handleSuccess.
					if (!flag)
						YBBxApplyActivity.this.handleError(msg);
					else if (!jcxx.isCg)
						YBBxApplyActivity.this.handleError(jcxx.getCwxx());
					else
						YBBxApplyActivity.this.handleSuccess();
				}
			});
		}
	}

	// text that is not a whole number counts as below the minimum
	private static boolean isIntegerAtLeast(String text, int min) {
		try {
			// Examples: "3" gives true and "0" gives false. "", "1.5" and values beyond int range
			// throw, so they give false.
			return Integer.valueOf(text) >= min;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// text that is not a number counts as below the minimum
	private static boolean isDecimalAtLeast(String text, double min) {
		try {
			// Written as not-less-than. At min 0, "12.5" and "0" give true, "-1" gives false, and
			// "" throws and gives false.
			return !(Double.valueOf(text) < min);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Used for both load and submit failures. Closing the alert finishes the activity, so the user
	 * never stays on a form whose server state is unknown.
	 */
	private void handleError(String msg) {
		// A timeout message is replaced with advice to check the claim records, since the request
		// may have reached the server before the connection timed out.
		if (msg.contains("连接超时")) {
			msg = "连接超时，可到报销记录中确认是否提交成功";
		}
		AlertDialog dialog = new AlertDialog(this, msg);
		dialog.setListener(new AlertDialog.AlertListener() {
			@Override
			public void onClose() {
				YBBxApplyActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * RESULT_OK is set only here. A caller can therefore tell a submitted claim apart from leaving
	 * by back or by error, which keep the default result.
	 */
	private void handleSuccess() {
		AlertDialog dialog = new AlertDialog(this, "提交成功，可到报销记录查看审核进程");
		dialog.setListener(new AlertDialog.AlertListener() {
			@Override
			public void onClose() {
				YBBxApplyActivity.this.setResult(Activity.RESULT_OK);
				YBBxApplyActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Handles the back and submit views by their id; any other id does nothing.
	 */
	public void doclick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.swms_yb_back: {
			this.finish();
			break;
		}
		case R.id.swms_yb_submit: {
			this.submit();
			break;
		}
		}
	}
}
