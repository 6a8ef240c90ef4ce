/*
 * Holds avatar, id, nickname, contents and submittime strings, plus a list of Url files.
 */
package com.example.teacher.bean;

import java.util.ArrayList;

public class CourseDet {
	public String avatar;
	public String id;
	public String nickname;
	public String contents;
	public ArrayList<Url> files;
	public String submittime; // 提交时间

}
