/*
 * Holds desc, id, read, time and title strings; Rmind and WorkCall carry the same five fields.
 */
package com.example.teacher.bean;

/**
 * 推送消息
 * 
 * 
 */
public class Push {
	public String desc;
	public String id;
	public String read;
	public String time;
	public String title;

}
