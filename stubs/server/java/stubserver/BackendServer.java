/*
 * Stand-in for the delivery platform's backend (a small working server for tests and local runs).
 * Everything lives in memory and is seeded from seed.json; the HTTP API is served by the JDK's
 * HttpServer and the push socket by SocketServer (Netty). Verification codes are not sent by SMS:
 * they are printed to the console as "[SMS] <phone>: <code>" and can be read with codeFor().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {
    static final String TOKEN_EXPIRED = "登录已失效，请重新登录";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String HELP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>使用教程</title></head>"
            + "<body><h1>使用教程</h1><p>上班后在抢单大厅抢单，取货后按地址配送，送达后点击完成订单。</p>"
            + "<p>遇到问题请联系站点负责人。</p></body></html>";

    /** Calls that need a valid token (checked before anything else), and those that don't. */
    private static final Set<String> TOKEN_CALLS = new HashSet<>(Arrays.asList(
            "pusherservice/updateStatus", "pusherservice/work_on", "pusherservice/getOrder_new",
            "pusherservice/getOrderByid", "pusherservice/GrabOrder", "pusherservice/getOrder_GrabOK",
            "pusherservice/getFailOrderList", "pusherservice/getOrderOfHistory", "pusherservice/getpercent",
            "pusherservice/logout", "pusherservice/updateLocation", "pusherservice/finishOrder",
            "pusherservice/failOrder", "pusherservice/OrderStatus_Get", "shopservice/getInfo"));
    private static final Set<String> OPEN_CALLS = new HashSet<>(Arrays.asList(
            "pusherservice/login", "pusherservice/sendCode_forget", "pusherservice/setPWD_forget",
            "pusherservice/sendCode", "pusherservice/register", "pusherservice/ping",
            "shopservice/submitAppSystemLog"));

    private final int wantedHttpPort, wantedSocketPort;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private SocketServer socket;
    private int httpPort, socketPort;
    private volatile boolean httpDown;

    private List<JSONObject> couriers = new ArrayList<>();
    private List<JSONObject> orders = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();          // token -> cl_ID
    private final Map<String, String> codes = new HashMap<>();            // phone -> latest code
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();

    public BackendServer(int httpPort, int socketPort) {
        this.wantedHttpPort = httpPort;
        this.wantedSocketPort = socketPort;
    }

    public void start() throws Exception {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedHttpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        httpPort = http.getAddress().getPort();
        socket = new SocketServer(this);
        socketPort = socket.start(wantedSocketPort);
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (socket != null) socket.stop();
    }

    public int getHttpPort() { return httpPort; }

    public int getSocketPort() { return socketPort; }

    /** Re-reads the seed file; open socket connections stay as they are. */
    public synchronized void reset() {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed file " + path, e);
        }
        couriers = objects(seed.getJSONArray("couriers"));
        orders = objects(seed.getJSONArray("orders"));
        LocalDate today = LocalDate.now();
        for (JSONObject o : orders) {
            String created = o.getString("created");
            LocalDateTime t;
            if ("thisMonth".equals(created)) t = today.withDayOfMonth(1).atTime(8, 0);
            else if ("lastMonth".equals(created)) t = today.minusMonths(1).withDayOfMonth(10).atTime(10, 0);
            else t = today.atTime(0, 5).plusHours(o.getIntValue("hour"));
            o.put("createTime", t.format(TIME));
        }
        tokens.clear();
        codes.clear();
        records.clear();
        httpDown = false;
    }

    public synchronized List<Map<String, String>> received(String call) {
        List<Map<String, String>> out = new ArrayList<>();
        List<Map<String, String>> got = records.get(call);
        if (got != null) for (Map<String, String> m : got) out.add(new LinkedHashMap<>(m));
        return out;
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The platform changes an order: sets its attache and tells the holder over the socket. */
    public void pushOrderStatus(int orderId, String attache) {
        String holder, message;
        synchronized (this) {
            JSONObject o = order(String.valueOf(orderId));
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            o.put("attache", attache == null ? "" : attache);
            holder = String.valueOf(o.getIntValue("pusherid"));
            message = SocketServer.message("ORDER_STATUS", holder, "", orderView(o).toJSONString());
        }
        if (socket != null) socket.send(holder, message);
    }

    /** The platform assigns an order to a courier (the courier's app learns it by a push). */
    public synchronized void dispatch(int orderId, int courierId) {
        JSONObject o = order(String.valueOf(orderId));
        o.put("pusherid", courierId);
        o.put("status_express", 1);
    }

    /** The server drops a courier's socket connection (a restart, say). */
    public void disconnect(int courierId) {
        if (socket != null) socket.close(String.valueOf(courierId));
    }

    /** The socket server goes down for that long (an outage), then listens on its port again. */
    public void socketOutage(long millis) throws InterruptedException {
        socket.stop();
        Thread.sleep(millis);
        socket = new SocketServer(this);
        socket.start(socketPort);
    }

    /** While down, the HTTP server drops each request unanswered, as a lost network would. */
    public void httpOutage(boolean down) {
        httpDown = down;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 8014;
        BackendServer server = new BackendServer(httpPort, socketPort);
        server.start();
        System.out.println("stub backend: http://127.0.0.1:" + server.getHttpPort()
                + "  socket 127.0.0.1:" + server.getSocketPort());
    }

    // ---- used by SocketServer ----

    synchronized boolean tokenValid(String token) {
        return token != null && tokens.containsKey(token);
    }

    synchronized void record(String call, Map<String, String> fields) {
        List<Map<String, String>> list = records.get(call);
        if (list == null) records.put(call, list = new ArrayList<>());
        list.add(new LinkedHashMap<>(fields));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (httpDown) return;
            String path = ex.getRequestURI().getPath();
            if (path.equals("/question.html")) {
                send(ex, 200, "text/html; charset=UTF-8", HELP_PAGE);
                return;
            }
            String body = null;
            String[] parts = path.split("/");
            if (parts.length == 3 && parts[0].isEmpty()) {
                Map<String, String> form = form(ex);
                synchronized (this) {
                    JSONObject answer = call(parts[1], parts[2], form);
                    if (answer != null) {
                        record(parts[2], form);
                        body = answer.toJSONString();
                    }
                }
            }
            if (body == null) send(ex, 404, "text/plain; charset=UTF-8", "not found: " + path);
            else send(ex, 200, "application/json; charset=UTF-8", body);
        } catch (RuntimeException e) {
            System.out.println("[http] " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Answers one API call, or null when there is no such call. Runs holding the lock. */
    private JSONObject call(String service, String call, Map<String, String> f) {
        String key = service + "/" + call;
        String token = f.get("token");
        JSONObject me = null;
        if (TOKEN_CALLS.contains(key)) {
            me = token == null ? null : courier(tokens.get(token));
            if (me == null) return fail(TOKEN_EXPIRED);
        } else if (!OPEN_CALLS.contains(key)) {
            return null;
        }
        int myId = me == null ? 0 : me.getIntValue("cl_ID");
        String phone = f.get("phone");
        switch (call) {
            case "login": {
                JSONObject c = courierByPhone(f.get("username"));
                String pwd = f.get("pwd");
                if (c == null || pwd == null || !pwd.equalsIgnoreCase(c.getString("pwd"))) return fail("用户名或密码错误");
                String fresh = UUID.randomUUID().toString().replace("-", "");
                tokens.put(fresh, c.getIntValue("cl_ID"));
                return ok("登录成功", courierView(c, fresh));
            }
            case "getInfo":
                return ok("", courierView(me, token));
            case "updateStatus": {
                Integer status = intParam(f, "status");
                if (status == null) return fail("参数错误");
                me.put("cl_State", status);
                return ok("状态已更新", "");
            }
            case "work_on":
                me.put("cl_State", 1);
                return page(select(0, 0, null), f);
            case "getOrder_new":
                return page(select(0, 0, null), f);
            case "getOrderByid": {
                JSONObject o = order(f.get("id"));
                return o == null ? fail("订单不存在") : ok("", orderView(o));
            }
            case "GrabOrder": {
                JSONObject o = order(f.get("orderid"));
                if (o == null) return fail("订单不存在");
                if (o.getIntValue("pusherid") != 0) return fail("订单已被其他配送员抢走");
                if (o.getIntValue("status_express") != 0) return fail("订单状态错误");
                o.put("pusherid", myId);
                o.put("status_express", 1);
                o.put("status_user", 0);
                return ok("抢单成功", orderView(o));
            }
            case "getOrder_GrabOK": {
                List<JSONObject> held = select(myId, 1, 3);
                held.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("status_express"))
                        .thenComparing(NEWEST_FIRST));
                return page(held, f);
            }
            case "getFailOrderList":
                return page(select(myId, 2, null), f);
            case "getOrderOfHistory": {
                String type = f.get("type");
                LocalDate today = LocalDate.now();
                String prefix;
                if ("day".equals(type)) prefix = today.toString();
                else if ("month".equals(type)) prefix = today.toString().substring(0, 7);
                else if ("monthUp".equals(type)) prefix = today.minusMonths(1).toString().substring(0, 7);
                else return fail("类型错误");
                JSONArray out = new JSONArray();
                for (JSONObject o : select(myId, 3, null)) {
                    if (o.getString("createTime").startsWith(prefix)) out.add(orderView(o));
                }
                return ok("", out);
            }
            case "getpercent":
                return ok("", me.get("percent"));
            case "logout":
                tokens.remove(token);
                return ok("退出成功", "");
            case "sendCode_forget":
                if (courierByPhone(phone) == null) return fail("该手机号未注册");
                newCode(phone);
                return ok("验证码已发送", "");
            case "setPWD_forget": {
                if (!useCode(phone, f.get("code"))) return fail("验证码错误");
                JSONObject c = courierByPhone(phone);
                if (c == null) return fail("该手机号未注册");
                c.put("pwd", md5(f.get("newpwd")));
                return ok("密码修改成功", "");
            }
            case "sendCode":
                if (courierByPhone(phone) != null) return fail("该手机号已注册");
                newCode(phone);
                return ok("验证码已发送", "");
            case "register": {
                if (!useCode(phone, f.get("code"))) return fail("验证码错误");
                if (courierByPhone(phone) != null) return fail("该手机号已注册");
                int id = 0;
                for (JSONObject c : couriers) id = Math.max(id, c.getIntValue("cl_ID"));
                JSONObject c = new JSONObject(true);
                c.put("cl_ID", id + 1);
                for (String k : new String[] {"cl_Email", "cl_Number", "cl_Address", "cl_Name", "cl_Tell",
                        "cl_LianName", "cl_LianMobil", "cl_ISJiaoTong"}) c.put(k, "");
                c.put("cl_Name", phone);
                c.put("cl_Tell", phone);
                c.put("cl_Zhiwei", 0);
                c.put("cl_WorkPhoto", "");
                c.put("userid", 1);
                c.put("cl_State", 0);
                c.put("pwd", md5(f.get("pwd")));
                c.put("percent", 0.1);
                couriers.add(c);
                return ok("注册成功", "");
            }
            case "updateLocation":
                return ok("位置已更新", "");
            case "ping":
            case "submitAppSystemLog":
                return ok("", "");
            case "finishOrder":
            case "failOrder":
            case "OrderStatus_Get": {
                JSONObject o = order(f.get("orderid"));
                if (o == null) return fail("订单不存在");
                if (o.getIntValue("pusherid") != myId || o.getIntValue("status_express") != 1) return fail("订单状态错误");
                if (call.equals("finishOrder")) {
                    o.put("status_express", 3);
                    return ok("订单已完成", orderView(o));
                }
                if (call.equals("failOrder")) {
                    o.put("status_express", 2);
                    return ok("订单已设为配送失败", orderView(o));
                }
                String shopid = f.get("shopid") == null ? "" : f.get("shopid");
                JSONArray got = o.getJSONArray("pusher_get");
                if (got == null) o.put("pusher_get", got = new JSONArray());
                boolean seen = false;
                for (int i = 0; i < got.size(); i++) seen |= shopid.equals(got.getJSONObject(i).getString("shopid"));
                if (!seen) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("shopid", shopid.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(shopid) : shopid);
                    got.add(entry);
                }
                return ok("已取货", orderView(o));
            }
            default:
                return null;
        }
    }

    // ---- state helpers (called holding the lock) ----

    private static final Comparator<JSONObject> NEWEST_FIRST = (a, b) -> {
        int c = b.getString("createTime").compareTo(a.getString("createTime"));
        return c != 0 ? c : Integer.compare(b.getIntValue("id"), a.getIntValue("id"));
    };

    /** Orders held by holder (0 = in the hall, no holder) whose status_express is s1 or s2, newest first. */
    private List<JSONObject> select(int holder, Integer s1, Integer s2) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders) {
            int s = o.getIntValue("status_express");
            if (o.getIntValue("pusherid") == holder && (s1 != null && s == s1 || s2 != null && s == s2)) out.add(o);
        }
        out.sort(NEWEST_FIRST);
        return out;
    }

    private JSONObject page(List<JSONObject> list, Map<String, String> f) {
        Integer no = intParam(f, "pageNo"), size = intParam(f, "pageSize");
        int pageNo = no == null || no < 1 ? 1 : no, pageSize = size == null || size < 1 ? 10 : size;
        JSONArray out = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < list.size() && i < pageNo * pageSize; i++) out.add(orderView(list.get(i)));
        return ok("", out);
    }

    private JSONObject courier(Integer id) {
        if (id != null) for (JSONObject c : couriers) if (c.getIntValue("cl_ID") == id) return c;
        return null;
    }

    private JSONObject courierByPhone(String phone) {
        if (phone != null) for (JSONObject c : couriers) if (phone.equals(c.getString("cl_Tell"))) return c;
        return null;
    }

    private JSONObject order(String id) {
        if (id != null) for (JSONObject o : orders) if (id.trim().equals(o.getString("id"))) return o;
        return null;
    }

    private void newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS] " + phone + ": " + code);
    }

    private boolean useCode(String phone, String code) {
        String expected = phone == null ? null : codes.get(phone);
        if (expected == null || !expected.equals(code)) return false;
        codes.remove(phone);
        return true;
    }

    private static JSONObject courierView(JSONObject c, String token) {
        JSONObject v = new JSONObject(true);
        v.putAll(c);
        v.remove("pwd");
        v.remove("percent");
        v.put("token", token);
        return v;
    }

    static JSONObject orderView(JSONObject o) {
        JSONObject v = new JSONObject(true);
        v.putAll(o);
        v.remove("pusherid");
        v.remove("created");
        v.remove("hour");
        return v;
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject ok(String message, Object data) {
        return answer(true, message, data);
    }

    private static JSONObject fail(String message) {
        return answer(false, message, "");
    }

    private static JSONObject answer(boolean status, String message, Object data) {
        JSONObject a = new JSONObject(true);
        a.put("status", status);
        a.put("message", message);
        a.put("data", data == null ? "" : data);
        return a;
    }

    private static Integer intParam(Map<String, String> f, String name) {
        try {
            return Integer.valueOf(f.get(name).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), f);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), f);
        return f;
    }

    private static void parseForm(String s, Map<String, String> f) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
