/*
 * Holds bean, deal, file, id and name strings, with no logic.
 */
package com.example.teacher.bean;

public class PrizeList {
	public String bean;
	public String deal;
	public String file;
	public String id;
	public String name;
}
