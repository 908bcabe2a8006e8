/*
 * Holds one student's evaluation ranking, read from a JSON reply, and turns it into label/value
 * rows for a list. setData first passes the raw text to the parent. It then reads nine values from
 * the ReturnObj object. A missing key or wrong type throws JSONException, which sets isSuccess to
 * false; fields read before the failure keep their new values and the rest keep their old ones.
 * getDatas then builds the display rows in a fixed order.
 */
package cn.edu.dalviren.swms.zhpc.rank;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankEntity extends DataEntity{
	
	
	private String number="";// 学号
	/**
	 * Unlike number, name has no default, so until setData reads it the value in its row is null.
	 */
	private String name;// 姓名
	private int professionGradeStudentNum=0;//专业年级学生数
	private double score=0;// 成绩
	private int scoreOrder=0;// 成绩排名
	private double moralMark=0;// 德育分
	private int moralMarkOrder=0;// 德育分排名
	private double totalScore=0;// 综评成绩
	private int totalRank=0;// 综评排名
	
	@Override
	public void setData(String str) {
		super.setData(str);
		try {
			JSONObject json=new JSONObject(str);
			
			
			// All values come from this nested object; a reply without ReturnObj fails here before
			// any field changes.
			JSONObject param=json.getJSONObject("ReturnObj");
			
			number=param.getString("Number");
			name=param.getString("Name");
			professionGradeStudentNum=param.getInt("ProfessionGradeStudentNum");
			score=param.getDouble("Score");
			scoreOrder=param.getInt("ScoreOrder");
			moralMark=param.getDouble("MoralMark");
			moralMarkOrder=param.getInt("MoralMarkOrder");
			totalScore=param.getDouble("TotalScore");
			totalRank=param.getInt("TotalRank");
			
			
		} catch (JSONException e) {
			isSuccess=false;
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds nine rows, each keyed by label and value, in the same order as the fields. Numbers
	 * pass through String.valueOf, so a score of 85 parsed as double shows as 85.0.
	 */
	public List<Map<String, Object>> getDatas(){
		List<Map<String, Object>> datas=new ArrayList<Map<String,Object>>();
		
		Map<String, Object> data=new HashMap<String, Object>();
		data.put("label", "学号");
		data.put("value", number);
		datas.add(data);
		
		// Each row needs its own map because the list keeps references; reusing one map would make
		// every row show the last pair.
		data=new HashMap<String, Object>();
		data.put("label", "姓名");
		data.put("value", name);
		datas.add(data);
		
		data=new HashMap<String, Object>();
		data.put("label", "专业人数");
		data.put("value", String.valueOf(professionGradeStudentNum));
		datas.add(data);
		
		data=new HashMap<String, Object>();
		data.put("label", "成绩");
		data.put("value", String.valueOf(score));
		datas.add(data);
		
		data=new HashMap<String, Object>();
		data.put("label", "成绩排名");
		data.put("value", String.valueOf(scoreOrder));
		datas.add(data);
		
		data=new HashMap<String, Object>();
		data.put("label", "德育分");
		data.put("value", String.valueOf(moralMark));
		datas.add(data);
		
		data=new HashMap<String, Object>();
		data.put("label", "德育分排名");
		data.put("value", String.valueOf(moralMarkOrder));
		datas.add(data);
		
		data=new HashMap<String, Object>();
		data.put("label", "综测成绩");
		data.put("value", String.valueOf(totalScore));
		datas.add(data);
		
		data=new HashMap<String, Object>();
		data.put("label", "综测成绩排名");
		data.put("value", String.valueOf(totalRank));
		datas.add(data);
		
		return datas;
		
	}
	
	
	

}
