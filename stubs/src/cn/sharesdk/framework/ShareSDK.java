// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): entry point giving the share platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context sContext;

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Platform getPlatform(Context context, String name) {
        Context c = context != null ? context : sContext;
        if (Wechat.NAME.equals(name)) {
            return new Wechat(c);
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(c);
        }
        if (QQ.NAME.equals(name)) {
            return new QQ(c);
        }
        return null;
    }
}
