/*
 * Draws a vertical index strip of letters from top to bottom, by default A to Z and then "#". Each
 * letter gets a row of equal height, capped at 24 dp. Touching or dragging highlights the letter
 * under the finger, shades the background and tells the listener once per change of letter.
 * Lifting the finger or a cancel clears the highlight.
 */
package com.mivora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivora.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 右侧字母快速定位栏
 */
public class SideBar extends View {

    private List<String> letters = new ArrayList<>();
    /**
     * Index of the highlighted letter, or -1 when none is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        letters.add("#");
        paint.setAntiAlias(true);
    }

    /**
     * 设置显示的字母(按字母排序, "#" 在最后)
     */
    public void setList(List<String> list) {
        // Upper-cases the input, drops duplicates and sorts it, then appends "#" last only if the
        // input held "#" exactly. For example, ["b","a","B","#"] gives A, B, #.
        List<String> newLetters = new ArrayList<>();
        for (String s : list) {
            String letter = s.toUpperCase();
            if (!newLetters.contains(letter) && !letter.equals("#")) {
                newLetters.add(letter);
            }
        }
        Collections.sort(newLetters);
        if (list.contains("#")) {
            newLetters.add("#");
        }
        letters = newLetters;
        // Clears the highlight, since an old index may not match the new list.
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        float density = getResources().getDisplayMetrics().density;
        // Each row gets an even share of the view height, capped at 24 dp. A 600 px view with 27
        // letters at density 2 gets min(22, 48) = 22 px per row; a tall view leaves blank space
        // below the last letter.
        int singleHeight = Math.min(getHeight() / letters.size(), (int) (24 * density));
        // Text takes 80% of the row height, capped at 13 dp.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 13 * density));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? getResources().getColor(R.color.colorMain) : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = getWidth() / 2 - paint.measureText(letters.get(i)) / 2;
            // y is the baseline at the bottom of row i.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return true;
        float density = getResources().getDisplayMetrics().density;
        int singleHeight = Math.min(getHeight() / letters.size(), (int) (24 * density));
        // Picks the row under the finger. When the row height is zero, because the view is shorter
        // than the letter count in pixels, this yields -1 and no letter is picked.
        int c = singleHeight > 0 ? (int) (event.getY() / singleHeight) : -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Reporting only on a change of row keeps a drag within one letter from firing
                // repeatedly; rows below the last letter are ignored.
                if (c != choose && c >= 0 && c < letters.size()) {
                    choose = c;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture with this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
