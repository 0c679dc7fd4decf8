/*
 * Result of a login attempt: a success flag that starts false, a message, and jlid, jlname,
 * schoolname, three counts, phone and photo. It is filled only through setters, and toString
 * prints every field.
 */
package com.gc.materialdesign.entities;

public class LoginInfo {
	private boolean isLoginSuccess=false;

	/**
	 * Both getisLoginSuccess and isLoginSuccess return this same field, so either one can be used.
	 */
	public boolean getisLoginSuccess() {
		return isLoginSuccess;
	}

	public void setLoginSuccess(boolean isLoginSuccess) {
		this.isLoginSuccess = isLoginSuccess;
	}

	/**
	 * Until their setters run, these fields stay null or 0, so a failed login that sets only the
	 * flag and message reads back those defaults.
	 */
	private String loginMessage;
	private int jlid;
	private String jlname;
	private String schoolname;
	private int yycount;
	private int tzcount;
	private int lycount;
	private String phone;
	private String photo;
	
	
	
	public String getLoginMessage() {
		return loginMessage;
	}

	public void setLoginMessage(String loginMessage) {
		this.loginMessage = loginMessage;
	}

	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	

	public int getJlid() {
		return jlid;
	}

	public void setJlid(int jlid) {
		this.jlid = jlid;
	}

	public String getJlname() {
		return jlname;
	}

	public void setJlname(String jlname) {
		this.jlname = jlname;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public int getYycount() {
		return yycount;
	}

	public void setYycount(int yycount) {
		this.yycount = yycount;
	}

	public int getTzcount() {
		return tzcount;
	}

	public void setTzcount(int tzcount) {
		this.tzcount = tzcount;
	}

	public int getLycount() {
		return lycount;
	}

	public void setLycount(int lycount) {
		this.lycount = lycount;
	}

	

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Lists all ten fields in brackets; a new object gives "LoginInfo [isLoginSuccess=false,
	 * loginMessage=null, jlid=0, …]" with the remaining fields null or 0.
	 */
	@Override
	public String toString() {
		return "LoginInfo [isLoginSuccess=" + isLoginSuccess
				+ ", loginMessage=" + loginMessage + ", jlid=" + jlid
				+ ", jlname=" + jlname + ", schoolname=" + schoolname
				+ ", yycount=" + yycount + ", tzcount=" + tzcount + ", lycount="
				+ lycount + ", phone=" + phone + ", photo=" + photo + "]";
	}

	
}
