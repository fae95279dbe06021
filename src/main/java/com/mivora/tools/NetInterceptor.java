/*
 * OkHttp interceptor that rewrites each outgoing request before it is sent. It prints the method
 * and request to standard output. It forces a JSON content-type header on POST requests, except
 * those whose URL contains "agentcollect/upload". It then adds the cookie and token stored by
 * SharePTool as headers and proceeds unchanged with the response.
 */
package com.mivora.tools;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 网络拦截器
 */
public class NetInterceptor implements Interceptor {

    private Context context;

    public NetInterceptor(Context c) {
        this.context = c;
    }

    @Override
    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        System.out.println(request.method() + " ** " + request.toString());

        //单独设置请求数据的 MediaType
        if (request.method().toLowerCase().equals("post")
                && !request.urlString().contains("agentcollect/upload")) {
            // header() replaces any existing content-type value rather than adding a second one.
            request = request.newBuilder().header("content-type", "application/json; charset=utf-8").build();
        }

        // 封装头部信息
        request = request.newBuilder()
                .addHeader("cookie", SharePTool.getCookie(context))
                .addHeader("token", SharePTool.getToken(context))
                .build();

        // The response is returned as-is, so cookies or tokens sent by the server are not saved
        // here.
        Response originalResponse = chain.proceed(request);
        return originalResponse;
    }


}
