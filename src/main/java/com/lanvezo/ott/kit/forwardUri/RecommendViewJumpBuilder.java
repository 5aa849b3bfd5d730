package com.lanvezo.ott.kit.forwardUri;

/**
 * Hands out the app's shared RecommendViewJumpUtil.
 */
public enum RecommendViewJumpBuilder {
    INSTANCE;

    private final RecommendViewJumpUtil mInstance = new RecommendViewJumpUtil();

    public RecommendViewJumpUtil getRecommendViewJumpInstance() {
        return mInstance;
    }
}
