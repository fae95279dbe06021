/*
 * Modal loading dialog that replaces the AlertDialog content with a progress layout. It is centred
 * and full-width, has a transparent background and shows an optional tip text.
 */
package com.mivora.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivora.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressDialog extends AlertDialog{

    private String tip;
    private Context mContext;

    /**
     * Leaves the tip unset, so the tip view gets null text.
     */
    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, String tips) {
        super(context);
        mContext = context;
        tip = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not close it; the cancel paths AlertDialog keeps by default, such as
        // back, remain.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setContentView(R.layout.layout_dialog_progress);
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable());
        AVLoadingIndicatorView progress = (AVLoadingIndicatorView) findViewById(R.id.id_progress);
        TextView tips = (TextView) findViewById(R.id.id_progress_tips);
        // The tip is applied only here, and onCreate runs on the first show, so the text must be
        // passed to the constructor.
        tips.setText(tip);
    }
}
