/*
 * Wraps a single url string; CourseDet keeps a list of these as files.
 */
package com.example.teacher.bean;

public class Url {
  public String url;
}
