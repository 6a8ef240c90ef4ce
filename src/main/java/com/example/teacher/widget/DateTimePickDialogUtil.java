package com.example.teacher.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.example.teacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框,选好的日期时间写入EditText
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View dateTimeLayout = View.inflate(activity, R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// 初始时间,没有或无法解析时用当前时间
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(initDateTime));
		} catch (Exception e) {
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		return new AlertDialog.Builder(activity).setTitle("选择日期时间").setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(format.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
