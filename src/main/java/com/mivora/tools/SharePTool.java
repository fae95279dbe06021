/*
 * Reads and writes app settings in the private SharedPreferences file "mivora". These are the
 * login token, the cookie, the location, the current city, up to three recently searched cities
 * and a PIN. Every save uses commit(), which writes synchronously before returning. The cookie and
 * token stored here are sent by NetInterceptor on each request. DataUtil clears the cookie when
 * the server returns code 800. Getters return an empty string for a missing text value and fixed
 * default coordinates for a missing location.
 */
package com.mivora.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreference 工具类
 */
public class SharePTool {


    public static void saveToken(Context c, String token) {
        SharedPreferences shared = c.getSharedPreferences("mivora", c.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        // getToken reads this key back; NetInterceptor sends it as the "token" header.
        edit.putString("token", token);
        edit.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        String token = shared.getString("token", "");
        return token;
    }

    public static void saveCookie(Context c, String cookie) {
        SharedPreferences shared = c.getSharedPreferences("mivora", c.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        // Stored under "cookie1", not "cookie", so getCookie must use the same key.
        edit.putString("cookie1", cookie);
        edit.commit();
    }

    public static String getCookie(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        String cookie = shared.getString("cookie1", "");
        return cookie;
    }

    /**
     * 保存位置
     *
     * @param context   上下文
     * @param longitude 经度
     * @param latitude  纬度
     * @param city      城市
     * @param country   国家
     */
    public static void saveLocation(Context context, double longitude, double latitude, String city, String country) {
        SharedPreferences shared = context.getSharedPreferences("mivora", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("city", city);
        edit.putString("country", country);
        // Coordinates are stored as decimal strings and parsed back by getLongitude and
        // getLatitude.
        edit.putString("lng", String.valueOf(longitude));
        edit.putString("lat", String.valueOf(latitude));
        edit.commit();
    }

    public static String getCountry(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        String country = shared.getString("country", "");
        return country;
    }

    /**
     * 保存城市
     *
     * @param context 上下文
     * @param city    城市
     */
    public static void saveCity(Context context, String city) {
        // Writes the same "city" key as saveLocation, so whichever of the two runs last wins.
        SharedPreferences shared = context.getSharedPreferences("mivora", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("city", city);
        edit.commit();
    }

    /**
     * 获取城市
     *
     * @param context 上下文
     * @return 城市
     */
    public static String getCity(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        String city = shared.getString("city", "");
        return city;
    }

    /**
     * 获取当前定位经度
     *
     * @param context 上下文
     * @return 经度，未保存时返回默认经度
     */
    public static double getLongitude(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        // A stored value that is not a number makes Double.parseDouble throw
        // NumberFormatException.
        return Double.parseDouble(shared.getString("lng", "117.216548"));
    }

    /**
     * 获取纬度
     *
     * @param context 上下文
     * @return 纬度，未保存时返回默认纬度
     */
    public static double getLatitude(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        return Double.parseDouble(shared.getString("lat", "39.137438"));
    }

    /**
     * @param context 上下文
     * @param city    历史搜索城市
     */
    public static void saveHistoryCity(Context context, String city) {
        SharedPreferences shared = context.getSharedPreferences("mivora", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        // Missing history parses as an empty array, so the size check below starts at zero.
        JSONArray jsonArray = JSON.parseArray(shared.getString("hostory_city3", "[]"));
        // When three cities are already stored and the new one is not among them, the oldest, at
        // index 0, is dropped. Example: [A, B, C] plus D becomes [B, C] here, then [B, C, D].
        if (jsonArray.size() == 3 && !jsonArray.contains(city)) {
            jsonArray.remove(0);
        }
        // A repeated city is moved to the end rather than stored twice. Example: [A, B, C] plus B
        // gives [A, C, B].
        if (jsonArray.contains(city)) {
            jsonArray.remove(city);
        }
        // The newest city is always last in the stored array.
        jsonArray.add(city);
        edit.putString("hostory_city3", jsonArray.toString());
        edit.commit();
    }

    /**
     * 获取历史搜索的城市名  一次最多显示三个
     *
     * @param context 上下文
     * @return 城市集合
     */
    public static List<String> getHistoryCity(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        // The null check turns a null parse result into an empty list, so callers never receive
        // null.
        List<String> list = JSON.parseArray(shared.getString("hostory_city3", ""), String.class);
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public static void savePin(Context c, String pin) {
        SharedPreferences shared = c.getSharedPreferences("mivora", c.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        // Stored under the key "PIN"; getPin returns an empty string until one is saved.
        edit.putString("PIN", pin);
        edit.commit();
    }

    public static String getPin(Context context) {
        SharedPreferences shared = context.getSharedPreferences("mivora", context.MODE_PRIVATE);
        String pin = shared.getString("PIN", "");
        return pin;
    }
}
