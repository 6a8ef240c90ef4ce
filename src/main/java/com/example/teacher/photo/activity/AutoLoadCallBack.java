/*
 * Callback with one no-argument method, run when loading more is due.
 */
package com.example.teacher.photo.activity;

/**
 * 滚动到底部自动加载更多回调
 * 
 * 
 */
public interface AutoLoadCallBack {
	public abstract void execute();
}
