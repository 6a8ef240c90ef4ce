package com.example.teacher.bean;

/**
 * Same fields as AskForLeave; times stay strings and are not parsed here.
 */
public class Askfor {
	public String cid; // 幼儿id
	public String content; // 请假原因
	public String endtime; // 结束时间
	public String id;
	public String nickname; // 家长姓名
	public String realname; // 昵称
	public String starttime; // 开始时间
	public String time; // 提交时间
}
