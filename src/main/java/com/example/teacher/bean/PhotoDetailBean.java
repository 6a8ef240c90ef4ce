/*
 * Holds imgUrl and detailInfo strings and a deleteAll flag that is set false at creation.
 */
package com.example.teacher.bean;

public class PhotoDetailBean {
	public String imgUrl;

	public String detailInfo;

	public boolean deleteAll = false;
}
