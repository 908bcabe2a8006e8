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
 *http请求班级信息CtrlClass
 */
public class CasClassBindCtrl {

    private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
    private String targetUrl = "/DailyReportBind/GetClassByProfessionAndGradeAndRange";


    /**
     * Posts ProfessionId and Grade and reports the class list to the listener. The first onResult
     * argument is true whenever a response body arrived and parsed; the server's own verdict is in the
     * entity's Success field. Unlike the other controllers, this one passes msg as null on
     * success.
     */
    public void getClassBind(String ProfessionId, String grade,final CasClassBindListener listener) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ProfessionId", ProfessionId));
        params.add(new BasicNameValuePair("Grade", grade));
        http.post(targetUrl, params, new FzuHttpTextListener() {

            @Override
            public void onHttpTextLoaded(String text,String msg) {
                if (text != null) {
                    try {
                        // If the body is not the expected JSON, the exception is printed and
                        // the listener is called with false.
                        listener.onResult(true, parserContent(text), null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onResult(false, null, e.getMessage());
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
        // Every ReturnObj element needs Id, Name and IsSelected, or the whole parse throws and
        // nothing is returned.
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


    public interface CasClassBindListener {
        public void onResult(boolean succes, BindEntity entity, String msgString);

    }

}
