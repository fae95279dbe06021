// Stands in for the app's backend: banners, house lists with search and filters, map box, detail and collections.
package com.mivora.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class HouseApi {

    static void routes(Map<String, BackendServer.Route> m, final Store s) {
        m.put("/6054/advert/getAd", r -> s.seed.getJSONArray("banners"));
        m.put("/5010/housesinfo/appQueryHousesInfos/v1", r -> {
            List<JSONObject> list = filter(s, r.q("city"), r.q("keywords"), "", "", "", "");
            return pageOf(s, list, BackendServer.num(r.q("pageIndex"), 1), r.pageSize(20));
        });
        m.put("/5010/housesinfo/appQueryHousesInfoList/v1", r -> {
            List<JSONObject> list = filter(s, r.q("city"), r.q("keywords"), r.q("county"), r.q("areaName"), r.q("houseTag"), r.q("averagePriceStr"));
            final double lat = num(r.q("latitude")), lng = num(r.q("longitude"));
            switch (r.q("orderBy")) {
                case "1":
                    list.sort(Comparator.comparingInt(h -> h.getIntValue("averagePrice")));
                    break;
                case "2":
                    list.sort(Comparator.comparingInt(h -> -h.getIntValue("averagePrice")));
                    break;
                case "3":
                    list.sort(Comparator.comparingDouble(h -> distance(h, lat, lng)));
                    break;
                case "4":
                    list.sort(Comparator.comparing((JSONObject h) -> h.getString("openDate")).reversed());
                    break;
                default:
                    break;
            }
            return pageOf(s, list, BackendServer.num(r.q("pageIndex"), 1), r.pageSize(10));
        });
        m.put("/5010/housesinfo/listSearchTag", r -> {
            JSONObject d = new JSONObject(true);
            JSONArray counties = new JSONArray();
            counties.add(obj("countyName", "区域", "areaList", new JSONArray()));
            for (JSONObject h : s.houses) {
                if (!h.getString("city").equals(r.q("city"))) continue;
                JSONObject c = null;
                for (Object o : counties) if (((JSONObject) o).getString("countyName").equals(h.getString("county"))) c = (JSONObject) o;
                if (c == null) {
                    JSONArray areas = new JSONArray();
                    areas.add(obj("areaName", "全部"));
                    c = obj("countyName", h.getString("county"), "areaList", areas);
                    counties.add(c);
                }
                JSONArray areas = c.getJSONArray("areaList");
                boolean has = false;
                for (Object o : areas) has |= ((JSONObject) o).getString("areaName").equals(h.getString("areaName"));
                if (!has) areas.add(obj("areaName", h.getString("areaName")));
            }
            d.put("countryList", counties);
            JSONArray tags = new JSONArray();
            for (Object t : s.seed.getJSONArray("houseTags")) tags.add(obj("name", t));
            d.put("houseTagList", tags);
            d.put("averagePriceList", s.seed.getJSONArray("averagePriceList"));
            d.put("orderTagList", s.seed.getJSONArray("orderTagList"));
            return d;
        });
        m.put("/5010/housesinfo/appQueryHousesInfoDetail/v1", r -> {
            final JSONObject h = s.house(r.q("houseCode"));
            if (h == null) throw new BackendServer.Fail(500, "楼盘不存在");
            JSONObject show = item(s, h);
            show.put("city", h.getString("city"));
            show.put("areaName", h.getString("areaName"));
            show.put("houseAddress", h.getString("houseAddress"));
            show.put("tel", h.getString("tel"));
            show.put("caseResponsible", h.getString("caseResponsible"));
            show.put("incentives", r.agent == null ? "" : h.getString("incentives"));
            show.put("isCollect", r.agent != null && r.agent.getJSONArray("collects").contains(h.getString("houseCode")) ? 1 : 0);
            show.put("isRecommend", recommendState(s, r.agent, h));
            show.put("recommendRuleList", s.seed.getJSONArray("recommendRuleList"));
            show.put("sellingPointList", h.getJSONArray("sellingPointList"));
            show.put("buildingInfoList", h.getJSONArray("buildingInfoList"));
            JSONArray details = new JSONArray();
            details.add(obj("title", "楼盘名称", "content", h.getString("houseName")));
            details.add(obj("title", "所在区域", "content", h.getString("city") + h.getString("county") + h.getString("areaName")));
            details.add(obj("title", "楼盘地址", "content", h.getString("houseAddress")));
            details.add(obj("title", "开盘时间", "content", h.getString("openDate")));
            details.add(obj("title", "参考均价", "content", h.getIntValue("isSale") == 0 ? "待售" : h.getIntValue("averagePrice") + "元/m²"));
            details.add(obj("title", "售楼电话", "content", h.getString("tel")));
            show.put("detailList", details);
            JSONArray imgs = new JSONArray();
            for (Object u : h.getJSONArray("images")) imgs.add(obj("imageUrl", u));
            show.put("housesImages", imgs);
            JSONObject d = new JSONObject(true);
            d.put("housesInfoShow", show);
            List<JSONObject> near = filter(s, h.getString("city"), "", "", "", "", "");
            near.remove(h);
            near.sort(Comparator.comparingDouble(o -> distance(o, h.getDoubleValue("latitude"), h.getDoubleValue("longitude"))));
            JSONArray page = new JSONArray();
            for (JSONObject o : Store.page(near, 1, 5)) page.add(item(s, o));
            d.put("page", page);
            d.put("housespicList", h.getJSONArray("housespicList"));
            return d;
        });
        m.put("/5010/housesinfo/appQueryNearbyHousesInfoList", r -> {
            double minLng = num(r.q("leftLongitude")), maxLat = num(r.q("leftLatitude"));
            double maxLng = num(r.q("rightLongitude")), minLat = num(r.q("rightLatitude"));
            JSONArray list = new JSONArray();
            for (JSONObject h : s.houses) {
                double lat = h.getDoubleValue("latitude"), lng = h.getDoubleValue("longitude");
                if (lat >= Math.min(minLat, maxLat) && lat <= Math.max(minLat, maxLat)
                        && lng >= Math.min(minLng, maxLng) && lng <= Math.max(minLng, maxLng)
                        && list.size() < r.pageSize(10)) {
                    list.add(item(s, h));
                }
            }
            return obj("housesInfoList", list);
        });
        m.put("/5010/housesinfo/appQueryCircumHousesInfoList", r -> {
            // Houses of the same county first, then the rest of the city by distance from that county's centre.
            final String county = r.q("county");
            List<JSONObject> list = filter(s, r.q("city"), "", "", "", "", "");
            double lat = 0, lng = 0;
            int n = 0;
            for (JSONObject h : list) {
                if (h.getString("county").equals(county)) {
                    lat += h.getDoubleValue("latitude");
                    lng += h.getDoubleValue("longitude");
                    n++;
                }
            }
            final double cLat = n == 0 ? 0 : lat / n, cLng = n == 0 ? 0 : lng / n;
            list.sort(Comparator.comparingInt((JSONObject h) -> h.getString("county").equals(county) ? 0 : 1)
                    .thenComparingDouble(h -> distance(h, cLat, cLng)));
            return pageOf(s, list, BackendServer.num(r.q("pageIndex"), 1), r.pageSize(10));
        });
        m.put("/6051/agentcollect/addCollect", r -> {
            JSONArray c = r.needAgent().getJSONArray("collects");
            String code = r.json().getString("houseCode");
            if (s.house(code) == null) throw new BackendServer.Fail(500, "楼盘不存在");
            if (!c.contains(code)) c.add(0, code);
            return null;
        });
        m.put("/6051/agentcollect/removeCollect", r -> {
            r.needAgent().getJSONArray("collects").remove(r.json().getString("houseCode"));
            return null;
        });
    }

    /** Houses of a city matching a keyword, county, area, selling-point tags (comma list, all required) and "min,max" price. */
    static List<JSONObject> filter(Store s, String city, String keywords, String county, String area, String tags, String price) {
        List<JSONObject> out = new ArrayList<>();
        String[] range = price.split(",", -1);
        double min = range.length > 0 && !range[0].trim().isEmpty() ? num(range[0]) : -1;
        double max = range.length > 1 && !range[1].trim().isEmpty() ? num(range[1]) : Double.MAX_VALUE;
        for (JSONObject h : s.houses) {
            if (!city.isEmpty() && !h.getString("city").equals(city)) continue;
            if (!keywords.isEmpty() && !(h.getString("houseName") + h.getString("houseAddress") + h.getString("county")
                    + h.getString("areaName")).contains(keywords)) continue;
            if (!county.isEmpty() && !h.getString("county").equals(county)) continue;
            if (!area.isEmpty() && !area.equals("全部") && !h.getString("areaName").equals(area)) continue;
            boolean tagsOk = true;
            for (String t : tags.split(",")) tagsOk &= t.trim().isEmpty() || h.getJSONArray("tags").contains(t.trim());
            if (!tagsOk) continue;
            if (min >= 0 && (h.getIntValue("isSale") == 0 || h.getIntValue("averagePrice") < min || h.getIntValue("averagePrice") > max)) continue;
            out.add(h);
        }
        return out;
    }

    /** 0 the agent may recommend to the house; 1 the house is not online; 2 the agent has left its agency; 3 its channel may not see the house. */
    static int recommendState(Store s, JSONObject agent, JSONObject h) {
        if (Boolean.FALSE.equals(h.getBoolean("online"))) return 1;
        if (agent == null) return 0;
        JSONObject store = s.storeBy("storeCode", String.valueOf(agent.getString("storeCode")));
        if (store == null) return 2;
        JSONArray channels = h.getJSONArray("channels");
        return channels != null && !channels.contains(store.getIntValue("channelsType")) ? 3 : 0;
    }

    /** {page: [...]} of list items; an empty first page leaves "page" out (the screens then show 暂无数据). */
    static JSONObject pageOf(Store s, List<JSONObject> all, int page, int size) {
        JSONObject d = new JSONObject(true);
        if (page <= 1 && all.isEmpty()) return d;
        JSONArray arr = new JSONArray();
        for (JSONObject h : Store.page(all, Math.max(1, page), size)) arr.add(item(s, h));
        d.put("page", arr);
        return d;
    }

    /** A house as the list screens read it. */
    static JSONObject item(Store s, JSONObject h) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"houseCode", "houseName", "county", "averagePrice", "isSale", "latitude", "longitude",
                "commissionType", "commissionStr", "salesInfo"}) {
            o.put(k, h.get(k));
        }
        o.put("imageUrl", h.getJSONArray("images").isEmpty() ? null : h.getJSONArray("images").getString(0));
        JSONObject tags = new JSONObject(true);
        for (Object t : h.getJSONArray("tags")) tags.put((String) t, true);
        o.put("houseTagMap", tags);
        JSONArray b = h.getJSONArray("buildingInfoList");
        o.put("buildingInfoList", b == null || b.isEmpty() ? null : b);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres between a house and a point (haversine). */
    static double distance(JSONObject h, double lat, double lng) {
        double la1 = Math.toRadians(h.getDoubleValue("latitude")), la2 = Math.toRadians(lat);
        double dLa = la2 - la1, dLo = Math.toRadians(lng - h.getDoubleValue("longitude"));
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
