package com.lanvezo.ott.data.utils;

import java.security.SecureRandom;

import kotlin.Pair;

/**
 * Signature of the V6 EPG requests: a fresh nonce and MD5("UserID=<id>&NonceStr=<nonce>&Key=<key>"),
 * the same form NetApi uses for the licence request.
 */
public class EpgParamSignature {

    /** The signing key of the EPG requests (the value NetApi signs with). */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** (NonceStr, Sign) for userId. */
    public static Pair<String, String> signParam(String userId) {
        String nonce = System.currentTimeMillis() + "" + RANDOM.nextInt(1000);
        return new Pair<>(nonce, sign(userId, nonce));
    }

    public static String sign(String userId, String nonce) {
        return MessageDigestUtil.getMd5Str("UserID=" + userId + "&NonceStr=" + nonce + "&Key=" + SIGN_KEY);
    }
}
