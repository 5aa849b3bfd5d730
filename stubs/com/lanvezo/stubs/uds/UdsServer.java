/* Stand-in for the cloud user data server (UDS) that CloudProxy syncs play records (bookmarks) and
 * favourites with; the operator's server can't be had. Plain HTTP on 127.0.0.1:18083 (JDK
 * com.sun.net.httpserver; the app's uds_server setting). Each user's lists (by bestvUserId) are kept in
 * memory, starting empty at start(); every request is recorded (received()) so a test can read what the
 * app sent. Paths, all POST with a JSON body carrying accessToken, bestvUserId and businessId:
 *   /uds/bookmark/add     {"bookmarks":[{categoryCode,itemCode,uri,time,title,type,itemIndex,offset}]}
 *   /uds/favorite/add     {"favorites":[{categoryCode,itemCode,uri,time,title}]}
 *     add or replace by itemCode; an item without itemCode refuses the request.
 *   /uds/bookmark/delete, /uds/favorite/delete   {"itemCodes":[...]} or {"all":true}
 *   /uds/bookmark/list, /uds/favorite/list       {"pageIndex":1,"pageSize":50}
 *     -> {"code":0,"page":{"index","size","total"},"data":[...]}, newest time first.
 * Answers carry "code": 0 on success, -1 bad JSON, -2 missing field (HTTP 400), -404 unknown path. */
package com.lanvezo.stubs.uds;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UdsServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18083;

    /** One request as received: its path, the user it names and its JSON body. */
    public static final class Received {
        public final String path;
        public final String userId;
        public final JsonObject body;

        Received(String path, String userId, JsonObject body) {
            this.path = path;
            this.userId = userId;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static final List<Received> sReceived = new ArrayList<>();
    /** kind ("bookmark"/"favorite") -> user -> itemCode -> item, in insertion order. */
    private static final Map<String, Map<String, LinkedHashMap<String, JsonObject>>> sStore = new HashMap<>();
    private static final Gson GSON = new Gson();

    private UdsServer() {
    }

    /** Starts on 127.0.0.1:18083 with empty lists and an empty record (no-op when running). */
    public static synchronized void start() throws IOException {
        start(PORT);
    }

    public static synchronized void start(int port) throws IOException {
        if (sServer != null) {
            return;
        }
        synchronized (sStore) {
            sStore.clear();
            sReceived.clear();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        sExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "uds-stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
    }

    /** Stops; what was received stays readable. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
        if (sExecutor != null) {
            sExecutor.shutdownNow();
            sExecutor = null;
        }
    }

    public static synchronized boolean isRunning() {
        return sServer != null;
    }

    /** Every request received since start(), oldest first. */
    public static List<Received> received() {
        synchronized (sStore) {
            return new ArrayList<>(sReceived);
        }
    }

    public static void clearReceived() {
        synchronized (sStore) {
            sReceived.clear();
        }
    }

    /** The user's cloud bookmarks (as the list path gives them: newest time first). */
    public static List<JsonObject> bookmarks(String userId) {
        return items("bookmark", userId);
    }

    public static List<JsonObject> favorites(String userId) {
        return items("favorite", userId);
    }

    private static List<JsonObject> items(String kind, String userId) {
        synchronized (sStore) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : userItems(kind, userId).values()) {
                list.add(item.deepCopy());
            }
            Collections.reverse(list);
            // stable sort: equal times keep the later-added first
            list.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
            return list;
        }
    }

    private static LinkedHashMap<String, JsonObject> userItems(String kind, String userId) {
        return sStore.computeIfAbsent(kind, k -> new HashMap<>())
                .computeIfAbsent(userId, u -> new LinkedHashMap<>());
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = answer(-1, "POST only");
            } else {
                JsonObject body = null;
                try {
                    JsonElement parsed = new JsonParser().parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    body = null;
                }
                if (body == null) {
                    status = 400;
                    answer = answer(-1, "bad json");
                } else {
                    String userId = text(body, "bestvUserId");
                    synchronized (sStore) {
                        sReceived.add(new Received(path, userId, body));
                    }
                    answer = handle(path, userId, body);
                    int code = answer.get("code").getAsInt();
                    status = code == 0 ? 200 : code == -404 ? 404 : 400;
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = answer(-1, String.valueOf(e));
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject handle(String path, String userId, JsonObject body) {
        String[] parts = path.split("/");
        // "", "uds", kind, verb
        if (parts.length != 4 || !"uds".equals(parts[1])
                || !("bookmark".equals(parts[2]) || "favorite".equals(parts[2]))) {
            return answer(-404, "unknown path " + path);
        }
        String kind = parts[2];
        switch (parts[3]) {
            case "add":
                return add(kind, userId, body);
            case "delete":
                return delete(kind, userId, body);
            case "list":
                return list(kind, userId, body);
            default:
                return answer(-404, "unknown path " + path);
        }
    }

    private static JsonObject add(String kind, String userId, JsonObject body) {
        JsonElement items = body.get(kind + "s");
        if (items == null || !items.isJsonArray()) {
            return answer(-2, kind + "s missing");
        }
        for (JsonElement e : items.getAsJsonArray()) {
            if (!e.isJsonObject() || text(e.getAsJsonObject(), "itemCode").isEmpty()) {
                return answer(-2, "itemCode missing");
            }
        }
        synchronized (sStore) {
            LinkedHashMap<String, JsonObject> store = userItems(kind, userId);
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                String code = text(item, "itemCode");
                store.remove(code);
                store.put(code, item);
            }
        }
        return answer(0, "ok");
    }

    private static JsonObject delete(String kind, String userId, JsonObject body) {
        JsonElement all = body.get("all");
        JsonElement codes = body.get("itemCodes");
        synchronized (sStore) {
            LinkedHashMap<String, JsonObject> store = userItems(kind, userId);
            if (all != null && all.isJsonPrimitive() && all.getAsBoolean()) {
                store.clear();
            } else if (codes != null && codes.isJsonArray() && codes.getAsJsonArray().size() > 0) {
                for (JsonElement code : codes.getAsJsonArray()) {
                    store.remove(code.getAsString());
                }
            } else {
                return answer(-2, "itemCodes missing");
            }
        }
        return answer(0, "ok");
    }

    private static JsonObject list(String kind, String userId, JsonObject body) {
        int index = Math.max(1, intOf(body, "pageIndex", 1));
        int size = Math.max(1, intOf(body, "pageSize", 50));
        List<JsonObject> all = items(kind, userId);
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
            data.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("index", index);
        page.addProperty("size", size);
        page.addProperty("total", all.size());
        JsonObject answer = answer(0, "ok");
        answer.add("page", page);
        answer.add("data", data);
        return answer;
    }

    private static int intOf(JsonObject o, String name, int def) {
        try {
            JsonElement e = o.get(name);
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
