/*
 * Holds file, id, name, read and sum strings and implements Serializable, with no other logic.
 */
package com.example.teacher.bean;

import java.io.Serializable;

public class PhotoAlbumBean implements Serializable {
	public String file;
	public String id;
	public String name;
	public String read;
	public String sum;
}
