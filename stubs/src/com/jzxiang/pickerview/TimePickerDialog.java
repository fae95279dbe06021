// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview.TimePickerDialog): a bottom dialog with
// year / month / day / hour / minute wheels (android NumberPickers); "确定" reports the picked time in epoch ms.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private static final int DEFAULT_MIN_YEAR = 2015;
    private static final int YEAR_COUNT = 50;

    private Type type = Type.ALL;
    private String title = "";
    private long currentMillseconds = System.currentTimeMillis();
    private int themeColor = Color.parseColor("#e60012");
    private int textNormalColor = Color.GRAY;
    private int textSelectorColor = Color.BLACK;
    private OnDateSetListener callBack;

    private NumberPicker year, month, day, hour, minute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(createView());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private View createView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(getActivity());
        toolbar.setBackgroundColor(themeColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = toolbarText("取消", 0);
        TextView titleView = toolbarText(title, 1);
        titleView.setGravity(Gravity.CENTER);
        TextView sure = toolbarText("确定", 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                }
                dismiss();
            }
        });
        toolbar.addView(cancel);
        toolbar.addView(titleView);
        toolbar.addView(sure);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentMillseconds);
        int minYear = Math.min(DEFAULT_MIN_YEAR, c.get(Calendar.YEAR));
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setPadding(0, dp(8), 0, dp(8));
        year = wheel(wheels, minYear, minYear + YEAR_COUNT, c.get(Calendar.YEAR), "年");
        month = wheel(wheels, 1, 12, c.get(Calendar.MONTH) + 1, "月");
        day = wheel(wheels, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH), "日");
        hour = wheel(wheels, 0, 23, c.get(Calendar.HOUR_OF_DAY), "时");
        minute = wheel(wheels, 0, 59, c.get(Calendar.MINUTE), "分");
        year.setWrapSelectorWheel(false);
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar first = Calendar.getInstance();
                first.clear();
                first.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthChanged);
        month.setOnValueChangedListener(monthChanged);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView toolbarText(String text, int weight) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return tv;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value, final String unit) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return (v < 10 ? "0" + v : String.valueOf(v)) + unit;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(textSelectorColor);
        }
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private int dp(int v) {
        return (int) (v * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** the time shown on the wheels, epoch ms */
    public long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, Math.min(day.getValue(), day.getMaxValue()),
                hour.getValue(), minute.getValue(), 0);
        return c.getTimeInMillis();
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.textNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.textSelectorColor = color;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
