package com.example.teacher.bean;

/**
 * Same three fields as ShAc; resultCode values are listed beside it.
 */
public class Mode {
	public String code;
	public String message;
	public String resultCode;// 0账号密码错误 1 有此用户 2 未查询到账号
}
