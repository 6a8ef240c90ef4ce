/*
 * Holds bean, class_id, id and school_id as plain strings, with no logic.
 */
package com.example.teacher.bean;

public class Beans {
  public String bean;
  public String class_id;
  public String id;
  public String school_id;
}
