/* Stand-in for the operator sign-in service (operator open/login, OSS open/login, device, password and account
 * binding calls) that the gateway's DoAuthen talks to; the real service is the operator's and can't be had.
 * Accounts are computed from the box's TV id, tokens are issued per login and checked on the account calls, and
 * every server address handed out at login is the server this service was created with (the app's ott_server
 * setting). setRefuse(true), or -Dstub.signin.refuse=true, makes every call fail (for the guide's error path). */
package com.lanvezo.stubs.signin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignInService {
    public static final int OK = 0;
    public static final int ERR_REFUSED = -3001;
    public static final int ERR_NOT_OPENED = -3002;
    public static final int ERR_BAD_TOKEN = -3003;
    public static final int ERR_BAD_PARAM = -3004;
    public static final int ERR_BAD_PASSWORD = -3005;

    private static volatile boolean sRefuse = false;

    // The service's own records: token -> user id, user id -> device, password, bound accounts.
    private static final Map<String, String> sUserTokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> sOperTokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> sDeviceOfUser = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> sUserOfDevice = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> sPasswords = new ConcurrentHashMap<String, String>();
    private static final Map<String, Set<String>> sBound = new ConcurrentHashMap<String, Set<String>>();

    /** For tests and the start command only: true makes every call answer ERR_REFUSED. */
    public static void setRefuse(boolean refuse) {
        sRefuse = refuse;
    }

    public static boolean isRefusing() {
        return sRefuse || Boolean.getBoolean("stub.signin.refuse");
    }

    /** One answer: code 0 = done, below 0 = refused, with the values handed out. */
    public static final class Reply {
        public final int code;
        public final String message;
        public final Map<String, String> values;

        Reply(int code, String message, Map<String, String> values) {
            this.code = code;
            this.message = message;
            this.values = Collections.unmodifiableMap(values);
        }

        public boolean isOk() {
            return code == OK;
        }
    }

    private final String server;

    /** server: the address handed out for every service (no trailing '/'). */
    public SignInService(String server) {
        this.server = server;
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, message, new LinkedHashMap<String, String>());
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static String digest(String prefix, String tvId) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((prefix + tvId).getBytes("UTF-8"));
            String n = new BigInteger(1, md5).mod(BigInteger.TEN.pow(10)).toString();
            return prefix + "0000000000".substring(n.length()) + n;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The OSS account of a device: the one moved to it by changeDevice, else the one derived from its id. */
    private static String accountOf(String tvId) {
        String moved = sUserOfDevice.get(tvId);
        return moved != null ? moved : digest("U", tvId);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Operator account open for a device. */
    public Reply operOpen(String tvId, String mac) {
        if (isRefusing()) return fail(ERR_REFUSED, "operator open refused");
        if (empty(tvId)) return fail(ERR_BAD_PARAM, "no TV id");
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("OperUserID", digest("OP", tvId));
        return new Reply(OK, "operator account opened", v);
    }

    /** Operator login: an operator token for the device's operator account. */
    public Reply operLogin(String tvId) {
        if (isRefusing()) return fail(ERR_REFUSED, "operator login refused");
        if (empty(tvId)) return fail(ERR_BAD_PARAM, "no TV id");
        String token = newToken();
        sOperTokens.put(token, digest("OP", tvId));
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("OperUserID", digest("OP", tvId));
        v.put("OperToken", token);
        return new Reply(OK, "operator logged in", v);
    }

    /** OSS account open: the user id of the device. */
    public Reply open(String tvId, String mac) {
        if (isRefusing()) return fail(ERR_REFUSED, "open refused");
        if (empty(tvId)) return fail(ERR_BAD_PARAM, "no TV id");
        String userId = accountOf(tvId);
        sDeviceOfUser.put(userId, tvId);
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("UserID", userId);
        v.put("UserGroup", "OTT_DEFAULT");
        return new Reply(OK, "account opened", v);
    }

    /** OSS login of an opened account on its device: token, server time and the server addresses. */
    public Reply login(String userId, String tvId) {
        if (isRefusing()) return fail(ERR_REFUSED, "login refused");
        if (empty(userId) || empty(tvId)) return fail(ERR_BAD_PARAM, "no user id or TV id");
        if (!userId.equals(accountOf(tvId))) return fail(ERR_NOT_OPENED, "account not opened on this device");
        String token = newToken();
        sUserTokens.put(token, userId);
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("UserID", userId);
        v.put("UserToken", token);
        v.put("UserGroup", "OTT_DEFAULT");
        v.put("SvrTime", String.valueOf(System.currentTimeMillis()));
        v.put("VipFlag", "0");
        v.put("EpgSrvAddress", server);
        v.put("MsgSrvAddress", server);
        v.put("UpgradeSrvAddress", server);
        v.put("ModuleAddress", server);
        v.put("AAASrvAddress", server);
        return new Reply(OK, "logged in", v);
    }

    private String userOfToken(String token) {
        return empty(token) ? null : sUserTokens.get(token);
    }

    /** Moves the logged-in account to another device. */
    public Reply changeDevice(String userToken, String newTvId) {
        if (isRefusing()) return fail(ERR_REFUSED, "change device refused");
        String userId = userOfToken(userToken);
        if (userId == null) return fail(ERR_BAD_TOKEN, "not logged in");
        if (empty(newTvId)) return fail(ERR_BAD_PARAM, "no TV id");
        String old = sDeviceOfUser.get(userId);
        if (old != null) sUserOfDevice.remove(old);
        sUserOfDevice.put(newTvId, userId);
        sDeviceOfUser.put(userId, newTvId);
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("UserID", userId);
        return new Reply(OK, "device changed", v);
    }

    /** Changes the account password; a new account's password is empty. */
    public Reply changeUserPwd(String userToken, String oldPwd, String newPwd) {
        if (isRefusing()) return fail(ERR_REFUSED, "change password refused");
        String userId = userOfToken(userToken);
        if (userId == null) return fail(ERR_BAD_TOKEN, "not logged in");
        String current = sPasswords.containsKey(userId) ? sPasswords.get(userId) : "";
        if (!current.equals(oldPwd == null ? "" : oldPwd)) return fail(ERR_BAD_PASSWORD, "wrong password");
        if (empty(newPwd)) return fail(ERR_BAD_PARAM, "empty password");
        sPasswords.put(userId, newPwd);
        return new Reply(OK, "password changed", new LinkedHashMap<String, String>());
    }

    public Reply bindAccount(String userToken, String account) {
        if (isRefusing()) return fail(ERR_REFUSED, "bind refused");
        String userId = userOfToken(userToken);
        if (userId == null) return fail(ERR_BAD_TOKEN, "not logged in");
        if (empty(account)) return fail(ERR_BAD_PARAM, "no account");
        Set<String> bound = sBound.get(userId);
        if (bound == null) {
            bound = Collections.synchronizedSet(new HashSet<String>());
            sBound.put(userId, bound);
        }
        bound.add(account);
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("BindAccount", account);
        return new Reply(OK, "account bound", v);
    }

    public Reply unBindAccount(String userToken, String account) {
        if (isRefusing()) return fail(ERR_REFUSED, "unbind refused");
        String userId = userOfToken(userToken);
        if (userId == null) return fail(ERR_BAD_TOKEN, "not logged in");
        Set<String> bound = sBound.get(userId);
        if (bound == null || !bound.remove(account)) return fail(ERR_BAD_PARAM, "account not bound");
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("BindAccount", account);
        return new Reply(OK, "account unbound", v);
    }
}
