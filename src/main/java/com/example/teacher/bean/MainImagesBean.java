/*
 * Holds file, title and url as plain strings, with no logic.
 */
package com.example.teacher.bean;

public class MainImagesBean {
  public String file;
  public String title;
  public String url;
}
