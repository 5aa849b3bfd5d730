/*
 * Records where channel playback stopped: the page and index of the program, its code, how much
 * play time remained and, for multi-part VOD, the next clip to play. The stop moment is taken from
 * PlayDataManager's clock when the record is created. shouldGoOnPlay reads the same clock later to
 * decide whether the remaining time has run out.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.utils.LogUtils;

public class ChPlayRecord {
    private final String TAG = ChPlayRecord.class.getSimpleName();
    public int programPageIndex;
    public int programListIndexInPage;
    public String programCode;
    public int remainingPlayTimeMsec; // in ms
    public long stopPlayMomentMsec;
    
    public boolean isProgramMultiVod; // if this program is multi vod
    public String nextMultiClipCode; // the next clip for multi vod

    public ChPlayRecord(int pageIndex, int idxInPage, String code, int remainingPlayTime, boolean isMultiVod, String nextClipCode) {
        this.programPageIndex = pageIndex;
        this.programListIndexInPage = idxInPage;
        this.programCode = code;
        this.remainingPlayTimeMsec = remainingPlayTime;
        // Taken at construction, so a record should be created at the moment playback stops for
        // the elapsed time to be right.
        this.stopPlayMomentMsec = PlayDataManager.getBootTimeMSec();
        
        this.isProgramMultiVod = isMultiVod;
        this.nextMultiClipCode = nextClipCode;
    }

    /**
     * Compares the time elapsed since the stop with the remaining play time. With 30000 ms
     * remaining, 12000 ms elapsed gives true, while exactly 30000 ms elapsed gives false because
     * the test is strict.
     */
    public boolean shouldGoOnPlay() {
        long nowTime = PlayDataManager.getBootTimeMSec();
        LogUtils.debug(TAG, "[shouldGoOnPlay] " + (nowTime - stopPlayMomentMsec) + "|" + remainingPlayTimeMsec);
        return nowTime - stopPlayMomentMsec < remainingPlayTimeMsec;
    }

    @Override
    public String toString() {
        return "programPageIndex:" + programPageIndex +
            "programListIndexInPage:" + programListIndexInPage + 
            " programCode:" + programCode +
            " remainingPlayTimeMsec:" + remainingPlayTimeMsec +
            " stopPlayMomentMsec: " + stopPlayMomentMsec + 
            " isProgramMultiVod: " + isProgramMultiVod + 
            " nextMultiClipCode: " + nextMultiClipCode;
    }
}
