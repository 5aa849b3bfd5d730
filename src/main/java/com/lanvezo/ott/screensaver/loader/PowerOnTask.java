package com.lanvezo.ott.screensaver.loader;

import android.content.Context;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The power-on images already downloaded for the boot screen, in file name order.
 */
public class PowerOnTask implements LoadTask {
    @Override
    public List<ScreenSaverImage> load(Context context) {
        List<ScreenSaverImage> images = new ArrayList<>();
        File[] files = new File(PowerOnAdsUtils.FILE_SAVE_PATH).listFiles();
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && f.length() > 0) {
                ScreenSaverImage image = new ScreenSaverImage();
                image.setLocalPath(f.getAbsolutePath());
                images.add(image);
            }
        }
        return images;
    }
}
