/*
 * Plain holder for the login reply: the token, mobile, school, class, id and name fields.
 */
package com.example.teacher.bean;

/**
 * 登录返回的用户信息
 */
public class UserInfo {
	public String token;
	public String mobile;
	public String school_id;
	public String class_id;
	public String id;
	public String realname;
}
