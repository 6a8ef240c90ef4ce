/*
 * Shows a menu of three rows that each open a different screen. onCreate sets the layout and the
 * title and shows the back icon, then initView makes this activity the click listener for every
 * row. onClick picks the target screen by view id.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;

/**
 * 活动安排
 */
public class ActivityArrangement extends BaseTitctivity {

    private RelativeLayout rlKeye;
    private RelativeLayout rlManage;
    private RelativeLayout mengBao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView, because findViewById only searches the content
        // that has just been set.
        setContentView(R.layout.activity_arrangement);
        tv_title.setText("活动安排");
        iv_left.setVisibility(View.VISIBLE);
        initView();

    }

    public void initView() {

        rlKeye = (RelativeLayout) findViewById(R.id.rl_keye);
        rlManage = (RelativeLayout) findViewById(R.id.zhuanzhuzilv_re);
        mengBao = (RelativeLayout) findViewById(R.id.rl_mengbao);

        rlKeye.setOnClickListener(this);
        rlManage.setOnClickListener(this);
        mengBao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_keye:
                //课业布置
                startActivity(new Intent(this, CalendarActivity.class));
                break;
            case R.id.zhuanzhuzilv_re:
                startActivity(new Intent(this, AcManageActivity.class));
                break;
            case R.id.rl_mengbao:
                startActivity(new Intent(this, MengBaoActivity.class));
                break;
        }
        // This runs after the switch for every id, so ids not matched here still reach the base
        // class handler.
        super.onClick(v);
    }
}
