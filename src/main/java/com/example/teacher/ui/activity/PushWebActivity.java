package com.example.teacher.ui.activity;

/**
 * 接收消息详情
 */
public class PushWebActivity extends ActivityCallActivity {
}
