/*
 * Requests the grade list for the daily-report binding form. getGradeBind posts an empty form,
 * parserContent builds a BindEntity from the JSON reply, and the GradeBindListener receives it. A
 * true first argument means only that the reply parsed; the server's own verdict is in the
 * entity's Success field.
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
 *http请求年级信息CtrlClass
 */
public class GradeBindCtrl {

    /**
     * Fetched from the shared login controller when this object is constructed, then used for
     * every request it makes.
     */
    private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
    private String targetUrl = "/DailyReportBind/GetGrade";


    public void getGradeBind(final GradeBindListener listener) {
        // The grade request sends no fields at all.
        List<NameValuePair> params = new ArrayList<>();
        http.post(targetUrl, params, new FzuHttpTextListener() {

            @Override
            public void onHttpTextLoaded(String text,String msg) {
                if (text != null) {
                    try {
                        // On malformed JSON the exception is printed and the listener is told of
                        // the failure.
                        listener.onResult(true, parserContent(text), msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception is only printed. The listener sees false, a null entity
                        // and the HTTP layer's msg.
                        listener.onResult(false, null, msg);
                    }
                } else {
                    listener.onResult(false, null, msg);
                }
            }

        });
    }

    /**
     * Parsing is strict. Every top-level key and every per-item key must exist with the expected
     * type, or the JSONException escapes to the callback and the whole reply is treated as a
     * failure. A zero-length ReturnObj array still parses and gives an entity with no items added.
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
     * A false succes always comes with a null entity. A true succes guarantees a non-null entity,
     * but not that its Success flag is true.
     */
    public interface GradeBindListener {
        public void onResult(boolean succes, BindEntity entity, String msgString);

    }

}
