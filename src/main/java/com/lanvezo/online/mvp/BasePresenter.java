package com.lanvezo.online.mvp;

/**
 * Base of the online pages' presenters: start() (re)loads what the page shows; the page calls it when it
 * comes to the front.
 */
public interface BasePresenter {
    void start();
}
