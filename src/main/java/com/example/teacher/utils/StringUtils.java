/*
 * Null-safe emptiness and minimum-length checks; a string of only spaces counts as not empty.
 */
package com.example.teacher.utils;

public class StringUtils {

	public static boolean isNotEmpty(String str){
		
		return str!=null&&!str.equals("");
		
	}
	
	public static boolean isNotStringEmpty(String str){
		
		return str!=null&&!str.equals("");
		
	}
	
	/**
	 * True for 30 or more characters, so 29 gives false.
	 */
	public static boolean publicTopicStringLength(String str){
		
		return isNotEmpty(str)&&str.length()>=30;
	}
	
	
	public static boolean replayZhiyouStringLength(String str){
		
		return isNotEmpty(str)&&str.length()>=10;
	}
	
}
