/*
 * Holds avatar, id, nickname, realname and selected strings, plus an isChecked boolean that starts
 * false.
 */
package com.example.teacher.bean;

/**
 * 关联幼儿
 */
public class RelevenceStudentBean {
	public String avatar;

	public String id;
	public boolean isChecked;
	public String nickname;
	public String realname;
	public String selected;
}
