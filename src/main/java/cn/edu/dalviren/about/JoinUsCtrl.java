/*
 * Sends a join application to the server and reports the outcome through a JoinUsListener.
 * saveJoin packs the five form values into one JSON object, posts its text as a single form field,
 * and parses the JSON reply. Each path ends in an onSaved call when a listener is given: a good
 * reply, an unparsable reply, a failed request, or a failure while building the request.
 */
package cn.edu.dalviren.about;

import android.os.AsyncTask;

import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUsCtrl {

    /**
     * 请求保存用户申请加入信息
     * @param stuNo 用户学号
     * @param sex 用户性别
     * @param qq 用户QQ
     * @param phone 用户联系电话
     * @param msg 用户附加信息
     * @return http进程通信类
     */
    public AsyncTask<?, ?, ?> saveJoin(String stuNo, String sex, String qq, String phone, String msg,final JoinUsListener listener) {
        String yibanUrl = "http://203.0.113.10/fzu/mobile/join/saveJoin";
        // The server reads these key names; note that the msg argument is sent under the key
        // intro.
        JSONObject param=new JSONObject();
        try {
            param.accumulate("phone", phone);
            param.accumulate("intro", msg);
            param.accumulate("stuNo", stuNo);
            param.accumulate("sex", sex);
            param.accumulate("qq", qq);

            List<NameValuePair> pairs = new ArrayList<>();
            // The whole object travels as one form field named data whose value is the JSON text,
            // such as {"phone":"…","intro":"…",…}.
            pairs.add(new BasicNameValuePair("data", param.toString()));
            // The returned task is what the caller uses to cancel the request.
            return FzuHttp.staticPost(yibanUrl, pairs, new FzuHttpTextListener() {
                @Override
                public void onHttpTextLoaded(String s, String msg) {
                    if (s != null) {
                        try {
                            // The reply must carry a boolean isSuccess and a string msg, which go
                            // straight to the listener.
                            JSONObject param = new JSONObject(s);
                            if (listener != null) {
                                listener.onSaved(param.getBoolean("isSuccess"), param.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON of that shape is reported as a failure with
                            // a fixed message.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onSaved(false, "解析数据非法");
                            }
                        }
                    } else {
                        if (listener != null) {
                            // A null body means the request failed, and msg then carries the
                            // reason from the HTTP layer.
                            listener.onSaved(false, msg);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            // Building the JSON failed, so nothing is sent. The listener hears this synchronously,
            // before saveJoin returns, and the caller gets null instead of a task.
            e.printStackTrace();
            if (listener != null) {
                listener.onSaved(false, "填写信息有误");
            }
        }
        return null;
    }

    /**
     * 用户申请信息保存监听器
     */
    public interface JoinUsListener {
        /**
         * isSave is true only when the server's isSuccess was true.
         */
        void onSaved(boolean isSave, String msg);
    }


}
