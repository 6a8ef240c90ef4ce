/*
 * Keeps avatar, nickname and realname as strings, while id, flowers, today_nums and
 * cuurent_today_nums are ints.
 */
package com.example.teacher.bean;

/**
 * 奖励小红花
 * 
 */
public class PrizeFlowerBean {

	public String avatar;
	public int cuurent_today_nums;
	public int flowers;
	public int id;
	public String nickname;
	public String realname;
	public int today_nums;
}
