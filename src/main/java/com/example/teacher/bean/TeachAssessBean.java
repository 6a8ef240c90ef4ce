/*
 * Holds nickname, id, status and realname strings, with no logic.
 */
package com.example.teacher.bean;

/**
 * 提交的时候老师点评
 */
public class TeachAssessBean {

	public String nickname;
	public String id;
	public String status;

	public String realname;// 老师姓名

}
