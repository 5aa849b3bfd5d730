package com.lanvezo.ott.proxy.config;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.framework.utils.utils;
import com.lanvezo.ott.utils.GlobalContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that reads the config provider's single row into SysConfig and LocalConfig. Both read
 * from the same cursor row, so that row must carry the columns of both classes.
 */
public class ConfigProxy
{
  final Uri URI = Uri.parse("content://com.lanvezo.ott.gw.provider.config/local");
  ConfigObserver mObserver = null;
  LocalConfig mLocalConfig = new LocalConfig();
  volatile Context mCT = null;
  SysConfig mSysConfig = new SysConfig();
  AuthConfig mAuthConfig = new AuthConfig();
  // Every column of the provider row by name, for getConfigValue.
  Map<String, String> mValues = new HashMap<String, String>();
  boolean mLoaded = false;
  
  private ConfigProxy() {}
  
  /**
   * The first call creates the instance lazily.
   */
  public static synchronized ConfigProxy getInstance()
  {
    if (mInstance == null) {
      mInstance = new ConfigProxy();
    }
    return mInstance;
  }
  
  /**
   * Keeps the application context and, with observe, follows the provider's change notices. The
   * row itself is read on first use, not here: the provider calls this from its own onCreate.
   * It locks URI, not this, as a load holding this may be creating that provider.
   */
  public void init(Context ct, boolean observe)
  {
    synchronized (URI)
    {
      if (mCT == null) {
        mCT = ct.getApplicationContext() != null ? ct.getApplicationContext() : ct;
      }
      if (observe && mObserver == null)
      {
        try
        {
          mObserver = new ConfigObserver();
          mCT.getContentResolver().registerContentObserver(URI, true, mObserver);
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  public void update()
  {
    if (mCT != null) {
      loadConfig();
    }
  }
  
  /**
   * Loads the row once, on the first getter call. Before init it uses the global context.
   */
  private void ensureLoaded()
  {
    if (!mLoaded)
    {
      if (mCT == null) {
        Context ct = GlobalContext.getInstance().getContext();
        if (ct != null) {
          mCT = ct.getApplicationContext() != null ? ct.getApplicationContext() : ct;
        }
      }
      update();
    }
  }
  
  private void convert(Cursor cursor)
  {
    if (cursor != null)
    {
      mSysConfig.init(cursor);
      mLocalConfig.init(cursor);
      mAuthConfig.init(cursor);
      Map<String, String> values = new HashMap<String, String>();
      for (String name : cursor.getColumnNames()) {
        values.put(name, cursor.getString(cursor.getColumnIndex(name)));
      }
      mValues = values;
      mLoaded = true;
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
    ensureLoaded();
    return mLocalConfig;
  }
  
  public SysConfig getSysConfig()
  {
    ensureLoaded();
    return mSysConfig;
  }
  
  public AuthConfig getAuthConfig()
  {
    ensureLoaded();
    return mAuthConfig;
  }
  
  public int getOTTMode()
  {
    return getLocalConfig().ottMode;
  }
  
  public String getTargetOEM()
  {
    return getLocalConfig().getTargetOEM();
  }
  
  public String getTVID()
  {
    return getSysConfig().getTvID();
  }
  
  public String getTVProfile()
  {
    return getSysConfig().getTvProfile();
  }
  
  /**
   * Full mode is config Mode "full" (any case).
   */
  public boolean isFullMode()
  {
    return "full".equalsIgnoreCase(getLocalConfig().mode);
  }
  
  /**
   * Any column of the config row by its name (the TM_* keys among them); null when absent.
   */
  public String getConfigValue(String key)
  {
    ensureLoaded();
    return mValues.get(key);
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
