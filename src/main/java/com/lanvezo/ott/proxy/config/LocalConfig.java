/*
 * Copies one row of the config cursor into package-private fields: text columns through
 * DBUtils.getString, numeric ones through DBUtils' int and long readers, and two flag columns
 * through the local hexToLong. Same-package classes read the fields directly; for example,
 * ConfigProxy reads ottMode and mode, and also uses the getters. Call init with the cursor already
 * on the row. ConfigProxy does this after moveToFirst, and calls init again with each new row when
 * the provider reports a change.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.framework.utils.DBUtils;

/**
 * Snapshot of one row from the config provider. Each field is taken from the column named in
 * init(), and some names differ: itemTarget comes from "EpgItemTarget", laNavModel from
 * "LauncherNavModel" and laAction from "LauncherAction". Delays, periods, sizes and counts are
 * kept as raw strings, so callers must parse them. TargetOEMFlag and SettingUIFlag are hex text.
 */
public class LocalConfig
{
  String defUpgradeSvr;
  String defAppCtrlSvr;
  String defInitSvr;
  String defLogFtpSvr;
  String defLiveSvr;
  String targetOEM;
  /**
   * targetOEMFlag and settingUIFlag are parsed as hex by hexToLong. targetFlag and the other long
   * flags go through DBUtils.getStringToLong instead, so their text is read by a different path.
   */
  long targetOEMFlag;
  long targetFlag;
  long settingUIFlag;
  String pppoeSwitch;
  String showBroadband;
  String vodShowNetInfo;
  String detectEpg;
  String mode;
  /**
   * ConfigProxy.getOTTMode returns this field. ConfigProxy.isFullMode compares mode with "full",
   * ignoring case.
   */
  int ottMode;
  String logMode;
  String itemTarget;
  String upgradeDelay;
  String upgradePeriod;
  String epgDelay;
  String epgPeriod;
  String weatherDelay;
  String weatherPeriod;
  String messageDelay;
  String messagePeriod;
  String upgradeFileMaxSize;
  String upgradeLeftSize;
  String epgItemCacheCount;
  String epgExpired;
  String epgCacheMaxSize;
  String epgFileExpired;
  String imgCacheMaxSize;
  String imgFileExpired;
  String messageMaxCount;
  String bookmarkMaxCount;
  String favoriteMaxCount;
  String recordMaxCount;
  String liveTestFlag;
  String apkActionBeforeLauncher;
  String offlineVideoSuffix;
  String laNavModel;
  long remoteCtrlFlag;
  int loadGuideVideo;
  String laAction;
  long laFlag;
  long onlineVideoFlag;
  String errCodePrefix;
  long ottModeFlag;
  String sysAction;
  String netAction;
  String timeAction;
  int mediaproxyFlag;
  
  public String getTargetOEM()
  {
    return targetOEM;
  }
  
  public long getTargetOEMFlag()
  {
    return targetOEMFlag;
  }
  
  public int getMediaproxyFlag()
  {
    return mediaproxyFlag;
  }
  
  // The flag columns hold hex text (e.g. "0001000C"); null or bad text gives 0.
  private static long hexToLong(String src)
  {
    try
    {
      // The text is trimmed first, so surrounding spaces are accepted. For example, " 0001000C"
      // gives 0x1000C = 65548. An empty string, or more than sixteen hex digits such as
      // "FFFFFFFFFFFFFFFF", throws NumberFormatException and ends up as 0.
      return src == null ? 0L : Long.parseLong(src.trim(), 16);
    }
    catch (NumberFormatException e)
    {
      return 0L;
    }
  }
  
  /**
   * Every field is reassigned on each call. A column missing from a later row therefore replaces
   * the earlier value with whatever DBUtils returns for it, except where a previous value is
   * passed in.
   */
  public void init(Cursor cursor)
  {
    defUpgradeSvr = DBUtils.getString(cursor, "DefUpgradeSvr");
    defAppCtrlSvr = DBUtils.getString(cursor, "DefAppCtrlSvr");
    defInitSvr = DBUtils.getString(cursor, "DefInitSvr");
    defLogFtpSvr = DBUtils.getString(cursor, "DefLogFtpSvr");
    defLiveSvr = DBUtils.getString(cursor, "DefLiveSvr");
    targetOEM = DBUtils.getString(cursor, "TargetOEM");
    // Hex text is parsed here rather than in DBUtils, so a malformed value becomes 0 instead of
    // propagating an exception out of init.
    targetOEMFlag = hexToLong(DBUtils.getString(cursor, "TargetOEMFlag"));
    targetFlag = DBUtils.getStringToLong(cursor, "TargetFlag");
    settingUIFlag = hexToLong(DBUtils.getString(cursor, "SettingUIFlag"));
    pppoeSwitch = DBUtils.getString(cursor, "PppoeSwitch");
    showBroadband = DBUtils.getString(cursor, "ShowBroadband");
    vodShowNetInfo = DBUtils.getString(cursor, "VodShowNetInfo");
    detectEpg = DBUtils.getString(cursor, "DetectEpg");
    mode = DBUtils.getString(cursor, "Mode");
    ottMode = DBUtils.getStringToInt(cursor, "OttMode");
    logMode = DBUtils.getString(cursor, "LogMode");
    itemTarget = DBUtils.getString(cursor, "EpgItemTarget");
    upgradeDelay = DBUtils.getString(cursor, "UpgradeDelay");
    upgradePeriod = DBUtils.getString(cursor, "UpgradePeriod");
    epgDelay = DBUtils.getString(cursor, "EpgDelay");
    epgPeriod = DBUtils.getString(cursor, "EpgPeriod");
    weatherDelay = DBUtils.getString(cursor, "WeatherDelay");
    weatherPeriod = DBUtils.getString(cursor, "WeatherPeriod");
    messageDelay = DBUtils.getString(cursor, "MessageDelay");
    messagePeriod = DBUtils.getString(cursor, "MessagePeriod");
    upgradeFileMaxSize = DBUtils.getString(cursor, "UpgradeFileMaxSize");
    upgradeLeftSize = DBUtils.getString(cursor, "UpgradeLeftSize");
    epgItemCacheCount = DBUtils.getString(cursor, "EpgItemCacheCount");
    epgExpired = DBUtils.getString(cursor, "EpgExpired");
    epgCacheMaxSize = DBUtils.getString(cursor, "EpgCacheMaxSize");
    epgFileExpired = DBUtils.getString(cursor, "EpgFileExpired");
    imgCacheMaxSize = DBUtils.getString(cursor, "ImgCacheMaxSize");
    imgFileExpired = DBUtils.getString(cursor, "ImgFileExpired");
    messageMaxCount = DBUtils.getString(cursor, "MessageMaxCount");
    bookmarkMaxCount = DBUtils.getString(cursor, "BookmarkMaxCount");
    favoriteMaxCount = DBUtils.getString(cursor, "FavoriteMaxCount");
    recordMaxCount = DBUtils.getString(cursor, "RecordMaxCount");
    liveTestFlag = DBUtils.getString(cursor, "LiveTestFlag");
    apkActionBeforeLauncher = DBUtils.getString(cursor, "ApkActionBeforeLauncher");
    offlineVideoSuffix = DBUtils.getString(cursor, "OfflineVideoSuffix");
    laNavModel = DBUtils.getString(cursor, "LauncherNavModel");
    
    // This is the only read that passes the field's own current value as a third argument, so the
    // earlier load's value goes into the call. On the first load it is the Java default, 0.
    remoteCtrlFlag = DBUtils.getStringToLong(cursor, "RemoteCtrlFlag", remoteCtrlFlag);
    loadGuideVideo = DBUtils.getStringToInt(cursor, "LoadGuideVideo");
    laAction = DBUtils.getString(cursor, "LauncherAction");
    laFlag = DBUtils.getStringToLong(cursor, "LaFlag");
    onlineVideoFlag = DBUtils.getStringToLong(cursor, "OnlineVideoFlag");
    errCodePrefix = DBUtils.getString(cursor, "ErrCodePrefix");
    ottModeFlag = DBUtils.getStringToLong(cursor, "OttModeFlag");
    sysAction = DBUtils.getString(cursor, "SysAction");
    netAction = DBUtils.getString(cursor, "NetAction");
    timeAction = DBUtils.getString(cursor, "TimeAction");
    // This value is exposed through getMediaproxyFlag. Like ottMode and loadGuideVideo, it is read
    // as an int rather than a long.
    mediaproxyFlag = DBUtils.getStringToInt(cursor, "MediaproxyFlag");
  }
}
