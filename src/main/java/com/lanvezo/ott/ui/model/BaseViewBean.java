package com.lanvezo.ott.ui.model;

/**
 * Base of the data beans that views bind (bindDataToView).
 */
public class BaseViewBean {
}
