/*
 * A chosen image, stored as its file path.
 */
package com.example.teacher.photo.utils;

/**
 * 一张选中的图片
 */
public class ImageItem {
	public String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}
}
