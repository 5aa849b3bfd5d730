package com.lanvezo.ott.data.entity.marketing;

import java.util.List;

/** The pictures a screen saver cycles through. */
public class ScreenSaverItem {
    private List<ScreenSaverImage> imgs;

    public List<ScreenSaverImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<ScreenSaverImage> imgs) {
        this.imgs = imgs;
    }

    @Override
    public String toString() {
        return "ScreenSaverItem{imgs=" + (imgs == null ? 0 : imgs.size()) + "}";
    }
}
