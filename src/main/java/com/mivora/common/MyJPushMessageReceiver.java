/*
 * Reacts to JPush alias operation results and retries binding the alias when one fails. A failure
 * for sequence 101 or 102 shows a toast with the error code and retries at once. A failure for
 * sequence 103, the sequence the retry itself uses, schedules another retry a minute later. A
 * failing retry therefore repeats every 60 seconds until an operation returns error code 0.
 */
package com.mivora.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    Context context;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 666){
                LogUtil.d("handler binging ...");
                JPushInterface.setAlias(context, 103, SharePTool.getPin(context));
            }
        }
    };

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Kept for the handler, which runs after this callback returns and needs a context for
        // setAlias and the stored pin.
        this.context = context;
        LogUtil.d("ErrorCode: " + jPushMessage.getErrorCode() + "; Sequence: " + jPushMessage.getSequence());
        if(jPushMessage.getErrorCode() != 0){
            switch (jPushMessage.getSequence()){
                case 101:
                    CustomToast.showToast(context,"别名绑定失败！"+jPushMessage.getErrorCode(),2500);
                    mHandler.sendEmptyMessage(666);
                    break;
                case 102:
                    CustomToast.showToast(context,"别名未绑定！"+jPushMessage.getErrorCode(),2500);
                    mHandler.sendEmptyMessage(666);
                    break;
                case 103:
                    mHandler.sendEmptyMessageDelayed(666, 60*1000);
                    break;
            }
        }
    }

}
