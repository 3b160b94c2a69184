// Stand-in for the app's backend server, which can't be had here.
// It serves the endpoints the app calls, from the data file beside it (data.json),
// keeping every change in memory only (the file is never written).
package com.xx.piggyep.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static class Worker { public int id; public String name; public String phone; public String password; }
    public static class RubbishType { public int id; public String name; public String prices; }
    public static class RubbishHis { public String rubbish_name; public String weight; }
    public static class Order {
        public int id; public int worker_id; public int status;
        public String order_code, address, address_account, address_phone, brief, create_time, score, weight;
        public List<RubbishType> rubbish_details = new ArrayList<RubbishType>();
        public List<RubbishHis> details = new ArrayList<RubbishHis>();
    }
    private static class Data { List<Worker> workers; List<Order> orders; }

    /** Thrown by a handler to answer a failure reply. */
    private static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    public final List<Worker> workers;
    public final List<Order> orders;
    private final Map<String, Worker> sessions = new ConcurrentHashMap<String, Worker>();
    private final Gson gson = new Gson();
    private HttpServer http;

    private BackendServer(Data data) {
        workers = data.workers != null ? data.workers : new ArrayList<Worker>();
        orders = data.orders != null ? data.orders : new ArrayList<Order>();
        for (Order o : orders) {
            if (o.rubbish_details == null) o.rubbish_details = new ArrayList<RubbishType>();
            if (o.details == null) o.details = new ArrayList<RubbishHis>();
        }
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        final BackendServer s = new BackendServer(new Gson().fromJson(json, Data.class));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", ex -> s.serve(ex));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port, "stubs/backend/data.json");
        System.out.println("BackendServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        int httpStatus = 200;
        try {
            Map<String, String> p = params(ex);
            Object[] result;
            synchronized (this) { result = route(ex, ex.getRequestURI().getPath(), p); }
            if (result == null) { httpStatus = 404; throw new Fail(40004, "接口不存在"); }
            reply.put("code", 20010); reply.put("success", 1); reply.put("message", result[0]);
            if (result[1] != null) reply.put("data", result[1]);
        } catch (Fail f) {
            reply.put("code", f.code); reply.put("success", 0); reply.put("message", f.getMessage());
        } catch (RuntimeException e) {
            reply.put("code", 50000); reply.put("success", 0); reply.put("message", "服务器错误：" + e);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(httpStatus, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n"), ni = part.indexOf("name=\"");
                if (sep < 0 || ni < 0 || ni > sep) continue;
                String name = part.substring(ni + 6, part.indexOf('"', ni + 6));
                String value = part.substring(sep + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (buf.size() > 0) {
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- endpoints ----

    /** Returns {message, data} for a success reply, or null for an unknown path. */
    private static Object[] ok(String message, Object data) { return new Object[] {message, data}; }

    private Object[] route(HttpExchange ex, String path, Map<String, String> p) throws Fail {
        if (path.equals("/api/app/login")) {
            String phone = need(p, "moblie"), password = need(p, "password");
            for (Worker w : workers) {
                if (!phone.equals(w.phone)) continue;
                if (!password.equals(w.password)) throw new Fail(40001, "密码错误");
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, w);
                ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + sid + "; Path=/");
                return ok("登录成功", brief(w));
            }
            throw new Fail(40001, "该手机号未注册");
        }
        if (!path.startsWith("/api/app/")) return null;
        Worker me = sessionWorker(ex);
        if (path.equals("/api/app/show/my/info")) return ok("获取成功", brief(me));
        if (path.equals("/api/app/change/password")) {
            String oldPw = need(p, "old_password"), newPw = need(p, "new_password");
            if (!oldPw.equals(me.password)) throw new Fail(40001, "原密码错误");
            if (newPw.isEmpty()) throw new Fail(40001, "新密码不能为空");
            me.password = newPw;
            return ok("修改成功", null);
        }
        if (path.equals("/api/app/show/my/order")) {
            int status = num(p, "status");
            List<Object> mine = new ArrayList<Object>();
            for (Order o : orders) if (o.worker_id == me.id && o.status == status) mine.add(o);
            return ok("获取成功", page(mine, p));
        }
        if (path.equals("/api/app/show/all/worker")) {
            List<Object> all = new ArrayList<Object>();
            for (Worker w : workers) all.add(brief(w));
            return ok("获取成功", page(all, p));
        }
        if (path.equals("/api/app/confirm/order")) {
            Order o = myOrder(me, num(p, "order_id"));
            if (o.status != 0) throw new Fail(40001, "该订单不是待接单状态");
            o.status = 2;
            return ok("接单成功", null);
        }
        if (path.equals("/api/app/change/worker")) {
            int to = num(p, "worder_id");
            Order o = myOrder(me, num(p, "order_id"));
            if (o.status != 0 && o.status != 2) throw new Fail(40001, "该订单当前状态不能转单");
            Worker target = null;
            for (Worker w : workers) if (w.id == to) target = w;
            if (target == null) throw new Fail(40001, "该回收员不存在");
            if (target.id == me.id) throw new Fail(40001, "不能转给自己");
            o.worker_id = target.id;
            return ok("转单成功", null);
        }
        if (path.equals("/api/app/set/score/do")) {
            Order o = myOrder(me, num(p, "order_id"));
            String sumScore = need(p, "sum_score"), sumWeight = need(p, "sum_weight");
            if (o.status != 2) throw new Fail(40001, "该订单不是已接单状态");
            JsonObject map;
            try {
                JsonElement e = new JsonParser().parse(need(p, "details"));
                if (!e.isJsonObject()) throw new Fail(40001, "details 格式错误");
                map = e.getAsJsonObject();
            } catch (RuntimeException e) { throw new Fail(40001, "details 格式错误"); }
            List<RubbishHis> his = new ArrayList<RubbishHis>();
            for (Map.Entry<String, JsonElement> en : map.entrySet()) {
                RubbishHis h = new RubbishHis();
                for (RubbishType t : o.rubbish_details) if (String.valueOf(t.id).equals(en.getKey())) h.rubbish_name = t.name;
                if (h.rubbish_name == null) throw new Fail(40001, "垃圾类型不存在：" + en.getKey());
                String v = en.getValue().getAsString();
                h.weight = v.contains(",") ? v.substring(v.indexOf(',') + 1).trim() : v.trim();
                if (!h.weight.matches("[0-9]+(\\.[0-9]+)?")) h.weight = "0"; // a row left unweighed
                his.add(h);
            }
            o.status = 1; o.score = sumScore; o.weight = sumWeight; o.details = his;
            return ok("结算成功", null);
        }
        return null;
    }

    private Worker sessionWorker(HttpExchange ex) throws Fail {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) for (String header : cookies) for (String c : header.split(";")) {
            c = c.trim();
            if (!c.startsWith("SESSIONID=")) continue;
            Worker w = sessions.get(c.substring(10));
            if (w != null) return w;
        }
        throw new Fail(40013, "登录已过期，请重新登录");
    }

    private Order myOrder(Worker me, int orderId) throws Fail {
        for (Order o : orders) {
            if (o.id != orderId) continue;
            if (o.worker_id != me.id) throw new Fail(40001, "该订单不属于您");
            return o;
        }
        throw new Fail(40001, "订单不存在");
    }

    private static Map<String, Object> brief(Worker w) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", w.id); m.put("name", w.name); m.put("phone", w.phone);
        return m;
    }

    private static Map<String, Object> page(List<Object> rows, Map<String, String> p) throws Fail {
        int size = num(p, "size"), page = num(p, "page");
        if (size < 1 || page < 1) throw new Fail(40001, "分页参数错误");
        long from = (long) (page - 1) * size;
        List<Object> slice = from >= rows.size() ? new ArrayList<Object>()
                : new ArrayList<Object>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("data", slice);
        return m;
    }

    private static String need(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(40001, "缺少参数：" + name);
        return v.trim();
    }

    private static int num(Map<String, String> p, String name) throws Fail {
        String v = need(p, name);
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw new Fail(40001, "参数错误：" + name); }
    }
}
