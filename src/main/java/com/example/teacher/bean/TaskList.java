/*
 * Holds eleven string fields, one img among them; TaskInfo has the same names with img as a list.
 */
package com.example.teacher.bean;

public class TaskList {
	public String avatar;
	public String class_id;
	public String contents;
	public String gender;
	public String id;
	public String img;
	public String nickname;
	public String school_id;
	public String status;
	public String time;
	public String title;

}
