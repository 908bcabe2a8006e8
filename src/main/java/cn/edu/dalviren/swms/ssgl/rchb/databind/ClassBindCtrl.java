/*
 * Fetches the class list for the daily-report binding form. getClassBind posts an empty form, and
 * the text callback hands the body to parserContent, which turns the JSON into a BindEntity for
 * the ClassBindListener. A true first argument means only that a body arrived and parsed; the
 * server's own verdict is in the entity's Success field.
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
public class ClassBindCtrl {

    /**
     * Read once, when this controller is built, so every request this instance makes goes through
     * the same FzuHttp object.
     */
    private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
    private String targetUrl = "/DailyReportBind/GetClassFormBind";


    public void getClassBind(final ClassBindListener listener) {
        // Left empty, so the request carries no filter fields.
        List<NameValuePair> params = new ArrayList<>();
        http.post(targetUrl, params, new FzuHttpTextListener() {

            @Override
            public void onHttpTextLoaded(String text,String msg) {
                if (text != null) {
                    try {
                        // For malformed JSON the listener is called with false and no entity.
                        listener.onResult(true, parserContent(text), msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The HTTP layer's msg is passed on here, not the exception text, so the
                        // parse error itself shows up only in the printed stack trace.
                        listener.onResult(false, null, msg);
                    }
                } else {
                    listener.onResult(false, null, msg);
                }
            }

        });
    }

    /**
     * Success, Msg and ReturnObj must all be present, and so must Id, Name and IsSelected in every
     * array element; one missing key throws a JSONException and rejects the whole response. An
     * empty ReturnObj array gives an entity with no items added.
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


    public interface ClassBindListener {
        public void onResult(boolean succes, BindEntity entity, String msgString);

    }

}
