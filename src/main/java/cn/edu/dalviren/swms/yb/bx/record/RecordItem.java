/*
 * Holds one reimbursement application as parsed from the server, with a getter and setter for each
 * field. The constructor gives every string field an empty string, sets jzlx and fpzs to 1, and
 * sets fpje and bxje to 0.00. slzt is not assigned there and keeps the int default 0.
 */
package cn.edu.dalviren.swms.yb.bx.record;

/**
 * 报销记录条目
 */
public class RecordItem {
	// 学号
	String xh;
	// 姓名
	String xm;
	// 学年
	String xn;
	// 身份证号
	String sfzh;
	// 联系电话号码
	String lxdh;
	// 申请日期
	String sqrq;
	// 医院名称
	String yymc;
	// 就诊类型
	int jzlx;
	// 就诊时间
	String jzsj;
	// 发票张数
	int fpzs;
	// 发票金额
	double fpje;
	// 报销金额
	double bxje;
	// 银行账号
	String yhzh;
	// 开户银行全称
	String khyhwdbzqc;
	// 疾病症状摘要
	String jbzyzz;
	// 疾病诊断
	String jbzd;
	// 受理状态
	int slzt;
	//报销申请记录ID
	String bxsqjlid;

	/**
	 * Because of these empty strings, a getter returns "" rather than null for a field no setter
	 * has touched.
	 */
	public RecordItem() {
		// 学年
		xn = "";
		// 姓名
		xm = "";
		// 学号
		xh = "";
		// 身份证号
		sfzh = "";
		// 联系电话号码
		lxdh = "";
		// 申请日期
		sqrq = "";
		// 医院名称
		yymc = "";
		// 就诊类型
		jzlx = 1;
		// 就诊时间
		jzsj = "";
		// 发票张数
		fpzs = 1;
		// 发票金额
		fpje = 0.00;
		// 报销金额
		bxje = 0.00;
		// 银行账号
		yhzh = "";
		// 开户银行全称
		khyhwdbzqc = "";
		// 疾病症状摘要
		jbzyzz = "";
		// 疾病诊断
		jbzd = "";
		//报销申请记录ID
		bxsqjlid = "";
	}

	public String getXn() {
		return xn;
	}

	public void setXn(String xn) {
		this.xn = xn;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getSqrq() {
		return sqrq;
	}

	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}

	public String getYymc() {
		return yymc;
	}

	public void setYymc(String yymc) {
		this.yymc = yymc;
	}

	public int getJzlx() {
		return jzlx;
	}

	public void setJzlx(int jzlx) {
		this.jzlx = jzlx;
	}

	public String getJzsj() {
		return jzsj;
	}

	public void setJzsj(String jzsj) {
		this.jzsj = jzsj;
	}

	public int getFpzs() {
		return fpzs;
	}

	public void setFpzs(int fpzs) {
		this.fpzs = fpzs;
	}

	public double getFpje() {
		return fpje;
	}

	public void setFpje(double fpje) {
		this.fpje = fpje;
	}

	/**
	 * Kept as a double; the list screen concatenates it as Java prints it.
	 */
	public double getBxje() {
		return bxje;
	}

	public void setBxje(double bxje) {
		this.bxje = bxje;
	}

	public String getYhzh() {
		return yhzh;
	}

	public void setYhzh(String yhzh) {
		this.yhzh = yhzh;
	}

	public String getKhyhwdbzqc() {
		return khyhwdbzqc;
	}

	public void setKhyhwdbzqc(String khyhwdbzqc) {
		this.khyhwdbzqc = khyhwdbzqc;
	}

	public String getJbzyzz() {
		return jbzyzz;
	}

	public void setJbzyzz(String jbzyzz) {
		this.jbzyzz = jbzyzz;
	}

	public String getJbzd() {
		return jbzd;
	}

	public void setJbzd(String jbzd) {
		this.jbzd = jbzd;
	}

	/**
	 * Raw code that YBUtils.getSlzt turns into the label shown in both the list and the dialog.
	 */
	public int getSlzt() {
		return slzt;
	}

	public void setSlzt(int slzt) {
		this.slzt = slzt;
	}

	/**
	 * This value is what the detail dialog sends as the Id parameter when revoking.
	 */
	public String getBxsqjlid() {
		return bxsqjlid;
	}

	public void setBxsqjlid(String bxsqjlid) {
		this.bxsqjlid = bxsqjlid;
	}

}
