package com.lanvezo.ott.datacenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The local user data database behind the gw providers: play records (userBookMark), favourites
 * (userFavorite) and system messages (sysMsg). Column names are the ContentValues keys the
 * providers and their callers use.
 */
public class Dao extends SQLiteOpenHelper {
    private static final String TAG = "Dao";
    private static final String DB_NAME = "datacenter.db";
    private static final int DB_VERSION = 1;

    private static Dao sInstance = null;

    private final Context mContext;

    private Dao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /** The helper of the running application's context (a new one when that context changed). */
    public static synchronized Dao getInstance() {
        Context ct = GlobalContext.getInstance().getContext();
        if (ct == null) {
            ct = OttContext.getInstance().getContext();
        }
        if (ct != null) {
            ct = ct.getApplicationContext() != null ? ct.getApplicationContext() : ct;
        }
        if (sInstance == null || (ct != null && ct != sInstance.mContext)) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new Dao(ct);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.debug(TAG, "create tables");
        db.execSQL("CREATE TABLE IF NOT EXISTS userBookMark ("
                + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CategoryCode TEXT, CategoryTitle TEXT, "
                + "ItemCode TEXT NOT NULL, ItemTitle TEXT, "
                + "Type INTEGER DEFAULT 0, EpisodeIndex INTEGER DEFAULT 0, Length INTEGER DEFAULT 0, "
                + "SmallIcon TEXT, BigIcon TEXT, Uri TEXT, "
                + "PlayTime INTEGER DEFAULT 0, CreateTime TEXT, BizType INTEGER DEFAULT 0, "
                + "Status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS userFavorite ("
                + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CategoryCode TEXT, CategoryTitle TEXT, "
                + "ItemCode TEXT NOT NULL, ItemTitle TEXT, "
                + "Type INTEGER DEFAULT 0, EpisodeIndex INTEGER DEFAULT 0, Length INTEGER DEFAULT 0, "
                + "SmallIcon TEXT, BigIcon TEXT, Uri TEXT, "
                + "CreateTime TEXT, BizType INTEGER DEFAULT 0, "
                + "Status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sysMsg ("
                + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "Title TEXT NOT NULL, Content TEXT, Type INTEGER DEFAULT 0, "
                + "PublishTime TEXT NOT NULL, Status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
        onCreate(db);
    }
}
