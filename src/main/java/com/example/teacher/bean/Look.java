/*
 * Holds the same ten fields as ManagerUp, including four ids, apply_time, status, type, and imgs
 * as a list of strings.
 */
package com.example.teacher.bean;

import java.util.ArrayList;

public class Look {
	public String apply_time;
	public String class_id;
	public String contents;
	public String id;
	public ArrayList<String> imgs;
	public String school_id;
	public String status;
	public String teacher_id;
	public String title;
	public String type;

}
