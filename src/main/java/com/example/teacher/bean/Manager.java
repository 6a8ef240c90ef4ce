/*
 * Holds class_id, contents, id, school_id, status and title strings; ManagerUp has these plus
 * apply_time, imgs, teacher_id and type.
 */
package com.example.teacher.bean;

public class Manager {
	public String class_id;
	public String contents;
	public String id;
	public String school_id;
	public String status;
	public String title;

}
