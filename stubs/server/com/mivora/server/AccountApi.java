// Stands in for the app's backend: login, registration, SMS codes, passwords, unlock, cities and version check.
package com.mivora.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class AccountApi {

    /** Wrong passwords in a row that lock an account (login then answers 329 until UNLOCK). */
    static final int MAX_FAILS = 5;

    static void routes(Map<String, BackendServer.Route> m, final Store s) {
        m.put("/5031/login/login", r -> {
            JSONObject b = r.json();
            JSONObject a = s.agentByTel(b.getString("tel"));
            if (a == null) throw new BackendServer.Fail(500, "该手机号未注册");
            if (a.getBooleanValue("locked")) throw new BackendServer.Fail(329, "账号已锁定，请输入门店编码解锁");
            if (!a.getString("password").equals(b.getString("password"))) {
                int fails = a.getIntValue("fails") + 1;
                a.put("fails", fails);
                if (fails >= MAX_FAILS) {
                    a.put("locked", true);
                    throw new BackendServer.Fail(329, "密码错误次数过多，账号已锁定，请输入门店编码解锁");
                }
                throw new BackendServer.Fail(500, "密码错误，还可尝试" + (MAX_FAILS - fails) + "次");
            }
            a.put("fails", 0);
            return session(s, a);
        });
        m.put("/5031/login/register", r -> {
            JSONObject b = r.json();
            String tel = b.getString("tel");
            if (tel == null || !tel.matches("1\\d{10}")) throw new BackendServer.Fail(500, "请输入正确的手机号");
            if (s.agentByTel(tel) != null) throw new BackendServer.Fail(500, "该手机号已注册");
            if (!s.checkSms(tel, b.getString("validCode"))) throw new BackendServer.Fail(500, "验证码错误");
            JSONObject store = s.storeBy("registerCode", String.valueOf(b.getString("registerCode")).trim());
            if (store == null) throw new BackendServer.Fail(500, "注册码无效");
            String name = b.getString("name");
            if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail(500, "请输入真实姓名");
            JSONObject a = new JSONObject(true);
            a.put("agentCode", s.code("AG"));
            a.put("tel", tel);
            a.put("password", b.getString("password"));
            a.put("name", name.trim());
            a.put("storeCode", store.getString("storeCode"));
            a.put("region", "");
            a.put("introduce", "");
            a.put("referee", "");
            a.put("url", "");
            a.put("resignState", 1);
            a.put("pin", "pin" + tel);
            a.put("createTime", s.now());
            a.put("collects", new JSONArray());
            s.agents.add(a);
            s.welcome(a);
            s.sms.remove(tel);
            s.message(a, 3, "注册成功", "欢迎加入房微爱，" + a.getString("name") + "！您已绑定门店：" + store.getString("name"));
            return session(s, a);
        });
        m.put("/5031/login/getValidTelStr/tel.", r -> {
            String tel = r.seg("tel.");
            if (!tel.matches("1\\d{10}")) throw new BackendServer.Fail(500, "请输入正确的手机号");
            if (s.agentByTel(tel) != null) throw new BackendServer.Fail(500, "该手机号已注册");
            s.smsCode(tel);
            return null;
        });
        m.put("/5031/login/getValidStr/tel.", r -> {
            String tel = r.seg("tel.");
            if (s.agentByTel(tel) == null) throw new BackendServer.Fail(500, "该手机号未注册");
            s.smsCode(tel);
            return null;
        });
        m.put("/5031/login/forgetPwd", r -> {
            JSONObject b = r.json();
            JSONObject a = s.agentByTel(b.getString("tel"));
            if (a == null) throw new BackendServer.Fail(500, "该手机号未注册");
            setPassword(s, a, b);
            return null;
        });
        m.put("/5034/person/updatePwd", r -> {
            setPassword(s, r.needAgent(), r.json());
            return null;
        });
        m.put("/5033/token/token", r -> r.needAgent().getString("pin"));
        m.put("/5031/login/getStoreByCode", r -> {
            JSONObject store = s.storeBy("storeCode", r.q("code"));
            if (store == null) throw new BackendServer.Fail(500, "门店编码不存在");
            return store.getString("name");
        });
        m.put("/5031/login/unlock", r -> {
            JSONObject b = r.json();
            JSONObject a = s.agentByTel(b.getString("tel"));
            if (a == null) throw new BackendServer.Fail(500, "该手机号未注册");
            String code = String.valueOf(b.getString("storeCode")).trim();
            JSONObject store = s.storeBy("storeCode", code);
            if (store == null) throw new BackendServer.Fail(500, "门店编码不存在");
            String own = a.getString("storeCode");
            if (own != null && !own.isEmpty() && !own.equals(code)) throw new BackendServer.Fail(500, "门店编码与账号所属门店不符");
            a.put("locked", false);
            a.put("fails", 0);
            return session(s, a);
        });
        m.put("/5010/housesinfo/listCity", r -> s.seed.getJSONObject("cities"));
        m.put("/6060/version/getVersion/v2/version.", r -> {
            JSONObject v = s.seed.getJSONObject("version");
            JSONObject d = new JSONObject(true);
            boolean older = compare(r.seg("version."), v.getString("versionName")) < 0;
            d.put("isUpdate", older ? "1" : "0");
            d.put("versionName", v.getString("versionName"));
            d.put("isForce", older ? v.getString("isForce") : "0");
            d.put("warnning", older ? v.getString("warnning") : "已是最新版本");
            return d;
        });
    }

    static JSONObject session(Store s, JSONObject a) {
        JSONObject d = new JSONObject(true);
        d.put("cookie", s.login(a));
        d.put("pin", a.getString("pin"));
        d.put("name", a.getString("name"));
        return d;
    }

    private static void setPassword(Store s, JSONObject a, JSONObject b) {
        String pwd = b.getString("password");
        if (!s.checkSms(a.getString("tel"), b.getString("validCode"))) throw new BackendServer.Fail(500, "验证码错误");
        if (pwd == null || pwd.isEmpty()) throw new BackendServer.Fail(500, "请输入密码");
        a.put("password", pwd);
        a.put("fails", 0);
        s.sms.remove(a.getString("tel"));
    }

    /** Compares dotted version names numerically ("1.0.0" < "1.1.0"). */
    static int compare(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int p = i < a.length ? BackendServer.num(a[i], 0) : 0, q = i < b.length ? BackendServer.num(b[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
