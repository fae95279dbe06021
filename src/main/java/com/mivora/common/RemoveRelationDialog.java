/*
 * Shows a centered confirm/cancel dialog from its own layout and calls the registered
 * OnConfirmListener after a confirm tap. Both buttons dismiss the dialog first; only confirm goes
 * on to the listener.
 */
package com.mivora.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivora.R;

/**
 * 申请解约确认对话框
 */
public class RemoveRelationDialog extends AlertDialog implements View.OnClickListener {

    private OnConfirmListener confirmListener;

    public RemoveRelationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(). Setting content on the window replaces AlertDialog's default
        // content view.
        Window window = getWindow();
        window.setContentView(R.layout.dialog_remove_relation);
        window.setGravity(Gravity.CENTER);
        // An empty ColorDrawable is transparent, so only the layout's own background shows instead
        // of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable());
        // Full screen width, with height fitting the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cancel = (TextView) window.findViewById(R.id.id_cancel);
        TextView confirm = (TextView) window.findViewById(R.id.id_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_confirm:
                // The dialog is already dismissed when the listener runs.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                break;
            case R.id.id_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Read at tap time, so it can be set before or after show().
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        void confirm();
    }
}
