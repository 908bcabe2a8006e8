/*
 * Shows a dorm repair request form. On start it loads the requester's dorm and personal details
 * and the tree of repair types through RepairTypeCtrl, then fills a read-only list from data1 and
 * an editable list from data2. Taps on editable rows open input or picker dialogs that write
 * straight into the data2 maps and refresh adapter2, while the field index remembers the picked
 * type so the child picker can list its children. Submit checks that no data2 value is empty and
 * then posts entity.getSubmitParams() through RepairApplyCtrl. Load failures and every submit
 * result end in an alert whose close finishes the activity.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.dialog.TextViewDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.common.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairApplyActivity extends Activity {

    /**
     * Parsed load reply; set only after a successful load and read again by setViewData's pickers
     * and by submission.
     */
    private RepairApplyInfo entity = null;  // 实体类

    private ListView listView1 = null;      // 列表1
    private ListView listView2 = null;      // 列表2

    private SimpleAdapter adapter1;         // 适配器1
    private SimpleAdapter adapter2;         // 适配器2

    /**
     * The same list object as entity.getData2() and adapter2's data, so values put here show in
     * the list after notifyDataSetChanged and are what getSubmitParams sends.
     */
    private List<Map<String, Object>> data2;    // 列表2数据

    /**
     * Names of the children of the type at index; rebuilt whenever a type is picked or the child
     * row is tapped.
     */
    private String[] childItems = null;         // 维修子项目数组
    /**
     * Position in entity.getEntity() last reported by the type picker's index listener; it starts
     * at 0, so before any pick the child row lists the first type's children.
     */
    private int index = 0;                      // 维修项目索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swms_ssgl_ssbx_apply);

        initView();
    }

    /** 初始化界面 */
    private void initView() {

        listView1 = (ListView) findViewById(R.id.ssbx_apply_listview1);
        listView2 = (ListView) findViewById(R.id.ssbx_apply_listview2);

        // Cancelling the load with back closes the screen, since nothing on the form can be edited
        // without the loaded data.
        final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入信息中...",
                SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
        barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

            @Override
            public void onBackCancel() {
                finish();
            }

        });
        barDialog.show();

        // PersonId is read from the shared login's user info map and cast to String. The callback
        // treats a null entity as failure and shows msg; a non-null entity is checked for Success.
        new RepairTypeCtrl().onlineRepair((String) SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo()
                .get("PersonId"), new RepairTypeCtrl.OnlineRepairListener() {

            @Override
            public void GetOnlineRepairResult(boolean flag, final RepairApplyInfo entity,
                    String msg) {
                barDialog.cancel();
                if (entity != null) {
                    if (entity.isSuccess()) {
                        // Stored before the adapters and setViewData run, because setViewData and
                        // the pickers read this field rather than the callback parameter.
                        RepairApplyActivity.this.entity = entity;
                        data2 = entity.getData2();

                        /** 适配器 */
                        adapter1 = new SimpleAdapter(RepairApplyActivity.this, entity.getData1(),
                                R.layout.fzu_listitem_sample2, new String[] { "label", "value",
                                        "image" }, new int[] { R.id.fzu_sample2_label,
                                        R.id.fzu_sample2_text, R.id.fzu_sample2_image });
                        // Both adapters use one row layout bound to the label, value and image
                        // keys; data1 rows carry a null image while data2 rows carry the edit
                        // icon.
                        adapter2 = new SimpleAdapter(RepairApplyActivity.this, entity.getData2(),
                                R.layout.fzu_listitem_sample2, new String[] { "label", "value",
                                        "image" }, new int[] { R.id.fzu_sample2_label,
                                        R.id.fzu_sample2_text, R.id.fzu_sample2_image });

                        listView1.setAdapter(adapter1);
                        ViewUtils.adjustListView(listView1);
                        listView2.setAdapter(adapter2);
                        ViewUtils.adjustListView(listView2);

                        // Click handling is installed only after a successful load; before that
                        // listView2 has no rows to tap.
                        setViewData();
                    } else {
                        // A reply with Success false shows the server's Msg, and dismissing the
                        // alert closes the screen.
                        AlertDialog dialog = new AlertDialog(RepairApplyActivity.this, entity
                                .getMsg());
                        dialog.setListener(new AlertDialog.AlertListener() {

                            @Override
                            public void onClose() {
                                finish();
                            }

                        });
                        dialog.show();
                    }
                } else {
                    // No entity at all: the control's msg is shown instead, with the same close
                    // behaviour.
                    AlertDialog dialog = new AlertDialog(RepairApplyActivity.this, msg);
                    dialog.setListener(new AlertDialog.AlertListener() {

                        @Override
                        public void onClose() {
                            finish();
                        }

                    });
                    dialog.show();
                }
            }

        });
    }

    /** 设置数据项 */
    private void setViewData() {
        // 维修项目名称数组
        final String[] items = new String[entity.getEntity().size()];
        // items follows the order of entity.getEntity(), so a picker position maps directly to a
        // repair type.
        for (int j = 0; j < items.length; j++) {
            items[j] = entity.getEntity().get(j).getName();
        }
        // pos is the row index in data2, whose order is fixed by RepairApplyInfo: 0 phone, 1
        // repair type, 2 child type, 3 details, 4 appointment time.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                switch (pos) {
                case 0: // 编辑联系电话
                    // The dialog is prefilled with the current phone value, and a confirmed edit
                    // replaces that row's value in place.
                    final InputDialog in = new InputDialog(RepairApplyActivity.this, "编辑"
                            + data2.get(pos).get("label"), data2.get(pos).get("value").toString(),
                            "请输入" + data2.get(pos).get("label"));
                    in.setListener(new InputDialog.InputDialogListener() {
                        @Override
                        public void onEdited(String content) {
                            data2.get(pos).put("value", content);
                            adapter2.notifyDataSetChanged();
                        }
                    });
                    in.show();
                    in.setInputType(InputDialog.InputType.SingleLine_phone);
                    break;
                case 1: // 编辑维修项目

                    // The type picker has two listeners: the value listener sets the row text and
                    // rebuilds the child row, and the index listener updates index and the type
                    // Id.
                    StringPickerDialog dialog = new StringPickerDialog(RepairApplyActivity.this,
                            data2.get(pos).get("label").toString(), items);
                    dialog.setListener(new StringPickerDialog.StringPickerDialogListener() {

                        @Override
                        public void onSelect(final String data) {
                            data2.get(pos).put("value", data);

                            // The children counted here are those of the type at index when this
                            // listener runs, not looked up from the picked name in data.
                            int size = entity.getEntity().get(index).getRepairChildTypeList()
                                    .size(); // 子项目个数
                            // childItems is rebuilt for the new type. The row gets the first child
                            // and its Id; the child picker's index listener sets a later pick. With no
                            // children the row gets the text "无维修子项目" and an empty Id, which
                            // judgeIsNull counts as filled and getSubmitParams sends as an empty name.
                            childItems = new String[size];
                            for (int k = 0; k < size; k++) {
                                childItems[k] = entity.getEntity().get(index)
                                        .getRepairChildTypeList().get(k).getName();
                            }

                            // 设置维修子项目初始值
                            if (size > 0)
                                data2.get(2).put("value", childItems[0]);
                            else
                                data2.get(2).put("value", "无维修子项目");
                            data2.get(2).put("Id", size > 0 ? entity.getEntity().get(index)
                                    .getRepairChildTypeList().get(0).getId() : "");
                            adapter2.notifyDataSetChanged();
                        }
                    });
                    // Records the picked position, stores the type's Id on row 1 for submission,
                    // and shows the type's description in the ssbx_description_value view of the
                    // activity layout, outside the list.
                    dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {

                        @Override
                        public void onSelect(int pos) {
                            index = pos;
                            data2.get(1).put("Id", entity.getEntity().get(index).getId());

                            TextView tv = (TextView) findViewById(R.id.ssbx_description_value);
                            tv.setText(entity.getEntity().get(pos).getDescription());
                        }
                    });

                    dialog.show();

                    break;
                case 2: // 编辑维修子项目

                    // Rebuilt from index on each tap, so the list follows the latest type pick.
                    int size = entity.getEntity().get(index).getRepairChildTypeList().size(); // 子项目个数
                    childItems = new String[size];
                    for (int k = 0; k < size; k++) {
                        childItems[k] = entity.getEntity().get(index).getRepairChildTypeList()
                                .get(k).getName();
                    }

                    // With no children the tap opens nothing and row 2 keeps its current value.
                    if (size > 0) {
                        StringPickerDialog dialog2 = new StringPickerDialog(
                                RepairApplyActivity.this, data2.get(pos).get("label").toString(),
                                childItems);
                        // Only the displayed name is set here; the child's Id on row 2 is written
                        // by the index listener below.
                        dialog2.setListener(new StringPickerDialog.StringPickerDialogListener() {

                            @Override
                            public void onSelect(final String data) {
                                data2.get(pos).put("value", data);
                                adapter2.notifyDataSetChanged();
                            }
                        });
                        dialog2
                                .setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {

                                    @Override
                                    public void onSelect(int pos) {
                                        // This pos is the picker position and shadows the row
                                        // position, so row 2 is addressed by its literal index.
                                        data2.get(2).put(
                                                "Id",
                                                entity.getEntity().get(index)
                                                        .getRepairChildTypeList().get(pos).getId());
                                    }
                                });

                        dialog2.show();
                    }

                    break;
                case 3:// 详细描述
                case 4:// 预约时间
                    // Row 3 gets no hint; row 4 gets a hint asking for times in the coming days
                    // when a visit is possible.
                    String hint = "";
                    if (pos == 4)
                        hint = "填写未来几天可以上门维修的时间";

                    final InputDialog dialog3 = new InputDialog(RepairApplyActivity.this, "编辑"
                            + data2.get(pos).get("label").toString(), data2.get(pos).get("value")
                            .toString(), hint);

                    dialog3.setListener(new InputDialog.InputDialogListener() {
                        @Override
                        public void onEdited(final String content) {
                            data2.get(pos).put("value", content);
                            adapter2.notifyDataSetChanged();
                        }
                    });

                    dialog3.show();

                    break;
                default:
                    break;
                }
            }

        });
    }

    /**
     * 界面点击事件
     */
    public void doclick(View view) {
        // Dispatches on the clicked view's id: back closes the form, the submit button sends it,
        // and the intro view loads repair instructions.
        switch (view.getId()) {
        case R.id.ssbx_apply_back:
            finish();
            break;
        case R.id.ssbx_apply_btn:
            // Only the five data2 rows are checked; the data1 rows come from the server and are
            // sent as loaded.
            if (!judgeIsNull()) { // 所有选项均不为空，提交信息
                final ProgressBarDialog barDialog = new ProgressBarDialog(this, "提交中...",
                        SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
                barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

                    @Override
                    public void onBackCancel() {
                        finish();
                    }

                });
                barDialog.show();
                // getSubmitParams serializes the current data2 values, including the Id keys set
                // by the pickers, into a single data parameter.
                new RepairApplyCtrl().submit(entity.getSubmitParams(),
                        new RepairApplyCtrl.SubmitListener() {

                            @Override
                            public void OnSubmitResult(boolean flag, final ResultEntity entity,
                                    String msg) {
                                barDialog.cancel();

                                // flag true means the reply parsed, not that the request
                                // succeeded; the server's Msg is shown either way, and both
                                // branches finish the activity on close, so a rejected submission
                                // also leaves the form.
                                if (flag) {
                                    String message;
                                    if (entity != null) {
                                        message = entity.getMsg();
                                    } else {
                                        message = msg;
                                    }
                                    AlertDialog dialog = new AlertDialog(RepairApplyActivity.this,
                                            message);
                                    dialog.setListener(new AlertDialog.AlertListener() {

                                        @Override
                                        public void onClose() {
                                            finish();
                                        }

                                    });
                                    dialog.show();
                                } else {
                                    AlertDialog dialog = new AlertDialog(RepairApplyActivity.this,
                                            msg);
                                    dialog.setListener(new AlertDialog.AlertListener() {

                                        @Override
                                        public void onClose() {
                                            finish();
                                        }

                                    });
                                    dialog.show();
                                }
                            }

                        });
            } else { // 所有选项有为空
                // This alert has no close listener, so the form stays open for the user to
                // complete.
                AlertDialog dialog = new AlertDialog(this, "有选项未填写");
                dialog.show();
            }
            break;
        case R.id.swms_ssgl_ssbx_intro:
            // Unlike the other progress dialogs, this one has no back handler attached.
            final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入信息中...",
                    SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
            barDialog.show();
            FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The fixed Type value is the only parameter sent.
            params.add(new BasicNameValuePair("Type", "FZU"));
            http.post("/MobileDormAdmin/GetRepairOperation", params,
                    new FzuHttpTextListener() {

                        @Override
                        public void onHttpTextLoaded(String text, String msg) {
                            barDialog.cancel();
                            if (text != null) {
                                try {
                                    JSONObject json = new JSONObject(text);
                                    // Msg holds HTML and is rendered with Html.fromHtml; when
                                    // Success is false nothing is shown once the progress dialog
                                    // closes.
                                    if (json.getBoolean("Success")) {
                                        TextViewDialog dialog2 = new TextViewDialog(RepairApplyActivity.this,
                                                "报修说明", Html.fromHtml(json.getString("Msg")));
                                        dialog2.show();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or a missing key lands here; unlike load
                                    // failures, the screen stays open.
                                    AlertDialog dialog = new AlertDialog(RepairApplyActivity.this, "服务器返回数据有误");
                                    dialog.show();
                                    e.printStackTrace();
                                }
                            } else {
                                AlertDialog dialog = new AlertDialog(RepairApplyActivity.this, msg);
                                dialog.show();
                            }
                        }
                    });
            break;
        default:
            break;
        }
    }

    /**
     * 判断所有选项值是否为空项
     */
    private boolean judgeIsNull() {
        // Returns true at the first data2 row whose value is the empty string; the no-children
        // placeholder on row 2 counts as filled.
        for (int i = 0; i < data2.size(); i++) {
            if (data2.get(i).get("value").toString().equals("")) {
                return true;
            }
        }
        return false;
    }

}
