package com.lanvezo.ott.smart.log;

import android.os.SystemClock;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records one play session (what was played, when it was prepared, buffering, pauses, errors, the
 * last position) and writes it to the log as one play record when sendPlayLog is called.
 */
public abstract class VideoPlayLogStats {

    private final Map<String, String> mPlayInfo = new LinkedHashMap<>();
    private long mDoPlayTime;
    private long mPreparedTime;
    private long mBufferingStart;
    private long mBufferingTotal;
    private int mBufferingCount;
    private long mPauseStart;
    private long mPauseTotal;
    private int mPlayRate;
    private int mDownloadRate;
    private int mPosition;
    private int mDuration;
    private int mErrorWhat;
    private int mErrorExtra;
    private boolean mCompleted;
    private boolean mSent;

    protected abstract String getLogTag();

    public void onDoPlay(int playStartAction, String contentCode, String categoryCode, String url, int playType,
                         int videoType, int orderType, String pay, String packageName, String name,
                         String videoClipCode, String productCode, String param13, String channelPackageCode,
                         String columnCode, String elementName, String param17, String startTime, String endTime,
                         String param20) {
        mDoPlayTime = SystemClock.elapsedRealtime();
        mPreparedTime = mBufferingStart = mBufferingTotal = mPauseStart = mPauseTotal = 0;
        mBufferingCount = mPlayRate = mDownloadRate = mPosition = mDuration = mErrorWhat = mErrorExtra = 0;
        mCompleted = mSent = false;
        mPlayInfo.clear();
        mPlayInfo.put("action", String.valueOf(playStartAction));
        mPlayInfo.put("code", contentCode);
        mPlayInfo.put("category", categoryCode);
        mPlayInfo.put("url", url);
        mPlayInfo.put("playType", String.valueOf(playType));
        mPlayInfo.put("videoType", String.valueOf(videoType));
        mPlayInfo.put("orderType", String.valueOf(orderType));
        mPlayInfo.put("pay", pay);
        mPlayInfo.put("package", packageName);
        mPlayInfo.put("name", name);
        mPlayInfo.put("clip", videoClipCode);
        mPlayInfo.put("product", productCode);
        mPlayInfo.put("p13", param13);
        mPlayInfo.put("channelPackage", channelPackageCode);
        mPlayInfo.put("column", columnCode);
        mPlayInfo.put("element", elementName);
        mPlayInfo.put("p17", param17);
        mPlayInfo.put("start", startTime);
        mPlayInfo.put("end", endTime);
        mPlayInfo.put("p20", param20);
        LogUtils.debug(getLogTag(), "[onDoPlay] " + mPlayInfo);
    }

    public void onPrepared() {
        if (mPreparedTime == 0) {
            mPreparedTime = SystemClock.elapsedRealtime();
        }
    }

    public void onBufferingStart() {
        mBufferingStart = SystemClock.elapsedRealtime();
        mBufferingCount++;
    }

    public void onBufferingEnd() {
        if (mBufferingStart > 0) {
            mBufferingTotal += SystemClock.elapsedRealtime() - mBufferingStart;
            mBufferingStart = 0;
        }
    }

    public void onDoPause() {
        mPauseStart = SystemClock.elapsedRealtime();
    }

    public void onDoUnpause() {
        if (mPauseStart > 0) {
            mPauseTotal += SystemClock.elapsedRealtime() - mPauseStart;
            mPauseStart = 0;
        }
    }

    public void onPlayInfoTrack(int playRate, int downloadRate, int curPosition, int duration, boolean ifAd,
                                int adCountDownSecond, ArrayList adList) {
        if (ifAd) {
            return;
        }
        mPlayRate = playRate;
        mDownloadRate = downloadRate;
        mPosition = curPosition;
        mDuration = duration;
    }

    public void onPlayError(int what, int extra) {
        mErrorWhat = what;
        mErrorExtra = extra;
    }

    public void onPlayCompletion() {
        mCompleted = true;
    }

    /** Writes the play record once; stopType says how the play ended (e.g. 2 stopped by the user). */
    public void sendPlayLog(int stopType) {
        if (mSent) {
            return;
        }
        mSent = true;
        onBufferingEnd();
        onDoUnpause();
        long now = SystemClock.elapsedRealtime();
        long startDelay = mPreparedTime > 0 && mDoPlayTime > 0 ? mPreparedTime - mDoPlayTime : -1;
        long watched = mDoPlayTime > 0 ? now - mDoPlayTime - mPauseTotal : 0;
        LogUtils.info(getLogTag(), "[playLog] stopType=" + stopType + ", completed=" + mCompleted
                + ", startDelayMs=" + startDelay + ", watchedMs=" + watched + ", pauseMs=" + mPauseTotal
                + ", buffering=" + mBufferingCount + "/" + mBufferingTotal + "ms, position=" + mPosition
                + ", duration=" + mDuration + ", playRate=" + mPlayRate + ", downloadRate=" + mDownloadRate
                + ", error=" + mErrorWhat + "|" + mErrorExtra + ", info=" + mPlayInfo);
    }
}
