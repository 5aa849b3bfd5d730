/*
 * Holds device identity, addresses, storage paths and version text copied from one row of the
 * config provider. ConfigProxy.loadConfig moves the cursor to its first row, and convert then
 * calls init here before LocalConfig.init and AuthConfig.init, all on that same row. The getters
 * then return the stored values. Each init call rewrites every field, so a reload replaces all
 * earlier values.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.framework.utils.DBUtils;

/**
 * Device identity and storage paths, read from the same provider row as LocalConfig.
 */
public class SysConfig
{
  String sn;
  String tvID;
  String tvProfile;
  String mac;
  /**
   * Filled by the final statement of init, not next to the other identity fields.
   */
  String stbID;
  String ipAddress;
  String bipAddress;
  String cachePath;
  String configPath;
  String epgCachePath;
  String imgCachePath;
  String upgradeCachePath;
  String poweronPath;
  String loadingPath;
  String epgPositionCachePath;
  String epgCategoryCachePath;
  String epgItemCachePath;
  String weatherCachePath;
  String sysLoadingBgPath;
  String offlineVideoPath;
  int ottSDKVersion;
  String firmwareVersion;
  String productModel;
  String osProfile;
  String terminalType;
  
  /**
   * Fields stay null, and ottSDKVersion stays 0, until init runs. ConfigProxy calls init only when
   * its query returns a cursor, so a failed load leaves the getters returning null.
   */
  public SysConfig() {}
  
  public String getSn() { return sn; }
  /**
   * ConfigProxy.getTVID returns this after loading the row on first use, and getTVProfile does the
   * same with getTvProfile.
   */
  public String getTvID() { return tvID; }
  public String getTvProfile() { return tvProfile; }
  public String getMac() { return mac; }
  public String getStbID() { return stbID; }
  public String getIpAddress() { return ipAddress; }
  public String getBipAddress() { return bipAddress; }
  public String getCachePath() { return cachePath; }
  public String getConfigPath() { return configPath; }
  public String getImgCachePath() { return imgCachePath; }
  public String getUpgradeCachePath() { return upgradeCachePath; }
  public String getPoweronPath() { return poweronPath; }
  public String getLoadingPath() { return loadingPath; }
  public String getSysLoadingBgPath() { return sysLoadingBgPath; }
  public String getFirmwareVersion() { return firmwareVersion; }
  public String getProductModel() { return productModel; }
  public String getOSProfile() { return osProfile; }
  public String getTerminalType() { return terminalType; }
  
  /**
   * Reads the cursor's current row without moving it. The caller positions the cursor and closes
   * it. Some column names differ from the field names: poweronPath comes from "PowerOnPath",
   * sysLoadingBgPath from "SysLoadingBg" and ottSDKVersion from "SDKVersion".
   */
  public void init(Cursor c)
  {
    // Each string here must match the provider's column name; if a provider column is renamed
    // without changing its string here, that field gets whatever DBUtils returns for a missing
    // column.
    sn = DBUtils.getString(c, "SN");
    tvID = DBUtils.getString(c, "TVID");
    tvProfile = DBUtils.getString(c, "TVProfile");
    mac = DBUtils.getString(c, "Mac");
    ipAddress = DBUtils.getString(c, "IPAddress");
    bipAddress = DBUtils.getString(c, "BIPAddress");
    cachePath = DBUtils.getString(c, "CachePath");
    configPath = DBUtils.getString(c, "ConfigPath");
    epgCachePath = DBUtils.getString(c, "EpgCachePath");
    imgCachePath = DBUtils.getString(c, "ImgCachePath");
    upgradeCachePath = DBUtils.getString(c, "UpgradeCachePath");
    poweronPath = DBUtils.getString(c, "PowerOnPath");
    loadingPath = DBUtils.getString(c, "LoadingPath");
    epgPositionCachePath = DBUtils.getString(c, "EpgPositionCachePath");
    epgCategoryCachePath = DBUtils.getString(c, "EpgCategoryCachePath");
    epgItemCachePath = DBUtils.getString(c, "EpgItemCachePath");
    weatherCachePath = DBUtils.getString(c, "WeatherCachePath");
    sysLoadingBgPath = DBUtils.getString(c, "SysLoadingBg");
    offlineVideoPath = DBUtils.getString(c, "OfflineVideoPath");
    // SDKVersion is stored as text and parsed to an int by getStringToInt, while firmwareVersion
    // and the other version fields stay strings.
    ottSDKVersion = DBUtils.getStringToInt(c, "SDKVersion");
    firmwareVersion = DBUtils.getString(c, "FirmwareVersion");
    productModel = DBUtils.getString(c, "ProductModel");
    osProfile = DBUtils.getString(c, "OSProfile");
    terminalType = DBUtils.getString(c, "TerminalType");
    
    // Each read is independent, so reading this one last changes nothing about the result.
    stbID = DBUtils.getString(c, "StbID");
  }
}
