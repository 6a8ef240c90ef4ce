/*
 * Shows one school day's course schedule. The day is chosen with the month arrows, the weekday
 * radio buttons (Monday to Friday) or a calendar popup, and each of these ends in
 * setRadioButtonCheck. That method moves the date onto the chosen weekday, updates the header
 * labels and posts that day to the server. The shared field date holds the day being shown, and
 * week_index holds the weekday the buttons point at. onCreate must run getView, setListener and
 * setView in that order, because setView starts the first load and needs the views, the date
 * format and the progress dialog already in place.
 */
package com.example.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.CourseBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.CourseQueryAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.ToastUtil;
import com.example.teacher.widget.DialogProgress;
import com.example.teacher.widget.KCalendarView;
import com.example.teacher.widget.KCalendarView.OnCalendarClickListener;
import com.example.teacher.widget.KCalendarView.OnCalendarDateChangedListener;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 课程安排的查询界面。
 */
public class CourseQueryActivity extends BaseTitctivity {

	private ImageView ivBack;
	private ImageView ivForward;
	private RelativeLayout llCalendar;
	private TextView tvCurrentDate;// 当前显示的时间
	private RadioButton week1;
	private RadioButton week2;
	private RadioButton week3;
	private RadioButton week4;
	private RadioButton week5;
	private RadioGroup rgMenu;// 来安排选择星期
	private ListView listView;// 显示课程安排的具体内容
	private TextView tvShowDate;// 显示具体周几的日期
	
	private DialogProgress dialog;
	private TextView tvEmpty;
	
	/**
	 * Created in setView; it formats date for the header, the label and the request, and parses
	 * the day picked in the popup, so it must exist before any of those run.
	 */
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Taken from the date it runs from 0 for Sunday to 6 for Saturday; a button tap sets it to 1
	 * to 5. Only values 1 to 5 move the date.
	 */
	private int week_index;// 星期的循环标记
	/**
	 * The day being shown; month navigation, the weekday buttons and the popup all rewrite it, and
	 * every reload reads it.
	 */
	private Date date = null;// 显示的时间
	private CourseQueryAdapter adapter;// 适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_query);
		tv_title.setText("课程安排");
		iv_left.setVisibility(View.VISIBLE);
		getView();
		setListener();
		setView();
	}

	public void getView() {
		ivBack = (ImageView)findViewById(R.id.back);
		ivForward = (ImageView)findViewById(R.id.forward);
		llCalendar = (RelativeLayout)findViewById(R.id.calendar);
		tvCurrentDate = (TextView)findViewById(R.id.current_date);
		rgMenu = (RadioGroup)findViewById(R.id.menu);
		listView = (ListView)findViewById(R.id.listview);
		tvShowDate = (TextView)findViewById(R.id.show_date);
		tvEmpty = (TextView)findViewById(R.id.empty);
		week1 = (RadioButton)findViewById(R.id.week1);
		week2 = (RadioButton)findViewById(R.id.week2);
		week3 = (RadioButton)findViewById(R.id.week3);
		week4 = (RadioButton)findViewById(R.id.week4);
		week5 = (RadioButton)findViewById(R.id.week5);
	}

	public void setView() {
		// Defaults to today only when no date is set yet, so a date already in place survives; the
		// dialog must exist before the last call, which shows it.
		if(date == null){
			date = new Date();
		}
		// 设置日历的背景
		llCalendar.setBackgroundDrawable(newRoundDrawable(getResources().getColor(R.color.white)));
		// 获取具体的日期
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		listView.setEmptyView(View.inflate(this, R.layout.course_item, null));
		// The adapter starts without data and is handed to the list only when a successful reply
		// arrives.
		adapter = new CourseQueryAdapter(this, null);
		dialog = new DialogProgress(this, R.style.DialogStyle);
		// true makes the buttons follow the weekday of date, and this also sends the first
		// request.
		setRadioButtonCheck(true);
	}

	public void setListener() {
		llCalendar.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivForward.setOnClickListener(this);
		week1.setOnClickListener(this);
		week2.setOnClickListener(this);
		week3.setOnClickListener(this);
		week4.setOnClickListener(this);
		week5.setOnClickListener(this);
	}

	/**
	 * 设置RadioButton的选择
	 * 
	 * @param isCheck
	 *            是否根据当前日期重新选中星期
	 */
	public void setRadioButtonCheck(boolean isCheck) {
		// The header shows only year and month: cutting "yyyy-MM-dd" at its last dash leaves
		// "yyyy-MM".
		String dateString=simpleDateFormat.format(date);
		tvCurrentDate.setText(dateString.substring(0, dateString.lastIndexOf("-")));
		if (isCheck) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week_index becomes 0 to 6 and
			// values 1 to 5 line up with week1 to week5.
			week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;// 判断是周几
			switch (week_index) {
			case 1:// 周一的选项
				week1.setChecked(true);
				break;
			case 2:// 周二的选项
				week2.setChecked(true);
				break;
			case 3:// 周三的选项
				week3.setChecked(true);
				break;
			case 4:// 周四的选项
				week4.setChecked(true);
				break;
			case 5:// 周五的选项
				week5.setChecked(true);
				break;
			// Saturday (6) and Sunday (0) have no button, so no button stays checked.
			default:
				rgMenu.clearCheck();
				break;
			}
		}
		
		// For a weekend index the date is left as it is, so a Saturday or Sunday is shown and
		// queried unchanged. With isCheck false, week_index keeps the value set by the last button
		// tap.
		if (week_index >0 && week_index < 6) {// 限制显示的时间为周一到周五的时间
			Log.e("TAG", week_index+"");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			// Moves by whole days to the chosen weekday inside the same Sunday-to-Saturday week. A
			// Wednesday (day 3) with week_index 5 moves forward 2 days to Friday, and a Sunday
			// (day 0) with week_index 1 moves forward 1 day. The gap is at most 6 days, so the int
			// product stays in range.
			date=new Date(date.getTime()+24*3600*1000*(week_index-day));
			
		} 
			// The label gets the full day plus its weekday name, and the server is asked about
			// that same day string.
			tvShowDate.setText(simpleDateFormat.format(date) + " " + getWeek(date));
			getDataFromServer(simpleDateFormat.format(date));
	}
	
	
	/**
	 * 从服务器上获取数据
	 * @param week 查询的日期
	 */
	public void getDataFromServer(String week){
		// The progress dialog stays up until one of the two callbacks below closes it. The request
		// carries the stored token, or an empty one if none is saved, and sends the day as
		// "yyyy-MM-dd" under the name week.
		dialog.show();
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", PrefUtils.getString("TOKEN", "", this));
		param.addBodyParameter("week", week);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.COURSEQUERY), 
				param, new HttpRequestAdapter<GsonObjModel<ArrayList<CourseBean>>>() {

					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ArrayList<CourseBean>> result) {
						dialog.dismiss();
					Log.e("CourseQueryActivity", result.toString());
						if(result.code.equals(HttpRequestFactory.HTTP_CODE_SUCCESS)){
							// Setting the adapter again on each reply makes the list redraw with
							// the new rows.
							adapter.setData(result.resultCode);
							listView.setAdapter(adapter);
							// A null or empty list leaves the list blank and shows tvEmpty
							// instead.
							if(result.resultCode != null && result.resultCode.size() > 0){
								tvEmpty.setVisibility(View.INVISIBLE);
							}else{
								tvEmpty.setVisibility(View.VISIBLE);
							}
						}else{
							// Any other result code keeps the previous rows and shows the server
							// message.
							ToastUtil.show(getApplication(), result.message);
						}
					}

					@Override
					public void onHttpCodeNoTokenError(
							BaseModel result) {
						// Token errors close the dialog too, so it does not stay on screen.
						dialog.dismiss();
						ToastUtil.show(getApplication(), result.message);
					}
			
				});
	}

	@Override
	public void onClick(View v) {
		// The month arrows and the calendar handle their own reload and return early. The weekday
		// buttons only set week_index and then fall through to the reload with isCheck false,
		// which moves the date to that weekday. Ids not matched above also reach that reload.
		switch (v.getId()) {
		case R.id.back:// 返回上一个月
			lastMonth();
			return;
		case R.id.calendar:// 显示日历
			// The popup shows itself from its constructor, so no reference to it is kept.
			new CalendarPopupWindows(this, v);
			return;
		case R.id.forward:// 到下一个月去了
			nextMonth();
			return;
		case R.id.week1:// 选择的是周一的信息
			week_index = 1;
			break;
		case R.id.week2:// 选择的是周二的信息
			week_index = 2;
			break;
		case R.id.week3:// 选择的是周三的信息
			week_index = 3;
			break;
		case R.id.week4:// 选择的是周四的信息
			week_index = 4;
			break;
		case R.id.week5:// 选择的是周五的信息
			week_index = 5;
			break;
		case R.id.left_layout:
			finish();
			return;
		default:
			break;
		}
		setRadioButtonCheck(false);
	}

	/**
	 * 下一个月
	 */
	private void nextMonth() {
		// Keeps the day of the month but clamps it to the length of the next month, so a 31st in
		// January becomes the 28th of February in a common year. December rolls over to January of
		// the next year.
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(date);
		int year = currentCal.get(Calendar.YEAR);
		int month = currentCal.get(Calendar.MONTH);
		int day = currentCal.get(Calendar.DAY_OF_MONTH);

		// 当前月份为12月时
		if (currentCal.get(Calendar.MONTH) == 11) {
			year++;
			month = 0;
		} else {
			month++;
		}
		int lastDayNum = getDateNum(year, month);
		if (currentCal.get(Calendar.DAY_OF_MONTH) > lastDayNum) {
			day = lastDayNum;
		}
		// All three fields are set before getTime, so Calendar recomputes once, with the clamped
		// day already in place.
		currentCal.set(Calendar.DAY_OF_MONTH, day);
		currentCal.set(Calendar.MONTH, month);
		currentCal.set(Calendar.YEAR, year);
		date = currentCal.getTime();
		// The new date can land on any weekday, so the buttons are worked out again from it and
		// the day is reloaded.
		setRadioButtonCheck(true);
	}

	/**
	 * 上一个月
	 */
	private void lastMonth() {
		// Works like nextMonth in reverse: January goes back to December of the previous year, and
		// a 31st in March becomes the last day of February.
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(date);
		int year = currentCal.get(Calendar.YEAR);
		int month = currentCal.get(Calendar.MONTH);
		int day = currentCal.get(Calendar.DAY_OF_MONTH);

		// 当前月份为1月时
		if (currentCal.get(Calendar.MONTH) == 0) {
			year--;
			month = 11;
		} else {
			month--;
		}
		int lastDayNum = getDateNum(year, month);
		if (currentCal.get(Calendar.DAY_OF_MONTH) > lastDayNum) {
			day = lastDayNum;
		}
		currentCal.set(Calendar.DAY_OF_MONTH, day);
		currentCal.set(Calendar.MONTH, month);
		currentCal.set(Calendar.YEAR, year);
		date = currentCal.getTime();
		setRadioButtonCheck(true);
	}

	/**
	 * 获取日期是周几
	 * 
	 * @param date
	 *            时间
	 * @return 周几
	 */
	public String getWeek(Date date) {
		// Indexed by DAY_OF_WEEK - 1, so index 0 is Sunday, matching Calendar's Sunday = 1.
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}

	/**
	 * 设置背景(这是圆角背景)
	 * 
	 * @param fillColor 填充颜色
	 * @return 圆角背景
	 */
	public static ShapeDrawable newRoundDrawable(int fillColor) {
		// The eight values are the x and y radii of the four corners, 8 pixels each; with no inner
		// rectangle the shape is a filled rounded rectangle in fillColor.
		float[] outR = new float[] { 8, 8, 8, 8, 8, 8, 8, 8 };
		RectF rect = null;
		float[] insetR = null;
		RoundRectShape rr = new RoundRectShape(outR, rect, insetR);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(fillColor);
		return drawable;
	}
	
	/**
	 * 显示日历的PopupWindow
	 */
	public class CalendarPopupWindows extends PopupWindow{

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		public CalendarPopupWindows(Context mContext,View parent){
			
			// Builds the popup and shows it at once, full size, anchored to the bottom of the
			// parent's window.
			View view=View.inflate(mContext,R.layout.popupwindow_calendar,null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_in));
			LinearLayout ll_popup=(LinearLayout)view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_1));
			
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// On older Android versions a PopupWindow closes on outside touches or Back only when
			// it has a background, so an empty one is set.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			
			final TextView popupwindow_calendar_month=(TextView)view.findViewById(R.id.popupwindow_calendar_month);
			final KCalendarView calendar=(KCalendarView)view.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter=(Button)view.findViewById(R.id.popupwindow_calendar_bt_enter);

			popupwindow_calendar_month.setText(calendar.getCalendarYear()+"年"+calendar.getCalendarMonth()+"月");

			// Highlights today, not the date the activity is showing.
			calendar.setCalendarDayBgColor(simpleDateFormat.format(new Date()), R.drawable.calendar_date_focused);
			
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");
			calendar.addMarks(list, 0);
			
			calendar.setOnCalendarClickListener(new OnCalendarClickListener() {

						@Override
						public void onCalendarClick(int row, int col,String dateFormat) {
							// The month is the middle field of the "yyyy-MM-dd" string. A tap on a
							// day of the previous or next month only flips the calendar page, and
							// the -11 tests cover the wrap between month 12 and month 1. With the
							// view on month 1, a month-12 day gives 1 - 12 = -11 and pages back.
							int month=Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1,dateFormat.lastIndexOf("-")));
							
							if(calendar.getCalendarMonth()-month==1//跨月跳转
									||calendar.getCalendarMonth()-month==-11){
								calendar.lastMonth();

							}else if(month-calendar.getCalendarMonth()==1 //跨月跳转
									||month-calendar.getCalendarMonth()==-11){
								calendar.nextMonth();
								
							}else{
								// A day of the shown month is highlighted and written to date, but
								// nothing reloads until the confirm button is pressed.
								calendar.removeAllBgColor();
								calendar.setCalendarDayBgColor(dateFormat,R.drawable.calendar_date_focused);
								try {
									date = simpleDateFormat.parse(dateFormat);
								} catch (ParseException e) {
									// If parsing fails, date keeps its previous value.
									e.printStackTrace();
								}
							}
						}
					});
			
			calendar.setOnCalendarDateChangedListener(
					new OnCalendarDateChangedListener(){

						@Override
						public void onCalendarDateChanged(int year, int month) {
							popupwindow_calendar_month.setText(year+"年"+month+"月");
						}

					});
			
			RelativeLayout popupwindow_calendar_last_month=(RelativeLayout)view.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month.setOnClickListener(
					new OnClickListener(){

						@Override
						public void onClick(View v) {
							calendar.lastMonth();
						}
				
					});
		
			RelativeLayout popupwindow_calendar_next_month=(RelativeLayout)view.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month.setOnClickListener(
					new OnClickListener(){

						@Override
						public void onClick(View v) {
							calendar.nextMonth();
						}
				
					});
			
			popupwindow_calendar_bt_enter.setOnClickListener(
					new OnClickListener(){

						@Override
						public void onClick(View v) {
							// Works out the weekday again from the picked date, loads it and
							// closes the popup. Closing by any other means keeps a picked day in
							// date without loading it.
							setRadioButtonCheck(true);
							dismiss();
						}
				
					});
		}
	}

	/**
	 * 返回当月的天数
	 */
	private int getDateNum(int year, int month) {
		// month is 0-based, as in Calendar. clear() drops the current day first, so a day such as
		// the 31st cannot push the month forward before getActualMaximum is read; the result is 28
		// to 31.
		Calendar time = Calendar.getInstance();
		time.clear();
		time.set(Calendar.YEAR, year);
		time.set(Calendar.MONTH, month);
		return time.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
