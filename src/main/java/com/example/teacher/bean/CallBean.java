/*
 * Holds avatar, id, nickname, realname and sign_status strings for one entry, with no logic.
 */
package com.example.teacher.bean;

public class CallBean {
	public String avatar;
	public String id;
	public String nickname;
	public String realname;
	public String sign_status; // 签到状态

}
