package com.example.teacher.photo.utils;

import android.graphics.Bitmap;

import com.example.teacher.applcation.SchoolApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class FileUtils {

	/**
	 * 把图片存成JPEG文件,返回文件路径
	 */
	public static String pathBitmapSave(Bitmap bitmap, String fileName) throws IOException {
		File file = new File(SchoolApplication.getContext().getCacheDir(), fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
