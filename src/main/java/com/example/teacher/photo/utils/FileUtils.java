/*
 * Writes picked or captured images into the app cache directory and returns their paths for
 * display and upload.
 */
package com.example.teacher.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.teacher.applcation.SchoolApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件工具
 */
public class FileUtils {

	/**
	 * 把图片存成JPEG文件,返回文件路径
	 */
	public static String pathBitmapSave(Bitmap bitmap, String fileName) throws IOException {
		// The name is fixed under the cache directory, so saving again with the same name replaces
		// the old file.
		File file = new File(SchoolApplication.getContext().getCacheDir(), fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 90 of 100. The finally block closes the stream even if compress
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 相册返回的图片复制到缓存目录
	 */
	public static String copyToFile(Context context, Uri uri) throws IOException {
		// createTempFile adds a unique part between "photo" and ".jpg", so repeated picks do not
		// collide.
		File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
		InputStream in = context.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
		// n bytes just read.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		return file.getPath();
	}
}
