/*
 * Builds a single-file multipart POST through chained setters and runs it only when the returned
 * Observable is subscribed. It uses the shared OkHttpClientManager client, so that client's
 * timeouts and interceptor apply. The call runs synchronously on whatever scheduler the subscriber
 * chooses. The response body text is emitted once, and any exception goes to onError.
 */
package com.mivora.tools;

import android.content.Context;

import com.mivora.base.OkHttpClientManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 文件上传（multipart/form-data），订阅时执行，发射服务端返回的字符串
 */
public class RxUpLoad {

    private String url;
    private String fileName;
    private File file;
    private String key;
    private Map<String, String> header;

    private RxUpLoad() {
    }

    public static RxUpLoad get(Context context) {
        return new RxUpLoad();
    }

    public RxUpLoad url(String url) {
        this.url = url;
        return this;
    }

    public RxUpLoad fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public RxUpLoad file(File file) {
        this.file = file;
        return this;
    }

    public RxUpLoad key(String key) {
        this.key = key;
        return this;
    }

    public RxUpLoad header(Map<String, String> header) {
        this.header = header;
        return this;
    }

    /**
     * Fields are read when the callable runs, not here, so setters called before subscribing still
     * take effect.
     */
    public Observable<String> asObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The type is guessed from the file name's extension, e.g. "a.png" gives
                // image/png; an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(fileName);
                RequestBody fileBody = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
                RequestBody body = new MultipartBuilder()
                        .type(MultipartBuilder.FORM)
                        .addFormDataPart(key, fileName, fileBody)
                        .build();
                Request.Builder builder = new Request.Builder().url(url).post(body);
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        // header() replaces any same-named header, so a caller's entry overrides
                        // one already on the builder.
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
                // Blocks until the whole response body has been read into a string.
                return OkHttpClientManager.getInstance().getClient().newCall(builder.build()).execute().body().string();
            }
        });
    }
}
