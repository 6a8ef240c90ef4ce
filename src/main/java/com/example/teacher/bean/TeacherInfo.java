/*
 * Teacher profile record with public fields and getters. It is Serializable, so it can travel in
 * an Intent extra or a Bundle. gender is an Integer, so it can be null, and it has no getter.
 */
package com.example.teacher.bean;

import java.io.Serializable;

/**
 * 教师信息
 */
public class TeacherInfo implements Serializable {
	public String avatar;
	public String realname;
	public String class_name;
	public String mobile;
	// 1 男
	public Integer gender;
	public String birth;
	public String address;
	public String school_name;

	public String getAvatar() {
		return avatar;
	}

	public String getRealname() {
		return realname;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBirth() {
		return birth;
	}

	public String getAddress() {
		return address;
	}

	public String getSchool_name() {
		return school_name;
	}
}
