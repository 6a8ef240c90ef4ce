package com.example.teacher.utils;

import android.annotation.SuppressLint;

public class MyUrlUtils {
	

	// System properties teacher.host and teacher.port point the app at another server
	public static String mHost = System.getProperty("teacher.host", "http://203.0.113.10");
	public static int mPort = Integer.getInteger("teacher.port", 10091);
	
	public static String base_image_url = getFullURL("/");

	// Prefixes relative paths with the server host and, unless it is 80, the port
	@SuppressLint("DefaultLocale") public static String getFullURL(String URL) {

		if (URL == null) {
			URL = (mPort != 80 ? (mHost + ":" + mPort) : mHost);
		} else {
			// Any value starting with "http" in any case, including https, is returned unchanged.
			if (!URL.toLowerCase().startsWith("http")) {
				if (URL.startsWith("/")) {
					URL = (mPort != 80 ? (mHost + ":" + mPort + URL) : (mHost + URL));
				} else {
					URL = (mPort != 80 ? (mHost + ":" + mPort + "/" + URL) : (mHost + "/" + URL));
				}
			}
		}

		return URL;

	}
	
	
}
