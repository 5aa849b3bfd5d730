package com.lanvezo.ott.datacenter.cloud;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.data.entity.uds.request.AddBookmarkRequest;
import com.lanvezo.ott.data.entity.uds.request.AddFavoriteRequest;
import com.lanvezo.ott.data.entity.uds.request.BookmarkData;
import com.lanvezo.ott.data.entity.uds.request.FavoriteData;
import com.lanvezo.ott.data.entity.uds.request.UdsRequest;
import com.lanvezo.ott.data.entity.uds.response.BookmarkResult;
import com.lanvezo.ott.data.entity.uds.response.CloudBookmark;
import com.lanvezo.ott.data.entity.uds.response.CloudFavorite;
import com.lanvezo.ott.data.entity.uds.response.FavoriteResult;
import com.lanvezo.ott.data.utils.TimeUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Cloud (UDS) sync of play records and favourites. The providers' changes go up (add, delete one,
 * delete all); the cloud lists come down into the providers, marked CloudFlag so they are not sent
 * back, once every TM_UDS_UPDATE_INTERVAL_MIN minutes. Requests run one at a time on a worker
 * thread, in the order they were made. The server is TM_UDS_SRV_ADDR, or the uds_server setting
 * when that is empty.
 */
public enum CloudProxy {
    INSTANCE;

    private static final String TAG = "CloudProxy";
    private static final String BOOKMARK_URI = "content://com.lanvezo.ott.gw.provider.bookmark/bookmark";
    private static final String FAVORITE_URI = "content://com.lanvezo.ott.gw.provider.favorite/favorite";
    static final String PATH_BOOKMARK_ADD = "/uds/bookmark/add";
    static final String PATH_BOOKMARK_DELETE = "/uds/bookmark/delete";
    static final String PATH_BOOKMARK_LIST = "/uds/bookmark/list";
    static final String PATH_FAVORITE_ADD = "/uds/favorite/add";
    static final String PATH_FAVORITE_DELETE = "/uds/favorite/delete";
    static final String PATH_FAVORITE_LIST = "/uds/favorite/list";
    private static final int PAGE_SIZE = 50;
    private static final int DEF_UPDATE_INTERVAL_MIN = 30;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Delete body: the item codes, or all of the user's items. */
    static class DeleteRequest extends UdsRequest {
        private final List<String> itemCodes;
        private final boolean all;

        DeleteRequest(List<String> itemCodes, boolean all) {
            this.itemCodes = itemCodes;
            this.all = all;
        }
    }

    /** List body: one page (index from 1). */
    static class ListRequest extends UdsRequest {
        private final int pageIndex;
        private final int pageSize;

        ListRequest(int pageIndex, int pageSize) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }
    }

    private final Gson mGson = new Gson();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CloudProxy");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean mUpdating = false;
    private volatile long mLastUpdate = 0;

    /**
     * True while the cloud lists are being copied into the local tables. Starts that copy when the
     * last one is older than the update interval.
     */
    public boolean needUpdateData() {
        synchronized (this) {
            if (!mUpdating && System.currentTimeMillis() - mLastUpdate >= updateIntervalMs()) {
                mUpdating = true;
                mWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadBookmarks();
                            downloadFavorites();
                        } finally {
                            mLastUpdate = System.currentTimeMillis();
                            mUpdating = false;
                        }
                    }
                });
            }
            return mUpdating;
        }
    }

    public void addBookmark(final Bookmark bookmark) {
        if (bookmark == null || StringUtils.isNull(bookmark.getItemCode())) {
            LogUtils.debug(TAG, "addBookmark: no item code, nothing to send");
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                post(PATH_BOOKMARK_ADD, new AddBookmarkRequest(
                        Collections.singletonList(new BookmarkData(bookmark))));
            }
        });
    }

    public void deleteBookmark(String itemCode) {
        if (StringUtils.isNull(itemCode)) {
            return;
        }
        delete(PATH_BOOKMARK_DELETE, Collections.singletonList(itemCode), false);
    }

    public void deleteBookmark() {
        delete(PATH_BOOKMARK_DELETE, new ArrayList<String>(), true);
    }

    public void addFavorite(final Favorite favorite) {
        if (favorite == null || StringUtils.isNull(favorite.getItemCode())) {
            LogUtils.debug(TAG, "addFavorite: no item code, nothing to send");
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                post(PATH_FAVORITE_ADD, new AddFavoriteRequest(
                        Collections.singletonList(new FavoriteData(favorite))));
            }
        });
    }

    public void deleteFavorite(String itemCode) {
        if (StringUtils.isNull(itemCode)) {
            return;
        }
        delete(PATH_FAVORITE_DELETE, Collections.singletonList(itemCode), false);
    }

    public void deleteFavorite() {
        delete(PATH_FAVORITE_DELETE, new ArrayList<String>(), true);
    }

    private void delete(final String path, final List<String> itemCodes, final boolean all) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                post(path, new DeleteRequest(itemCodes, all));
            }
        });
    }

    private void downloadBookmarks() {
        ContentResolver resolver = resolver();
        int index = 1;
        int read = 0;
        while (resolver != null) {
            String body = post(PATH_BOOKMARK_LIST, new ListRequest(index, PAGE_SIZE));
            BookmarkResult result = parse(body, BookmarkResult.class);
            if (result == null || result.getData() == null || result.getData().isEmpty()) {
                break;
            }
            for (CloudBookmark item : result.getData()) {
                ContentValues values = new ContentValues();
                values.put("CategoryCode", item.getCategoryCode());
                values.put("ItemCode", item.getItemCode());
                values.put("Uri", item.getUri());
                values.put("ItemTitle", item.getTitle());
                values.put("CreateTime", localTime(item.getTime()));
                values.put("EpisodeIndex", item.getItemIndex());
                values.put("PlayTime", item.getOffset());
                values.put("CloudFlag", true);
                insert(resolver, BOOKMARK_URI, values);
            }
            read += result.getData().size();
            if (result.getPage() == null || read >= result.getPage().getTotal()) {
                break;
            }
            index++;
        }
    }

    private void downloadFavorites() {
        ContentResolver resolver = resolver();
        int index = 1;
        int read = 0;
        while (resolver != null) {
            String body = post(PATH_FAVORITE_LIST, new ListRequest(index, PAGE_SIZE));
            FavoriteResult result = parse(body, FavoriteResult.class);
            if (result == null || result.getData() == null || result.getData().isEmpty()) {
                break;
            }
            for (CloudFavorite item : result.getData()) {
                ContentValues values = new ContentValues();
                values.put("CategoryCode", item.getCategoryCode());
                values.put("ItemCode", item.getItemCode());
                values.put("Uri", item.getUri());
                values.put("ItemTitle", item.getTitle());
                values.put("CreateTime", localTime(item.getTime()));
                values.put("CloudFlag", true);
                insert(resolver, FAVORITE_URI, values);
            }
            read += result.getData().size();
            if (result.getPage() == null || read >= result.getPage().getTotal()) {
                break;
            }
            index++;
        }
    }

    /** The cloud's "yyyy-MM-dd HH:mm:ss" as the local yyyyMMddHHmmss stamp. */
    private static String localTime(String time) {
        return TimeUtils.convertTimeFormat(time, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
    }

    private static void insert(ContentResolver resolver, String uri, ContentValues values) {
        try {
            resolver.insert(Uri.parse(uri), values);
        } catch (Exception e) {
            LogUtils.error(TAG, "insert " + uri + " failed: " + e);
        }
    }

    private <T> T parse(String body, Class<T> type) {
        if (body == null) {
            return null;
        }
        try {
            return mGson.fromJson(body, type);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "bad answer: " + e);
            return null;
        }
    }

    /** Posts the request as JSON; the answer body, or null when the call failed. */
    private String post(String path, Object request) {
        String server = server();
        if (StringUtils.isNull(server)) {
            LogUtils.error(TAG, "no UDS server, " + path + " not sent");
            return null;
        }
        String json = mGson.toJson(request);
        LogUtils.debug(TAG, "post " + server + path + " " + json);
        Request httpRequest = new Request.Builder()
                .url(server + path)
                .post(RequestBody.create(JSON, json))
                .build();
        try (Response response = mClient.newCall(httpRequest).execute()) {
            String body = response.body() == null ? null : response.body().string();
            if (!response.isSuccessful()) {
                LogUtils.error(TAG, path + " answered " + response.code() + " " + body);
                return null;
            }
            JsonObject answer = parse(body, JsonObject.class);
            if (answer != null && answer.has("code") && answer.get("code").getAsInt() != 0) {
                LogUtils.error(TAG, path + " refused: " + body);
                return null;
            }
            return body;
        } catch (IOException | RuntimeException e) {
            LogUtils.error(TAG, path + " failed: " + e);
            return null;
        }
    }

    private long updateIntervalMs() {
        int minutes = DEF_UPDATE_INTERVAL_MIN;
        String value = moduleService("TM_UDS_UPDATE_INTERVAL_MIN");
        if (StringUtils.isNotNull(value)) {
            try {
                minutes = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                minutes = DEF_UPDATE_INTERVAL_MIN;
            }
        }
        return minutes * 60L * 1000L;
    }

    /** TM_UDS_SRV_ADDR, else the uds_server setting; without a trailing '/'. */
    private String server() {
        String server = moduleService("TM_UDS_SRV_ADDR");
        if (StringUtils.isNull(server)) {
            Context ct = context();
            server = ct == null ? null : ct.getString(R.string.uds_server);
        }
        if (server == null) {
            return null;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    private static String moduleService(String code) {
        try {
            return AuthenProxy.getInstance().getLocalModuleService(code);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Context context() {
        Context ct = GlobalContext.getInstance().getContext();
        return ct != null ? ct : OttContext.getInstance().getContext();
    }

    private static ContentResolver resolver() {
        Context ct = context();
        return ct == null ? null : ct.getContentResolver();
    }
}
