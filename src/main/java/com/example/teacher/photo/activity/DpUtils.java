/*
 * Converts density-independent pixels to device pixels for a given context.
 */
package com.example.teacher.photo.activity;

import android.content.Context;

public class DpUtils {
	public static int dip2Px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
