package com.lanvezo.ott.launcher.bean;

/**
 * Data shown by a focus float card. toString() must describe all shown data: the card redraws
 * only when it changes.
 */
public interface FloatBean {
}
