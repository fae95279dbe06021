/*
 * Sends GET and POST requests through OkHttpClientManager and publishes each accepted response
 * body as a string on the default EventBus, using the caller's tag as the event tag. Every request
 * first stores the caller's application context in the static context field. The response filter
 * later uses that field for toasts, for clearing the saved cookie and for starting LoginActivity.
 * So getData or postData must have run at least once before the filter can work. The filter parses
 * the JSON "code" field: 200 passes, 800 logs the user out, and any other code shows the server
 * message.
 */
package com.mivora.tools;

import android.content.Context;
import android.content.Intent;

import com.mivora.activity.common.LoginActivity;
import com.mivora.base.OkHttpClientManager;
import com.mivora.common.CustomToast;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 数据处理工具类
 */
public class DataUtil {

    /**
     * Shared by all requests; getData and postData overwrite it on each call, and dataFilter reads
     * it.
     */
    private static Context context;

    private static DataUtil instance = null;

    /**
     * Lazy singleton with a double null check, so the instance is only created inside the class
     * lock.
     */
    public static DataUtil getInstance() {
        if (instance == null) {
            synchronized (DataUtil.class) {
                if (instance == null) {
                    instance = new DataUtil();
                }
            }
        }
        return instance;
    }

    /**
     * @param context 上下文
     * @param api     请求地址
     * @param tag     EventBus标示
     */
    public void getData(Context context, final String api, final String tag) {
        // Storing the application context, not the caller's, keeps this static field from holding
        // on to an activity.
        DataUtil.context = context.getApplicationContext();
        OkHttpClientManager.getAsyn(api, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Cancels every request under this tag; unlike postData, subscribers get
                        // no error event here.
                        OkHttpClientManager.cancelTag(tag);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(tag + " ---> " + response);
                        // Only responses that pass the filter reach EventBus subscribers.
                        if (dataFilter(response)) {
                            //处理成功的json数据
                            EventBus.getDefault().post(response, tag);
                        }
                    }
                }
                , tag
        );
    }

    public void postData(Context context, final String api, String params, final String tag) {
        DataUtil.context = context.getApplicationContext();
        OkHttpClientManager.postAsyn(api, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Subscribers learn of a failure through an empty string posted under the tag plus
                // "_ERROR", e.g. tag "LOGIN" gives "LOGIN_ERROR".
                EventBus.getDefault().post("", tag + "_ERROR");
                OkHttpClientManager.cancelTag(tag);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d(tag + " ---> " + response);
                if (dataFilter(response)) {
                    //处理成功的json数据
                    EventBus.getDefault().post(response, tag);
                }
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // 数据过滤器
    ///////////////////////////////////////////////////////////////////////////

    private static boolean dataFilter(String data, YfListAdapter adapter) {
        // Only the 800 branch sets this to false, so malformed JSON and codes other than 800 still
        // return true.
        boolean flag = true;

        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.getString("code");
            // A non-numeric code throws NumberFormatException, which the JSONException handler
            // below does not catch.
            switch (Integer.parseInt(code)) {
                case 200://返回成功数据
                    flag = true;
                    break;
                case 800://登录错误
                    // Code 800 clears the saved cookie, so NetInterceptor sends an empty cookie
                    // header until a new one is saved, then shows the message and opens the login
                    // screen.
                    SharePTool.saveCookie(context, "");
                    flag = false;
                    CustomToast.showToast(context, jsonObject.getString("message"), 1500);
                    // FLAG_ACTIVITY_NEW_TASK is required because the stored context is an
                    // application context, not an activity.
                    context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                default:
                    CustomToast.showToast(context, jsonObject.getString("message"), 1500);
                    if (adapter != null) {
                        // Puts a list adapter, when one is given, into its empty-state mode.
                        adapter.changeMode(YfListAdapter.MODE_EMPTY);
                    }
                    break;
            }
        } catch (JSONException e) {
            // A parse failure leaves flag at true, so the raw response is still posted.
            e.printStackTrace();
        }
        return flag;
    }

    private static boolean dataFilter(String data) {
        // Passes a null adapter, so no list is ever switched to its empty mode from this path.
        return DataUtil.dataFilter(data, null);
    }
}
