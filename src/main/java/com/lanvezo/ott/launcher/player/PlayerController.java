package com.lanvezo.ott.launcher.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one {@link Info} at a time on a {@link BesTVMediaPlayer} drawn into a SurfaceView, keeps
 * a try-see item within its try-see time, and reports to its callbacks. Times are msec, except
 * onPlayInfoTrack, which reports seconds.
 */
public class PlayerController implements IBesTVMPEventListener {
    private static final String TAG = "PlayerController";
    private static final int PLAYER_TYPE_SYSTEM = 0;

    private final Context mContext;
    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private SurfaceView mSurfaceView;
    private BesTVMediaPlayer mPlayer;
    private Info mInfo;

    private boolean mStarted;
    private boolean mPaused;
    private boolean mReachedTrySee;

    public PlayerController(Context context) {
        mContext = context;
    }

    public void addCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setCurrentPlayInfo(Info info) {
        mInfo = info;
    }

    /** Stops what plays and starts the current Info from its beginning. */
    public void startPlay() {
        if (mInfo == null) {
            LogUtils.error(TAG, "[startPlay] no play info");
            return;
        }
        releasePlayer();
        mStarted = true;
        mPaused = false;
        mReachedTrySee = false;
        mPlayer = new BesTVMediaPlayer(mContext, this);
        if (mSurfaceView != null) {
            mPlayer.setSurfaceHolder(mSurfaceView.getHolder());
        }
        mPlayer.setPlayUrl(mInfo.mUrl, mInfo.mExtraHeaders);
        mPlayer.play();
    }

    /** Plays the current item again from its start, e.g. after the try-see cover. */
    public void restartPlay() {
        if (mPlayer != null && mPlayer.isPrepared() && !mReachedTrySee) {
            mPaused = false;
            mPlayer.seekTo(0);
            mPlayer.unpause();
        } else {
            startPlay();
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
    }

    public void unpause() {
        if (mPlayer != null && mPaused && !mReachedTrySee) {
            mPlayer.unpause();
            mPaused = false;
        }
    }

    public void stop() {
        mStarted = false;
        mPaused = false;
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /** A try-see item cannot be moved past its try-see time. */
    public void seekTo(int msec) {
        if (mPlayer == null || mInfo == null || mInfo.mIsLive) {
            return;
        }
        int limit = getTrySeeTimeMsec();
        if (limit > 0 && msec >= limit) {
            msec = Math.max(0, limit - 1000);
        }
        mPlayer.seekTo(Math.max(0, msec));
    }

    public void releaseAll() {
        releasePlayer();
        mCallbacks.clear();
        mSurfaceView = null;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mStarted = false;
        mPaused = false;
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    /** The try-see limit in msec, 0 when the item has none. */
    public int getTrySeeTimeMsec() {
        return mInfo != null && mInfo.mIsTrySee && mInfo.mTrySeeTimeSec > 0 ? mInfo.mTrySeeTimeSec * 1000 : 0;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mPlayer != null && mPaused;
    }

    /** Prepared and still able to play, pause and seek. */
    public boolean isAvailable() {
        return mPlayer != null && mStarted && mPlayer.isPrepared();
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
        switch (event.getEvent()) {
            case BesTVMediaPlayerEvent.EVENT_PREPARED:
                if (mInfo != null && mInfo.mRandomPosition && !mInfo.mIsLive && mPlayer.getDuration() > 0) {
                    seekTo(new Random().nextInt(mPlayer.getDuration()));
                }
                for (Callback c : mCallbacks) c.onPrepared();
                break;
            case BesTVMediaPlayerEvent.EVENT_FIRST_FRAME:
                for (Callback c : mCallbacks) c.onPlayFirstFrame(PLAYER_TYPE_SYSTEM);
                break;
            case BesTVMediaPlayerEvent.EVENT_BUFFERING_START:
                for (Callback c : mCallbacks) c.onBufferingStart();
                break;
            case BesTVMediaPlayerEvent.EVENT_BUFFERING_END:
                for (Callback c : mCallbacks) c.onBufferingEnd();
                break;
            case BesTVMediaPlayerEvent.EVENT_SEEK_COMPLETE:
                for (Callback c : mCallbacks) c.onSeekComplete();
                checkTrySee();
                break;
            case BesTVMediaPlayerEvent.EVENT_COMPLETION:
                mStarted = false;
                for (Callback c : mCallbacks) c.onEnd();
                break;
            case BesTVMediaPlayerEvent.EVENT_ERROR:
                mStarted = false;
                for (Callback c : mCallbacks) c.onError(event.param4, event.param5);
                break;
            case BesTVMediaPlayerEvent.EVENT_INFO_TRACK:
                for (Callback c : mCallbacks) {
                    c.onPlayInfoTrack(event.param8, event.param7, event.param5, event.param4,
                            mPlayer != null && mPlayer.ifAD(), event.param6, new ArrayList());
                }
                checkTrySee();
                break;
            default:
                break;
        }
    }

    /** Stops a try-see item once its try-see time has played. */
    private void checkTrySee() {
        int limit = getTrySeeTimeMsec();
        if (limit <= 0 || mReachedTrySee || mPlayer == null || mPlayer.ifAD()) {
            return;
        }
        if (mPlayer.getCurrentPosition() >= limit) {
            LogUtils.debug(TAG, "[checkTrySee] reached " + limit);
            mReachedTrySee = true;
            mPlayer.pause();
            for (Callback c : mCallbacks) c.onReachTrySeeTime();
        }
    }

    /** What to play. */
    public static class Info {
        public final String mUrl;
        public final boolean mIsLive;
        public final boolean mIsTrySee;
        public boolean mRandomPosition;
        public Map<String, String> mExtraHeaders;
        public int mTrySeeTimeSec;

        public Info(String url, boolean isLive, boolean isTrySee) {
            mUrl = url;
            mIsLive = isLive;
            mIsTrySee = isTrySee;
        }
    }

    public interface Callback {
        void onEnd();

        void onError(int what, int extra);

        void onPrepared();

        void onReachTrySeeTime();

        void onBufferingStart();

        void onBufferingEnd();

        void onSeekComplete();

        void onPlayFirstFrame(int playerType);

        /** Rates in kbit/s, position and duration in seconds. */
        void onPlayInfoTrack(int playRate, int downloadRate, int curPosition, int duration, boolean ifAd,
                             int adCountDownSecond, ArrayList adList);
    }
}
