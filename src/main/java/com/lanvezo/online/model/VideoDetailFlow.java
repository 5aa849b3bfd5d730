package com.lanvezo.online.model;

/**
 * The step a detail page load has reached (the model keeps it; the presenter moves it on).
 */
public enum VideoDetailFlow {
    LOAD_DETAIL, LOAD_AUTH, SHOWN, FAILED
}
