package com.example.teacher.bean;

/**
 * 课程布局
 * 
 */
public class JobLayout {
	public String day_time; // 当天日期
	/**
	 * Compare status as the strings 0 or 1, not as an int.
	 */
	public String status; // 当天状态 0 无课 1 有课

}
