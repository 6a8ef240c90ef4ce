package com.example.teacher.bean;

/**
 * 教学计划bean类
 * 
 */
public class TeachBean {

	/**
	 * All three fields are strings; time is not parsed as a date here.
	 */
	public String id;
	// teach_plan_id 教学计划id
	public String time;
	// apply_time 报名时间
	public String title;
	// title 班级
}
