/*
 * Fetches a page of records by posting the caller's paging parameters to a fixed endpoint through
 * the HTTP client shared by the login controller. It then reports to a RecordListener: a null body
 * is a failure with no entity, and any other body is parsed into a RecordEntity.
 */
package cn.edu.dalviren.swms.yb.cb.record;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class RecordCtrl {
    private FzuHttp http;
    private static String url = "http://203.0.113.33/MobileMedicare/GetActivityApplyPage";

    public RecordCtrl() {
        http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
    }

    public void get(List<NameValuePair> params,
                              final RecordListener listener) {
        http.post(url, params, new FzuHttpTextListener() {
            @Override
            public void onHttpTextLoaded(String text, String msg) {
                if (text == null)
                    listener.onResult(false, null, msg);
                else {
                    RecordEntity entity = new RecordEntity(text);
                    // Success here only means a body arrived; the entity's isCg tells whether the
                    // server accepted the request.
                    listener.onResult(true, entity, msg);
                }
            }
        });
    }

    public interface RecordListener {
        abstract public void onResult(boolean success, RecordEntity entity,
                                      String msg);
    }
}
