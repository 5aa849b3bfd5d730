package com.lanvezo.ott.screensaver.loader;

import android.content.Context;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;

import java.util.List;

/**
 * One source of screen saver pictures. Runs off the main thread and may block.
 */
public interface LoadTask {
    /** The pictures of this source, with a url or a local path each; never null. */
    List<ScreenSaverImage> load(Context context);
}
