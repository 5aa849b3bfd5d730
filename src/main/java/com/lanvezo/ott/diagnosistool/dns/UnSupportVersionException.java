package com.lanvezo.ott.diagnosistool.dns;

/**
 * The running system lacks the interface the DNS change goes through.
 */
public class UnSupportVersionException extends RuntimeException {
    public UnSupportVersionException(String message, Throwable cause) {
        super(message, cause);
    }
}
