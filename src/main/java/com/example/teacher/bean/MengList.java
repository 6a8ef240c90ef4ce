/*
 * Holds all eleven fields as strings, files, praise and praise_status included, so any count or
 * flag arrives as text.
 */
package com.example.teacher.bean;

public class MengList {
	public String act;
	public String class_id;
	public String contents;
	public String files;
	public String id;
	public String permissions;
	public String praise;
	public String praise_status;
	public String school_id;
	public String time;
	public String title;

}
