/*
 * Popup that holds a date picker and a 24-hour time picker, both inflated from one layout. Both
 * buttons send their clicks to onClick. It reports the formatted moment only for the OK button and
 * only when a listener exists, and it dismisses the popup on either button. show is a thin wrapper
 * over showAtLocation.
 */
package com.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenronia.TeMe.R;

import java.util.Locale;

/**
 * Popup with a date and a time picker. "确定" hands the chosen moment to the listener as
 * "yyyy-MM-dd HH:mm" and closes the popup; "取消" only closes it.
 */
public class DateTimePickerPopUpWindow extends PopupWindow implements View.OnClickListener {

	public interface onOkButtonClickListener {
		void onOkButtonClick(String time);
	}

	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final onOkButtonClickListener listener;

	public DateTimePickerPopUpWindow(Context context, String title, onOkButtonClickListener listener) {
		super(context);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker_popup, null);
		((TextView) view.findViewById(R.id.date_time_picker_title_tv)).setText(title);
		datePicker = (DatePicker) view.findViewById(R.id.date_time_picker_date);
		timePicker = (TimePicker) view.findViewById(R.id.date_time_picker_time);
		timePicker.setIs24HourView(true);
		view.findViewById(R.id.date_time_picker_ok_bt).setOnClickListener(this);
		view.findViewById(R.id.date_time_picker_cancel_bt).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		// Focusable lets the pickers inside the popup take focus and key input.
		setFocusable(true);
	}

	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_time_picker_ok_bt && listener != null) {
			// DatePicker months count from zero, hence the +1: month index 2 is written as 03.
			// Locale.US keeps the digits ASCII whatever the device locale is.
			listener.onOkButtonClick(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
					datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
		}
		// This runs for both buttons, so cancel only closes the popup.
		dismiss();
	}
}
