/*
 * Shows a month calendar for assigning coursework and opens a course screen for a chosen day.
 * initData puts the current year and month in the header, highlights today, adds marks and wires
 * the listeners. The arrow rows and the date-change callback keep the header in step with the
 * calendar. Clicking a day from the next or previous month only pages the calendar. Clicking a day
 * in the shown month highlights it, stores it in dates and fetches that month's job list on a
 * worker thread. requestData then looks for the entry whose day_time equals dates and opens the
 * publish screen for status "0", or the operation screen otherwise.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.JobLayout;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.KCalendarView;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends BaseTitctivity {

    private String dates;
    private SimpleDateFormat simpleDateFormat;
    private Date date;
    private String token;
    private JobLayout jobLayout;
    private ArrayList<JobLayout> resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.can);
        tv_title.setText("课业布置");
        iv_left.setVisibility(View.VISIBLE);

        // Clicked day strings are parsed with this pattern. A string that does not match throws a
        // ParseException, which is printed, and nothing is fetched.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        token = PrefUtils.getString("TOKEN",
                "", this);

        initData();
    }

    public void initData() {

        final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        final KCalendarView calendar = (KCalendarView) findViewById(R.id.popupwindow_calendar);
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

        // Highlights today's cell, keyed by its yyyy-MM-dd string.
        calendar.setCalendarDayBgColor(simpleDateFormat.format(new Date()), R.drawable.calendar_date_focused);
        List<String> list = new ArrayList<String>(); //设置标记列表
        list.add("2014-04-01");
        list.add("2014-04-02");
        calendar.addMarks(list, 0);
        calendar.setOnCalendarClickListener(new KCalendarView.OnCalendarClickListener() {
            public void onCalendarClick(int row, int col, String dateFormat) {
                // Takes the text between the first and last '-', so "yyyy-MM-dd" yields MM. For
                // example, "04" parses to 4.
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

                // Shown month minus clicked month is 1 for the previous month. It is -11 when
                // month 1 is shown and the clicked day is in month 12. Either case pages back.
                if (calendar.getCalendarMonth() - month == 1//跨年跳转
                        || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();

                } else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
                        || month - calendar.getCalendarMonth() == -11) {
                    // The mirror case: the clicked month is the next one, or it is 1 while month
                    // 12 is shown (1 - 12 = -11).
                    calendar.nextMonth();

                } else {
                    // Clears earlier highlights first, so only the clicked day stays marked.
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
                    try {
                        date = simpleDateFormat.parse(dateFormat);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Kept in a field because requestData compares each entry's
                                // day_time with it.
                                dates = simpleDateFormat.format(date);
                                // The first seven characters of yyyy-MM-dd are yyyy-MM, so the
                                // server is asked for the whole month.
                                String dateSub =dates.substring(0,7);
                                requestData(dateSub);
                            }
                        }).start();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        calendar.setOnCalendarDateChangedListener(new KCalendarView.OnCalendarDateChangedListener() {
            public void onCalendarDateChanged(int year, int month) {
                popupwindow_calendar_month.setText(year + "年" + month + "月");
            }
        });

        RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
        popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.lastMonth();

            }
        });

        RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
        popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.nextMonth();

            }
        });
    }

    protected void requestData(final String dateSub){
        RequestParams param = new RequestParams();
        param.addBodyParameter("token", token);
        param.addBodyParameter("ym", dateSub);

        HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.JOBTIEM), param, new HttpRequestAdapter<GsonObjModel<ArrayList<JobLayout>>>() {
            @Override
            public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<JobLayout>> result) {
                if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {

                    resultCode = result.resultCode;
                    for (int i = 0; i < resultCode.size(); i++) {
                        jobLayout = resultCode.get(i);

                        // Only the entry for the clicked day leads anywhere. If none matches,
                        // nothing happens and the calendar stays open.
                        if(jobLayout.day_time.equals(dates)){
                            // Status "0" opens the publish screen and any other value opens the
                            // operation screen. Both receive the full date under the "date" extra.
                            if(jobLayout.status.equals("0")){
                                Intent intent = new Intent(CalendarActivity.this, CoursePublishActivity.class);
                                intent.putExtra("date",dates);
                                startActivity(intent);
                                // finish closes the calendar, so going back from the course screen
                                // skips past it.
                                finish();
                            }else{
                                Intent intent = new Intent(CalendarActivity.this, CourseOperationActivity.class);
                                intent.putExtra("date",dates);
                                startActivity(intent);
                                finish();
                            }
                        }
                  }
                }
            }

            @Override
            public void onHttpCodeNoTokenError(BaseModel result) {
                Toast.makeText(CalendarActivity.this, result.message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
