/*
 * Holds one scoring-type entry as parsed from the server, plus a success flag and message used to
 * carry a failed reply. Each constructor starts from the same defaults unless it sets a field
 * itself: empty strings, isOrg and isFinal true, plusOrMinus 1, both scores 0, and isSuccess true.
 */
package cn.edu.dalviren.swms.zhpc.apply;

public class TypeEntity {
	private String id = "";
	private boolean isOrg = true;
	private int plusOrMinus = 1;
	private String name = "";
	private String fullName = "";
	private double minScore = 0;
	private double maxScore = 0;
	private String remark = "";
	/**
	 * Defaults to true, so an entry whose reply lacks IsFinal is taken by TypeDialog as a final
	 * choice.
	 */
	private boolean isFinal = true;
	private boolean isSuccess = true;
	private String msg = "";

	/**
	 * Resets every field to the initializer defaults; TypeCtrl then fills it through setters, one
	 * for each key present in the reply.
	 */
	public TypeEntity() {
		super();
		this.id = "";
		this.isOrg = true;
		this.plusOrMinus = 1;
		this.name = "";
		this.fullName = "";
		this.minScore = 0;
		this.maxScore = 0;
		this.remark = "";
		this.isFinal = true;
		this.isSuccess = true;
		this.msg = "";
	}

	/**
	 * Leaves isSuccess true and msg empty; TypeCtrl uses it for the single first-level entry.
	 */
	public TypeEntity(String id, boolean isOrg, int plusOrMinus, String name, String fullName, double minScore,
			double maxScore, String remark, boolean isFinal) {
		super();
		this.id = id;
		this.isOrg = isOrg;
		this.plusOrMinus = plusOrMinus;
		this.name = name;
		this.fullName = fullName;
		this.minScore = minScore;
		this.maxScore = maxScore;
		this.remark = remark;
		this.isFinal = isFinal;
	}

	/**
	 * Carries only the outcome, so every data field keeps its default, including isFinal true and
	 * plusOrMinus 1.
	 */
	public TypeEntity(boolean isSuccess, String msg) {
		super();
		this.isSuccess = isSuccess;
		this.msg = msg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isOrg() {
		return isOrg;
	}

	public void setOrg(boolean isOrg) {
		this.isOrg = isOrg;
	}

	public int getPlusOrMinus() {
		return plusOrMinus;
	}

	public void setPlusOrMinus(int plusOrMinus) {
		this.plusOrMinus = plusOrMinus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public double getMinScore() {
		return minScore;
	}

	public void setMinScore(double minScore) {
		this.minScore = minScore;
	}

	public double getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(double maxScore) {
		this.maxScore = maxScore;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	/**
	 * TypeCtrl sets this flag to true and the message to the reply's Msg on each parsed entry.
	 */
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public String getMessage() {
		return msg;
	}
}
