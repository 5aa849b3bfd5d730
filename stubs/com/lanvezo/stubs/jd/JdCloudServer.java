/*
 * Stand-in for JD's smart-TV cloud that the JD SDK (com.jd.smartcloudmobilesdk) calls (not to be had): the
 * certificate service, app validation, and the open API for QR-code login, TV binding and the cart. Plain HTTP on
 * 127.0.0.1 (default port 18082; the app's jd_host_addresses setting sends the SDK's hosts here). Apps, device
 * products, shoppers and items come from jd-cloud.json beside this file (-Dstub.jd.data=FILE for another).
 * It holds no certificate: it can't sign one with JD's key, so the certificate call is answered with a refusal.
 * A shopper signs in by scanning the TV's QR code with the phone: confirm(authCode, user) (or GET
 * /phone/confirm?auth_code=..&user=..) plays the phone's part.
 */
package com.lanvezo.stubs.jd;

import com.lanvezo.stubs.http.MiniHttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JdCloudServer {
    public static final int DEFAULT_PORT = 18082;
    public static final String DEFAULT_DATA = "stubs/com/lanvezo/stubs/jd/jd-cloud.json";

    /** Codes of the QR login: no such code, code expired, waiting for the phone. */
    public static final String QR_NOT_FOUND = "30004";
    public static final String QR_EXPIRED = "30005";
    public static final String QR_WAITING = "30012";
    /** Codes of the cart: the TV is not bound, no such item, item sold out. */
    public static final String CART_NOT_BOUND = "30014";
    public static final String CART_NO_ITEM = "2002";
    public static final String CART_SOLD_OUT = "2003";

    private static final class QrLogin {
        final String deviceId;
        final long expiresAt;
        volatile String user;

        QrLogin(String deviceId, long expiresAt) {
            this.deviceId = deviceId;
            this.expiresAt = expiresAt;
        }
    }

    private static MiniHttpServer sServer;
    private static JSONObject sData;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, QrLogin> sLogins = new ConcurrentHashMap<>();
    private static final List<String> sLoginOrder = new ArrayList<>();
    /** access token -> shopper. */
    private static final Map<String, String> sTokens = new ConcurrentHashMap<>();
    /** feed id -> shopper, and device id + product -> feed id. */
    private static final Map<String, String> sFeedOwner = new ConcurrentHashMap<>();
    private static final Map<String, String> sFeedOfDevice = new ConcurrentHashMap<>();
    /** shopper -> sku -> count. */
    private static final Map<String, Map<String, Integer>> sCarts = new ConcurrentHashMap<>();

    private JdCloudServer() {
    }

    public static synchronized void start() throws IOException {
        start(DEFAULT_PORT);
    }

    public static synchronized void start(int port) throws IOException {
        if (sServer != null) {
            return;
        }
        String path = System.getProperty("stub.jd.data", DEFAULT_DATA);
        try {
            sData = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad JD cloud data " + path, e);
        }
        sServer = new MiniHttpServer(port, JdCloudServer::handle);
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
        sLogins.clear();
        synchronized (sLoginOrder) {
            sLoginOrder.clear();
        }
        sTokens.clear();
        sFeedOwner.clear();
        sFeedOfDevice.clear();
        sCarts.clear();
    }

    /** The QR code handed out last, or null. */
    public static String lastAuthCode() {
        synchronized (sLoginOrder) {
            return sLoginOrder.isEmpty() ? null : sLoginOrder.get(sLoginOrder.size() - 1);
        }
    }

    /** The phone's part: user (a shopper of the data) scans and confirms authCode. False if either is unknown. */
    public static boolean confirm(String authCode, String user) {
        QrLogin login = authCode == null ? null : sLogins.get(authCode);
        JSONObject users = sData == null ? null : sData.optJSONObject("users");
        if (login == null || users == null || !users.has(user == null ? "" : user)) {
            return false;
        }
        login.user = user;
        return true;
    }

    /** What is in a shopper's cart: sku -> count. */
    public static Map<String, Integer> cart(String user) {
        Map<String, Integer> cart = sCarts.get(user);
        return cart == null ? new LinkedHashMap<String, Integer>() : new LinkedHashMap<>(cart);
    }

    private static MiniHttpServer.Response handle(MiniHttpServer.Request request) throws Exception {
        String path = request.path;
        Map<String, String> params = parse(request.rawQuery);
        if ("POST".equals(request.method)) {
            params.putAll(parse(new String(request.body, StandardCharsets.UTF_8)));
        }
        String answer;
        switch (path) {
            case "/c/service/getLastCertificateByDomainV2":
                answer = certificate(params).toString();
                break;
            case "/validate/validateApp":
                answer = validateApp(params).toString();
                break;
            case "/endpoint":
                answer = api(params).toString();
                break;
            case "/phone/confirm":
                answer = new JSONObject().put("confirmed", confirm(params.get("auth_code"), params.get("user"))).toString();
                break;
            default:
                return MiniHttpServer.Response.text(404, "text/plain", "no " + path);
        }
        return MiniHttpServer.Response.text(200, "application/json; charset=utf-8", answer);
    }

    /** The request must carry its own signature right; the answer is always "no certificate". */
    private static JSONObject certificate(Map<String, String> p) throws Exception {
        JSONObject request = new JSONObject(p.containsKey("json") ? p.get("json") : "{}");
        String message = request.optString("message");
        String secret = request.optString("secret");
        if (message.isEmpty() || secret.isEmpty() || !sha256OfHex(message + secret).equalsIgnoreCase(request.optString("signature"))) {
            return new JSONObject().put("status", "2").put("msg", "bad request signature");
        }
        return new JSONObject().put("status", "1").put("msg", "no certificate for domain " + p.get("domain"));
    }

    /** identity = MD5(package + ts + appKey + ts), signature = MD5(app signature + ts + appKey + ts), upper case. */
    private static JSONObject validateApp(Map<String, String> p) throws Exception {
        String key = p.get("client_id");
        JSONObject app = sData.getJSONObject("apps").optJSONObject(key == null ? "" : key);
        if (app == null) {
            return new JSONObject().put("code", 401).put("msg", "unknown client_id " + key);
        }
        String ts = String.valueOf(p.get("timestamp"));
        String identity = md5(app.getString("package") + ts + key + ts).toUpperCase();
        String signature = md5(app.optString("signature") + ts + key + ts).toUpperCase();
        if (!identity.equals(p.get("identity")) || !signature.equals(p.get("signature"))) {
            return new JSONObject().put("code", 403).put("msg", "identity or signature does not match");
        }
        return new JSONObject().put("code", 200).put("msg", "ok");
    }

    private static JSONObject api(Map<String, String> p) throws Exception {
        String method = String.valueOf(p.get("method"));
        if (!sData.getJSONObject("apps").has(String.valueOf(p.get("app_key")))) {
            return error(19, "invalid app_key");
        }
        JSONObject in = new JSONObject(p.containsKey("360buy_param_json") ? p.get("360buy_param_json") : "{}");
        String user = sTokens.get(String.valueOf(p.get("access_token")));
        switch (method) {
            case "jingdong.smart.api.auth.getqrcode": {
                String code = new BigInteger(80, RANDOM).toString(16);
                int seconds = sData.optInt("qrcode_expires_in", 120);
                sLogins.put(code, new QrLogin(in.optString("device_id"), System.currentTimeMillis() + seconds * 1000L));
                synchronized (sLoginOrder) {
                    sLoginOrder.add(code);
                }
                return wrap(method, result("200", "", new JSONObject().put("auth_code", code).put("expires_in", String.valueOf(seconds))));
            }
            case "jingdong.smart.api.auth.getresult": {
                QrLogin login = sLogins.get(in.optString("user_qrcode"));
                if (login == null || !login.deviceId.equals(in.optString("device_id"))) {
                    return wrap(method, result(QR_NOT_FOUND, "no such QR code", new JSONObject()));
                }
                if (System.currentTimeMillis() > login.expiresAt) {
                    return wrap(method, result(QR_EXPIRED, "QR code expired", new JSONObject()));
                }
                if (login.user == null) {
                    return wrap(method, result(QR_WAITING, "waiting for the phone to confirm", new JSONObject()));
                }
                sLogins.remove(in.optString("user_qrcode"));
                String token = new BigInteger(128, RANDOM).toString(16);
                sTokens.put(token, login.user);
                JSONObject shopper = sData.getJSONObject("users").getJSONObject(login.user);
                return wrap(method, result("200", "", new JSONObject().put("access_token", token)
                        .put("refresh_token", new BigInteger(128, RANDOM).toString(16)).put("expires_in", "86400")
                        .put("time", String.valueOf(System.currentTimeMillis())).put("uid", login.user)
                        .put("user_nick", shopper.optString("nick")).put("avatar", shopper.optString("avatar"))));
            }
            case "smart.api.checkTvBindStatus": {
                boolean bound = sFeedOfDevice.containsKey(in.optString("device_id") + "/" + in.optString("product_uuid"));
                return wrap(method, result("200", "", new JSONObject().put("is_bind", bound ? 1 : 0)));
            }
            case "jingdong.jcloud.smart.activateAndBindDevice": {
                JSONObject data = new JSONObject();
                JSONObject product = sData.getJSONObject("products").optJSONObject(in.optString("product_uuid"));
                if (user == null) {
                    data.put("status", "401").put("msg", "not signed in");
                } else if (product == null || !product.optString("secret").equals(in.optString("product_secret"))) {
                    data.put("status", "403").put("msg", "unknown product or wrong product secret");
                } else {
                    String device = in.optString("device_id") + "/" + in.optString("product_uuid");
                    String feedId = sFeedOfDevice.get(device);
                    if (feedId == null) {
                        feedId = String.valueOf(100000 + sFeedOfDevice.size());
                        sFeedOfDevice.put(device, feedId);
                    }
                    sFeedOwner.put(feedId, user);
                    data.put("status", "200").put("msg", "ok").put("result", new JSONObject()
                            .put("server_time", String.valueOf(System.currentTimeMillis()))
                            .put("access_key", new BigInteger(96, RANDOM).toString(16)).put("feed_id", feedId));
                }
                return new JSONObject().put(method.replace('.', '_') + "_response", new JSONObject().put("data", data));
            }
            case "smart.api.addToCart": {
                String owner = sFeedOwner.get(in.optString("feed_id"));
                JSONObject sku = sData.getJSONObject("skus").optJSONObject(in.optString("sku_id"));
                if (owner == null) {
                    return wrap(method, result(CART_NOT_BOUND, "this TV is not bound to a shopper", null));
                }
                if (sku == null) {
                    return wrap(method, result(CART_NO_ITEM, "no such item", null));
                }
                if (sku.optInt("stock") <= 0) {
                    return wrap(method, result(CART_SOLD_OUT, "sold out", null));
                }
                Map<String, Integer> cart = sCarts.get(owner);
                if (cart == null) {
                    cart = new ConcurrentHashMap<>();
                    sCarts.put(owner, cart);
                }
                cart.merge(in.optString("sku_id"), 1, Integer::sum);
                return wrap(method, result("200", "", null));
            }
            default:
                return error(22, "unknown method " + method);
        }
    }

    /** The open API's answer: {"<method with _>_response": {"result": "<json text>"}}. */
    private static JSONObject wrap(String method, JSONObject result) throws Exception {
        return new JSONObject().put(method.replace('.', '_') + "_response", new JSONObject().put("result", result.toString()));
    }

    private static JSONObject result(String code, String errorMsg, JSONObject data) throws Exception {
        JSONObject result = new JSONObject().put("code", code).put("errorMsg", errorMsg);
        return data == null ? result : result.put("data", data);
    }

    private static JSONObject error(int code, String desc) throws Exception {
        return new JSONObject().put("error_response", new JSONObject().put("code", code).put("zh_desc", desc));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** SHA-256 of the bytes a hex text stands for, as hex (how the SDK signs its hex fields). */
    private static String sha256OfHex(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                params.put(pair, "");
            }
        }
        return params;
    }
}
