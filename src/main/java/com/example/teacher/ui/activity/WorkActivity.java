package com.example.teacher.ui.activity;

/**
 * 作业提醒详情
 */
public class WorkActivity extends ActivityCallActivity {
}
