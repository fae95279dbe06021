/*
 * Draws the image as usual, then paints a diagonal band in colorMain across the top-left corner
 * when a label was given through android:text, with the text rotated onto it in white. The text is
 * read once in the constructor, and no setter changes it.
 */
package com.mivora.widget.LabelView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivora.R;

/**
 * 左上角带斜角标签的图片(标签文字取 android:text)
 */
public class LabelImageView extends ImageView {

    private String labelText;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context) {
        this(context, null);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        labelText = a.getString(0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(labelText)) return;
        float density = getResources().getDisplayMetrics().density;
        // The corner triangle has 40 dp legs. The band is the strip between the lines x+y = 26 dp
        // and x+y = 40 dp, so it is 14 dp wide measured along each axis.
        float size = 40 * density, band = 14 * density;
        Path path = new Path();
        path.moveTo(size - band, 0);
        path.lineTo(size, 0);
        path.lineTo(0, size);
        path.lineTo(0, size - band);
        path.close();
        paint.setColor(getResources().getColor(R.color.colorMain));
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(9 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // The pivot and text centre sit at (size - band/2)/2 on both axes, which is the midpoint
        // of the band's centre line; at density 1 that is (40-7)/2 = 16.5. Rotating by -45 lays
        // the text along the band, and the extra 3 dp lowers the baseline so the letters sit
        // centred.
        canvas.rotate(-45, (size - band / 2) / 2, (size - band / 2) / 2);
        canvas.drawText(labelText, (size - band / 2) / 2, (size - band / 2) / 2 + 3 * density, paint);
        canvas.restore();
    }
}
