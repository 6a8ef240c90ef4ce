/*
 * A Dialog subclass that stores a title, body text, type tag and Context in fields set through its
 * constructors and setters.
 */
package com.example.teacher.utils;

import android.app.Dialog;
import android.content.Context;

public class MyBaseDialo extends Dialog{

	private String content = "";
	
	Context mContext = null;
	
	private String title = "";
	String type="question2";
	
	
	public MyBaseDialo(Context context) {
		// This constructor uses a translucent no-title theme and leaves mContext null, title and
		// content empty, and type at question2.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public MyBaseDialo(Context context, int theme, String type, String title) {
		super(context, theme);
		
		this.mContext = context;
		this.title = title;
		this.type=type;
	}
	
	public void setTitleContent(String title){
		
		this.title = title;
	}
	
	public void setTitleContent(String title,String content){
		
		this.title = title;
		this.content=content;
	}

}
