/*
 * Stands in for the merge server (JJYX_MERGE_SERVER_HOST, http://127.0.0.1:18080), which can't be
 * had here: a small working server on loopback for the five ApiService endpoints, with accounts,
 * tokens, orders and role records kept in memory. Form-encoded POST bodies, JSON replies (UTF-8).
 */
package mergeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class MergeServer implements HttpHandler {
    private static MergeServer running;

    private final HttpServer server;
    private int nextUserID = 10001;
    private int nextOrder = 1;
    private boolean active = true;
    private final Map<String, String> boundAccounts = new HashMap<>();// channelid + "\n" + uid -> userID
    private final Map<String, String> sdkUserIDs = new HashMap<>();// userID -> sdkUserID
    private final Map<String, String> tokens = new HashMap<>();// token -> userID
    private final Map<String, String[]> orders = new HashMap<>();// orderid -> {uid, amount, cporder, paid "1"/"0"}
    private final List<Map<String, String>> roles = new ArrayList<>();

    private MergeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    // One instance per JVM: returns the running one if any; null when the port is held elsewhere.
    public static synchronized MergeServer start(int port) {
        if (running != null) {
            return running;
        }
        try {
            running = new MergeServer(port);
            return running;
        } catch (BindException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        synchronized (MergeServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    // Operator switch: false makes /scada/active answer 403 "游戏已停服".
    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized boolean isPaid(String orderid) {
        String[] order = orders.get(orderid);
        return order != null && "1".equals(order[3]);
    }

    public synchronized List<Map<String, String>> roleRecords() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> role : roles) {
            copy.add(new HashMap<>(role));
        }
        return copy;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = readForm(exchange.getRequestBody());
        JsonObject reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath(), p);
        }
        byte[] bytes = (reply == null ? "{\"code\":404,\"msg\":\"not found\"}" : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject answer(String path, Map<String, String> p) {
        if ("/oauth/authorize".equals(path)) {
            if (empty(p.get("appid"))) {
                return reply(false, 1, "缺少appid", null);
            }
            String channelid = str(p.get("channelid"));
            String data = p.get("data");
            String userID;
            if (empty(data)) {// 无渠道数据：每次新建账号
                userID = newAccount(str(p.get("devid")));
            } else {// 渠道登录数据：按 (channelid, uid) 找到或新建账号
                String uid;
                try {
                    JsonElement e = new JsonParser().parse(data).getAsJsonObject().get("uid");
                    uid = e == null || e.isJsonNull() ? "" : e.getAsString();
                } catch (RuntimeException e) {
                    return reply(false, 1, "data不是有效的JSON", null);
                }
                if (empty(uid)) {
                    return reply(false, 1, "data缺少uid", null);
                }
                String key = channelid + "\n" + uid;
                userID = boundAccounts.get(key);
                if (userID == null) {
                    userID = newAccount(uid);
                    boundAccounts.put(key, userID);
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, userID);
            JsonObject d = new JsonObject();
            d.addProperty("userID", userID);
            d.addProperty("sdkUserID", sdkUserIDs.get(userID));
            d.addProperty("token", token);
            d.addProperty("channelid", channelid);
            d.addProperty("age", 18);
            d.addProperty("realName", "用户" + userID);
            d.addProperty("resumeGame", "0");
            d.addProperty("realExt", "");
            return reply(false, 0, "success", d);
        } else if ("/payment/create".equals(path)) {
            String uid = p.get("uid");
            if (empty(p.get("appid")) || empty(uid)) {
                return reply(false, 1, "缺少appid或uid", null);
            }
            String token = p.get("token");
            if (!empty(token) && !uid.equals(tokens.get(token))) {
                return reply(false, 2, "token无效", null);
            }
            long amount = 0;
            try {
                amount = Long.parseLong(str(p.get("amount")));
            } catch (NumberFormatException ignored) {
            }
            if (amount <= 0) {
                return reply(false, 3, "amount无效", null);
            }
            String orderid = "M" + System.currentTimeMillis() + "_" + (nextOrder++);
            orders.put(orderid, new String[]{uid, String.valueOf(amount), str(p.get("cporder")), "0"});
            JsonObject d = new JsonObject();
            d.addProperty("orderid", orderid);
            d.addProperty("extend", str(p.get("extra")));
            return reply(false, 0, "success", d);
        } else if ("/cp/payNotify/10000".equals(path)) {
            String[] order = orders.get(str(p.get("orderid")));
            if (order == null) {
                return reply(false, 4, "订单不存在", null);
            }
            order[3] = "1";
            return reply(false, 0, "success", null);
        } else if ("/scada/active".equals(path)) {
            return active ? reply(true, 0, "success", new JsonObject()) : reply(true, 403, "游戏已停服", null);
        } else if ("/scada/gameData".equals(path)) {
            if (empty(p.get("uid"))) {
                return reply(true, 5, "缺少uid", null);
            }
            roles.add(p);
            return reply(true, 0, "success", null);
        }
        return null;
    }

    private String newAccount(String sdkUserID) {
        String userID = String.valueOf(nextUserID++);
        sdkUserIDs.put(userID, sdkUserID);
        return userID;
    }

    // base: BaseResponse endpoints answer "message" and data (errors carry "msg" too); the others "msg".
    private static JsonObject reply(boolean base, int code, String text, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (!base || code != 0) {
            o.addProperty("msg", text);
        }
        if (base) {
            o.addProperty("message", text);
        }
        if (base || data != null) {
            o.add("data", data == null ? JsonNull.INSTANCE : data);
        }
        return o;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        Map<String, String> map = new HashMap<>();
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    // java mergeserver.MergeServer [port]: the server's own (non-daemon) thread keeps the JVM running.
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        if (start(port) == null) {
            System.err.println("port " + port + " is already in use");
            System.exit(1);
        }
        System.out.println("MergeServer listening on http://127.0.0.1:" + port);
    }
}
