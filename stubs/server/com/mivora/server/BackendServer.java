// Stands in for the app's backend (the servers behind common/ApiConfig): a small in-memory HTTP server for tests.
package com.mivora.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {

    private static volatile BackendServer instance;
    private final Store store = new Store();
    private final Map<String, Route> routes = new LinkedHashMap<>();

    interface Route {
        Object call(Req r) throws Exception;
    }

    /** Failure answered as {code, message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: path, decoded query, body, and the agent of the session (cookie header or cookie query param). */
    static class Req {
        String method, path, body, contentType;
        byte[] raw;
        Map<String, String> query = new LinkedHashMap<>();
        JSONObject agent;
        private JSONObject json;

        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v.trim();
        }

        JSONObject json() {
            if (json == null) {
                try {
                    json = JSON.parseObject(body);
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) json = new JSONObject();
            }
            return json;
        }

        /** The text after a path segment's prefix, e.g. seg("page.") of ".../page.2/pageSize.10" is "2". */
        String seg(String prefix) {
            for (String s : path.split("/")) {
                if (s.startsWith(prefix)) return s.substring(prefix.length());
            }
            return "";
        }

        int page() {
            return Math.max(1, num(seg("page."), 1));
        }

        int pageSize(int def) {
            int n = num(seg("pageSize."), num(q("pageSize"), def));
            return n > 0 ? n : def;
        }

        JSONObject needAgent() {
            if (agent == null) throw new Fail(800, "请先登录");
            return agent;
        }
    }

    static int num(String s, int def) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Starts the server once; each call gives it a fresh state seeded from seed.json, so that each test begins alike. */
    public static synchronized BackendServer start() {
        BackendServer s = new BackendServer();
        if (instance == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        instance.serve(ex);
                    }
                });
                http.start();
                int port = http.getAddress().getPort();
                System.setProperty("mivora.api", "http://127.0.0.1:" + port + "/");
                System.setProperty("mivora.images", "http://127.0.0.1:" + port + "/images/");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        instance = s;
        return s;
    }

    private BackendServer() {
        AccountApi.routes(routes, store);
        HouseApi.routes(routes, store);
        ManageApi.routes(routes, store);
        MineApi.routes(routes, store);
    }

    /** The last SMS code sent to this phone, as the user reads it on the phone (null if none). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.sms.get(phone);
        }
    }

    /** Test only: the latest app version the server offers, and whether updating to it is forced. */
    public void setLatestVersion(String versionName, boolean force) {
        synchronized (store) {
            store.seed.getJSONObject("version").fluentPut("versionName", versionName).put("isForce", force ? "1" : "0");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/images/")) {
                byte[] img;
                synchronized (store) {
                    img = store.uploads.get(path.substring("/images/".length()));
                }
                if (img == null && (path.endsWith("/null") || path.startsWith("/images/upload/"))) {
                    ex.sendResponseHeaders(404, -1); // no such picture, e.g. the avatar "null" of an agent without one
                    ex.close();
                    return;
                }
                if (img == null) img = png(path);
                ex.getResponseHeaders().set("Content-Type", img.length > 3 && img[1] == 'P' ? "image/png" : "image/jpeg");
                send(ex, 200, img);
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("content-type"));
            r.path = URLDecoder.decode(path, "UTF-8");
            r.raw = readAll(ex.getRequestBody());
            r.body = new String(r.raw, StandardCharsets.UTF_8);
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) {
                for (String kv : rq.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    String v = i < 0 ? "" : kv.substring(i + 1);
                    try {
                        v = URLDecoder.decode(v, "UTF-8");
                    } catch (IllegalArgumentException ignored) {
                    }
                    r.query.put(k, v);
                }
            }
            Route route = null;
            String best = "";
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (r.path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
            Object out;
            synchronized (store) {
                List<String> cookies = ex.getRequestHeaders().get("cookie");
                r.agent = store.session(cookies, r.q("cookie"));
                store.expire();
                if (route == null) {
                    out = envelope(404, "接口不存在", null);
                } else {
                    try {
                        out = envelope(200, "成功", route.call(r));
                    } catch (Fail f) {
                        out = envelope(f.code, f.getMessage(), null);
                    }
                }
            }
            byte[] bytes = JSON.toJSONString(out, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] bytes = ("{\"code\":500,\"message\":\"服务器错误\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
            send(ex, 200, bytes);
        }
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A small PNG whose colour depends on the path: a placeholder for any seeded picture. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x808080 | (path.hashCode() & 0x7f7f7f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
