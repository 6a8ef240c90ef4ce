/*
 * Holds bean, file, id, name, pid and time strings, with no logic.
 */
package com.example.teacher.bean;

public class RecordList {
	public String bean;
	public String file;
	public String id;
	public String name;
	public String pid;
	public String time;
}
