// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share target. The share is accepted on the
// device (no WeChat/QQ client here), logged (tag "ShareSDK": platform and its params) and reported to the
// listener's onComplete on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Never opens the target app or reaches the platform, and always reports onComplete; the real
     * SDK can report onError or onCancel.
     */
    public void share(ShareParams params) {
        final HashMap<String, Object> res = new HashMap<>(params.toMap());
        final PlatformActionListener l = listener;
        Log.i("ShareSDK", name + " " + res);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, res);
                }
            }
        });
    }

    public static class ShareParams {
        public int shareType;
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public HashMap<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<>(params);
            map.put("shareType", shareType);
            return map;
        }
    }
}
