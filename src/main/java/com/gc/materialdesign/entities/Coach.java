/*
 * Read-only holder for jlid, jlname, jxname, age, jialin, jlphoto, phone, idcard, sex and addr.
 * Nothing in the class assigns these fields, so a plain new Coach() returns null or 0 from every
 * getter.
 */
package com.gc.materialdesign.entities;

public class Coach {
	private String jlid;
	private String jlname;
	private String jxname;
	private int age;
	private int jialin;
	private String jlphoto;
	private String phone;
	private String idcard;
	private String sex;
	private String addr;

	public String getJlid() {
		return jlid;
	}

	public String getJlname() {
		return jlname;
	}

	public String getJxname() {
		return jxname;
	}
	public int getAge() {
		return age;
	}

	public int getJialin() {
		return jialin;
	}

	public String getJlphoto() {
		return jlphoto;
	}

	public String getPhone() {
		return phone;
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
