/*
 * Wraps one lazily built OkHttp client for asynchronous GET and JSON POST calls whose results
 * reach the caller on the main thread. A call builds a Request and deliverResult enqueues it. The
 * body is then passed on as a String, or parsed by Gson into the type named by the caller's
 * ResultCallback subclass. Every request passes through a NetInterceptor built with the current
 * Application context. Network failures and read or parse errors all end in onError; calls that
 * carry a tag can be cancelled together through cancelTag.
 */
package com.mivora.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.mivora.tools.NetInterceptor;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求管理类（OkHttp 异步请求，回调在主线程）
 */
public class OkHttpClientManager {

    /**
     * Media type for postAsyn bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created on the first getInstance call and then reused.
     */
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // Connect gives up after 15 seconds, reads and writes after 30 seconds each. A timeout
        // reaches onFailure and from there onError.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        //每个请求都带上 cookie 和 token（每次取当前的 Application）
        mOkHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // A new NetInterceptor is made per request with the context fetched at that
                // moment, so the singleton keeps no Context field.
                return new NetInterceptor(getAppContext()).intercept(chain);
            }
        });
        mGson = new Gson();
    }

    public static OkHttpClientManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing one.
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getClient() {
        return mOkHttpClient;
    }

    /**
     * 没有 Application 类，拿当前进程的 Application 作为上下文
     */
    private static Context getAppContext() {
        try {
            // Reflectively calls ActivityThread.currentApplication to get this process's
            // Application. Any reflection failure becomes an IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 对外方法
    ///////////////////////////////////////////////////////////////////////////

    public static void getAsyn(String url, ResultCallback callback) {
        getAsyn(url, callback, null);
    }

    public static void getAsyn(String url, ResultCallback callback, Object tag) {
        // The tag may be null. cancelTag ignores null, so untagged calls cannot be cancelled
        // through it.
        Request request = new Request.Builder().url(url).tag(tag).build();
        getInstance().deliverResult(callback, request);
    }

    /**
     * @param bodyStr json 字符串
     */
    public static void postAsyn(String url, String bodyStr, ResultCallback callback) {
        // No tag is set on POSTs, so cancelTag cannot reach them.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, bodyStr)).build();
        getInstance().deliverResult(callback, request);
    }

    public static void cancelTag(Object tag) {
        if (tag != null) {
            getInstance().mOkHttpClient.cancel(tag);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 结果分发
    ///////////////////////////////////////////////////////////////////////////

    private void deliverResult(final ResultCallback callback, Request request) {
        // The callbacks below run on OkHttp's worker threads, and the send methods move results to
        // the main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The whole body is read into a string on the worker thread.
                    String string = response.body().string();
                    // mType is String.class when the callback subclass names String or gives no
                    // type argument, and then the raw text is delivered.
                    if (callback.mType == String.class) {
                        sendSuccessCallback(string, callback);
                    } else {
                        // Malformed JSON throws inside Gson, and the catch below turns that into
                        // onError.
                        sendSuccessCallback(mGson.fromJson(string, callback.mType), callback);
                    }
                } catch (Exception e) {
                    // Also catches a null callback: reading callback.mType throws, and
                    // sendFailedCallback then skips the call.
                    sendFailedCallback(response.request(), e, callback);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        // Posting to the main looper means the callback runs later, as a separate main-thread
        // message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    private void sendSuccessCallback(final Object object, final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        });
    }

    /**
     * Must be subclassed, usually anonymously, with a concrete type argument, e.g. new
     * ResultCallback<UserBean>() {...}. The constructor reads that argument at runtime so
     * deliverResult knows what to parse into.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // getClass() is the concrete subclass, not ResultCallback itself.
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A raw subclass has no type argument, so it falls back to String.
            if (superclass instanceof Class) {
                return String.class;
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Only the direct superclass is read, so a class extending an already generic subclass
            // gets that subclass's first type argument. canonicalize returns a Type that Gson can
            // use, nested generics included.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        /**
         * Called on the main thread with the body converted to T.
         */
        public abstract void onResponse(T response);
    }
}
