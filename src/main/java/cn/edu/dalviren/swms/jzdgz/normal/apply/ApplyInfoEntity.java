/*
 * Parses the applicant's academic scholarship details from a response's ReturnObj into strings
 * plus two integers, rank and score order. setData is the only method that writes the fields; the
 * getters return whatever the last call left.
 */
package cn.edu.dalviren.swms.jzdgz.normal.apply;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyInfoEntity extends DataEntity {
	private String id = "";
	private String number = "";
	private String name = "";
	private String bankAccount = "";
	private String gender = "";
	private String collegeName = "";
	private String professionName = "";
	private String grade = "";
	private String className = "";
	private int rank = 0;
	private int scoreOrder = 0;
	private String scholarshipLevel = "";

	@Override
	public void setData(String content) {
		super.setData(content);
		// The inherited isSuccess flag, read after the base parse, picks the branch. On failure
		// every field goes back to its default, so values from an earlier response do not linger.
		if (!isSuccess) {
			id = "";
			number = "";
			name = "";
			bankAccount = "";
			gender = "";
			collegeName = "";
			professionName = "";
			grade = "";
			className = "";
			rank = 0;
			scoreOrder = 0;
			scholarshipLevel = "";
		} else {
			try {
				// Every key is required: a missing one throws and skips the later assignments, so
				// those fields keep their previous values. For example, without Grade, the fields
				// from grade through scholarshipLevel stay as they were, which is empty or 0 on a
				// new entity.
				JSONObject jsReturn = new JSONObject(content)
						.getJSONObject("ReturnObj");
				id = jsReturn.getString("Id");
				number = jsReturn.getString("Number");
				name = jsReturn.getString("Name");
				bankAccount = jsReturn.getString("BankAccount");
				gender = jsReturn.getString("Gender");
				collegeName = jsReturn.getString("CollegeName");
				professionName = jsReturn.getString("ProfessionName");
				grade = jsReturn.getString("Grade");
				className = jsReturn.getString("ClassName");
				rank = jsReturn.getInt("Rank");
				scoreOrder = jsReturn.getInt("ScoreOrder");
				scholarshipLevel = jsReturn.getString("ScholarshipLevel");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public String getGender() {
		return gender;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public String getProfessionName() {
		return professionName;
	}

	public String getGrade() {
		return grade;
	}

	public String getClassName() {
		return className;
	}

	public int getRank() {
		return rank;
	}

	public int getScoreOrder() {
		return scoreOrder;
	}

	public String getScholarshipLevel() {
		return scholarshipLevel;
	}

}
