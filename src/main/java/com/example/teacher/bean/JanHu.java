/*
 * Holds name, tel and type strings; YouInfo keeps a list of these as guardian.
 */
package com.example.teacher.bean;

public class JanHu {
	public String name;
	public String tel;
	public String type;
}
