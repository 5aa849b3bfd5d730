/*
 * Keeps the power-on loading background image in step with a copy offered by the upgrade server.
 * startQueryLoadingBg limits checks to one per two hours and runs upgradeRes on an RxJava IO
 * thread. upgradeRes posts the user and TV identity to the server, fills an UpgradeRes from the
 * reply and passes it to upgradeLoadingImgFile. That method downloads the image through Glide, and
 * verifyFile checks its size and MD5 before copying it to the configured path; only then is the
 * new version recorded in shared preferences. The singleton's only mutable state is the timestamp
 * of the last check.
 */
package com.lanvezo.ott.kit.loadingbg;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpgradeResTask {

    private static final String TAG = "UpgradeResTask";
    private static final String CLASS = "UpgradeResTask.";

    private static final String UPGRADE_RES = "/OttService/UpgradeRes";

    //-1:失败; 0:成功; 1:已是最新版本，未更新
    public static final int RC_FAIL = -1;
    public static final int RC_SUCCESS = 0;
    public static final int RC_UN_UPDATE = 1;
    /**
     * Upper bound in bytes on the advertised image size: 2 * 1024 * 1024 = 2,097,152, and larger
     * images are not downloaded. It is not final, so other code can change it at run time.
     */
    public static long POWERON_IMG_SIZE = 2 * 1024 * 1024;//2M
    /**
     * File name used inside the app's files directory when no loading background path is
     * configured and the app is in lite mode.
     */
    public static String FILE_POWER_ON_LOADING_IMG = "loading_img.jpg";
    public static final String FILE_SEPARATOR = "/";
    /**
     * Minimum gap between checks, in elapsedRealtime milliseconds: 2 * 1000 * 60 * 60 = 7,200,000.
     */
    public static final long LOAINDGIMG_PEROIDTIME = 2 * 1000 * 60 * 60L;//2 hour
    private static UpgradeResTask mInstance = null;
    /**
     * Boot-relative time, in milliseconds, at which the last check started; 0 means no check has
     * started since the instance was created.
     */
    private long mLastUpdateDatasTime = 0;

    private UpgradeResTask() {
    }

    public static UpgradeResTask getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeResTask();
        }
        return mInstance;
    }


    public void startQueryLoadingBg() {
        LogUtils.debug(TAG, "startQueryLoadingBg start ");
        // A check runs when more than two hours have passed or none has run yet. Example: with the
        // last check at 1,000 ms, a call at 7,200,500 ms is skipped and a call after 7,201,000 ms
        // runs.
        if (SystemClock.elapsedRealtime() > (getLastUpdateDatasTime() + LOAINDGIMG_PEROIDTIME) || getLastUpdateDatasTime() == 0) {
            // The emitter is never used; the observable exists only to move the blocking network
            // and download work onto Schedulers.io().
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // The timestamp is stored before the request, so a failed or aborted check
                    // still holds off the next one for two hours.
                    setLastUpdateDatasTime(SystemClock.elapsedRealtime());
                    upgradeRes();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Check upgrade
     */
    public void upgradeRes() {
        // In full mode the loading background is never updated.
        if (OemUtils.isFullMode()) {
            return;
        }
        LogUtils.showLog(TAG, "enter upgradeRes");
        BesTVResult<String> ottResult = new BesTVResult<String>();
        try {
            // Blocks until the server answers, which is why startQueryLoadingBg runs this method
            // on the IO scheduler.
            BesTVHttpResult bestvHttpResult = upgradeRes(
                    AdapterManager.getInstance().getAuth().getUserProfile().getUserID(),
                    ConfigProxy.getInstance().getSysConfig().getTvID(),
                    ConfigProxy.getInstance().getSysConfig().getTvProfile(),
                    AdapterManager.getInstance().getAuth().getUserProfile().getUserToken());

            if (isFail(bestvHttpResult))
                return;

            UpgradeRes upgradeRes = new UpgradeRes();
            ottResult.convert(bestvHttpResult, upgradeRes);
            upgradeLoadingImgFile(upgradeRes);
        } catch (Exception e) {
            // A failure while reading the profile, posting or converting is printed and dropped,
            // and the check simply ends.
            e.printStackTrace();
        }
        LogUtils.showLog(TAG, "leave upgradeRes");
    }

    /**
     * Only a negative result code counts as failure, and the whole result is logged. Zero and
     * positive codes go on to conversion.
     */
    private boolean isFail(BesTVHttpResult ottResult) {
        boolean fail = false;
        if (ottResult.getResultCode() < 0) {
            LogUtils.error(TAG, CLASS + ottResult.toString());
            fail = true;
        }
        return fail;
    }

    /**
     * Returns the response object cast to String only when the code equals RESULT_OK; otherwise it
     * returns an empty string.
     */
    protected String getHttpResult(BesTVHttpResult besTVHttpResult) {
        String httpRes = "";
        if (besTVHttpResult.getResultCode() == BesTVHttpResult.RESULT_OK) {
            httpRes = (String) besTVHttpResult.getObj();
        }
        return httpRes;
    }

    /**
     * Sends the four values as a parameter map to the user profile's upgrade server address plus
     * the UpgradeRes path, and returns the result object taken from the response. Returns null if
     * reading the address or posting throws.
     */
    public BesTVHttpResult upgradeRes(String UserID, String TVID, String TVProfile, String UserToken) {
        BesTVHttpResult result = null;
        Map<String, String> param = new HashMap<>();
        param.put("UserID", UserID);
        param.put("TVID", TVID);
        param.put("TVProfile", TVProfile);
        param.put("UserToken", UserToken);

        try {
            result = (BesTVHttpResult) OttDataManager.INSTANCE
                    .syncPostWithParamMap(AdapterManager.getInstance().getAuth().getUserProfile().getUpgradeSrvAddress()
                            + UPGRADE_RES, param).getObj();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    private void upgradeLoadingImgFile(UpgradeRes upgradeRes) {
        try {
            String fileUrl = upgradeRes.getLoadingImgFileUrl();
            String version = upgradeRes.getLoadingImgFileVersion();
            String fileHash = upgradeRes.getLoadingImgFileHash();
            int updateMode = upgradeRes.getLoadingImgUpdateMode();
            long fileSize = upgradeRes.getLoadingImgSize();
            LogUtils.showLog(TAG, "upgradeLoadingImgFile fileUrl: " + fileUrl + ", version: " + version + ", fileHash: " + fileHash + ", updateMode: " + updateMode + ", fileSize" + fileSize);

            // An empty URL means the server offers no image. An advertised size above
            // POWERON_IMG_SIZE is refused before any download starts.
            if (TextUtils.isEmpty(fileUrl)) {
                LogUtils.showLog(TAG, "upgrade.getLoadingImgFileUrl() is null");
                return;
            } else if (fileSize > POWERON_IMG_SIZE) {
                LogUtils.showLog(TAG, "upgradeLoadingImgFile fileSize is larger than POWERON_IMG_SIZE fileSize = " + fileSize);
                return;
            }

            String saveFilePath = getLoadingBgUrl();
            File preSavefile = new File(saveFilePath);
            String curVersion = SharedPrefsUtil.getStringFromSharePreference("LoadingImgVersion");

            // Versions compare as case-insensitive strings, not numbers. The download is skipped
            // only if the server version is not greater and the local file exists. A missing file
            // is fetched again even at the same version, and so is any file when no version is
            // stored yet.
            if (curVersion != null && version.compareToIgnoreCase(curVersion) < 1) {
                if (preSavefile != null && preSavefile.isFile()) {
                    LogUtils.showLog(TAG, "upgradeLoadingImgFile Lower server version. server=" + version + "  local=" + curVersion);
                    return;
                }
            }
            // Glide fetches the URL at original size into a file, and get() blocks until that file
            // is ready or throws; a throw is absorbed by the catch below.
            File tempfile = Glide.with(GlobalContext.getInstance().getContext()).load(fileUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            if (tempfile != null && verifyFile(fileSize, tempfile.getAbsolutePath(), saveFilePath, fileHash)) {
                // The version is saved only after the image passed verification and was copied. A
                // failed attempt therefore leaves the old version in place, and a later check
                // tries again.
                SharedPrefsUtil.putStringToSharePreference("LoadingImgVersion", version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLastUpdateDatasTime() {
        return mLastUpdateDatasTime;
    }

    public void setLastUpdateDatasTime(long time) {
        this.mLastUpdateDatasTime = time;
    }

    /**
     * Returns the configured loading background path. If reading it throws or the path is empty,
     * lite mode falls back to poweron/loading_img.jpg in the app's private files directory, and
     * any other mode returns an empty string.
     */
    public String getLoadingBgUrl() {
        String ret = "";
        try {
            ret = ConfigProxy.getInstance().getSysConfig().getSysLoadingBgPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(ret) && AdapterManager.getInstance().getConfig().isInsideLiteMode()) {
            ret = GlobalContext.getInstance().getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "poweron" + FILE_SEPARATOR + FILE_POWER_ON_LOADING_IMG;
        }
        LogUtils.debug(TAG, "getLoadingBgUrl return " + ret);
        return ret;
    }

    /**
     * Accepts the downloaded file only if it exists, its length equals the advertised size and its
     * MD5 matches the hash ignoring case; it then replaces the file at saveFilePath. Example: if
     * 1,048,576 bytes are advertised but 1,048,575 are on disk, it returns false without hashing.
     */
    private boolean verifyFile(long fileSize, String tempSaveFilePath, String saveFilePath, String fileHash) {
        LogUtils.showLog(TAG, "upgradeLoadingImgFile verifyFile:" + tempSaveFilePath);
        boolean isSuccessful = false;
        if (!(new File(tempSaveFilePath).isFile())) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile The download is complete, but the file does not exist.");
        } else {
            long tmpSize = (new File(tempSaveFilePath)).length();
            if (tmpSize != fileSize) {
                LogUtils.showLog(TAG, "upgradeLoadingImgFile filesize does not match! Calculate=" + tmpSize + ",  get fileSize = " + fileSize);
            } else {
                String md5 = HashUtil.getFileMD5(tempSaveFilePath);

                if (!md5.equalsIgnoreCase(fileHash)) {
                    LogUtils.showLog(TAG, "upgradeLoadingImgFile md5 does not match! Calculate=" + md5 + "  get md5=" + fileHash);
                } else {

                    File savefile = createWriteFileByUrl(saveFilePath);
                    if (savefile == null) {
                        return isSuccessful;
                    }
                    // 正式文件存在时删除
                    if (savefile.isFile()) {
                        LogUtils.showLog(TAG, "upgradeLoadingImgFile delete old file:" + saveFilePath);
                        savefile.delete();
                    }
                    // pre -> formal
                    try {
                        // If the copy throws, the old image is already deleted. Returning false
                        // keeps the stored version unchanged, so a later check tries again.
                        FileUtils.copy(tempSaveFilePath, saveFilePath);
                    } catch (Exception e) {
                        LogUtils.showLog(TAG, "upgradeLoadingImgFile file change to formal fail. tempFile=" + tempSaveFilePath + "   file=" + saveFilePath);
                        return isSuccessful;
                    }

                    LogUtils.showLog(TAG, "upgradeLoadingImgFile download successful" + saveFilePath);
                    isSuccessful = true;
                    if (savefile.isFile()) {
                        FileUtils.chmod777(savefile, null);    // 开机动画图片设置权限为777
                    }
                }
            }
        }

        return isSuccessful;
    }

    /**
     * Returns a File for the path after making sure its parent directories exist. It returns null
     * when they are missing and mkdirs fails, and verifyFile treats that as failure.
     */
    private final File createWriteFileByUrl(String url) {
        File file = new File(url);
        File directory = new File(file.getParent());
        if (!directory.isDirectory()) {
            boolean result = directory.mkdirs();
            if (!result) {
                return null;
            }
        }
        return file;
    }
}
