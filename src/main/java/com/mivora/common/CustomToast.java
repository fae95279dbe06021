/*
 * Shows a centred toast with a custom layout through one shared Toast. Each new text cancels the
 * pending reset, shows the toast, and schedules a runnable that cancels it and clears the
 * remembered text after the given delay in milliseconds.
 */
package com.mivora.common;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivora.R;

public class CustomToast {
    private static Toast mToast;
    private static String msg = "";
    private static Handler mHandler = new Handler();
    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
            msg = "";
        }
    };

    public static void showToast(Context mContext,String text,int duration){
        View layout_toast = LayoutInflater.from(mContext).inflate(R.layout.custom_toast_layout, null);
        TextView txt_toast = (TextView) layout_toast.findViewById(R.id.message);
        // Repeats are ignored until the reset runs: showing 'A' with 2500, then 'A' again at 1000
        // ms, does nothing, while 'B' replaces it and restarts the delay.
        if(!msg.equals(text)){
            mHandler.removeCallbacks(r);
            if(mToast==null){
                mToast = new Toast(mContext);
            }
            txt_toast.setText(text);
            mHandler.postDelayed(r,duration);
            msg = text;

            mToast.setView(layout_toast);
            mToast.setGravity(Gravity.CENTER,0,0);
            mToast.show();
        }
    }

    public static void showToast(Context mContext,int textId,int time){
        String text = mContext.getResources().getString(textId);
        showToast(mContext,text,time);
    }
}
