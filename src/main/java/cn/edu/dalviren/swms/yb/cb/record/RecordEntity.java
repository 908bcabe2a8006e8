/*
 * Parses one JSON reply into paging totals and a list of RecordItem objects. The Success flag and
 * Msg are read first, and only when Success is true are ReturnObj's totals, its DataList entries
 * and then its paging fields read, in that order. Parse errors are swallowed, so callers get a
 * partly filled object rather than an exception.
 */
package cn.edu.dalviren.swms.yb.cb.record;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordEntity {
    boolean isCg = false;
    String cwxx = "";
    int record_cnt = 0;
    int page_cnt = 0;
    /**
     * Items are appended and never cleared, so calling init twice on one instance keeps the first
     * reply's items as well.
     */
    ArrayList<RecordItem> yb = new ArrayList<RecordItem>();
    int page_start = 0;
    int page_limit = 0;
    boolean has_pre_page = false;
    boolean has_nxt_page = false;

    public boolean isCg() {
        return isCg;
    }

    public String getCwxx() {
        return cwxx;
    }

    public int getRecord_cnt() {
        return record_cnt;
    }

    public int getPage_cnt() {
        return page_cnt;
    }

    public ArrayList<RecordItem> getYb() {
        return yb;
    }

    public int getPage_start() {
        return page_start;
    }

    public int getPage_limit() {
        return page_limit;
    }

    public boolean isHas_pre_page() {
        return has_pre_page;
    }

    public boolean isHas_nxt_page() {
        return has_nxt_page;
    }

    public RecordEntity() {
    }

    public RecordEntity(String text) {
        this.init(text);
    }

    public void init(String text) {

        JSONObject json_obj;
        try {
            json_obj = new JSONObject(text);
            isCg = json_obj.getBoolean("Success");
            cwxx = json_obj.getString("Msg");
            if (isCg) {
                JSONObject bgsz = json_obj.getJSONObject("ReturnObj");
                record_cnt = bgsz.getInt("Total");
                page_cnt = bgsz.getInt("TotalPages");
                JSONArray json_arr = bgsz.getJSONArray("DataList");
                // Each DataList entry must carry all ten string keys; a single missing key ends
                // the whole parse at that point.
                for (int i = 0; i < json_arr.length(); i++) {
                    JSONObject xx = json_arr.getJSONObject(i);
                    RecordItem bg = new RecordItem();
                    bg.setSqjlid(xx.getString("Id"));
                    bg.setXn(xx.getString("SchoolCalendarName"));
                    bg.setIs_pks(xx.getString("IsPoorStudent"));
                    bg.setCbfy(xx.getString("Fee"));
                    bg.setYjfy(xx.getString("PayFee"));
                    bg.setSjfy(xx.getString("RealPayFee"));
                    bg.setCbqj(xx.getString("FeeDescription"));
                    bg.setJfzt(xx.getString("PaymentState"));
                    bg.setShzt(xx.getString("ApproveState"));
                    bg.setCbns(xx.getString("MultipleYear"));
                    yb.add(bg);
                }
                page_start = bgsz.getInt("PageStart");
                page_limit = bgsz.getInt("PageLimit");
                has_pre_page = bgsz.getBoolean("HasPreviousPage");
                has_nxt_page = bgsz.getBoolean("HasNextPage");
            } else
                return;
        } catch (JSONException e) {
            // Whatever was set before the error stays; a reply missing PageStart, for example,
            // keeps its items but leaves page_start, page_limit and both page flags at 0 and
            // false.
            return;
        }
    }

}
