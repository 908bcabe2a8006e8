/*
 * Collects feedback text and sends it, with the current Swms username, to the feedback endpoint. A
 * click handler from the layout calls doclick, which either runs submit or closes the screen.
 * submit shows a progress dialog and fires an HTTP GET. When the reply arrives, the progress
 * dialog is swapped for a result dialog, and closing that dialog also finishes the activity.
 */
package cn.edu.dalviren.about;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

/**
 * 意见反馈活动
 */
public class FeedbackActivity extends Activity {

    /**
     * Content box, bound once in onCreate and read by submit.
     */
    private EditText tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_feedback);

        tv = (EditText) findViewById(R.id.about_feedback_content);
    }

    /**
     * 提交反馈信息
     */
    private void submit() {
        // Because of the trim, input of only spaces or newlines counts as empty and is refused
        // with a toast.
        String content = tv.getText().toString().trim();
        if (content.equals(""))
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        else {
            String uploader = SwmsLoginCtrl.getSharedLoginCtrl().getUsername();
            final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入中...",
                    JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp());
            // Backing out of the progress dialog finishes the activity but does not cancel the
            // request, so the reply can still arrive afterwards.
            barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
                @Override
                public void onBackCancel() {
                    FeedbackActivity.this.finish();
                }
            });
            barDialog.show();
            // Both values are URL-encoded because they travel in the query string; for example, a
            // space in the content becomes %20.
            FzuHttp.staticGet("http://203.0.113.10/fzu/mobile/feedback/postFeedback?content=" + Uri.encode(content) + "&uploader=" + Uri.encode(uploader), new FzuHttpTextListener() {
                @Override
                public void onHttpTextLoaded(String s, String msg) {
                    // Stops the callback from showing dialogs on an activity that is already
                    // closing, for example after the user backed out while the request ran.
                    if (FeedbackActivity.this.isFinishing())
                        return;
                    barDialog.cancel();
                    // A non-null body means success, and the fixed thanks replaces msg; otherwise
                    // the msg passed to the listener is shown as the reason.
                    if (s != null)
                        msg = "谢谢您的反馈\n我们将尽快改善产品和服务！";
                    AlertDialog dialog = new AlertDialog(FeedbackActivity.this, msg);
                    dialog.setListener(new AlertDialog.AlertListener() {
                        @Override
                        public void onClose() {
                            FeedbackActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * 响应用户点击事件
     *
     * @param v 触发点击事件的view
     */
    public void doclick(View v) {
        // Only the post button submits; any other view wired to this handler closes the screen.
        switch (v.getId()) {
            case R.id.about_feedback_post:
                submit();
                break;
            default:
                finish();
        }
    }
}
