/*
 * Holds the code and message fields of a server JSON reply.
 */
package com.example.teacher.mode;

/**
 * 适配post,接受Json格式的数据:状态码和消息
 */
public class BaseModel {

	public String code;// 异常码
	public String message;

}
