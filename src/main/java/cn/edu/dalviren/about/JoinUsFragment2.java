/*
 * Application form of the join-us flow. onCreateView inflates the form once and binds its fields.
 * On submit, check validates the fields, the trimmed values go to JoinUsCtrl.saveJoin, and a
 * progress dialog shows meanwhile. The save callback closes that dialog. On success it shows the
 * server message in an alert, and closing the alert pops back to the previous page. On failure it
 * shows the message in a toast.
 */
package cn.edu.dalviren.about;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;

/**
 * <b>功能：</b>加入我们2<br>
 */
public class JoinUsFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Cached root view; the fields below are bound only on first inflation, so they stay valid
     * while the view is reused.
     */
    private View view = null;
    /**
     * JoinUsCtrl holds no fields, so one instance serves every submit.
     */
    private JoinUsCtrl ctrl=new JoinUsCtrl();

    private EditText qq;
    private EditText phone;
    private EditText intro;
    private EditText stuNo;
    /**
     * Only the male option is held, and its checked state alone decides the sex that is sent.
     */
    private RadioButton sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("加入我们");
        if (view == null) {
            view = inflater.inflate(R.layout.about_joinus_fragment2, container, false);
            view.findViewById(R.id.about_joinus_submit).setOnClickListener(this);

            qq=(EditText)view.findViewById(R.id.about_joinus_qq);
            phone=(EditText)view.findViewById(R.id.about_joinus_phone);
            intro=(EditText)view.findViewById(R.id.about_joinus_intro);
            stuNo=(EditText)view.findViewById(R.id.about_joinus_stuNo);
            sex=(RadioButton)view.findViewById(R.id.about_joinus_sex_man);
        }
        // Same detach step as on the first page, so the cached view can be returned again.
        if (view.getParent()!=null){
            ((ViewGroup)view.getParent()).removeAllViewsInLayout();
        }

        return view;
    }

    /**
     * Requires QQ, phone, student number and intro to be non-empty after trimming, and returns
     * false after a toast otherwise. Sex needs no check because one of the two values is always
     * sent.
     */
    private boolean check(){
            if(qq.getText().toString().trim().equals("")||
                    phone.getText().toString().trim().equals("")||
                    stuNo.getText().toString().trim().equals("")||
                    intro.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), "数据未填写完整", Toast.LENGTH_SHORT).show();
                return false;
            }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_joinus_submit:
                if(check()) {
                    final ProgressBarDialog dialog = new ProgressBarDialog(getActivity(),"提交中...", null);
                    // Sex is sent as 男 when the male button is checked and as 女 otherwise, so an
                    // unset radio group submits 女.
                    final AsyncTask<?, ?, ?> task = ctrl.saveJoin(stuNo.getText().toString().trim(), sex.isChecked() ? "男" : "女",
                            qq.getText().toString().trim(),
                            phone.getText().toString().trim(),
                            intro.getText().toString().trim(),
                            new JoinUsCtrl.JoinUsListener() {
                                @Override
                                public void onSaved(boolean isSave, String msg) {
                                    // The progress dialog is closed first on every outcome.
                                    dialog.cancel();
                                    if(isSave){
                                        // This local dialog shadows the progress dialog of the
                                        // same name.
                                        AlertDialog dialog=new AlertDialog(getActivity()
                                                ,msg);
                                        dialog.setListener(new AlertDialog.AlertListener() {
                                            @Override
                                            public void onClose() {
                                                // Closing the success alert pops the back stack,
                                                // returning to the first page.
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        });
                                        dialog.show();
                                    }else{
                                       Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    // The listener is set after saveJoin returns so that the task it cancels is
                    // already assigned. Back on the progress dialog cancels the request and allows
                    // the task's thread to be interrupted.
                    dialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
                        @Override
                        public void onBackCancel() {
                            task.cancel(true);
                        }
                    });
                    dialog.show();
                }
        }
    }
}
