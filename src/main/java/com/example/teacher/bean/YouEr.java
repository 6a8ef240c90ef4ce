package com.example.teacher.bean;

/**
 * flowers is a string here, while PrizeFlowerBean keeps it as an int.
 */
public class YouEr {
	// 头像
	public String avatar;
	// 小红花
	public String flowers;
	// 家长id
	public String id;
	// 幼儿年级评价
	public String notice;
	// 姓名
	public String realname;

}
