/*
 * A NumberPicker that can recolor a picker's selection divider with colorMain by writing
 * NumberPicker's private mSelectionDivider field through reflection.
 */
package com.mivora.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.mivora.R;

import java.lang.reflect.Field;

/**
 * 可修改分割线颜色的 NumberPicker
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 通过反射把分割线改为主题色
     */
    public void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            // If the private field is missing, the exception is printed and the picker keeps its
            // default divider.
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(getResources().getColor(R.color.colorMain)));
            // The argument picker, which may be another view than this one, is redrawn so the new
            // drawable shows.
            picker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
