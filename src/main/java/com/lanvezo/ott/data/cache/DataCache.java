package com.lanvezo.ott.data.cache;

import android.content.Context;

import com.lanvezo.ott.data.utils.MessageDigestUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of the EPG server's answers (JSON text) by request key: kept in memory, and for the keys
 * marked "local stream" (the home page data) also on disk, so the home page can show before the
 * network answers after a restart.
 */
public class DataCache {
    private static final String TAG = "DataCache";
    private static final String DIR = "ott_stream";
    private static final int MAX_ENTRIES = 200;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static DataCache sInstance;

    private static final class Entry {
        final String body;
        final long time;

        Entry(String body, long time) {
            this.body = body;
            this.time = time;
        }
    }

    private final Map<String, Entry> mEntries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > MAX_ENTRIES;
        }
    };
    private File mDir;

    public static synchronized DataCache getInstance() {
        if (sInstance == null) {
            sInstance = new DataCache();
        }
        return sInstance;
    }

    /** Sets the disk place of the local stream (under the app's files) and loads what is there. */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        mDir = new File(context.getFilesDir(), DIR);
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            LogUtils.warn(TAG, "can't make " + mDir);
            mDir = null;
            return;
        }
        int loaded = 0;
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".tmp")) {
                    continue;
                }
                String text = read(file);
                int newline = text == null ? -1 : text.indexOf('\n');
                if (newline > 0) {
                    String key = text.substring(0, newline);
                    if (!mEntries.containsKey(key)) {
                        mEntries.put(key, new Entry(text.substring(newline + 1), file.lastModified()));
                        loaded++;
                    }
                }
            }
        }
        LogUtils.debug(TAG, "[init] " + loaded + " local stream entries from " + mDir);
    }

    /** The cached answer of key if it is younger than maxAgeMs (any age when maxAgeMs < 0), else null. */
    public synchronized String get(String key, long maxAgeMs) {
        Entry entry = mEntries.get(key);
        if (entry == null) {
            return null;
        }
        if (maxAgeMs >= 0 && System.currentTimeMillis() - entry.time > maxAgeMs) {
            return null;
        }
        return entry.body;
    }

    /** Keeps body as the answer of key; persist also writes it to the local stream on disk. */
    public synchronized void put(String key, String body, boolean persist) {
        if (key == null || body == null) {
            return;
        }
        mEntries.put(key, new Entry(body, System.currentTimeMillis()));
        if (persist && mDir != null) {
            write(new File(mDir, MessageDigestUtil.getMd5Str(key)), key + "\n" + body);
        }
    }

    public synchronized void remove(String key) {
        mEntries.remove(key);
        if (mDir != null) {
            File file = new File(mDir, MessageDigestUtil.getMd5Str(key));
            if (file.exists() && !file.delete()) {
                LogUtils.warn(TAG, "can't delete " + file);
            }
        }
    }

    /** Forgets the answers in memory (the disk copy stays as the fallback of the next start). */
    public synchronized void clear() {
        mEntries.clear();
    }

    private static String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } catch (IOException e) {
            LogUtils.warn(TAG, "can't read " + file + ": " + e);
            return null;
        }
    }

    private static void write(File file, String text) {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(text.getBytes(UTF8));
        } catch (IOException e) {
            LogUtils.warn(TAG, "can't write " + file + ": " + e);
            return;
        }
        if (!tmp.renameTo(file)) {
            LogUtils.warn(TAG, "can't rename " + tmp);
        }
    }
}
