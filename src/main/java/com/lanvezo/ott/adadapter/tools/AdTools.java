package com.lanvezo.ott.adadapter.tools;

import com.lanvezo.ott.adadapter.entity.Advertising;

import java.util.ArrayList;
import java.util.List;

/**
 * Play lists with ads.
 */
public enum AdTools {
    INSTANCE;

    /** The pre-roll ads in order, then the program: the addresses to play one after another. */
    public List<String> buildM3UListWithAD(List<Advertising> ads, String playUrl) {
        List<String> list = new ArrayList<>();
        if (ads != null) {
            for (Advertising ad : ads) {
                if (ad.getUri() != null && ad.getUri().length() > 0) {
                    list.add(ad.getUri());
                }
            }
        }
        list.add(playUrl);
        return list;
    }
}
