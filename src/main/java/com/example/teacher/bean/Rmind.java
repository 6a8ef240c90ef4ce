/*
 * Holds desc, id, read, time and title strings, the same fields as Push.
 */
package com.example.teacher.bean;

/**
 * 当业值
 * 
 */
public class Rmind {
	public String desc;
	public String id;
	public String read;
	public String time;
	public String title;

}
