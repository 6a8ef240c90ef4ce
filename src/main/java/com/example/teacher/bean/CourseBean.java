/*
 * Holds start_time, end_time, name and an int act; toString joins all four, and a null string
 * prints as the word null.
 */
package com.example.teacher.bean;

/**
 * 当业值bean
 * 
 */
public class CourseBean {
	public String start_time;
	public String end_time;
	public String name;
	public int act;
    
	@Override
	public String toString() {
		return "CourseBean [start_time=" + start_time + ", end_time="
				+ end_time + ", name=" + name + ", act=" + act + "]";
	}

	
}
