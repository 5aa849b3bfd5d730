package com.jd.smartcloudmobilesdk.net;

import com.jd.smartcloudmobilesdk.utils.JLog;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP calls (OkHttp). Each host is reached at the address HttpDns gives for it. TLS connections are
 * checked by the platform and then pinned by CertChecker.
 */
public final class HttpClient {

    private static OkHttpClient sClient;

    private HttpClient() {
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
                X509TrustManager pinning = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        platform.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        platform.checkServerTrusted(chain, authType);
                        CertChecker.CertCheckerHolder.getInstance().verifyCertificates(chain);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return platform.getAcceptedIssuers();
                    }
                };
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{pinning}, null);
                builder.sslSocketFactory(ssl.getSocketFactory(), pinning);
            } catch (Exception e) {
                JLog.e("HttpClient", "pinning not set up: " + e);
            }
            sClient = builder.build();
        }
        return sClient;
    }

    /** url with its host replaced by the address HttpDns has for it; null when it has none. */
    static HttpUrl route(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        String base = parsed == null ? null : HttpDns.getInstance().resolve(parsed.host());
        HttpUrl target = base == null ? null : HttpUrl.parse(base);
        if (target == null) {
            return null;
        }
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** POSTs params as a form. sync: answer on the calling thread, else on a network thread. */
    public static void postForm(boolean sync, String url, Map<String, Object> params, ResponseCallback callback) {
        HttpUrl target = route(url);
        if (target == null) {
            callback.onFailure("no address for " + url);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        send(sync, new Request.Builder().url(target).post(form.build()).build(), callback);
    }

    /** GETs url with params in its query, and headers when given. */
    public static void getWithParams(boolean sync, String url, Map<String, String> headers, Map<String, Object> params,
                                     ResponseCallback callback) {
        HttpUrl target = route(url);
        if (target == null) {
            callback.onFailure("no address for " + url);
            return;
        }
        HttpUrl.Builder query = target.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        Request.Builder request = new Request.Builder().url(query.build()).get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        send(sync, request.build(), callback);
    }

    private static void send(boolean sync, Request request, final ResponseCallback callback) {
        Call call = client().newCall(request);
        if (sync) {
            try {
                answer(call.execute(), callback);
            } catch (IOException e) {
                callback.onFailure(e.toString());
            }
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                answer(response, callback);
            }
        });
    }

    private static void answer(Response response, ResponseCallback callback) {
        String body;
        try {
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            callback.onFailure(e.toString());
            return;
        } finally {
            response.close();
        }
        if (response.isSuccessful()) {
            callback.onSuccess(body);
        } else {
            callback.onFailure("HTTP " + response.code() + " " + body);
        }
    }
}
