/*
 * Bottom sheet with an hour picker (0–23) and a minute picker (0–59). onValueChange copies each
 * user change into the hour and minute fields, and the confirm button passes those fields to the
 * OnTimeChangeListener and closes the dialog. Cancel closes it without reporting anything.
 */
package com.mivora.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.widget.CustomNumberPicker;

public class TimePickerDialog extends AlertDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	private CustomNumberPicker hourPicker;
	private CustomNumberPicker minutePicker;
	/**
	 * hour and minute mirror the pickers and change only in onValueChange. Their starting 0
	 * matches the pickers' initial 0, so confirming without scrolling reports 0:00.
	 */
	private int hour = 0;
	private int minute = 0;
	public TimePickerDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(R.layout.time_picker_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView cancle = (TextView) window.findViewById(R.id.id_cancel);
		TextView confirm = (TextView) window.findViewById(R.id.id_confirm);
		hourPicker = (CustomNumberPicker) window.findViewById(R.id.id_hour_picker);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		// The value is set before this dialog is registered as the change listener, so this
		// initial 0 does not pass through onValueChange.
		hourPicker.setValue(0);
		hourPicker.setBackgroundColor(Color.WHITE);
		hourPicker.setNumberPickerDividerColor(hourPicker);
		minutePicker = (CustomNumberPicker) window.findViewById(R.id.id_minute_picker);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(0);
		minutePicker.setBackgroundColor(Color.WHITE);
		minutePicker.setNumberPickerDividerColor(minutePicker);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
		hourPicker.setOnValueChangedListener(this);
		minutePicker.setOnValueChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.id_confirm:
				// setOnTimeChangeListener must be called before the user can confirm, because the
				// listener is used here without a null check. The listener runs before dismiss().
				onTimeChangeListener.onChange(hour,minute);
				dismiss();
				break;
			case R.id.id_cancel:
				dismiss();
				break;
			default:
				;
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The picker's view id decides which field to update. For example, scrolling the hours to
		// 8 and the minutes to 30 sets hour = 8 and minute = 30, and confirming then calls
		// onChange(8, 30).
		switch (picker.getId()){
			case R.id.id_hour_picker://小时选择器
				System.out.println("hour "+newVal);
				hour = newVal;
				break;
			case R.id.id_minute_picker://分钟选择器
				System.out.println("minute "+newVal);
				minute = newVal;
				break;
			default:
				break;
		}
	}

	private OnTimeChangeListener onTimeChangeListener;

	public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
		this.onTimeChangeListener = onTimeChangeListener;
	}

	public interface OnTimeChangeListener{
		void onChange(int hour, int minute);
	}
}
