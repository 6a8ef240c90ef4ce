/*
 * Holds four strings plus two booleans, isDeleteBtn and deleteAll, which start false.
 */
package com.example.teacher.bean;

public class PhotoBean {
	public String associated;
	public String file;
	public String id;
	public String text;

	public boolean isDeleteBtn;
	public boolean deleteAll;
}
