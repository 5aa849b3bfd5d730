package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.framework.utils.DBUtils;

/**
 * Addresses of the operator sign-in service, read from the config row: columns OssOpenUrl and
 * OssLoginUrl, each a ';'-separated list (first = main, then backups).
 */
public class AuthConfig
{
  String[] ossOpenUrls = new String[0];
  String[] ossLoginUrls = new String[0];
  
  public void init(Cursor c)
  {
    ossOpenUrls = split(DBUtils.getString(c, "OssOpenUrl"));
    ossLoginUrls = split(DBUtils.getString(c, "OssLoginUrl"));
  }
  
  private static String[] split(String list)
  {
    return list == null || list.length() == 0 ? new String[0] : list.split(";");
  }
  
  /** The index-th open address, or "" when there is none. */
  public String getOssOpenUrl(int index)
  {
    return index >= 0 && index < ossOpenUrls.length ? ossOpenUrls[index] : "";
  }
  
  /** The index-th login address, or "" when there is none. */
  public String getOssLoginUrl(int index)
  {
    return index >= 0 && index < ossLoginUrls.length ? ossLoginUrls[index] : "";
  }
}
