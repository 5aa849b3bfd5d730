/* Stand-in for the OTT content (EPG) server that the app's data layer (OttDataManager, NetApi,
 * UpgradeResTask, the plugin sync and the ad/marketing queries) talks to; the operator's server can't be
 * had. Plain HTTP on 127.0.0.1:18080 (JDK com.sun.net.httpserver). Its data is ott-data.json beside this
 * file (or the file named by -Dstub.ott.data); every answer is computed from the request: the tab, floor,
 * channel, program, album, page and dictionary codes select from the data, unknown codes get the error the
 * client expects ({"errorCode","message"} on the epgService/v6 paths, Header RC != 0 on the OttService
 * paths), channel schedules follow the clock, and the pictures, media, pages and plugin packages the data
 * names are served by this same server ({base} in the data becomes this server's address). */
package com.lanvezo.stubs.ott;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class OttServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    static final String DATA_RESOURCE = "/com/lanvezo/stubs/ott/ott-data.json";
    static final String DATA_PATH = "stubs/com/lanvezo/stubs/ott/ott-data.json";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Show length of the JX live schedules. */
    private static final long JX_SLOT_MS = 30 * 60 * 1000L;

    private static HttpServer sServer;
    private static ExecutorService sExecutor;

    private final JsonObject mData;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    OttServer(JsonObject data) {
        mData = data;
    }

    /** Starts the server on 127.0.0.1:18080 (nothing happens when it already runs). */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        final OttServer handler = new OttServer(loadData());
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handler.handle(exchange);
            }
        });
        sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ott-stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
    }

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

    /** The data: -Dstub.ott.data, else the class-path resource, else the file under the working directory. */
    static JsonObject loadData() throws IOException {
        String path = System.getProperty("stub.ott.data");
        InputStream in = null;
        if (path != null && !path.isEmpty()) {
            in = new FileInputStream(path);
        } else {
            in = OttServer.class.getResourceAsStream(DATA_RESOURCE);
            if (in == null) {
                File file = new File(DATA_PATH);
                for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); !file.isFile() && dir != null;
                     dir = dir.getParentFile()) {
                    file = new File(dir, DATA_PATH);
                }
                if (!file.isFile()) {
                    throw new IOException("OTT server data not found: " + DATA_PATH);
                }
                in = new FileInputStream(file);
            }
        }
        try {
            return new JsonParser().parse(new String(readAll(in), UTF8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null && !host.isEmpty() ? host : HOST + ":" + PORT);
            answer = route(path, params, base);
        } catch (RuntimeException e) {
            answer = json(500, v6Error("500000", "server error: " + e), "");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(answer.body);
        } finally {
            out.close();
            exchange.close();
        }
    }

    Answer route(String path, Map<String, String> p, String base) {
        if (path.startsWith("/images/") || path.startsWith("/jx/")) {
            return image(path);
        }
        if (path.startsWith("/media/")) {
            return media(path);
        }
        if (path.startsWith("/pages/")) {
            return page(path, base);
        }
        if (path.startsWith("/plugins/")) {
            return pluginFile(path);
        }
        switch (path) {
            case "/OttService/QueryUiLayout":
                return ok(uiLayout(p), base);
            case "/epgService/v6/screen/smartFloors":
                return ok(smartFloors(), base);
            case "/epgService/v6/screen/normalFloors":
                return normalFloors(p, base);
            case "/epgService/v6/screen/pageFlows":
                return pageFlows(p, base);
            case "/epgService/v6/channelPackages":
                return ok(channelPackages(), base);
            case "/epgService/v6/channels":
                return channels(p, base);
            case "/epgService/v6/programs":
                return programs(p, base);
            case "/epgService/v6/recommend":
                return recommend(p, base);
            case "/epgService/v6/programs/licences":
                return licences(p, base);
            case "/OttService/GetMessage":
                return ok(messages(p), base);
            case "/OttService/ShortcutMenu":
                return shortcut(p, base);
            case "/OttService/QueryCodeMapping":
                return codeMapping(p, base);
            case "/OttService/QueryProgramee":
                return programee(p, base);
            case "/OttService/QueryCategoryProgram":
                return categoryProgram(p, base);
            case "/OttService/QueryItemDetail":
                return itemDetail(p, base);
            case "/OttService/QueryAlbum":
                return album(p, base);
            case "/OttService/QueryJxLive":
                return ok(jxLive(), base);
            case "/OttService/QueryAPPAdress":
                return appAddress(p, base);
            case "/OttService/QueryPlugin":
                return ok(plugins(), base);
            case "/OttService/UpgradeRes":
                return ok(upgradeRes(base), base);
            case "/AdService/QueryAdContent":
                return adContent(p, base);
            case "/MarketService/QueryMarketingInfo":
                return ok(marketing(), base);
            case "/MarketService/QueryPowerOnInfo":
                return ok(powerOn(), base);
            case "/MarketService/QueryScreenSaversInfo":
                return ok(screenSavers(), base);
            default:
                return json(404, v6Error("404000", "no such service: " + path), base);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Home page

    private JsonObject uiLayout(Map<String, String> p) {
        String tabType = p.get("tabType");
        JsonArray tabs = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("tabs")) {
            JsonObject tab = e.getAsJsonObject().deepCopy();
            if (tabType != null && !tabType.isEmpty() && !"all".equals(tabType)
                    && !tabType.equals(tab.get("type").getAsString())) {
                continue;
            }
            tab.addProperty("pageCount", pagesOf(tab.get("code").getAsString()).size());
            tabs.add(tab);
        }
        JsonObject body = new JsonObject();
        body.add("tabs", tabs);
        return body;
    }

    private JsonObject smartFloors() {
        JsonObject body = new JsonObject();
        JsonArray floors = new JsonArray();
        if (mData.has("smartFloor")) {
            floors.add(mData.get("smartFloor").deepCopy());
        }
        body.add("floors", floors);
        return body;
    }

    private Answer normalFloors(Map<String, String> p, String base) {
        String tabCode = p.get("TabCode");
        JsonArray pages = pagesOf(tabCode);
        if (pages.size() == 0) {
            return json(404, v6Error("404101", "unknown tab " + tabCode), base);
        }
        int index = intParam(p, "PageIndex", 0);
        if (index < 0 || index >= pages.size()) {
            return json(404, v6Error("404102", "tab " + tabCode + " has no page " + index), base);
        }
        JsonObject screen = pages.get(index).getAsJsonObject().deepCopy();
        screen.addProperty("tabCode", tabCode);
        screen.addProperty("pageIndex", index);
        screen.addProperty("pageCount", pages.size());
        return ok(screen, base);
    }

    private Answer pageFlows(Map<String, String> p, String base) {
        String codes = p.get("Codes");
        JsonArray tabs = new JsonArray();
        if (codes != null) {
            for (String code : codes.split(",")) {
                JsonObject tab = find(mData.getAsJsonArray("tabs"), "code", code.trim());
                if (tab != null) {
                    tab = tab.deepCopy();
                    tab.addProperty("pageCount", pagesOf(tab.get("code").getAsString()).size());
                    tabs.add(tab);
                }
            }
        }
        if (tabs.size() == 0) {
            return json(404, v6Error("404103", "no page flow for " + codes), base);
        }
        JsonObject body = new JsonObject();
        body.add("tabs", tabs);
        return ok(body, base);
    }

    private JsonArray pagesOf(String tabCode) {
        JsonObject pages = mData.getAsJsonObject("pages");
        return tabCode != null && pages.has(tabCode) ? pages.getAsJsonArray(tabCode) : new JsonArray();
    }

    private JsonObject messages(Map<String, String> p) {
        String last = p.get("LastPublishTime");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : mData.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (last == null || last.isEmpty() || m.get("publishTime").getAsString().compareTo(last) > 0) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("publishTime").getAsString().compareTo(a.get("publishTime").getAsString());
            }
        });
        JsonArray messages = new JsonArray();
        for (JsonObject m : list) {
            messages.add(m);
        }
        JsonObject body = new JsonObject();
        body.add("messages", messages);
        return body;
    }

    private Answer shortcut(Map<String, String> p, String base) {
        String pageType = p.get("PageType");
        JsonObject shortcuts = mData.getAsJsonObject("shortcuts");
        if (pageType == null || !shortcuts.has(pageType)) {
            return json(200, ottError(-404, "no shortcut page " + pageType), base);
        }
        JsonObject body = new JsonObject();
        body.addProperty("pageType", Integer.parseInt(pageType));
        body.add("shortcutItems", shortcuts.get(pageType).deepCopy());
        return ok(body, base);
    }

    private Answer codeMapping(Map<String, String> p, String base) {
        String dictCode = p.get("DictCode");
        JsonObject mappings = mData.getAsJsonObject("codeMappings");
        if (dictCode == null || !mappings.has(dictCode)) {
            return json(200, ottError(-404, "no code mapping " + dictCode), base);
        }
        JsonObject body = new JsonObject();
        body.addProperty("dictCode", dictCode);
        body.add("dictMaps", mappings.get(dictCode).deepCopy());
        return ok(body, base);
    }

    // ------------------------------------------------------------------------------------------
    // Channels and programs

    private JsonObject channelPackages() {
        JsonArray list = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("channelPackages")) {
            JsonObject pkg = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("code", pkg.get("code"));
            out.add("name", pkg.get("name"));
            out.addProperty("channelCount", pkg.getAsJsonArray("channels").size());
            list.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("channelPackages", list);
        return body;
    }

    private Answer channels(Map<String, String> p, String base) {
        String pkgCode = p.get("ChannelPackageCode");
        JsonObject pkg = find(mData.getAsJsonArray("channelPackages"), "code", pkgCode);
        if (pkg == null) {
            return json(404, v6Error("404201", "unknown channel package " + pkgCode), base);
        }
        JsonArray codes = pkg.getAsJsonArray("channels");
        int size = Math.max(1, intParam(p, "PageSize", 20));
        int pageCount = Math.max(1, (codes.size() + size - 1) / size);
        int index = intParam(p, "PageIndex", 1);
        if (index < 1 || index > pageCount) {
            return json(404, v6Error("404202", "channel package " + pkgCode + " has no page " + index), base);
        }
        long now = System.currentTimeMillis();
        JsonArray channels = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(codes.size(), index * size); i++) {
            JsonObject channel = find(mData.getAsJsonArray("channels"), "code", codes.get(i).getAsString());
            JsonObject out = new JsonObject();
            out.add("code", channel.get("code"));
            out.add("name", channel.get("name"));
            out.add("type", channel.get("type"));
            out.add("poster", channel.get("poster"));
            out.addProperty("channelPackageCode", pkgCode);
            List<JsonObject> schedule = schedule(channel, now);
            if (!schedule.isEmpty()) {
                out.add("currentProgram", schedule.get(0));
            }
            channels.add(out);
        }
        JsonObject body = new JsonObject();
        body.addProperty("channelPackageCode", pkgCode);
        body.addProperty("pageIndex", index);
        body.addProperty("pageCount", pageCount);
        body.add("channels", channels);
        return ok(body, base);
    }

    private Answer programs(Map<String, String> p, String base) {
        String channelCode = p.get("ChannelCode");
        JsonObject channel = find(mData.getAsJsonArray("channels"), "code", channelCode);
        if (channel == null) {
            return json(404, v6Error("404301", "unknown channel " + channelCode), base);
        }
        List<JsonObject> schedule = schedule(channel, System.currentTimeMillis());
        int size = Math.max(1, intParam(p, "PageSize", 10));
        int pageCount = Math.max(1, (schedule.size() + size - 1) / size);
        int index = intParam(p, "PageIndex", 1);
        if (index < 1 || index > pageCount) {
            return json(404, v6Error("404302", "channel " + channelCode + " has no page " + index), base);
        }
        JsonArray programs = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(schedule.size(), index * size); i++) {
            programs.add(schedule.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("channelCode", channelCode);
        body.addProperty("pageIndex", index);
        body.addProperty("pageCount", pageCount);
        body.addProperty("total", schedule.size());
        body.add("programs", programs);
        return ok(body, base);
    }

    /**
     * One loop of a channel's programs from the one on air at now: the loop runs back to back
     * from midnight UTC, so program k of the loop starts at a fixed offset in every cycle.
     */
    private List<JsonObject> schedule(JsonObject channel, long now) {
        List<JsonObject> loop = new ArrayList<JsonObject>();
        long total = 0;
        for (JsonElement code : channel.getAsJsonArray("programs")) {
            JsonObject program = program(code.getAsString());
            if (program != null) {
                loop.add(program);
                total += program.get("length").getAsLong() * 1000L;
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (loop.isEmpty() || total <= 0) {
            return out;
        }
        Calendar midnight = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long offset = (now - midnight.getTimeInMillis()) % total;
        int current = 0;
        long start = now - offset;
        while (start + loop.get(current).get("length").getAsLong() * 1000L <= now) {
            start += loop.get(current).get("length").getAsLong() * 1000L;
            current++;
        }
        String channelCode = channel.get("code").getAsString();
        for (int i = 0; i < loop.size(); i++) {
            JsonObject source = loop.get((current + i) % loop.size());
            long end = start + source.get("length").getAsLong() * 1000L;
            JsonObject program = streamProgram(source);
            program.addProperty("channelCode", channelCode);
            program.addProperty("startTime", start);
            program.addProperty("endTime", end);
            out.add(program);
            start = end;
        }
        return out;
    }

    /** A program in the stream (camelCase) form of the home page and the channels. */
    private JsonObject streamProgram(JsonObject source) {
        JsonObject program = new JsonObject();
        for (String key : new String[]{"code", "name", "type", "categoryCode", "actor", "director", "desc", "poster",
                "markPos", "markUrl", "rating", "length", "episodeNum"}) {
            if (source.has(key)) {
                program.add(key, source.get(key));
            }
        }
        program.addProperty("icon", source.get("poster").getAsString());
        program.add("spotlights", source.has("spotlights") ? source.get("spotlights").deepCopy() : new JsonArray());
        JsonArray clips = new JsonArray();
        for (int i = 1; i <= episodes(source); i++) {
            JsonObject clip = new JsonObject();
            clip.addProperty("code", clipCode(source, i));
            clip.addProperty("title", episodeTitle(source, i));
            clip.addProperty("episodeIndex", i);
            clip.addProperty("length", source.get("length").getAsInt());
            clips.add(clip);
        }
        program.add("videoClips", clips);
        JsonObject status = new JsonObject();
        status.addProperty("recommendId", "");
        status.addProperty("qosLogParam", "program=" + source.get("code").getAsString());
        program.add("recommendStatus", status);
        return program;
    }

    /** The programs recommended for a content type, best first: its category's programs, each with a recommendation id. */
    private Answer recommend(Map<String, String> p, String base) {
        String contentType = p.get("ContentType");
        JsonObject types = mData.getAsJsonObject("aiContentTypes");
        if (contentType == null || !types.has(contentType)) {
            return json(404, v6Error("404501", "no recommendation for content type " + contentType), base);
        }
        JsonArray codes = mData.getAsJsonObject("loopCategories").getAsJsonArray(types.get(contentType).getAsString());
        String recommendId = "REC_" + contentType + "_" + System.currentTimeMillis() / 60000;
        JsonArray programs = new JsonArray();
        for (JsonElement code : codes) {
            JsonObject program = streamProgram(program(code.getAsString()));
            JsonObject status = program.getAsJsonObject("recommendStatus");
            status.addProperty("recommendId", recommendId);
            status.addProperty("qosLogParam", "rec=" + recommendId + "&program=" + code.getAsString());
            programs.add(program);
        }
        JsonObject body = new JsonObject();
        body.addProperty("pageIndex", 1);
        body.addProperty("pageCount", 1);
        body.addProperty("total", programs.size());
        body.add("programs", programs);
        return ok(body, base);
    }

    private Answer licences(Map<String, String> p, String base) {
        String code = p.get("ProgramCode");
        JsonObject program = program(code);
        if (program == null || !program.has("licences")) {
            return json(404, v6Error("404401", "no licence for program " + code), base);
        }
        JsonObject body = new JsonObject();
        body.addProperty("licences", program.get("licences").getAsString());
        return ok(body, base);
    }

    // ------------------------------------------------------------------------------------------
    // Programs in the OttService (PascalCase) forms

    private Answer programee(Map<String, String> p, String base) {
        String category = p.get("CategoryCode");
        JsonArray codes = null;
        JsonObject loops = mData.getAsJsonObject("loopCategories");
        if (category != null) {
            for (String c : category.split("#")) {
                if (loops.has(c.trim())) {
                    codes = codes == null ? new JsonArray() : codes;
                    codes.addAll(loops.getAsJsonArray(c.trim()));
                }
            }
        }
        if (codes == null) {
            return json(200, ottError(-404, "unknown category " + category), base);
        }
        int size = Math.max(1, intParam(p, "PageSize", 10));
        int index = Math.max(1, intParam(p, "PageIndex", 1));
        JsonArray items = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(codes.size(), index * size); i++) {
            items.add(item(program(codes.get(i).getAsString())));
        }
        JsonObject body = new JsonObject();
        body.addProperty("Total", codes.size());
        body.addProperty("PageIndex", index);
        body.add("Items", items);
        return ok(body, base);
    }

    private JsonObject item(JsonObject program) {
        JsonObject item = new JsonObject();
        String code = program.get("code").getAsString();
        String category = program.get("categoryCode").getAsString();
        item.addProperty("Code", code);
        item.add("Type", program.get("type"));
        item.addProperty("ParentCode", category);
        item.add("Title", program.get("name"));
        item.add("Icon1", program.get("poster"));
        item.add("Icon2", program.get("poster"));
        item.add("Ratinglevel", program.get("rating"));
        item.add("Summary", program.get("desc"));
        item.add("Actor", program.get("actor"));
        item.add("Director", program.get("director"));
        item.addProperty("EpisodeNum", String.valueOf(episodes(program)));
        item.addProperty("Uri", detailUri(code, category));
        return item;
    }

    private Answer categoryProgram(Map<String, String> p, String base) {
        String code = p.get("ItemCode");
        String category = p.get("CategoryCode");
        JsonObject program = program(code);
        if (program == null || (category != null && !category.isEmpty()
                && !category.equals(program.get("categoryCode").getAsString()))) {
            return json(200, ottError(-404, "unknown item " + code + " in " + category), base);
        }
        JsonObject inner = new JsonObject();
        inner.add("code", program.get("code"));
        inner.add("name", program.get("name"));
        inner.add("icon1", program.get("poster"));
        inner.add("icon2", program.get("poster"));
        inner.add("length", program.get("length"));
        inner.add("type", program.get("type"));
        JsonObject entry = new JsonObject();
        entry.add("program", inner);
        JsonArray items = new JsonArray();
        items.add(entry);
        JsonObject body = new JsonObject();
        body.add("items", items);
        return ok(body, base);
    }

    private Answer itemDetail(Map<String, String> p, String base) {
        String code = p.get("ItemCode");
        JsonObject program = program(code);
        if (program == null) {
            return json(200, ottError(-404, "unknown item " + code), base);
        }
        int episodes = episodes(program);
        JsonObject d = new JsonObject();
        d.add("Code", program.get("code"));
        d.add("CategoryCode", program.get("categoryCode"));
        d.add("Name", program.get("name"));
        d.add("Type", program.get("type"));
        d.add("RatingLevel", program.get("rating"));
        d.add("ProgramType", program.get("programType"));
        d.add("IssueYear", program.get("issueYear"));
        d.add("Region", program.get("region"));
        d.add("Language", program.get("language"));
        d.add("Director", program.get("director"));
        d.add("Actor", program.get("actor"));
        d.add("Desc", program.get("desc"));
        d.add("Poster", program.get("poster"));
        d.add("MarkImageUrl", program.get("markUrl"));
        d.add("MarkPosition", program.get("markPos"));
        d.add("Length", program.get("length"));
        d.addProperty("EpisodeNum", episodes);
        d.addProperty("UpdateEpisodeNum", episodes);
        d.addProperty("UpdateEpisodeTitle", episodes > 1 ? episodes + " episodes" : "");
        d.addProperty("Single", episodes <= 1);
        d.addProperty("AscStyle", true);
        d.addProperty("NumSelectionStyle", episodes > 1);
        d.addProperty("NumUpdateStyle", false);
        d.addProperty("DirectorActorStyle", true);
        JsonArray clips = new JsonArray();
        for (int i = 1; i <= episodes; i++) {
            JsonObject clip = new JsonObject();
            clip.addProperty("Code", clipCode(program, i));
            clip.addProperty("EpisodeIndex", i);
            clip.addProperty("VideoTitle", episodeTitle(program, i));
            clip.addProperty("VideoDesc", program.get("desc").getAsString());
            clip.addProperty("MarkId", "");
            clip.add("Length", program.get("length"));
            clip.add("TrySeeTime", program.get("trySeeTime"));
            clips.add(clip);
        }
        d.add("VideoClip", clips);
        d.add("EpisodeMarks", new JsonArray());
        JsonArray stars = new JsonArray();
        for (String field : new String[]{"director", "actor"}) {
            for (String name : program.get(field).getAsString().split(",")) {
                JsonObject star = new JsonObject();
                star.addProperty("Name", name.trim());
                star.addProperty("HeadPic", "{base}/images/star_" + Math.abs(name.trim().hashCode()) + ".png");
                star.addProperty("Role", field);
                stars.add(star);
            }
        }
        d.add("Stars", stars);
        JsonArray spotlights = new JsonArray();
        for (JsonElement e : program.getAsJsonArray("spotlights")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("Code", s.get("code"));
            out.add("Title", s.get("title"));
            out.add("Poster", s.get("poster"));
            out.add("CategoryPath", s.get("categoryPath"));
            spotlights.add(out);
        }
        d.add("Spotlights", spotlights);
        d.add("Positions", new JsonArray());
        JsonArray albums = new JsonArray();
        for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("albums").entrySet()) {
            JsonObject album = e.getValue().getAsJsonObject();
            if (album.getAsJsonArray("items").contains(program.get("code"))) {
                JsonObject out = new JsonObject();
                out.addProperty("Code", e.getKey());
                out.add("Name", album.get("name"));
                out.add("Poster", album.get("background"));
                albums.add(out);
            }
        }
        d.add("Albums", albums);
        return ok(d, base);
    }

    private Answer album(Map<String, String> p, String base) {
        String code = p.get("AlbumCode");
        JsonObject albums = mData.getAsJsonObject("albums");
        if (code == null || !albums.has(code)) {
            return json(200, ottError(-404, "unknown album " + code), base);
        }
        JsonObject album = albums.getAsJsonObject(code);
        JsonArray items = new JsonArray();
        for (JsonElement e : album.getAsJsonArray("items")) {
            JsonObject program = program(e.getAsString());
            JsonObject item = new JsonObject();
            String category = program.get("categoryCode").getAsString();
            item.addProperty("AlbumCode", code);
            item.add("Title", program.get("name"));
            item.addProperty("ParentCode", category);
            item.addProperty("CategoryCode", category);
            item.addProperty("CategoryPath", category);
            item.add("BigImage1", program.get("poster"));
            item.add("BigImage2", program.get("poster"));
            item.add("Icon1", program.get("poster"));
            item.add("Icon2", program.get("poster"));
            item.addProperty("ReferenceCode", "");
            item.addProperty("Uri", detailUri(program.get("code").getAsString(), category));
            item.add("Actor", program.get("actor"));
            item.add("Director", program.get("director"));
            item.add("Desc", program.get("desc"));
            item.add("RatingLevel", program.get("rating"));
            item.add("ItemCode", program.get("code"));
            item.add("ItemType", program.get("type"));
            JsonArray backgrounds = new JsonArray();
            backgrounds.add(album.get("background"));
            backgrounds.add(program.get("poster"));
            item.add("Backgrounds", backgrounds);
            item.addProperty("ShowType", 0);
            items.add(item);
        }
        JsonObject head = new JsonObject();
        head.addProperty("Code", code);
        head.add("Name", album.get("name"));
        head.add("BgPic", album.get("background"));
        JsonObject body = new JsonObject();
        body.add("Album", head);
        body.add("Items", items);
        return ok(body, base);
    }

    // ------------------------------------------------------------------------------------------
    // JX live, ads, marketing, plugins, loading image

    private JsonObject jxLive() {
        long now = System.currentTimeMillis();
        long slot = now - now % JX_SLOT_MS - JX_SLOT_MS;
        JsonObject jx = mData.getAsJsonObject("jx");
        JsonObject channels = new JsonObject();
        for (JsonElement e : jx.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            String code = c.get("channelCode").getAsString();
            JsonObject out = new JsonObject();
            out.addProperty("channelCode", code);
            out.add("channelName", c.get("channelName"));
            out.add("flashUrl", c.get("flashUrl"));
            out.add("schedules", jxSchedules(code, c.getAsJsonArray("shows"), slot, ""));
            channels.add(code, out);
        }
        JsonObject categories = new JsonObject();
        for (JsonElement e : jx.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            String code = c.get("categoryCode").getAsString();
            JsonArray programs = new JsonArray();
            for (JsonElement pe : c.getAsJsonArray("programs")) {
                JsonObject pr = pe.getAsJsonObject();
                String programCode = pr.get("programCode").getAsString();
                JsonObject out = new JsonObject();
                out.addProperty("programCode", programCode);
                out.add("programName", pr.get("programName"));
                out.add("schedules", jxSchedules(programCode, pr.getAsJsonArray("shows"), slot,
                        "{base}/images/jx_" + programCode.toLowerCase() + ".png"));
                programs.add(out);
            }
            JsonObject out = new JsonObject();
            out.addProperty("categoryCode", code);
            out.add("categoryName", c.get("categoryName"));
            out.add("flashUrl", c.get("flashUrl"));
            out.add("programs", programs);
            categories.add(code, out);
        }
        JsonObject body = new JsonObject();
        body.add("channels", channels);
        body.add("categories", categories);
        return body;
    }

    /** Back-to-back shows of JX_SLOT_MS from slot on, one per show name. */
    private static JsonArray jxSchedules(String code, JsonArray shows, long slot, String imageUrl) {
        JsonArray schedules = new JsonArray();
        for (int i = 0; i < shows.size(); i++) {
            long start = slot + i * JX_SLOT_MS;
            JsonObject s = new JsonObject();
            s.add("name", shows.get(i));
            s.addProperty("channelCode", code);
            s.addProperty("scheduleCode", code + "_" + start / 1000);
            s.addProperty("startTimeMills", start);
            s.addProperty("endTimeMills", start + JX_SLOT_MS);
            s.addProperty("imageUrl", imageUrl);
            schedules.add(s);
        }
        return schedules;
    }

    private Answer appAddress(Map<String, String> p, String base) {
        String service = p.get("serviceCode");
        if (service == null || !mData.getAsJsonObject("ads").has(service)) {
            return json(200, ottError(-404, "unknown service " + service), base);
        }
        JsonObject body = new JsonObject();
        body.addProperty("address", "{base}/AdService");
        return ok(body, base);
    }

    private Answer adContent(Map<String, String> p, String base) {
        String position = p.get("Position");
        JsonObject slots = mData.getAsJsonObject("ads").getAsJsonObject("PAUSE_AD");
        if (position == null || !slots.has(position) || program(p.get("ItemCode")) == null) {
            return json(200, ottError(-404, "no ad at " + position + " for " + p.get("ItemCode")), base);
        }
        JsonArray media = new JsonArray();
        for (JsonElement e : slots.getAsJsonArray(position)) {
            JsonObject ad = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("AdID", ad.get("AdID"));
            out.addProperty("AdURL", "{base}/images/" + ad.get("image").getAsString() + ".png");
            out.add("Duration", ad.get("Duration"));
            media.add(out);
        }
        JsonObject items = new JsonObject();
        items.addProperty("Position", position);
        items.add("MeidaResource", media);
        JsonObject body = new JsonObject();
        body.add("Items", items);
        return ok(body, base);
    }

    private JsonObject marketing() {
        JsonArray rules = mData.getAsJsonObject("marketing").getAsJsonArray("rules");
        JsonObject body = new JsonObject();
        body.addProperty("MD5", md5(rules.toString().getBytes(UTF8)));
        body.add("Rules", rules.deepCopy());
        return body;
    }

    private JsonObject powerOn() {
        JsonObject powerOn = mData.getAsJsonObject("marketing").getAsJsonObject("powerOn");
        JsonArray images = new JsonArray();
        for (JsonElement e : powerOn.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("Url", "{base}/images/" + e.getAsString() + ".png");
            image.addProperty("Md5", md5(imageBytes(e.getAsString())));
            images.add(image);
        }
        JsonObject body = new JsonObject();
        body.add("Interval", powerOn.get("interval"));
        body.add("Images", images);
        return body;
    }

    private JsonObject screenSavers() {
        JsonArray savers = new JsonArray();
        for (JsonElement e : mData.getAsJsonObject("marketing").getAsJsonArray("screenSavers")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("Url", "{base}/images/" + s.get("image").getAsString() + ".png");
            out.add("Uri", s.get("uri"));
            out.add("Duration", s.get("duration"));
            savers.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("ScreenSavers", savers);
        return body;
    }

    private JsonObject plugins() {
        JsonArray list = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("plugins")) {
            JsonObject plugin = e.getAsJsonObject().deepCopy();
            String pkg = plugin.get("packageName").getAsString();
            byte[] apk = pluginBytes(pkg);
            plugin.addProperty("downloadUrl", "{base}/plugins/" + pkg + ".apk");
            plugin.addProperty("md5", md5(apk));
            plugin.addProperty("size", apk.length);
            list.add(plugin);
        }
        JsonObject body = new JsonObject();
        body.add("plugins", list);
        return body;
    }

    private JsonObject upgradeRes(String base) {
        JsonObject loading = mData.getAsJsonObject("loadingImage");
        String name = loading.get("image").getAsString();
        byte[] png = imageBytes(name);
        JsonObject body = new JsonObject();
        body.addProperty("LoadingImgFileUrl", "{base}/images/" + name + ".png");
        body.add("LoadingImgFileVersion", loading.get("version"));
        body.addProperty("LoadingImgFileHash", md5(png));
        body.add("LoadingImgUpdateMode", loading.get("updateMode"));
        body.addProperty("LoadingImgSize", png.length);
        return body;
    }

    // ------------------------------------------------------------------------------------------
    // Files: pictures, media, pages, plugin packages

    private Answer image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.matches("[A-Za-z0-9_.-]+\\.png")) {
            return new Answer(404, "text/plain", ("no image " + path).getBytes(UTF8));
        }
        name = name.substring(0, name.length() - 4);
        return new Answer(200, "image/png", path.startsWith("/jx/") ? png(name, 160, 90) : imageBytes(name));
    }

    /** The placeholder picture of name: backgrounds, loading and savers 16:9 large, posters 16:9 small, icons square. */
    static byte[] imageBytes(String name) {
        if ("loading".equals(name) || name.startsWith("poweron_") || name.startsWith("saver_")) {
            return png(name, 320, 180);
        }
        if (name.startsWith("bg_")) {
            return png(name, 192, 108);
        }
        if (name.startsWith("poster_") || name.startsWith("channel_") || name.startsWith("topic_")
                || name.startsWith("ad_") || name.startsWith("jx_")) {
            return png(name, 160, 90);
        }
        return png(name, 32, 32);
    }

    /** /media/<code>.ts: a stream of MPEG-TS null packets for a known program, clip, trailer, channel or JX show code. */
    private Answer media(String path) {
        String name = path.substring("/media/".length());
        String code = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (!isMediaCode(code)) {
            return new Answer(404, "text/plain", ("no media " + code).getBytes(UTF8));
        }
        byte[] ts = new byte[188 * 64];
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1f;
            ts[i + 2] = (byte) 0xff;
            ts[i + 3] = 0x10;
            for (int j = 4; j < 188; j++) {
                ts[i + j] = (byte) 0xff;
            }
        }
        return new Answer(200, "video/mp2t", ts);
    }

    private boolean isMediaCode(String code) {
        if (find(mData.getAsJsonArray("channels"), "code", code) != null) {
            return true;
        }
        JsonObject jx = mData.getAsJsonObject("jx");
        for (JsonElement e : jx.getAsJsonArray("channels")) {
            String channel = e.getAsJsonObject().get("channelCode").getAsString();
            if (code.equals(channel) || code.startsWith(channel + "_")) {
                return true;
            }
        }
        for (JsonElement c : jx.getAsJsonArray("categories")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("programs")) {
                if (code.startsWith(e.getAsJsonObject().get("programCode").getAsString() + "_")) {
                    return true;
                }
            }
        }
        for (JsonElement e : mData.getAsJsonArray("programs")) {
            JsonObject program = e.getAsJsonObject();
            if (code.equals(program.get("code").getAsString())) {
                return true;
            }
            for (int i = 1; i <= episodes(program); i++) {
                if (code.equals(clipCode(program, i))) {
                    return true;
                }
            }
            for (JsonElement s : program.getAsJsonArray("spotlights")) {
                if (code.equals(s.getAsJsonObject().get("code").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Answer page(String path, String base) {
        String name = path.substring("/pages/".length()).replace(".html", "");
        JsonObject pages = mData.getAsJsonObject("pages_html");
        if (!pages.has(name)) {
            return new Answer(404, "text/html", ("<html><body>no page " + name + "</body></html>").getBytes(UTF8));
        }
        return new Answer(200, "text/html; charset=utf-8", pages.get(name).getAsString().replace("{base}", base).getBytes(UTF8));
    }

    private Answer pluginFile(String path) {
        String pkg = path.substring("/plugins/".length()).replace(".apk", "");
        if (find(mData.getAsJsonArray("plugins"), "packageName", pkg) == null) {
            return new Answer(404, "text/plain", ("no plugin " + pkg).getBytes(UTF8));
        }
        return new Answer(200, "application/vnd.android.package-archive", pluginBytes(pkg));
    }

    /** The package file of a plugin: a fixed text naming the package (enough for size and MD5 checks). */
    private static byte[] pluginBytes(String pkg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            sb.append("plugin package ").append(pkg).append(" block ").append(i).append('\n');
        }
        return sb.toString().getBytes(UTF8);
    }

    /** A w x h PNG of one colour taken from name. */
    static byte[] png(String name, int w, int h) {
        int hash = name.hashCode();
        byte r = (byte) (0x30 + ((hash >> 16) & 0x7f));
        byte g = (byte) (0x30 + ((hash >> 8) & 0x7f));
        byte b = (byte) (0x30 + (hash & 0x7f));
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + 3 * w);
            raw[row] = 0;
            for (int x = 0; x < w; x++) {
                raw[row + 1 + 3 * x] = r;
                raw[row + 2 + 3 * x] = g;
                raw[row + 3 + 3 * x] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(Charset.forName("US-ASCII"));
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private JsonObject program(String code) {
        return code == null ? null : find(mData.getAsJsonArray("programs"), "code", code);
    }

    private static int episodes(JsonObject program) {
        return program.has("episodeNum") ? Math.max(1, program.get("episodeNum").getAsInt()) : 1;
    }

    private static String clipCode(JsonObject program, int episode) {
        return program.get("code").getAsString() + "_E" + episode;
    }

    private static String episodeTitle(JsonObject program, int episode) {
        return episodes(program) > 1 ? program.get("name").getAsString() + " " + episode : program.get("name").getAsString();
    }

    private static String detailUri(String code, String category) {
        return "com.lanvezo.online.detail:ItemCode=" + code + "&CategoryCode=" + category;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (array == null || value == null) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            String v = p.get(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private Answer ok(JsonElement body, String base) {
        JsonObject header = new JsonObject();
        header.addProperty("RC", 0);
        header.addProperty("RM", "OK");
        JsonObject response = new JsonObject();
        response.add("Header", header);
        response.add("Body", body);
        JsonObject root = new JsonObject();
        root.add("Response", response);
        return json(200, root, base);
    }

    private static JsonObject v6Error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("message", message);
        return error;
    }

    private static JsonObject ottError(int rc, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("RC", rc);
        header.addProperty("RM", message);
        JsonObject response = new JsonObject();
        response.add("Header", header);
        JsonObject root = new JsonObject();
        root.add("Response", response);
        return root;
    }

    private Answer json(int status, JsonElement root, String base) {
        String text = mGson.toJson(root).replace("{base}", base);
        return new Answer(status, "application/json; charset=utf-8", text.getBytes(UTF8));
    }

    /** The query string's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, UTF8), params);
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server until the process is stopped (for trying it by hand). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("OTT server on http://" + HOST + ":" + PORT);
        Thread.currentThread().join();
    }
}
