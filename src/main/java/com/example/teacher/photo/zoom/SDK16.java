/*
 * Wraps View.postOnAnimation so a Runnable runs on the next animation frame, on API 16 and up.
 */
package com.example.teacher.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value = 16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
