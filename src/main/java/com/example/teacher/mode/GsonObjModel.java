package com.example.teacher.mode;

import java.io.Serializable;

/**
 * 适配post,接受json格式的数据:状态码、消息和返回的对象
 * 
 * @param <T> 返回对象的类型
 */
public class GsonObjModel<T> implements Serializable {
	public String code;// 异常码
	public String message;// 消息
	/**
	 * Despite its name, this is the payload, e.g. the album list.
	 */
	public T resultCode;// 返回的对象
}
