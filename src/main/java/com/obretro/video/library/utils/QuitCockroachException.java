/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.obretro.video.library.utils;

public class QuitCockroachException extends RuntimeException{
	 public QuitCockroachException(String msg) {
	        super(msg);
	    }
}
