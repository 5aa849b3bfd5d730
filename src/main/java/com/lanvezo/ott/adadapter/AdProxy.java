package com.lanvezo.ott.adadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.slt.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's ads (open, pre-roll, pause) from the ad server (setting ad_server): the creatives of a position are
 * fetched and saved as local files, then handed to the listener; what was shown is reported back.
 */
public enum AdProxy {
    INSTANCE;

    private static final String TAG = "AdProxy";
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadAdContent(ADTYPE adtype, AdLoadListener listener) {
        loadAdContent(adtype, listener, "", "", "");
    }

    /** Asks for the ads of adtype for a program (itemCode, name; "" when there is none) of a category. */
    public void loadAdContent(final ADTYPE adtype, final AdLoadListener listener, final String categoryCode,
                              final String itemCode, final String name) {
        final Context context = GlobalContext.getInstance().getContext();
        if (context == null) {
            deliver(adtype, listener, null, new ErrorInfo(-1, "ad module not initialised"));
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                List<Advertising> ads = new ArrayList<>();
                ErrorInfo error = null;
                try {
                    HttpUrl url = base(context, "/api/getAdContent").newBuilder()
                            .addQueryParameter("adType", adtype.name())
                            .addQueryParameter("categoryCode", nonNull(categoryCode))
                            .addQueryParameter("itemCode", nonNull(itemCode))
                            .addQueryParameter("itemName", nonNull(name))
                            .addQueryParameter("tvId", nonNull(ConfigProxy.getInstance().getTVID()))
                            .addQueryParameter("userId", userId())
                            .build();
                    JSONObject answer = new JSONObject(get(url));
                    if (!"200".equals(answer.optString("code"))) {
                        error = new ErrorInfo(answer.optInt("code", -1), answer.optString("msg"));
                    } else {
                        JSONArray list = answer.optJSONArray("data");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            String id = item.getString("id");
                            File file = save(context, id, item.getString("url"));
                            ads.add(new Advertising(id, file.getAbsolutePath(), item.optLong("duration")));
                        }
                        if (ads.isEmpty()) {
                            error = new ErrorInfo(204, "no ad for " + adtype);
                        }
                    }
                } catch (Exception e) {
                    error = new ErrorInfo(-1, String.valueOf(e));
                }
                deliver(adtype, listener, ads, error);
            }
        });
    }

    public void reportAdDisplayFinish(ADTYPE adtype, String adId) {
        reportAdDisplayFinish(adtype, adId, "", "", "", "1");
    }

    public void reportAdDisplayFinish(ADTYPE adtype, String adId, String itemCode) {
        reportAdDisplayFinish(adtype, adId, itemCode, "", "", "1");
    }

    /** Tells the ad server an ad was shown: for how long (adTime, seconds) and whether to its end ("1"). */
    public void reportAdDisplayFinish(final ADTYPE adtype, final String adId, final String itemCode,
                                      final String categoryCode, final String adTime, final String finished) {
        final Context context = GlobalContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    get(base(context, "/api/reportAdDisplay").newBuilder()
                            .addQueryParameter("adType", adtype.name())
                            .addQueryParameter("adId", nonNull(adId))
                            .addQueryParameter("itemCode", nonNull(itemCode))
                            .addQueryParameter("categoryCode", nonNull(categoryCode))
                            .addQueryParameter("adTime", nonNull(adTime))
                            .addQueryParameter("finished", nonNull(finished))
                            .addQueryParameter("userId", userId())
                            .build());
                } catch (Exception e) {
                    LogUtils.error(TAG, "report of " + adId + " failed: " + e);
                }
            }
        });
    }

    private void deliver(final ADTYPE adtype, final AdLoadListener listener, final List<Advertising> ads,
                         final ErrorInfo error) {
        LogUtils.debug(TAG, adtype + ": " + (error == null ? ads : error));
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onLoadAdSuccess(adtype, ads);
                } else {
                    listener.onLoadAdFail(adtype, error);
                }
            }
        });
    }

    private static HttpUrl base(Context context, String path) throws IOException {
        HttpUrl url = HttpUrl.parse(context.getString(R.string.ad_server) + path);
        if (url == null) {
            throw new IOException("bad ad_server setting");
        }
        return url;
    }

    private String get(HttpUrl url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return response.body() == null ? "" : response.body().string();
        }
    }

    /** The creative saved under the cache dir (ads/), named after its id and the URL's extension. */
    private File save(Context context, String id, String url) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad creative url " + url);
        }
        String last = parsed.pathSegments().get(parsed.pathSize() - 1);
        int dot = last.lastIndexOf('.');
        File dir = new File(context.getCacheDir(), "ads");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File file = new File(dir, id.replaceAll("[^A-Za-z0-9_.-]", "_") + (dot < 0 ? "" : last.substring(dot)));
        try (Response response = client.newCall(new Request.Builder().url(parsed).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return file;
    }

    private static String userId() {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        return profile == null ? "" : nonNull(profile.getUserID());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
