package com.example.teacher.bean;

/**
 * num is a count kept as text; parse it before doing arithmetic.
 */
public class YouInfoTwo {
	public String child_id;
	// 文章id
	public String id;
	// 消息数量
	public String num;
	public String senduser_id;
	public String time;
	// 类型 1为消息 2为通知
	public String type;
}
