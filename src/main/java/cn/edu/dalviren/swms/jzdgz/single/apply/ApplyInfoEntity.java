/*
 * Holds a student's number, name, bank code and bank account read from the ReturnObj object of a
 * server reply. The constructor starts all four as empty strings, so the getters return empty
 * strings rather than null before any data arrives. setData lets the DataEntity base read the
 * reply first, then checks the inherited isSuccess flag.
 */
package cn.edu.dalviren.swms.jzdgz.single.apply;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyInfoEntity extends DataEntity{
	
	private String number;
	private String name;
	private String bankSwiftCode;
	private String bankAccount;
	
	public ApplyInfoEntity(){
		
		number = "";
		name = "";
		bankSwiftCode = "";
		bankAccount = "";
		
	}
	
	public void setData(String s){
		super.setData(s);
		if(!isSuccess){
			number = "";
			name = "";
			bankSwiftCode = "";
			bankAccount = "";
		}
		
		// The four fields are read even when isSuccess is false. A missing ReturnObj or key throws
		// JSONException, which is only printed: fields read before it keep their new values and
		// the rest keep their earlier ones.
		JSONObject json;
		try {
			json = new JSONObject(s);
			JSONObject returnObj = json.getJSONObject("ReturnObj");
			number = returnObj.getString("Number");
			name = returnObj.getString("Name");
			bankSwiftCode = returnObj.getString("BankSwiftCode");
			bankAccount = returnObj.getString("BankAccount");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBankSwiftCode() {
		return bankSwiftCode;
	}

	public void setBankSwiftCode(String bankSwiftCode) {
		this.bankSwiftCode = bankSwiftCode;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	
}
