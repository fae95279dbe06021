// Stands in for the app's backend: collections, customers, follow-ups, recommendations, visits, revisits,
// appeals, uploads and messages of the logged-in agent.
package com.mivora.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * Judging rules (applied at once when a submission arrives; each change is a timeline entry and a 交易消息):
 * - A recommendation is valid (1) unless that customer's phone is already recommended to that house by any agent
 *   and that earlier recommendation was not itself judged invalid; then it is invalid (2).
 * - A visit (带访) on a valid recommendation (state 1) with at least one uploaded photo is valid (4); otherwise invalid (5).
 * - A revisit (复访) on a valid visit (state 4, or after an earlier revisit 10/11) is valid (10); otherwise invalid (11).
 * - A valid recommendation not visited within Store.PROTECT_DAYS days loses its protection (-1).
 */
class ManageApi {

    static void routes(Map<String, BackendServer.Route> m, final Store s) {
        m.put("/6051/agentcollect/querylist/v1/", r -> {
            JSONArray codes = r.needAgent().getJSONArray("collects");
            List<JSONObject> list = new ArrayList<>();
            for (Object c : codes) {
                JSONObject h = s.house((String) c);
                if (h == null) continue;
                JSONObject item = HouseApi.item(s, h);
                item.put("averagePrice", item.getString("averagePrice")); // the screen reads numbers with Gson: 52000 would show as 52000.0
                list.add(item);
            }
            if (list.isEmpty() && r.page() == 1) throw new BackendServer.Fail(400, "暂无收藏");
            return Store.page(list, r.page(), r.pageSize(10));
        });
        m.put("/6051/agentcollect/upload", r -> {
            r.needAgent();
            byte[] file = filePart(r, "uploadFile");
            if (file == null || file.length == 0) throw new BackendServer.Fail(500, "请选择图片");
            String path = "upload/" + s.code("IMG") + ".jpg";
            s.uploads.put(path, file);
            return path;
        });

        // customers and follow-ups
        m.put("/5011/customer/appQueryCustomerList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : mine(s.customers, r.needAgent())) list.add(HouseApi.obj("customerCode", c.get("customerCode"), "name", c.get("name"), "tel", c.get("tel")));
            return HouseApi.obj("customerList", list);
        });
        m.put("/5011/customer/insertAppCustomer", r -> {
            JSONObject a = r.needAgent(), b = r.json();
            checkCustomer(s, a, b.getString("name"), b.getString("tel"), null);
            JSONObject c = new JSONObject(true);
            c.put("customerCode", s.code("CU"));
            c.put("agentCode", a.getString("agentCode"));
            c.put("name", b.getString("name").trim());
            c.put("sex", b.getIntValue("sex"));
            c.put("tel", b.getString("tel").trim());
            c.put("remark", b.getString("remark") == null ? "" : b.getString("remark"));
            c.put("createTime", s.now());
            s.customers.add(c);
            return HouseApi.obj("customerCode", c.getString("customerCode"));
        });
        m.put("/5011/customer/appQueryCustomer", r -> {
            JSONObject c = customer(s, r.needAgent(), r.q("customerCode"));
            JSONObject show = HouseApi.obj("customerCode", c.get("customerCode"), "name", c.get("name"), "tel", c.get("tel"),
                    "sex", c.get("sex"), "remark", c.get("remark"));
            JSONArray dyn = new JSONArray();
            for (JSONObject d : mine(s.dynamics, r.agent)) {
                if (c.getString("customerCode").equals(d.getString("customerCode"))) {
                    dyn.add(HouseApi.obj("dynamicCode", d.get("dynamicCode"), "houseName", d.get("houseName"), "state", d.get("state"), "createTime", d.get("createTime")));
                }
            }
            return HouseApi.obj("customerShow", show, "customerDynamicList", dyn);
        });
        m.put("/5011/customer/updateAppCustomer", r -> {
            JSONObject b = r.json();
            String code = b.getString("customerCode") != null ? b.getString("customerCode") : r.q("customerCode");
            JSONObject c = customer(s, r.needAgent(), code);
            checkCustomer(s, r.agent, b.getString("name"), b.getString("tel"), c);
            c.put("name", b.getString("name").trim());
            c.put("tel", b.getString("tel").trim());
            if (b.containsKey("remark")) c.put("remark", b.getString("remark") == null ? "" : b.getString("remark"));
            return null;
        });
        m.put("/5011/customer/queryCustomerDynamicList", r -> {
            JSONObject d = dynamic(s, r.needAgent(), "dynamicCode", r.q("dynamicCode"));
            return HouseApi.obj("dynamicLogList", logs(d));
        });
        m.put("/5012/agentfollow/insertAgentFollow", r -> {
            JSONObject b = r.json();
            JSONObject c = customer(s, r.needAgent(), b.getString("customerCode"));
            JSONObject f = new JSONObject(true);
            f.put("agentCode", r.agent.getString("agentCode"));
            f.put("customerCode", c.getString("customerCode"));
            f.put("customerName", c.getString("name"));
            f.put("followType", b.getIntValue("followType"));
            f.put("remark", b.getString("remark") == null ? "" : b.getString("remark"));
            f.put("createTime", s.now());
            s.follows.add(f);
            return null;
        });
        m.put("/5012/agentfollow/appQueryAgentFollowList", r -> {
            JSONObject c = customer(s, r.needAgent(), r.q("customerCode"));
            JSONArray list = new JSONArray();
            for (JSONObject f : mine(s.follows, r.agent)) {
                if (f.getString("customerCode").equals(c.getString("customerCode"))) {
                    list.add(HouseApi.obj("createTime", f.get("createTime"), "followType", f.get("followType"), "remark", f.get("remark")));
                }
            }
            return HouseApi.obj("agentFollowList", list);
        });

        // recommendations, visits, revisits
        m.put("/6061/agentrecommend/saveAppRecommend", r -> {
            JSONObject a = r.needAgent(), b = r.json();
            JSONObject h = s.house(b.getString("houseCode"));
            if (h == null) throw new BackendServer.Fail(500, "请选择楼盘");
            String name = str(b, "customerName"), tel = str(b, "customerTel");
            if (name.isEmpty() || !tel.matches("1\\d{10}")) throw new BackendServer.Fail(500, "请填写客户姓名和正确的手机号");
            JSONObject c = s.find(mine(s.customers, a), "customerCode", str(b, "customerCode"));
            if (c == null) c = s.find(mine(s.customers, a), "tel", tel);
            if (c == null) {
                c = HouseApi.obj("customerCode", s.code("CU"), "agentCode", a.getString("agentCode"), "name", name, "sex", 1,
                        "tel", tel, "remark", "", "createTime", s.now());
                s.customers.add(c);
            }
            JSONObject earlier = null;
            for (JSONObject d : s.dynamics) {
                if (d.getString("customerTel").equals(tel) && d.getString("houseCode").equals(h.getString("houseCode"))
                        && d.getIntValue("state") != 2) earlier = d;
            }
            JSONObject d = s.newDynamic(a, c.getString("customerCode"), name, tel, h);
            d.put("accessTime", str(b, "accessTime"));
            d.put("remarkText", str(b, "remark"));
            s.log(d, 0, d.getLongValue("createTime"), remark("备注", str(b, "remark")));
            if (earlier == null) judge(s, a, d, 1, remark("说明", "该客户首次推荐至本楼盘"));
            else judge(s, a, d, 2, remark("原因", "该客户已被推荐至本楼盘"));
            return HouseApi.obj("dynamicCode", d.getString("dynamicCode"), "state", d.getIntValue("state"));
        });
        m.put("/6062/agentaccess/saveAppAccess", r -> {
            JSONObject a = r.needAgent();
            JSONObject acc = JSON.parseObject(str(r.json(), "agentAccess"));
            if (acc == null) throw new BackendServer.Fail(500, "参数错误");
            JSONObject d = dynamic(s, a, "dynamicCode", str(acc, "recommendCode"));
            if (Store.timeOf(d, 3) != 0) throw new BackendServer.Fail(500, "该推荐已提交过带访申请");
            JSONArray imgs = JSON.parseArray(r.json().getString("imglist") == null ? "[]" : r.json().getString("imglist"));
            int photos = 0;
            for (Object o : imgs) if (s.uploads.containsKey(((JSONObject) o).getString("url"))) photos++;
            boolean validRec = d.getIntValue("state") == 1;
            d.put("accessCode", s.code("AC"));
            d.put("visitTime", str(acc, "accessTime_String"));
            d.put("visitImages", imgs);
            s.log(d, 3, s.now(), remark("案场销售", str(acc, "caseName"), "备注", str(acc, "remark"), "照片", photos + "张"));
            if (validRec && photos > 0) judge(s, a, d, 4, remark("说明", "带访资料齐全"));
            else judge(s, a, d, 5, remark("原因", validRec ? "未上传带访照片" : "推荐不是有效状态"));
            return HouseApi.obj("accessCode", d.getString("accessCode"), "state", d.getIntValue("state"));
        });
        m.put("/6065/agentRepeatAccess/saveAgentRepeatAccess", r -> {
            JSONObject a = r.needAgent();
            JSONObject rep = JSON.parseObject(str(r.json(), "agentRepeatAccess"));
            if (rep == null) throw new BackendServer.Fail(500, "参数错误");
            JSONObject d = dynamic(s, a, "accessCode", str(rep, "accessCode"));
            int st = d.getIntValue("state");
            boolean validVisit = st == 4 || st == 10 || st == 11;
            d.put("reviewTime", BackendServer.num(str(rep, "repeatTime_Str"), 0) > 0 ? Long.parseLong(str(rep, "repeatTime_Str")) : s.now());
            s.log(d, 9, s.now(), remark("案场销售", str(rep, "caseName"), "备注", str(rep, "remark")));
            if (validVisit) judge(s, a, d, 10, remark("说明", "带访有效，复访成立"));
            else judge(s, a, d, 11, remark("原因", "带访不是有效状态"));
            return HouseApi.obj("state", d.getIntValue("state"));
        });
        m.put("/6061/agentrecommend/recommendDetail", r -> {
            JSONObject d = dynamic(s, r.needAgent(), "dynamicCode", r.q("dynamicCode"));
            return HouseApi.obj("customerDynamic", row(d), "list", logs(d));
        });
        m.put("/6062/agentaccess/queryAccessList/page.", r -> {
            List<String> states = Arrays.asList(r.q("state").split(","));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : newest(mine(s.dynamics, r.needAgent()))) {
                // a revisit is a record of its own: the application keeps the state it had before (e.g. 带访有效)
                JSONObject row = row(d);
                for (Object e : d.getJSONArray("logs")) {
                    int st = ((JSONObject) e).getIntValue("resourceState");
                    if (st < 9) row.put("state", st);
                }
                if (r.q("state").isEmpty() || states.contains(row.getString("state"))) out.add(row);
            }
            return Store.page(out, r.page(), r.pageSize(20));
        });
        m.put("/6061/agentrecommend/queryRecommendByState/page.", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : newest(mine(s.dynamics, r.needAgent()))) {
                if (d.getString("state").equals(r.q("state"))) out.add(row(d));
            }
            return Store.page(out, r.page(), r.pageSize(20));
        });
        m.put("/6061/agentrecommend/getRecommendList/page.", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : newest(mine(s.dynamics, r.needAgent()))) {
                if (d.getIntValue("state") == 1) out.add(row(d));
            }
            return Store.page(out, r.page(), r.pageSize(10));
        });
        m.put("/6062/agentaccess/listValidAgentAccess/page.", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : newest(mine(s.dynamics, r.needAgent()))) {
                int st = d.getIntValue("state");
                if (st == 4 || st == 10 || st == 11) {
                    JSONObject o = row(d);
                    o.put("createTime", Store.timeOf(d, 4));
                    o.put("reviewTime", d.containsKey("reviewTime") ? d.getLongValue("reviewTime") : 0);
                    out.add(o);
                }
            }
            return Store.page(out, r.page(), r.pageSize(10));
        });
        m.put("/6061/agentrecommend/recommendCount", r -> {
            JSONObject a = r.needAgent();
            int year = 0, month = 0, day = 0;
            long amount = 0;
            for (JSONObject d : mine(s.dynamics, a)) {
                long t = d.getLongValue("createTime");
                if (t >= since(Calendar.YEAR)) year++;
                if (t >= since(Calendar.MONTH)) month++;
                if (t >= since(Calendar.DAY_OF_MONTH)) day++;
                if (Store.timeOf(d, 7) != 0 && d.getIntValue("state") != 8) amount += commission(s.house(d.getString("houseCode")));
            }
            return HouseApi.obj("yearCount", year, "monthCount", month, "dayCount", day, "amount", amount);
        });

        // appeals
        m.put("/6063/agentappeal/saveAppAppeal", r -> {
            JSONObject a = r.needAgent(), b = r.json();
            String title = str(b, "title"), content = str(b, "content");
            if (title.isEmpty() || content.isEmpty()) throw new BackendServer.Fail(500, "请填写申诉标题和内容");
            JSONObject ap = HouseApi.obj("id", s.code("AP"), "agentCode", a.getString("agentCode"), "title", title, "content", content,
                    "createTime", s.now(), "state", 0, "appealResult", "", "updateTime", 0);
            s.appeals.add(ap);
            return HouseApi.obj("id", ap.getString("id"));
        });
        m.put("/6063/agentappeal/getAppAppealList/page.", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject ap : newest(mine(s.appeals, r.needAgent()))) {
                out.add(HouseApi.obj("id", ap.get("id"), "state", ap.get("state"), "createTime", ap.get("createTime"), "title", ap.get("title"), "content", ap.get("content")));
            }
            return Store.page(out, r.page(), r.pageSize(20));
        });
        m.put("/6063/agentappeal/appAppealDetail/id.", r -> {
            JSONObject ap = s.find(mine(s.appeals, r.needAgent()), "id", r.seg("id."));
            if (ap == null) throw new BackendServer.Fail(500, "申诉不存在");
            return HouseApi.obj("id", ap.get("id"), "createTime", ap.get("createTime"), "title", ap.get("title"), "content", ap.get("content"),
                    "state", ap.get("state"), "updateTime", ap.get("updateTime"), "appealResult", ap.get("appealResult"));
        });

        // messages: jpushType 1 活动消息, 2 交易消息, 3 系统消息
        m.put("/6053/message/countMessageByJpushType", r -> {
            List<JSONObject> msgs = newest(mine(s.messages, r.needAgent()));
            JSONObject d = new JSONObject(true);
            JSONArray latest = new JSONArray();
            int[] unread = new int[4];
            for (JSONObject msg : msgs) {
                int type = msg.getIntValue("jpushType");
                if (!msg.getBooleanValue("isRead")) unread[type]++;
                if (!containsType(latest, type)) {
                    latest.add(HouseApi.obj("jpushType", type, "title", msg.get("title"), "remindContent", msg.get("remindContent"), "remindTime", msg.get("remindTime")));
                }
            }
            d.put("messageList", latest);
            d.put("activityCount", unread[1]);
            d.put("dealCount", unread[2]);
            d.put("systemCount", unread[3]);
            return d;
        });
        m.put("/6053/message/getMessage/page.", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject msg : newest(mine(s.messages, r.needAgent()))) {
                if (msg.getString("jpushType").equals(r.seg("jpushType."))) {
                    out.add(HouseApi.obj("objectId", msg.get("objectId"), "title", msg.get("title"), "remindContent", msg.get("remindContent"),
                            "remindTime", msg.get("remindTime"), "isRead", msg.getBooleanValue("isRead")));
                }
            }
            return Store.page(out, r.page(), r.pageSize(20));
        });
        m.put("/6053/message/updateToRead", r -> {
            JSONObject msg = s.find(mine(s.messages, r.needAgent()), "objectId", str(r.json(), "objectId"));
            if (msg == null) throw new BackendServer.Fail(500, "消息不存在");
            msg.put("isRead", true);
            return null;
        });
    }

    /** Records the judged state and tells the agent with a 交易消息. */
    static void judge(Store s, JSONObject agent, JSONObject d, int state, String remark) {
        s.log(d, state, s.now(), remark);
        String text = stateName(state);
        s.message(agent, 2, text, d.getString("customerName") + "（" + d.getString("customerTel") + "）推荐至" + d.getString("houseName") + "：" + text);
    }

    static String stateName(int state) {
        switch (state) {
            case -1: return "保护期失效";
            case 0: return "推荐界定中";
            case 1: return "推荐有效";
            case 2: return "推荐无效";
            case 3: return "带访界定中";
            case 4: return "带访有效";
            case 5: return "带访无效";
            case 6: return "认购有效";
            case 7: return "签约有效";
            case 8: return "已退房";
            case 9: return "复访界定中";
            case 10: return "复访有效";
            default: return "复访无效";
        }
    }

    /** A timeline remark: the screens parse it as a JSON object and show its "key：value" lines. */
    static String remark(String... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null && !kv[i + 1].isEmpty()) o.put(kv[i], kv[i + 1]);
        return o.isEmpty() ? "" : o.toJSONString();
    }

    static JSONArray logs(JSONObject d) {
        JSONArray out = new JSONArray();
        for (Object o : d.getJSONArray("logs")) {
            JSONObject e = (JSONObject) o;
            out.add(HouseApi.obj("createTime", e.get("createTime"), "resourceState", e.get("resourceState"), "state", e.get("resourceState"), "remark", e.get("remark")));
        }
        return out;
    }

    /** A recommendation as the list screens read it. */
    static JSONObject row(JSONObject d) {
        return HouseApi.obj("dynamicCode", d.get("dynamicCode"), "recommendCode", d.get("dynamicCode"), "accessCode", d.getString("accessCode") == null ? "" : d.get("accessCode"),
                "customerCode", d.get("customerCode"), "customerName", d.get("customerName"), "customerTel", d.get("customerTel"),
                "houseCode", d.get("houseCode"), "houseName", d.get("houseName"), "state", d.getIntValue("state"), "createTime", d.get("createTime"));
    }

    static List<JSONObject> mine(List<JSONObject> all, JSONObject agent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) if (agent.getString("agentCode").equals(o.getString("agentCode"))) out.add(o);
        return out;
    }

    static List<JSONObject> newest(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>(list);
        out.sort((x, y) -> Long.compare(y.getLongValue(x.containsKey("remindTime") ? "remindTime" : "createTime"),
                x.getLongValue(x.containsKey("remindTime") ? "remindTime" : "createTime")));
        return out;
    }

    static JSONObject customer(Store s, JSONObject agent, String code) {
        JSONObject c = s.find(mine(s.customers, agent), "customerCode", code);
        if (c == null) throw new BackendServer.Fail(500, "客户不存在");
        return c;
    }

    static JSONObject dynamic(Store s, JSONObject agent, String key, String code) {
        JSONObject d = s.find(mine(s.dynamics, agent), key, code);
        if (d == null) throw new BackendServer.Fail(500, "推荐记录不存在");
        return d;
    }

    static void checkCustomer(Store s, JSONObject agent, String name, String tel, JSONObject self) {
        if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail(500, "请输入客户姓名");
        if (tel == null || !tel.trim().matches("1\\d{10}")) throw new BackendServer.Fail(500, "请输入正确的手机号");
        JSONObject other = s.find(mine(s.customers, agent), "tel", tel.trim());
        if (other != null && other != self) throw new BackendServer.Fail(500, "该客户已存在");
    }

    static String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v.trim();
    }

    /** Commission of one signed deal, taking a 100㎡ home at the house's average price. */
    static long commission(JSONObject h) {
        if (h == null) return 0;
        double v = HouseApi.num(h.getString("commissionStr"));
        switch (h.getIntValue("commissionType")) {
            case 1: return Math.round(h.getIntValue("averagePrice") * 100 * v / 100);
            case 2: return Math.round(v);
            case 3: return Math.round(v * 100);
            default: return 0;
        }
    }

    /** Start of the current year, month or day. */
    static long since(int field) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.YEAR) c.set(Calendar.DAY_OF_YEAR, 1);
        if (field == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static boolean containsType(JSONArray list, int type) {
        for (Object o : list) if (((JSONObject) o).getIntValue("jpushType") == type) return true;
        return false;
    }

    /** The bytes of a multipart/form-data part by its field name. */
    static byte[] filePart(BackendServer.Req r, String name) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        int pos = 0;
        while ((pos = all.indexOf(boundary, pos)) >= 0) {
            int headEnd = all.indexOf("\r\n\r\n", pos);
            int next = all.indexOf(boundary, pos + boundary.length());
            if (headEnd < 0 || next < 0) break;
            if (all.substring(pos, headEnd).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(r.raw, headEnd + 4, next - 2);
            }
            pos = next;
        }
        return null;
    }
}
