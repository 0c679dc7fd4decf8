/*
 * Holds a person's profile: name, phone, two photo paths, age, sex, address, ID card number and
 * the yyxst, lycount and nowkm values. Each field is exposed only through a getter, and nothing in
 * the class assigns them, so unless they are filled from outside they keep Java defaults (null or
 * 0).
 */
package com.gc.materialdesign.entities;

public class User {
	private String userrealname;
	private String userphoto;
	private int yyxst;
	private int lycount;
	private String userphone;
	private String photo;
	private int age;
	private String sex;
	private String addr;
	private String nowkm;
	private String idcard;

	public String getUserrealname() {
		return userrealname;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getUserphone() {
		return userphone;
	}

	public int getYyxst() {
		return yyxst;
	}

	public int getAge() {
		return age;
	}

	public int getLycount() {
		return lycount;
	}

	public String getNowkm() {
		return nowkm;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getAddr() {
		return addr;
	}

}
