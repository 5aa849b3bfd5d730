package com.lanvezo.ott.provider;

/**
 * The one-row answer of the authen provider: column "Result" holds the reply (BesTVResult JSON).
 */
public class AuthenCursor extends AuthCursor {
}
