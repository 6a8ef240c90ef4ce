/*
 * Holds avatar, cid, id, nickname and submittime strings, with no logic.
 */
package com.example.teacher.bean;

public class LookWork {
	public String avatar;
	public String cid;
	public String id;
	public String nickname;
	public String submittime;

}
