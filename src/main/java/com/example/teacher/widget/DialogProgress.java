/*
 * A Dialog in the caller's theme whose whole content is one default ProgressBar, set when it is
 * constructed.
 */
package com.example.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的进度框
 */
public class DialogProgress extends Dialog {

	public DialogProgress(Context context, int theme) {
		super(context, theme);
		setContentView(new ProgressBar(context));
	}
}
