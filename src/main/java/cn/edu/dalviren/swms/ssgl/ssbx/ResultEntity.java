/*
 * Holds a success flag and a message, each with a plain getter and setter.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

public class ResultEntity {
	private boolean Success;
	private String Msg;
	public void setSuccess(boolean success){
		this.Success=success;
	}
	public boolean isSuccess(){
		return this.Success;
	}
	public void setMsg(String msg){
		this.Msg=msg;
	}
	public String getMsg(){
		return this.Msg;
	}
}
