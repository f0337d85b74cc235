/*
 * Mutable holder for the user's fields and two flags. It has no logic, so every value is whatever
 * the caller set: ints default to 0, booleans to false and strings to null.
 */
package com.jalmevel.kencoo.bean;

/**
 * 当前登录用户，由UserService从SharedPreferences读出
 */
public class UserBean {
	private int id;
	private String userName;
	private String loginName;
	private String password;
	private String firstName;
	private String lastName;
	private String type;
	private String referralCode;
	/**
	 * logn and rememberpass are read back through isLogn and isRememberpass.
	 */
	private boolean logn;
	private boolean rememberpass;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * First and last names have setters only; nothing in this class reads them back.
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public boolean isLogn() {
		return logn;
	}

	public void setLogn(boolean logn) {
		this.logn = logn;
	}

	public boolean isRememberpass() {
		return rememberpass;
	}

	public void setRememberpass(boolean rememberpass) {
		this.rememberpass = rememberpass;
	}
}
