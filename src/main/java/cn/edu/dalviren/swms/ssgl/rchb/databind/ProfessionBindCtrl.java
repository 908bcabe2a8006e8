/*
 * Loads the majors offered by one college for the daily-report binding form. getProfessionBind
 * posts the college id and the SelectCurr flag, parserContent turns the JSON reply into a
 * BindEntity, and the ProfessionBindListener receives it. The listener's true flag means only that
 * the reply parsed; the server's verdict is the entity's Success field.
 */
package cn.edu.dalviren.swms.ssgl.rchb.databind;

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

/**
 * 专业信息Ctrl控制类
 */
public class ProfessionBindCtrl {

    /**
     * Fetched once, at construction, from the shared login controller, so every call on this
     * instance goes through the same FzuHttp object.
     */
    private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
    private String targetUrl = "/DailyReportBind/GetProfessionBind";

    /**
     * 异步的方式获取专业信息类
     * @param collegeId
     * @param selectCurr
     * @param listener
     */
    public void getProfessionBind(String collegeId,boolean selectCurr, final ProfessionBindListener listener) {
        // The request carries exactly two fields: CollegeId and SelectCurr.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("CollegeId",collegeId));
        // Concatenating with an empty string turns the flag into the text "true" or "false".
        params.add(new BasicNameValuePair("SelectCurr",selectCurr+""));
        http.post(targetUrl, params, new FzuHttpTextListener() {

            @Override
            public void onHttpTextLoaded(String text,String msg) {
                if (text != null) {
                    //若获得信息则将数据递交parserContent()方法进行解析然后将解析好的实体类传入到实现了listener的回调接口方法中
                    try {
                        // If parserContent throws, the exception is printed and the listener
                        // is called with a failure result for malformed JSON.
                        listener.onResult(true, parserContent(text), msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception is printed, but the listener gets the HTTP layer's msg
                        // rather than the parse error text.
                        listener.onResult(false, null, msg);
                    }
                } else {
                    listener.onResult(false, null, msg);
                }
            }

        });
    }

    /**
     * Expects Success, Msg and ReturnObj at the top level, and Id, Name and IsSelected in each
     * array element. Any missing key or wrong type throws and discards the whole reply. For a
     * three-element ReturnObj, three DataList items are built and passed to setDataLists in array
     * order.
     */
    private BindEntity parserContent(String content) throws JSONException{
        BindEntity entity = new BindEntity();
        JSONObject jsonObject = new JSONObject(content);
        entity.setSuccess(jsonObject.getBoolean("Success"));
        entity.setMsg(jsonObject.getString("Msg"));
        JSONArray jsonArray = jsonObject.getJSONArray("ReturnObj");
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


    /**
     * entity is null exactly when succes is false. msgString passes through the HTTP layer's
     * message in both cases.
     */
    public interface ProfessionBindListener {
        public void onResult(boolean succes, BindEntity entity, String msgString);

    }

}
