/*
 * Holds desc, id, read, time and title strings, the same fields as Push and Rmind.
 */
package com.example.teacher.bean;

/**
 * 作业点评 
 */
public class WorkCall {
  public String desc;
  public String id;
  public String read;
  public String time;
  public String title;
}
