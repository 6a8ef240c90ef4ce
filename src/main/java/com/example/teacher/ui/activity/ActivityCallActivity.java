/*
 * Shows a reminder page, building its URL from the REMIND_ITEM base, the Intent's id and the
 * stored token. WorkActivity and PushWebActivity reuse it unchanged.
 */
package com.example.teacher.ui.activity;

import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.PrefUtils;

/**
 * 提醒详情:服务器的提醒页面
 */
public class ActivityCallActivity extends WebAct {
	@Override
	protected String getUrl() {
		// Produces REMIND_ITEM + "id=<id>&token=<token>". When no token has been saved, the token
		// value is empty.
		return NetConfig.REMIND_ITEM + "id=" + getIntent().getStringExtra("id") + "&token="
				+ PrefUtils.getString("TOKEN", "", this);
	}
}
