package com.lanvezo.ott.framework.proxy.config;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.framework.utils.utils;

/**
 * Singleton that reads the config provider's single row into SysConfig and LocalConfig. Both read
 * from the same cursor row, so that row must carry the columns of both classes.
 */
public class ConfigProxy
{
  final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.config/local");
  ConfigObserver mObserver = null;
  LocalConfig mLocalConfig = null;
  Context mCT = null;
  SysConfig mSysConfig = null;
  
  private ConfigProxy() {}
  
  /**
   * The first call creates the instance lazily.
   */
  public static ConfigProxy getInstance()
  {
    if (mInstance == null) {
      mInstance = new ConfigProxy();
    }
    return mInstance;
  }
  
  public void update()
  {
    if (mCT != null) {
      loadConfig();
    }
  }
  
  private void convert(Cursor cursor)
  {
    if (cursor != null)
    {
      mSysConfig.init(cursor);
      mLocalConfig.init(cursor);
    }
  }
  
  /**
   * Synchronized because ConfigObserver calls update() on whichever thread sends the change. Any
   * Throwable from the query or from parsing is printed and swallowed, so the fields keep whatever
   * earlier loads set, and the cursor is always closed.
   */
  private synchronized void loadConfig()
  {
    Cursor cursor = null;
    try
    {
      cursor = mCT.getContentResolver().query(URI, null, null, null, null);
      if (cursor != null)
      {
        cursor.moveToFirst();
        convert(cursor);
      }
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  public LocalConfig getLocalConfig()
  {
    return mLocalConfig;
  }
  
  private static ConfigProxy mInstance = null;
  
  class ConfigObserver
    extends ContentObserver
  {
    protected ConfigObserver()
    {
      // With a null Handler, onChange runs directly on the thread that delivers the notification.
      super(null);
    }
    
    @Override
    public void onChange(boolean selfChange)
    {
      utils.LOGD("ConfigProxy", "Config Changed, update config.");
      ConfigProxy.this.update();
    }
  }
}
