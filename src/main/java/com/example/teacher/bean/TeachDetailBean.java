package com.example.teacher.bean;

import java.util.ArrayList;

/**
 * 教学计划详情bean类
 * 
 * 
 */
public class TeachDetailBean {
	public String class_id;
	public String id;
	/**
	 * Entries are non-static inner objects, so each needs an outer TeachDetailBean instance.
	 */
	public ArrayList<TeachDetailContentBean> plan_list;
	public String school_id;
	public String time;// apply_time 报名时间
	public String title;// title 班级

	// 内部类
	public class TeachDetailContentBean {
		public String id;

		/**
		 * Starts true when built with new; entries parsed by Gson skip the initializer and start
		 * false. No screen reads it. isAlert starts false.
		 */
		public boolean isAdd = true;
		public boolean isAlert;

		public String purpose;
		public String reflection;
	}

}
