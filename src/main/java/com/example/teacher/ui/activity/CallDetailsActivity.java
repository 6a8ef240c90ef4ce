/*
 * Shows a reminder details screen whose time field holds today's date, formatted as year, month
 * and day with Chinese unit characters.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitleActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class CallDetailsActivity extends BaseTitleActivity {

    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calldetails);
        tv_title.setText("提醒详情");
        iv_left.setVisibility(View.VISIBLE);
        tvTime = (TextView) findViewById(R.id.tv_time);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        // java.sql.Date extends java.util.Date, so SimpleDateFormat.format accepts it. Built from
        // the current millis, it gives today.
        Date   curDate =   new  Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        tvTime.setText(str);

    }


}
