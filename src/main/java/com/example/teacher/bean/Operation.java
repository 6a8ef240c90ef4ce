/*
 * Holds nine string fields, such as act, bean, date and parents, plus files as a list of Icon
 * objects.
 */
package com.example.teacher.bean;

import java.util.ArrayList;

public class Operation {
	public String act;
	public String bean;
	public String class_id;
	public String contents;
	public String date;
	public ArrayList<Icon> files;
	public String id;
	public String parents;
	public String school_id;
	public String time;
}
