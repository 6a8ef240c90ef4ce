/*
 * Holds id, read, time and title strings; Push has these plus desc.
 */
package com.example.teacher.bean;

/**
 * 请假
 * 
 */
public class Requestion {
  public String id;
  public String read;
  public String time;
  public String title;
  
}
