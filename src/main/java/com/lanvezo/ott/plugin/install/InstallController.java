package com.lanvezo.ott.plugin.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lanvezo.ott.data.utils.MessageDigestUtil;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Installs plugins one after the other: downloads the package from the server, checks its size and
 * MD5, hands it to the system package installer and waits until the package manager has it.
 */
public class InstallController {
    private static final String TAG = "InstallController";

    /** Install states of a package. */
    public static final int STATE_NONE = 0;
    public static final int STATE_QUEUED = 1;
    public static final int STATE_INSTALLING = 2;

    /** How long to wait for the installer to put the package in place. */
    private static final long INSTALL_WAIT_MS = 30000L;

    private final Map<String, Integer> mStates = new ConcurrentHashMap<>();
    private final Map<String, Integer> mProgress = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public int getInstallState(String packageName) {
        Integer state = packageName == null ? null : mStates.get(packageName);
        return state == null ? STATE_NONE : state;
    }

    /** Download progress in percent (0 before the download starts). */
    public int getDownloadingProgress(String packageName) {
        Integer progress = packageName == null ? null : mProgress.get(packageName);
        return progress == null ? 0 : progress;
    }

    /** Queues the install of info's package; a package already queued or installing is not queued again. */
    public void appendNewPackage(Context context, final PluginSync.SyncInfo info,
                                 final PluginManage.DownloadStateListener listener) {
        if (info == null || info.getPackageName() == null || getInstallState(info.getPackageName()) != STATE_NONE) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String pkg = info.getPackageName();
        mStates.put(pkg, STATE_QUEUED);
        mProgress.put(pkg, 0);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                mStates.put(pkg, STATE_INSTALLING);
                try {
                    File apk = download(appContext, info, listener);
                    if (listener != null) listener.onPluginInstallStart(pkg);
                    success = install(appContext, apk, info);
                } catch (Exception e) {
                    LogUtils.error(TAG, "[install] " + pkg + " failed: " + e);
                } finally {
                    mStates.remove(pkg);
                    mProgress.remove(pkg);
                    if (listener != null) listener.onPluginInstallEnd(pkg, success);
                }
            }
        });
    }

    private File download(Context context, PluginSync.SyncInfo info, PluginManage.DownloadStateListener listener)
            throws IOException {
        String pkg = info.getPackageName();
        if (listener != null) listener.onPluginDownloadStart(pkg);
        File dir = new File(context.getCacheDir(), "plugins");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        File apk = new File(dir, pkg + ".apk");
        Request request = new Request.Builder().url(info.getDownloadUrl()).build();
        try (Response response = mClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + info.getDownloadUrl());
            }
            long total = body.contentLength() > 0 ? body.contentLength() : info.getSize();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        mProgress.put(pkg, (int) Math.min(100, done * 100 / total));
                        if (listener != null) listener.onPluginDownloadProgress(pkg, done, total);
                    }
                }
            }
            if (info.getSize() > 0 && done != info.getSize()) {
                throw new IOException("size " + done + " != " + info.getSize());
            }
            String hash = MessageDigestUtil.toHex(md5.digest());
            if (info.getMd5() != null && !info.getMd5().isEmpty() && !info.getMd5().equalsIgnoreCase(hash)) {
                throw new IOException("md5 " + hash + " != " + info.getMd5());
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (listener != null) listener.onPluginDownloadEnd(pkg);
        return apk;
    }

    /** Hands the package to the system installer and waits until it is installed at the listed version. */
    private boolean install(Context context, File apk, PluginSync.SyncInfo info) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file URI may not leave the app, and the installer can't read the app's cache: the
        // package goes out through the app's FileProvider, readable by the installer.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".plugins", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "[install] no installer for " + apk + ": " + e);
            return false;
        }
        for (long waited = 0; waited < INSTALL_WAIT_MS; waited += 1000) {
            if (isInstalled(context, info)) {
                return true;
            }
            Thread.sleep(1000);
        }
        return isInstalled(context, info);
    }

    private static boolean isInstalled(Context context, PluginSync.SyncInfo info) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(info.getPackageName(), 0);
            return pi != null && pi.versionCode >= info.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
