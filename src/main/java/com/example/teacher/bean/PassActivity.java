/*
 * Holds avater, contents, id and title strings, with no logic.
 */
package com.example.teacher.bean;

public class PassActivity {
	public String avater;
	public String contents;
	public String id;
	public String title;

}
