/*
 * Holds one account row, with its id, student number and password as strings set through setters.
 */
package cn.edu.dalviren.physics.model;

/**
 *
 * 表user中的一个帐号
 */
public class UserInfo {

	private String id;
	private String stuNO; // 学号
	private String password; // 密码

	public void setId(String id) {
		this.id = id;
	}

	public String getStuNO() {
		return stuNO;
	}

	public void setStuNO(String stuNO) {
		this.stuNO = stuNO;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
