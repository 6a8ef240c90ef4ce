/*
 * Wraps a single url string; Operation keeps a list of these as files.
 */
package com.example.teacher.bean;

public class Icon {
  public String url;
}
