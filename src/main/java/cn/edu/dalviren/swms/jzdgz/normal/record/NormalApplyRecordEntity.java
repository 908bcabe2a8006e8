/*
 * Parses one page of ordinary scholarship application records from the server's JSON reply. The
 * inherited record handling sizes the array through initRecordDatas and then fills each index
 * through initRecordData, which builds one NormalApplyRecordData per JSON record. Each record
 * copies fifteen fields, from student identity and bank account to award level, amount, comment
 * and application time. Unlike the award-list entity, it adds no page-level fields beyond those of
 * the parent.
 */
package cn.edu.dalviren.swms.jzdgz.normal.record;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：普通奖学金申请记录的结果分析实体类
 */
public class NormalApplyRecordEntity extends RecordDataEntity
{
	/**
	 * @see 重写函数
	 * @param 数据实体解析类的内部类数组初始化方法
	 */
	@Override
	public void initRecordDatas(int length)
	{
		// Must be called before initRecordData, which stores into this array by index i, so i must
		// stay below length.
		recordDatas = new NormalApplyRecordData[length];
	}

	/**
	 * @see 重写函数
	 * @param 数据实体解析类的内部类parse数据方法
	 */
	@Override
	public void initRecordData(int i, JSONObject jb_record) 
	{
		// The record is a non-static inner class and so keeps a reference to this entity.
		recordDatas[i] = new NormalApplyRecordData(jb_record);
	}

	/**
	 * @explain public 类，单条申请记录，继承了RecordData
	 */
	public class NormalApplyRecordData extends RecordData
	{
		//获奖学生标识
		private String id;
		//学号
		private String number;
		//姓名
		private String name;
		//银行账号
		private String bankAccount;
		//性别
		private String gender;
		//学院名称
		private String collegeName;
		//专业
		private String professionName;
		//年级
		private String grade;
		//班级
		private String className;
		//班内排名
		private int rank;
		//综合排名
		private int scoreOrder;
		//学业等级
		private String scholarshipLevel;
		//奖金额度
		private String awardAmount;
		//意见
		private String identify;
		//申请时间
		private String applyTime;
		
		/**
		 * All keys are read in one try block in this order: a missing or mistyped key ends parsing
		 * there, leaving that field and every later field at null or 0 while the object is still
		 * created.
		 */
		public NormalApplyRecordData(JSONObject jb_record)
		{
			super(jb_record);
			try
			{
				this.id = jb_record.getString("Id");
				this.number = jb_record.getString("Number");
				this.name = jb_record.getString("Name");
				this.bankAccount = jb_record.getString("BankAccount");
				this.gender = jb_record.getString("Gender");
				this.collegeName = jb_record.getString("CollegeName");
				this.professionName = jb_record.getString("ProfessionName");
				this.grade = jb_record.getString("Grade");
				this.className = jb_record.getString("ClassName");
				// Rank and ScoreOrder are the only integer fields; the award amount and every
				// other field are kept as strings exactly as the server sent them.
				this.rank = jb_record.getInt("Rank");
				this.scoreOrder = jb_record.getInt("ScoreOrder");
				this.scholarshipLevel = jb_record.getString("ScholarshipLevel");
				this.awardAmount = jb_record.getString("AwardAmount");
				this.identify = jb_record.getString("Identify");
				this.applyTime = jb_record.getString("ApplyTime");
			}
			catch (JSONException e)
			{
				// The failure is only printed, so callers cannot tell a partly parsed record from
				// a complete one.
				e.printStackTrace();
			}
		}

		public String getId()
		{
			return id;
		}

		public String getNumber()
		{
			return number;
		}

		public String getName()
		{
			return name;
		}

		public String getBankAccount()
		{
			return bankAccount;
		}

		public String getGender()
		{
			return gender;
		}

		public String getCollegeName()
		{
			return collegeName;
		}

		public String getProfessionName()
		{
			return professionName;
		}

		public String getGrade()
		{
			return grade;
		}

		public String getClassName()
		{
			return className;
		}

		public int getRank()
		{
			return rank;
		}

		public int getScoreOrder()
		{
			return scoreOrder;
		}

		public String getScholarshipLevel()
		{
			return scholarshipLevel;
		}

		public String getAwardAmount()
		{
			return awardAmount;
		}

		public String getIdentify()
		{
			return identify;
		}

		public String getApplyTime()
		{
			return applyTime;
		}
	}
}
