package com.lanvezo.ott.launcher.fragment.view;

/**
 * The all-tab home page as RecommendPoolPresenter sees it.
 */
public interface RecommendPool extends RecommendConsumer {
    /**
     * Drops the guide videos' cached play urls, so fresh data authorises again.
     */
    void clearGuideCache();
}
