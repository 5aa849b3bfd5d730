/*
 * Stand-in for the ad servers the app talks to (not to be had): the in-video ad platform of the com.obretro layer
 * (ad slots of a video, the ad of a slot, exposure/click/JD records, the feed id of a user's bound TV) and the
 * app's open/pre-roll/pause ad service (AdProxy: creatives of a position, display reports). Plain HTTP on
 * 127.0.0.1 (default port 18081, the app's ad_server setting); the ads come from ads.json beside this file
 * (-Dstub.ads.data=FILE for another), the creatives are drawn as solid PNGs of the colour the data gives, and every
 * report is kept in memory (reports()) for the tests and the start command. The layer only shows pictures from
 * http://assets.example (its own rule); /vca/... answers those paths with solid PNGs for a client that routes
 * that host here.
 */
package com.lanvezo.stubs.ads;

import com.lanvezo.stubs.http.MiniHttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class AdServer {
    public static final int DEFAULT_PORT = 18081;
    public static final String DEFAULT_DATA = "stubs/com/lanvezo/stubs/ads/ads.json";

    /** One report the server received: its path (record_pv, click, record, reportAdDisplay) and query. */
    public static final class Report {
        public final String path;
        public final Map<String, String> query;

        Report(String path, Map<String, String> query) {
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
        }

        @Override
        public String toString() {
            return path + " " + query;
        }
    }

    private static MiniHttpServer sServer;
    private static JSONObject sData;
    private static int sPort;
    private static final List<Report> sReports = new CopyOnWriteArrayList<>();
    /** userOnlyID -> feed id of the TV the user bound, as the JD records told. */
    private static final Map<String, String> sFeedIds = new ConcurrentHashMap<>();

    private AdServer() {
    }

    public static synchronized void start() throws IOException {
        start(DEFAULT_PORT);
    }

    public static synchronized void start(int port) throws IOException {
        if (sServer != null) {
            return;
        }
        String path = System.getProperty("stub.ads.data", DEFAULT_DATA);
        try {
            sData = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad ad data " + path, e);
        }
        sServer = new MiniHttpServer(port, AdServer::handle);
        sPort = sServer.port();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
        sReports.clear();
        sFeedIds.clear();
    }

    public static int port() {
        return sPort;
    }

    public static List<Report> reports() {
        return new ArrayList<>(sReports);
    }

    private static MiniHttpServer.Response handle(MiniHttpServer.Request request) throws Exception {
        String path = request.path;
        Map<String, String> query = parse(request.rawQuery);
        if (path.startsWith("/vca/")) {
            // the ad layer's pictures (http://assets.example/vca/...), for a client that routes that host here
            return new MiniHttpServer.Response(200, "image/png", png(64, 64, 0x404040 | (path.hashCode() & 0xbfbfbf)));
        }
        if (path.startsWith("/creative/")) {
            byte[] png = creative(path.substring("/creative/".length()));
            return png == null ? MiniHttpServer.Response.text(404, "text/plain", "no " + path)
                    : new MiniHttpServer.Response(200, "image/png", png);
        }
        JSONObject answer;
        switch (path) {
            case "/api/getAdvertising":
                answer = advertising(query);
                break;
            case "/api/getAdInfo":
                answer = adInfo(query);
                break;
            case "/api/getFeedIdByDeviceId":
                answer = feedId(query);
                break;
            case "/api/record_pv":
            case "/api/click":
            case "/api/record":
            case "/api/reportAdDisplay":
                answer = report(path.substring("/api/".length()), query);
                break;
            case "/api/getAdContent":
                answer = adContent(query);
                break;
            default:
                return MiniHttpServer.Response.text(404, "text/plain", "no " + path);
        }
        return MiniHttpServer.Response.text(200, "application/json; charset=utf-8", answer.toString());
    }

    private static JSONObject answer(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** The ad slots of a video (the "*" entry for a video with none of its own), on a known media channel. */
    private static JSONObject advertising(Map<String, String> q) throws Exception {
        JSONArray channels = sData.getJSONArray("media_channels");
        boolean known = false;
        for (int i = 0; i < channels.length(); i++) {
            known |= channels.getString(i).equals(q.get("media_channel_id"));
        }
        if (!known) {
            return answer("403", "unknown media channel " + q.get("media_channel_id"));
        }
        String videoId = q.get("video_id");
        JSONObject videos = sData.getJSONObject("videos");
        JSONObject video = videos.optJSONObject(videoId == null ? "" : videoId);
        if (video == null) {
            video = videos.optJSONObject("*");
        }
        if (video == null) {
            return answer("404", "no ad slots for video " + videoId);
        }
        JSONObject data = new JSONObject(video.toString());
        data.put("video_id", videoId);
        data.put("media_channel_id", Integer.parseInt(q.get("media_channel_id")));
        JSONArray adlist = data.getJSONArray("adlist");
        for (int i = 0; i < adlist.length(); i++) {
            JSONObject slot = adlist.getJSONObject(i);
            Object shape = slot.opt("shape");
            slot.put("shape", shape == null ? "" : shape.toString());
        }
        return answer("200", "ok").put("data", data);
    }

    /** The ad of a slot: its package's creative, with the report addresses of this showing. */
    private static JSONObject adInfo(Map<String, String> q) throws Exception {
        JSONObject pkg = sData.getJSONObject("packages").optJSONObject(String.valueOf(q.get("pkg_id")));
        if (pkg == null) {
            return answer("404", "no ad package " + q.get("pkg_id"));
        }
        JSONObject creative = pkg.optJSONObject("creative");
        if (creative == null) {
            return answer("204", "ad package " + q.get("pkg_id") + " has no products");
        }
        Map<String, String> ids = new LinkedHashMap<>();
        for (String key : new String[]{"video_id", "adseat_id", "pkg_id", "class_id", "userOnlyID", "dev_channel"}) {
            ids.put(key, q.get(key) == null ? "" : q.get(key));
        }
        String base = "//127.0.0.1:" + sPort + "/api/";
        JSONObject data = new JSONObject(creative.toString());
        data.put("conf_info", creative.getJSONObject("conf_info").toString());
        data.put("pv", new JSONArray().put(base + "record_pv?" + join(ids)).toString());
        data.put("click", new JSONArray().put(base + "click?" + join(ids)).toString());
        return answer("200", "ok").put("data", data);
    }

    /** The feed id of the TV a user bound, learnt from the layer's activateAndBindDevice record. */
    private static JSONObject feedId(Map<String, String> q) throws Exception {
        String feedId = sFeedIds.get(String.valueOf(q.get("userOnlyID")));
        if (feedId == null) {
            return answer("404", "no bound TV for user " + q.get("userOnlyID"));
        }
        return answer("200", "ok").put("feedId", feedId);
    }

    private static JSONObject report(String path, Map<String, String> q) throws Exception {
        sReports.add(new Report(path, q));
        if ("record".equals(path) && "activateAndBindDevice".equals(q.get("recordType"))
                && q.get("userOnlyID") != null && q.get("feedId") != null && !"null".equals(q.get("feedId"))) {
            sFeedIds.put(q.get("userOnlyID"), q.get("feedId"));
        }
        return answer("200", "ok");
    }

    /** The creatives of an app ad position (APP_OPEN, VIDEO_PRE, VIDEO_PAUSE). */
    private static JSONObject adContent(Map<String, String> q) throws Exception {
        JSONArray list = sData.getJSONObject("positions").optJSONArray(String.valueOf(q.get("adType")));
        if (list == null || list.length() == 0) {
            return answer("204", "no ad for " + q.get("adType"));
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject ad = list.getJSONObject(i);
            data.put(new JSONObject().put("id", ad.getString("id")).put("duration", ad.getLong("duration"))
                    .put("url", "http://127.0.0.1:" + sPort + "/creative/" + ad.getString("id") + ".png"));
        }
        return answer("200", "ok").put("data", data);
    }

    /** A creative of the positions, drawn as a 64x36 PNG of its colour. */
    private static byte[] creative(String file) throws Exception {
        JSONObject positions = sData.getJSONObject("positions");
        for (java.util.Iterator<String> it = positions.keys(); it.hasNext(); ) {
            JSONArray list = positions.getJSONArray(it.next());
            for (int i = 0; i < list.length(); i++) {
                JSONObject ad = list.getJSONObject(i);
                if ((ad.getString("id") + ".png").equals(file)) {
                    return png(64, 36, Integer.parseInt(ad.getString("color").substring(1), 16));
                }
            }
        }
        return null;
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(key, value);
            } catch (IllegalArgumentException | IOException e) {
                query.put(pair, "");
            }
        }
        return query;
    }

    private static String join(Map<String, String> params) throws IOException {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (s.length() > 0) {
                s.append('&');
            }
            s.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return s.toString();
    }
}
