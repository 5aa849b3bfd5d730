/*
 * Copies bookmark and favorite data when the service is started. onCreate hands the application
 * context to the bookmark and favorite DAO singletons. onHandleIntent then runs on the
 * IntentService worker thread and calls transData on a bookmark transfer, followed by a favorite
 * transfer. The context has to be set in onCreate because the framework calls it before any intent
 * is handled.
 */
package com.lanvezo.ott.b2badapter.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.b2badapter.DataTransfer.BaseTransfer;
import com.lanvezo.ott.b2badapter.DataTransfer.DbscBookmarkDao;
import com.lanvezo.ott.b2badapter.DataTransfer.DbscBookmarkTransfer;
import com.lanvezo.ott.b2badapter.DataTransfer.DbscFavoriteDao;
import com.lanvezo.ott.b2badapter.DataTransfer.DbscFavoriteTransfer;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 数据传输服务
 */
public class DbscDataTransferService extends IntentService {

    /**
     * The no-argument constructor lets the system create the service from its manifest entry; the
     * name it passes labels the worker thread.
     */
    public DbscDataTransferService() {
        super("DbscDataTransferService");
    }

    public DbscDataTransferService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.debug("DbscDataTransferService", "DbscDataTransferService onHandleIntent ");

        try {
            // Both transfers share one try block, so an exception in the bookmark transfer also
            // skips the favorite transfer.
            BaseTransfer dbsbookmark = new DbscBookmarkTransfer();
            dbsbookmark.transData();

            BaseTransfer dbscfavorite = new DbscFavoriteTransfer();
            dbscfavorite.transData();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        LogUtils.debug("DbscDataTransferService", "DbscDataTransferService onCreate ");
        super.onCreate();
        DbscBookmarkDao.getInstance().setContext(getApplicationContext());
        DbscFavoriteDao.getInstance().setContext(getApplicationContext());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.debug("DbscDataTransferService", "DbscDataTransferService onStart ");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("DbscDataTransferService", "DbscDataTransferService onDestroy ");
        super.onDestroy();
    }
}
