/*
 * Holds bean, text and time as plain strings, with no logic.
 */
package com.example.teacher.bean;

/**
 * 金豆详情
 * 
 */

public class JinDouDetails {
  public String bean;
  public String text;
  public String time;
}
