// Stands in for the app's backend: the agent's profile, store contract, phone change and statistics.
package com.mivora.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class MineApi {

    static void routes(Map<String, BackendServer.Route> m, final Store s) {
        m.put("/5034/person/detailAgent", r -> {
            JSONObject a = r.needAgent();
            JSONObject store = s.storeBy("storeCode", String.valueOf(a.getString("storeCode")));
            JSONObject d = new JSONObject(true);
            d.put("agentCode", a.getString("agentCode"));
            d.put("name", empty(a.getString("name")) ? null : a.getString("name"));
            d.put("tel", a.getString("tel"));
            d.put("url", empty(a.getString("url")) ? null : a.getString("url"));
            d.put("channelsType", store == null ? 1 : store.getIntValue("channelsType")); // 0: the platform's own agents
            d.put("channelsName", store == null ? null : store.getString("name"));
            d.put("region", a.getString("region"));
            d.put("introduce", a.getString("introduce"));
            d.put("referee", a.getString("referee"));
            d.put("resignState", a.getInteger("resignState"));
            return d;
        });
        m.put("/5034/person/updateAgent", r -> {
            JSONObject a = r.needAgent(), b = r.json();
            if (b.containsKey("name") && empty(b.getString("name"))) throw new BackendServer.Fail(500, "姓名不能为空");
            if (b.containsKey("referee") && !empty(b.getString("referee")) && !b.getString("referee").trim().matches("1\\d{10}")) {
                throw new BackendServer.Fail(500, "推荐人手机号格式错误");
            }
            if (b.containsKey("url") && !empty(b.getString("url")) && !s.uploads.containsKey(b.getString("url"))) {
                throw new BackendServer.Fail(500, "图片不存在");
            }
            for (String k : new String[]{"name", "introduce", "referee", "region", "url"}) {
                if (b.containsKey(k)) a.put(k, b.getString(k) == null ? "" : b.getString(k).trim());
            }
            return null;
        });
        m.put("/5034/person/agentResign", r -> {
            JSONObject a = r.needAgent();
            if (!empty(a.getString("storeCode"))) throw new BackendServer.Fail(500, "您已签约经纪公司");
            JSONObject store = s.storeBy("registerCode", ManageApi.str(r.json(), "registerCode"));
            if (store == null) throw new BackendServer.Fail(500, "注册码无效");
            a.put("storeCode", store.getString("storeCode"));
            a.put("resignState", 0); // 审核中 until the agency approves (Store.expire)
            a.put("resignTime", s.now());
            s.message(a, 3, "签约申请已提交", "您申请签约" + store.getString("name") + "，请等待审核");
            return null;
        });
        m.put("/5034/person/agentRegion", r -> {
            JSONObject a = r.needAgent();
            JSONObject store = s.storeBy("storeCode", String.valueOf(a.getString("storeCode")));
            if (store == null) throw new BackendServer.Fail(500, "您尚未签约经纪公司");
            if (Integer.valueOf(0).equals(a.getInteger("resignState"))) throw new BackendServer.Fail(500, "签约审核中");
            a.put("storeCode", "");
            a.put("resignState", 2);
            s.message(a, 3, "解约成功", "您已与" + store.getString("name") + "解除签约");
            return null;
        });
        m.put("/5034/person/getValidStrForUpdateTel", r -> {
            r.needAgent();
            String tel = r.q("tel");
            if (!tel.matches("1\\d{10}")) throw new BackendServer.Fail(500, "手机号格式错误");
            if (s.agentByTel(tel) != null) throw new BackendServer.Fail(500, "该手机号已注册");
            s.smsCode(tel);
            return null;
        });
        m.put("/5034/person/updateTel", r -> {
            JSONObject a = r.needAgent(), b = r.json();
            String tel = ManageApi.str(b, "newTel");
            if (s.agentByTel(tel) != null) throw new BackendServer.Fail(500, "该手机号已注册");
            if (!s.checkSms(tel, ManageApi.str(b, "validCode"))) throw new BackendServer.Fail(500, "验证码错误");
            s.sms.remove(tel);
            a.put("tel", tel);
            s.message(a, 3, "手机号修改成功", "您的登录手机号已改为" + tel);
            return null;
        });
        m.put("/5034/person/getValidUpdateStr", r -> s.smsCode(r.needAgent().getString("tel")));
        m.put("/6052/statistics/query/page.", r -> {
            JSONObject a = r.needAgent();
            long month = ManageApi.since(Calendar.MONTH);
            JSONObject d = new JSONObject(true);
            String[][] kinds = {{"recommend", "agentRecommendList"}, {"access", "agentAccessList"}, {"deal", "agentDealList"}};
            List<JSONObject> dynamics = ManageApi.newest(ManageApi.mine(s.dynamics, a));
            for (int k = 0; k < 3; k++) {
                List<JSONObject> rows = new ArrayList<>();
                int total = 0;
                for (JSONObject dyn : dynamics) {
                    long t = time(dyn, k);
                    if (t == 0) continue;
                    total++;
                    if (t >= month) {
                        rows.add(HouseApi.obj("customerName", dyn.get("customerName"), "customerTel", dyn.get("customerTel"),
                                "houseName", dyn.get("houseName"), "createTime", t, "state", state(dyn, k)));
                    }
                }
                int mine = rows.size(), rank = 0;
                if (mine > 0) {
                    rank = 1;
                    for (JSONObject other : s.agents) if (other != a && monthCount(s, other, k, month) > mine) rank++;
                }
                List<JSONObject> page = Store.page(ManageApi.newest(rows), r.page(), r.pageSize(10));
                d.put(kinds[k][0] + "Count", total);
                d.put(kinds[k][0] + "MonthCount", mine);
                d.put(kinds[k][0] + "Ranking", rank);
                d.put(kinds[k][1], page.isEmpty() && r.page() > 1 ? null : new JSONArray(new ArrayList<Object>(page)));
            }
            return d;
        });
    }

    /** When a recommendation (k=0), visit (k=1) or deal (k=2, 认购/签约) happened; 0 if it did not. */
    static long time(JSONObject d, int k) {
        return k == 0 ? d.getLongValue("createTime") : k == 1 ? Store.timeOf(d, 3) : Store.timeOf(d, 6, 7);
    }

    /** Statistics state: 0 未审核, 1 有效, 2 无效, 3 失效. */
    static int state(JSONObject d, int k) {
        int st = d.getIntValue("state");
        if (k == 0) return st == -1 ? 3 : Store.timeOf(d, 1) != 0 ? 1 : Store.timeOf(d, 2) != 0 ? 2 : 0;
        if (k == 1) return Store.timeOf(d, 4) != 0 ? 1 : Store.timeOf(d, 5) != 0 ? 2 : 0;
        return st == 8 ? 3 : 1;
    }

    static int monthCount(Store s, JSONObject agent, int k, long month) {
        int n = 0;
        for (JSONObject d : ManageApi.mine(s.dynamics, agent)) if (time(d, k) >= month && time(d, k) != 0) n++;
        return n;
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
