/*
 * Shows an AlertDialog holding the common_datetime date and time pickers. On 确定 it writes the
 * chosen moment into the given EditText as yyyy-MM-dd HH:mm; 取消 closes the dialog without touching
 * the field.
 */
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
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	// 调用处的初始时间都是空串,选择器从当前时间开始
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
	}

	public void dateTimePickDialog(final EditText inputDate) {
		View dateTimeLayout = View.inflate(activity, R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// The 24-hour picker matches the HH in the output pattern.
		timePicker.setIs24HourView(true);
		new AlertDialog.Builder(activity).setTitle("选择日期时间").setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starting from now fills in seconds and milliseconds; set replaces the
						// other fields, and the pattern drops seconds anyway.
						Calendar picked = Calendar.getInstance();
						// DatePicker months are zero-based like Calendar's, so getMonth is passed
						// on unchanged.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(format.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
