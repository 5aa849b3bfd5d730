package com.lanvezo.ott.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage roots: the primary (internal) SD card, a removable SD card and USB disks. Removable
 * volumes are looked up under the usual mount roots (/storage and /mnt/usb, /mnt/media_rw).
 */
public class StorageUtils {
    private static final String[] MOUNT_ROOTS = {"/storage", "/mnt/usb", "/mnt/media_rw"};

    /**
     * The primary external storage, e.g. /sdcard.
     */
    public static String getSDCardDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The first mounted removable SD card (a volume named like "sdcard1" or "extSdCard"); the
     * primary storage when there is none.
     */
    public static String getExternalSDCardDirectory() {
        for (String path : listVolumes()) {
            String name = new File(path).getName().toLowerCase();
            if (name.startsWith("sdcard") && !name.equals("sdcard0") || name.startsWith("extsd")) {
                return path;
            }
        }
        return getSDCardDirectory();
    }

    /**
     * Mounted USB volumes (names starting with "usb", "udisk" or a volume id like "1A2B-3C4D").
     */
    public static String[] getUsbDirectory() {
        List<String> usb = new ArrayList<>();
        for (String path : listVolumes()) {
            String name = new File(path).getName().toLowerCase();
            if (name.startsWith("usb") || name.startsWith("udisk") || name.matches("[0-9a-f]{4}-[0-9a-f]{4}")) {
                usb.add(path);
            }
        }
        return usb.toArray(new String[0]);
    }

    private static List<String> listVolumes() {
        List<String> volumes = new ArrayList<>();
        String primary = getSDCardDirectory();
        for (String root : MOUNT_ROOTS) {
            File[] children = new File(root).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory() && child.canRead()
                        && !child.getAbsolutePath().equals(primary)
                        && !"emulated".equals(child.getName()) && !"self".equals(child.getName())) {
                    volumes.add(child.getAbsolutePath());
                }
            }
        }
        return volumes;
    }
}
