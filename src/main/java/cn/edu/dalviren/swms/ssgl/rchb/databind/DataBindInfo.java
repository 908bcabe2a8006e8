/*
 * Builds the six-row model for the daily-report form: college, major, grade, class, gender and
 * report date. Each row is a map with label, image and value keys.
 */
package cn.edu.dalviren.swms.ssgl.rchb.databind;

import cn.edu.dalviren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBindInfo {
    /**
     * Every row starts with an empty value and the same editable icon. Rows are appended in a
     * fixed order, so index 0 is the college row and index 5 is the report-date row.
     */
    public static DataBindInfo createDataBindInfo(){
        DataBindInfo info = new DataBindInfo();
        List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("label", "院系");
        map.put("image", R.drawable.fzu_listview_editable);
        map.put("value","");
        data1.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("label", "专业");
        map1.put("image", R.drawable.fzu_listview_editable);
        map1.put("value", "");
        data1.add(map1);



        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("label", "年级");
        map2.put("image", R.drawable.fzu_listview_editable);
        map2.put("value","");
        data1.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("label", "班级");
        map3.put("image", R.drawable.fzu_listview_editable);
        map3.put("value","");
        data1.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("label", "性别");
        map4.put("image", R.drawable.fzu_listview_editable);
        map4.put("value","");
        data1.add(map4);

        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("label", "汇报日期");
        map5.put("image", R.drawable.fzu_listview_editable);
        map5.put("value","");
        data1.add(map5);
        info.data1 = data1;
        return info;
    }
    /**
     * Package-private and set only by the factory. A DataBindInfo made with the plain constructor
     * leaves this field null.
     */
    List<Map<String, Object>> data1;
}
