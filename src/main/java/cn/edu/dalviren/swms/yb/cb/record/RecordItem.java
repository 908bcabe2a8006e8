/*
 * Holds one record's fields as plain strings, each starting empty; RecordEntity.init fills them
 * through the setters with no conversion, so fees and states keep the server's text.
 */
package cn.edu.dalviren.swms.yb.cb.record;

public class RecordItem {
    /**
     * Keys feeding these fields, in order: Id, SchoolCalendarName, IsPoorStudent, Fee, PayFee,
     * RealPayFee, FeeDescription, PaymentState, ApproveState, MultipleYear.
     */
    String sqjlid = "";
    String xn = "";
    String is_pks = "";
    String cbfy = "";
    String yjfy = "";
    String Sjfy = "";
    String cbqj = "";
    String jfzt = "";
    String shzt = "";
    String cbns = "";

    public String getSqjlid() {
        return sqjlid;
    }

    public void setSqjlid(String sqjlid) {
        this.sqjlid = sqjlid;
    }

    public String getXn() {
        return xn;
    }

    public void setXn(String xn) {
        this.xn = xn;
    }

    public String getIs_pks() {
        return is_pks;
    }

    public void setIs_pks(String is_pks) {
        this.is_pks = is_pks;
    }

    public String getCbfy() {
        return cbfy;
    }

    public void setCbfy(String cbfy) {
        this.cbfy = cbfy;
    }

    public String getYjfy() {
        return yjfy;
    }

    public void setYjfy(String yjfy) {
        this.yjfy = yjfy;
    }

    public String getSjfy() {
        return Sjfy;
    }

    /**
     * The field's name starts upper-case, so it is assigned without this; the parameter name
     * differs from it only in case.
     */
    public void setSjfy(String sjfy) {
        Sjfy = sjfy;
    }

    public String getCbqj() {
        return cbqj;
    }

    public void setCbqj(String cbqj) {
        this.cbqj = cbqj;
    }

    public String getJfzt() {
        return jfzt;
    }

    public void setJfzt(String jfzt) {
        this.jfzt = jfzt;
    }

    public String getShzt() {
        return shzt;
    }

    public void setShzt(String shzt) {
        this.shzt = shzt;
    }

    public String getCbns() {
        return cbns;
    }

    public void setCbns(String cbns) {
        this.cbns = cbns;
    }
}
