/*
 * Caches the program now playing, plus two lookup maps: per-channel play records keyed by channel
 * code, and the clip last playing for each program, keyed by program code. Each map tracks how
 * many distinct keys it holds and is dropped whole once that count passes MAX_COUNT. A static base
 * time set on first use gives getBootTimeMSec, a monotonic elapsed time.
 */
package com.lanvezo.ott.launcher.presenter;

import android.os.SystemClock;

import com.lanvezo.ott.launcher.bean.ChPlayRecord;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

public class PlayDataManager{

    private static final String TAG = PlayDataManager.class.getSimpleName();

    private SmartPlayItemBean crtPlayBean;

    private HashMap<String, ChPlayRecord> chPlayRecordHashMap;

    private HashMap<String, String> clipRecordHashMap;

    /**
     * Static, so all instances share it. Zero means unset; the constructor, getBootTimeMSec and
     * destroy treat it that way.
     */
    private static long bootTimeMSec = 0;

    private final int MAX_COUNT = 500;
    private int chPlayRecordCount;
    private int clipRecordCount;

    PlayDataManager() {
        if (bootTimeMSec == 0) {
            bootTimeMSec = SystemClock.elapsedRealtime();
        }
        clearChPlayRecord();
        clearClipPlayRecord();
    }

    /**
     * Returns the time since the base was taken, never negative. For example, a base of 10000 and
     * a current elapsedRealtime of 25000 gives 15000. The first call after destroy sets a new base
     * and returns 0.
     */
    public static long getBootTimeMSec() {
        // Monotonic Clocks for system elapsed time
        if (bootTimeMSec == 0) {
            bootTimeMSec = SystemClock.elapsedRealtime();
        }
        long curTimeMSec = SystemClock.elapsedRealtime() - bootTimeMSec;
        if(curTimeMSec <= 0 ) {
            curTimeMSec = 0;
        }
        return curTimeMSec;
    }

    // 缓存当前播放的smartBean
    void setPlayBean(SmartPlayItemBean newPlayItemBean) {
        crtPlayBean = newPlayItemBean;
    }

    public final SmartPlayItemBean getPlayBean() {
        return this.crtPlayBean;
    }

    /**
     * Does nothing when no bean is cached. The same holds for setPlayBeanStatuIdle.
     */
    public void setPlayBeanStatuStop() {
        if (crtPlayBean != null) {
            crtPlayBean.mPlayStage = 28;
        }
    }

    public void setPlayBeanStatuIdle() {
        if (crtPlayBean != null) {
            crtPlayBean.mPlayStage = 24;
        }
    }


    /**
     * 记录频道的播放记录<br/>
     *
     * @param chCode
     * 频道code
     * @param pageIndex
     * 播放节目所在页的index
     * @param pgmIndex
     * 播放节目在页中的index
     * @param pgmCode
     * 播放节目的code
     * @param leftMsec
     * 播放剩余时间
     * @param isMultiVod
     * 是否是点播二合一
     * @param nextVodCode
     * 点播二合一的第二个clip节目code
     */
    void addChPlayRecord(String chCode, int pageIndex, int pgmIndex, String pgmCode, int leftMsec, boolean isMultiVod, String nextVodCode) {

        LogUtils.debug(TAG, "[addChPlayRecord] " + chCode + "| " + pageIndex + "| " + pgmCode + "| " + leftMsec);
        // The count only rises for new channel codes, so the map can reach 501 entries. The next
        // call after that replaces the map with an empty one before inserting.
        if (chPlayRecordHashMap == null || chPlayRecordCount > MAX_COUNT) {
            clearChPlayRecord();
        }

        // Recording an existing channel again replaces its record without changing the count.
        if (!chPlayRecordHashMap.containsKey(chCode)) {
            chPlayRecordCount++;
        }
        chPlayRecordHashMap.put(chCode,
                new ChPlayRecord(pageIndex, pgmIndex, pgmCode, leftMsec, isMultiVod, nextVodCode));
    }


    /**
     * 根据频道code查询播放记录
     *
     * @param code 频道code
     */
    public ChPlayRecord getChPlayRecord(String code) {
        // Never null here, since the constructor and clearChPlayRecord always set a map. An
        // unknown code returns null.
        ChPlayRecord record = null;
        if (chPlayRecordHashMap.containsKey(code)) {
            record = chPlayRecordHashMap.get(code);
        }
        LogUtils.debug(TAG, "[getChPlayRecord] " + code + "| " + record);
        return record;
    }

    /**
     * 记录节目正在播放的clip
     *
     * @param pgmCode 节目code
     * @param playingVodCode 正在播放的clip的code
     */
    public void addClipPlayRecord(String pgmCode, String playingVodCode) {

        LogUtils.debug(TAG, "[addClipPlayRecord] " + pgmCode + "| " + playingVodCode);
        if (clipRecordHashMap == null || clipRecordCount > MAX_COUNT) {
            clearClipPlayRecord();
        }

        if (!clipRecordHashMap.containsKey(pgmCode)) {
            clipRecordCount++;
        }
        clipRecordHashMap.put(pgmCode, playingVodCode);
    }

    /**
     * 获取节目记录的正在播放的clip
     */
    public String getRecordClipOfPgm(String pgmCode) {
        // An unknown program returns the empty string rather than null.
        String lastPlayVodCode = "";
        if (clipRecordHashMap.containsKey(pgmCode)) {
            lastPlayVodCode = clipRecordHashMap.get(pgmCode);
        }
        LogUtils.debug(TAG, "[getRecordClipOfPgm] " 
                + pgmCode + " | " + lastPlayVodCode);
        return lastPlayVodCode;
    }


    public void clearChPlayRecord() {
        chPlayRecordHashMap = new HashMap<>();
        chPlayRecordCount = 0;
    }

    public void clearClipPlayRecord() {
        clipRecordHashMap = new HashMap<>();
        clipRecordCount = 0;
    }

    /**
     * Only resets the shared clock base; the cached bean and both maps are kept.
     */
    public void destroy() {
        bootTimeMSec = 0;
    }
}
