/*
 * Draws a row of equal-width segments from the android:text value split on "|". It adds a rounded
 * outline and divider lines, and fills the selected segment in colorMain with white text.
 * Measuring sizes every segment to the widest label plus 24 dp. A touch released over a different
 * segment selects it and notifies the listener; only the finger-up position counts, not where the
 * touch began.
 */
package com.mivora.widget.SegmentControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivora.R;

/**
 * 分段选择控件, 各段文字由 android:text 以 "|" 分隔给出, 如 "男|女"
 */
public class SegmentControl extends View {

    /**
     * Stays empty when no text attribute is given; in that case nothing is drawn and touches go to
     * the base class.
     */
    private String[] texts = new String[0];
    private int selectedIndex = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;
    private OnSegmentControlClickListener onSegmentControlClickListener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        String text = a.getString(0);
        a.recycle();
        if (text != null) {
            // split takes a regex, so the bar is escaped: "男|女" gives two segments. Java's split
            // drops trailing empty strings, so "A|" gives one segment.
            texts = text.split("\\|");
        }
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener onSegmentControlClickListener) {
        this.onSegmentControlClickListener = onSegmentControlClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String s : texts) {
            // Every segment gets the widest label plus 12 dp on each side. Labels of 30 and 50 px
            // at density 2 make each segment 50 + 48 = 98 px, 196 px in all plus padding.
            width = Math.max(width, paint.measureText(s) + 24 * density);
        }
        int w = (int) (width * texts.length) + getPaddingLeft() + getPaddingRight();
        int h = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.length == 0) return;
        int color = getResources().getColor(R.color.colorMain);
        // The stroke is at least 1 px. The rect is inset by half the stroke so the outline, which
        // is centred on the rect edge, is not cut off by the view bounds.
        float stroke = Math.max(1, density);
        RectF rect = new RectF(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
        float radius = 4 * density;
        float itemWidth = rect.width() / texts.length;
        paint.setColor(color);
        paint.setStrokeWidth(stroke);
        // 选中段背景
        canvas.save();
        // Clips to the selected column and then fills the whole rounded rect, so a segment gets
        // rounded corners only on a side that touches the outer end.
        canvas.clipRect(rect.left + itemWidth * selectedIndex, rect.top, rect.left + itemWidth * (selectedIndex + 1), rect.bottom);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();
        // 边框和分隔线
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        for (int i = 1; i < texts.length; i++) {
            canvas.drawLine(rect.left + itemWidth * i, rect.top, rect.left + itemWidth * i, rect.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting the mean of ascent and
        // descent moves the baseline below the centre by half the text height.
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < texts.length; i++) {
            paint.setColor(i == selectedIndex ? Color.WHITE : color);
            canvas.drawText(texts[i], rect.left + itemWidth * i + itemWidth / 2, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.length == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Takes the segment width from the padded content width, matching onDraw apart from
            // the half-stroke inset.
            float itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) texts.length;
            // The cast truncates toward zero, so a touch up to one segment left of the padding
            // still gives 0; the range check drops touches past the right end.
            int index = (int) ((event.getX() - getPaddingLeft()) / itemWidth);
            if (index >= 0 && index < texts.length && index != selectedIndex) {
                setSelectedIndex(index);
                if (onSegmentControlClickListener != null) {
                    onSegmentControlClickListener.onSegmentControlClick(index);
                }
            }
        }
        // Consumes every event while segments exist, so the down event is claimed and the up event
        // arrives here.
        return true;
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
