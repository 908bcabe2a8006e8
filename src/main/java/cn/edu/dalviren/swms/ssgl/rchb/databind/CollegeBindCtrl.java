/*
 * Loads the college choices for the daily-report binding form. getCollegeBind posts an empty form,
 * parserContent turns the JSON reply into a BindEntity, and the CollegeBindListener gets the
 * result. A true first argument means only that the body arrived and parsed; whether the server
 * accepted the call is in the entity's Success field.
 */
package cn.edu.dalviren.swms.ssgl.rchb.databind;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ctrl类，给activity提供特定数据并提供回调接口
 */
public class CollegeBindCtrl {

    /**
     * Set once per controller instance from the shared login controller, and reused by every call
     * to getCollegeBind.
     */
    private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
    private String targetUrl = "/DailyReportBind/GetCollegeBind";


    public void getCollegeBind(final CollegeBindListener listener) {
        // No fields are sent, so the reply cannot be narrowed by any input.
        List<NameValuePair> params = new ArrayList<>();
        http.post(targetUrl, params, new FzuHttpTextListener() {

            @Override
            public void onHttpTextLoaded(String text,String msg) {
                if (text != null) {
                    try {
                        // On a parse failure the exception is printed and the listener is called
                        // with false.
                        listener.onResult(true, parserContent(text), msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the listener gets the HTTP layer's msg, which may say
                        // nothing about the JSON error.
                        listener.onResult(false, null, msg);
                    }
                } else {
                    listener.onResult(false, null, msg);
                }
            }

        });
    }

    private BindEntity parserContent(String content) throws JSONException{
        BindEntity entity = new BindEntity();
        JSONObject jsonObject = new JSONObject(content);
        entity.setSuccess(jsonObject.getBoolean("Success"));
        entity.setMsg(jsonObject.getString("Msg"));
        JSONArray jsonArray = jsonObject.getJSONArray("ReturnObj");
        // Items are added in array order. For a ReturnObj holding two objects, two DataList items
        // are built and setDataLists is called twice. A missing key in either object aborts the
        // parse.
        for(int i=0; i<jsonArray.length();i++){
            JSONObject obj=jsonArray.getJSONObject(i);
            BindEntity.DataList data=new BindEntity.DataList();
            data.setId(obj.getString("Id"));
            data.setName(obj.getString("Name"));
            data.setSelected(obj.getBoolean("IsSelected"));
            entity.getReturnObj().setDataLists(data);
        }
        return entity;
    }


    public interface CollegeBindListener {
        /**
         * entity is null whenever succes is false. msgString is whatever the HTTP layer reported,
         * on success as well as on failure.
         */
        public void onResult(boolean succes, BindEntity entity, String msgString);

    }

}
