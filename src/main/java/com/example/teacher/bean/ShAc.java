/*
 * Holds code, message and resultCode strings, the same three fields as Mode.
 */
package com.example.teacher.bean;

public class ShAc {
	public String code;
	public String message;
	public String resultCode;
}
