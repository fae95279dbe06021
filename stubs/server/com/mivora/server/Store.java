// Stands in for the app's backend: the in-memory state of the stand-in server, seeded from /seed.json.
package com.mivora.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Store {

    static final long DAY = 24L * 3600 * 1000;
    static final int PROTECT_DAYS = 30;

    final JSONObject seed;
    final List<JSONObject> stores = new ArrayList<>();
    final List<JSONObject> agents = new ArrayList<>();
    final List<JSONObject> houses = new ArrayList<>();
    final List<JSONObject> customers = new ArrayList<>();
    final List<JSONObject> follows = new ArrayList<>();
    /** One per recommendation: its state moves on with visits and revisits; every change is a log entry. */
    final List<JSONObject> dynamics = new ArrayList<>();
    final List<JSONObject> appeals = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final Map<String, JSONObject> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    private long lastTime;
    private int counter = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            seed = JSON.parseObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (Object o : seed.getJSONArray("stores")) stores.add((JSONObject) o);
        for (Object o : seed.getJSONArray("agents")) {
            JSONObject a = (JSONObject) o;
            a.put("agentCode", code("AG"));
            a.put("pin", "pin" + a.getString("tel"));
            a.put("createTime", now() - 100 * DAY);
            a.put("collects", new JSONArray());
            agents.add(a);
            welcome(a);
            message(a, 3, "注册成功", "欢迎加入房微爱，" + a.getString("name") + "！").put("remindTime", now() - 100 * DAY);
        }
        for (Object o : seed.getJSONArray("houses")) {
            JSONObject h = (JSONObject) o;
            JSONArray imgs = new JSONArray();
            for (int i = 1; i <= 3; i++) imgs.add("house/" + h.getString("houseCode") + "_" + i + ".png");
            if (!h.containsKey("images")) h.put("images", imgs); // a house may come without pictures
            houses.add(h);
        }
        for (Object o : seed.getJSONArray("history")) {
            JSONObject s = (JSONObject) o;
            JSONObject a = agentByTel(s.getString("agent"));
            JSONObject h = house(s.getString("houseCode"));
            JSONObject c = new JSONObject(true);
            c.put("customerCode", code("CU"));
            c.put("agentCode", a.getString("agentCode"));
            c.put("name", s.getString("customerName"));
            c.put("sex", 1);
            c.put("tel", s.getString("customerTel"));
            c.put("remark", "");
            c.put("createTime", now() - s.getIntValue("daysAgo") * DAY);
            customers.add(c);
            JSONObject d = newDynamic(a, c.getString("customerCode"), c.getString("name"), c.getString("tel"), h);
            int target = s.getIntValue("state");
            int[] path = target >= 6 ? new int[]{0, 1, 3, 4, 6, 7} : target >= 3 ? new int[]{0, 1, 3, 4} : new int[]{0, 1};
            int steps = 0;
            for (int st : path) if (st <= target) steps++;
            long gap = s.getIntValue("daysAgo") == 0 ? 1 : 60000L; // today's steps close together: still today just after midnight
            long t = now() - s.getIntValue("daysAgo") * DAY - (steps - 1) * gap; // the last step no later than now
            d.put("createTime", t);
            for (int st : path) {
                if (st > target) break;
                if (st == 3) d.put("accessCode", code("AC"));
                log(d, st, t, st == 1 ? ManageApi.remark("说明", "该客户首次推荐至本楼盘") : st == 3 ? ManageApi.remark("案场销售",
                        h.getString("caseResponsible"), "照片", "1张") : st == 4 ? ManageApi.remark("说明", "带访资料齐全") : null);
                if (st == 1 || st == 4 || st >= 6) message(a, 2, ManageApi.stateName(st), d.getString("customerName") + "（" + d.getString("customerTel")
                        + "）推荐至" + d.getString("houseName") + "：" + ManageApi.stateName(st)).put("remindTime", t);
                t += gap;
            }
        }
        for (Object o : seed.getJSONArray("appeals")) {
            JSONObject s = (JSONObject) o;
            JSONObject ap = new JSONObject(true);
            ap.put("id", code("AP"));
            ap.put("agentCode", agentByTel(s.getString("agent")).getString("agentCode"));
            ap.put("title", s.getString("title"));
            ap.put("content", s.getString("content"));
            ap.put("createTime", now() - s.getIntValue("daysAgo") * DAY);
            ap.put("state", s.containsKey("appealResult") ? 1 : 0);
            ap.put("appealResult", s.getString("appealResult"));
            ap.put("updateTime", now() - s.getIntValue("answeredDaysAgo") * DAY);
            appeals.add(ap);
        }
    }

    /** Adds an agent and gives it the current activity notices (活动消息). */
    void welcome(JSONObject a) {
        for (Object o : seed.getJSONArray("notices")) {
            JSONObject n = (JSONObject) o;
            message(a, 1, n.getString("title"), n.getString("content"));
        }
    }

    /** A valid recommendation not visited within PROTECT_DAYS loses its protection (state -1); an agency approves
     *  an agent's application to sign (resignState 0) after a day. */
    void expire() {
        for (JSONObject a : agents) {
            if (a.getIntValue("resignState") == 0 && a.containsKey("resignTime") && a.getLongValue("resignTime") + DAY < System.currentTimeMillis()) {
                a.put("resignState", 1);
                message(a, 3, "签约成功", "您的签约申请已通过");
            }
        }
        for (JSONObject d : dynamics) {
            long t = timeOf(d, 1);
            if (d.getIntValue("state") == 1 && t > 0 && t + PROTECT_DAYS * DAY < System.currentTimeMillis()) {
                log(d, -1, t + PROTECT_DAYS * DAY, "{\"原因\":\"推荐有效后" + PROTECT_DAYS + "天内未带访\"}");
                JSONObject a = find(agents, "agentCode", d.getString("agentCode"));
                if (a != null) message(a, 2, "保护期失效", d.getString("customerName") + "（" + d.getString("customerTel") + "）推荐至" + d.getString("houseName") + "：保护期失效");
            }
        }
    }

    /** Increasing times, so that timeline entries made in the same millisecond keep their order. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    String code(String prefix) {
        return prefix + (++counter);
    }

    String smsCode(String tel) {
        String c = String.valueOf(100000 + random.nextInt(900000));
        sms.put(tel, c);
        return c;
    }

    boolean checkSms(String tel, String code) {
        return code != null && !code.isEmpty() && code.equals(sms.get(tel));
    }

    JSONObject session(List<String> headers, String queryCookie) {
        List<String> all = new ArrayList<>();
        if (headers != null) all.addAll(headers);
        all.add(queryCookie);
        for (String h : all) {
            if (h == null) continue;
            for (String part : h.split(";")) {
                String v = part.trim();
                if (v.contains("=")) v = v.substring(v.indexOf('=') + 1);
                JSONObject a = sessions.get(v);
                if (a != null) return a;
            }
        }
        return null;
    }

    String login(JSONObject agent) {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        sessions.put(cookie, agent);
        return cookie;
    }

    JSONObject agentByTel(String tel) {
        for (JSONObject a : agents) if (a.getString("tel").equals(tel)) return a;
        return null;
    }

    JSONObject storeBy(String key, String value) {
        for (JSONObject s : stores) if (s.getString(key).equals(value)) return s;
        return null;
    }

    JSONObject house(String code) {
        for (JSONObject h : houses) if (h.getString("houseCode").equals(code)) return h;
        return null;
    }

    JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (value != null && value.equals(o.getString(key))) return o;
        return null;
    }

    JSONObject newDynamic(JSONObject agent, String customerCode, String name, String tel, JSONObject house) {
        JSONObject d = new JSONObject(true);
        d.put("dynamicCode", code("RC"));
        d.put("agentCode", agent.getString("agentCode"));
        d.put("customerCode", customerCode);
        d.put("customerName", name);
        d.put("customerTel", tel);
        d.put("houseCode", house == null ? "" : house.getString("houseCode"));
        d.put("houseName", house == null ? "" : house.getString("houseName"));
        d.put("createTime", now());
        d.put("state", 0);
        d.put("logs", new JSONArray());
        dynamics.add(d);
        return d;
    }

    /** A state change of a recommendation: kept as a timeline entry with its time and remark. */
    void log(JSONObject d, int state, long time, String remark) {
        JSONObject e = new JSONObject(true);
        e.put("createTime", time);
        e.put("resourceState", state);
        e.put("remark", remark == null ? "" : remark);
        d.getJSONArray("logs").add(e);
        d.put("state", state);
        d.put("updateTime", time);
    }

    /** Time the dynamic first reached one of the states, or 0. */
    static long timeOf(JSONObject d, int... states) {
        for (Object o : d.getJSONArray("logs")) {
            JSONObject e = (JSONObject) o;
            for (int s : states) if (e.getIntValue("resourceState") == s) return e.getLongValue("createTime");
        }
        return 0;
    }

    JSONObject message(JSONObject agent, int jpushType, String title, String content) {
        JSONObject m = new JSONObject(true);
        m.put("objectId", code("MS"));
        m.put("agentCode", agent.getString("agentCode"));
        m.put("jpushType", jpushType);
        m.put("title", title);
        m.put("remindContent", content);
        m.put("remindTime", now());
        m.put("isRead", false);
        messages.add(m);
        return m;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
