/*
 * Parses one page of the public award list from the server's JSON reply. The inherited record
 * handling sizes an array through initRecordDatas and then fills each slot through initRecordData,
 * which builds one InitNameListData per student. setData adds two page-level texts, the ranking
 * summary and the notice content, taken from ReturnObj.Extend. The activity reads both the records
 * and these texts after a successful reply.
 */
package cn.edu.dalviren.swms.jzdgz.normal.namelist;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获奖学生名单的结果分析实体类
 */
public class NameListEntity extends RecordDataEntity
{
	//总体排名情况
	private String rankInfo;
	//公示内容
	private String publicContent;
	
	/**
	 * @see 重写函数
	 * @param 数据实体解析类的内部类数组初始化方法
	 */
	@Override
	public void initRecordDatas(int length)
	{
		// Must run before any initRecordData call, since that method writes into this array by
		// index; i must be below length.
		recordDatas = new InitNameListData[length];
	}

	/**
	 * @see 重写函数
	 * @param 数据实体解析类的内部类parse数据方法
	 */
	@Override
	public void initRecordData(int i, JSONObject jb_record) 
	{
		// InitNameListData is a non-static inner class, so each record keeps a reference to this
		// entity.
		recordDatas[i] = new InitNameListData(jb_record);
	}

	/**
	 * @explain public 类，单条名单记录，继承了RecordData
	 */
	public class InitNameListData extends RecordData
	{
		//获奖学生标识
		private String id;
		//学号
		private String studentNo;
		//姓名
		private String name;
		//班级号
		private String classId;
		//班级名称
		private String className;
		//学习成绩
		private double score;
		//综合学习成绩
		private double totalScore;
		//综合排名
		private int scoreOrder;
		//班级排名
		private int rank;
		//学年综合排名
		private String formerGrade;
		
		/**
		 * Keys are read in order inside one try block: a missing or mistyped key stops parsing
		 * there, so that field and all later ones keep their defaults (null for strings, 0 for
		 * numbers), and the object is still built.
		 */
		public InitNameListData(JSONObject jb_record)
		{
			super(jb_record);
			try
			{
				this.id = jb_record.getString("Id");
				this.studentNo = jb_record.getString("StudentNo");
				this.name = jb_record.getString("Name");
				this.classId = jb_record.getString("ClassId");
				this.className = jb_record.getString("ClassName");
				this.score = jb_record.getDouble("Score");
				this.totalScore = jb_record.getDouble("TotalScore");
				this.scoreOrder = jb_record.getInt("ScoreOrder");
				this.rank = jb_record.getInt("Rank");
				this.formerGrade = jb_record.getString("FormerGrade");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		public String getId()
		{
			return id;
		}

		public String getStudentNo()
		{
			return studentNo;
		}

		public String getName()
		{
			return name;
		}

		public String getClassId()
		{
			return classId;
		}

		public String getClassName()
		{
			return className;
		}

		public double getScore()
		{
			return score;
		}

		public int getScoreOrder()
		{
			return scoreOrder;
		}

		public double getTotalScore()
		{
			return totalScore;
		}

		public int getRank()
		{
			return rank;
		}

		public String getFormerGrade()
		{
			return formerGrade;
		}
	}
	
	@Override
	public void setData(String result)
	{
		//调用父类的方法
		super.setData(result);
		// isSuccess is the inherited flag read after super.setData, so the extra fields are parsed
		// only for a reply the parent judged successful.
		if(isSuccess)
		{
			JSONObject returnObject;
			JSONObject extendObject;
			try {
				// The raw reply is parsed again here, separately from the parent, to reach the
				// nested Extend object.
				returnObject = new JSONObject(result);
				returnObject = returnObject.getJSONObject("ReturnObj");
				extendObject = returnObject.getJSONObject("Extend");
				// rankInfo is assigned before publicContent, so if PublicContent is missing the
				// rank text is still kept and publicContent keeps its previous value.
				rankInfo = extendObject.getString("RankInfo");
				publicContent = extendObject.getString("PublicContent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getRankInfo()
	{
		return rankInfo;
	}

	public String getPublicContent()
	{
		return publicContent;
	}
}
