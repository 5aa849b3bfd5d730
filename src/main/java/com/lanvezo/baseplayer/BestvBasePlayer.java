package com.lanvezo.baseplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.baseplayer.manager.PlayerStateAndParams;
import com.lanvezo.baseplayer.manager.PlayerStateMachine;
import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.baseplayer.view.LicencesView;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.smart.log.NormalVideoPlayLogStats;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.player.VideoProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen player page. Subclasses give the top and bottom overlay layers and the item to play
 * ({@link #startPlayWithLog}); the page plays it (ad clips of the M3U list first), keeps the
 * player state in {@link #mStateMachine} and handles the keys: OK pause/resume, left/right seek,
 * BACK hides the controls, then leaves.
 * <p>
 * Times given to and read from the page are seconds.
 */
public abstract class BestvBasePlayer extends OnlineVideoBaseActivity
        implements SurfaceHolder.Callback, IBaseControl, IBesTVMPEventListener {
    private static final String TAG = "BestvBasePlayer";
    private static final int SEEK_STEP_MSEC = 10000;
    private static final long SEEK_COMMIT_DELAY_MSEC = 800;
    private static final long PROGRESS_HIDE_DELAY_MSEC = 3000;
    private static final long TIP_HIDE_DELAY_MSEC = 3000;
    private static final long ERROR_EXIT_DELAY_MSEC = 3000;

    protected PlayerStateMachine mStateMachine;
    protected LicencesView mLicencesView;
    /** "0" switches the licence text off. */
    protected String lincencesSwitch = "1";
    protected int lincencesDuration = 10;
    /** Try-see length of the item in seconds; 0 when it has none. */
    protected int mTrySeeTimeSec;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceView mSurfaceView;
    private VideoProgressView mProgressView;
    private LoadingCircleView mLoadingView;
    private TextView mTipView;
    private IViewBase mTopContainer;
    private IViewBase mBottomContainer;

    private BesTVMediaPlayer mPlayer;
    private IOTVMediaPlayer mMediaPlayer;
    private NormalVideoPlayLogStats mPlayLog;
    private List<String> mM3UElementList;
    private List<String> mPlayList;
    private boolean mSurfaceCreated;
    private boolean mPreLoad;
    private boolean mPlayPending;
    private boolean mLive;
    private int mRecordTimeSec;
    private int mSeekTargetMsec = -1;
    private boolean mDestroyedPlayer;
    private boolean mExited;

    private final Runnable mCommitSeek = new Runnable() {
        @Override
        public void run() {
            mStateMachine.seekEnd();
        }
    };

    private final Runnable mHideProgress = new Runnable() {
        @Override
        public void run() {
            if (mProgressView != null && (mPlayer == null || mPlayer.isPlaying())) {
                mProgressView.hide();
            }
        }
    };

    private final Runnable mHideTip = new Runnable() {
        @Override
        public void run() {
            mTipView.setVisibility(View.GONE);
        }
    };

    protected abstract IViewBase getBottomContainer(ViewGroup parentView);

    protected abstract IViewBase getTopContainer(ViewGroup parentView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bestv_base_player);
        mSurfaceView = (SurfaceView) findViewById(R.id.base_player_surface);
        mProgressView = (VideoProgressView) findViewById(R.id.base_player_progress);
        mLoadingView = (LoadingCircleView) findViewById(R.id.base_player_loading);
        mTipView = (TextView) findViewById(R.id.base_player_tip);
        mLicencesView = (LicencesView) findViewById(R.id.base_player_licences);
        readLicencesConfig();
        mLicencesView.setConfig(lincencesSwitch, lincencesDuration);
        mStateMachine = new PlayerStateMachine(this);

        ViewGroup bottom = (ViewGroup) findViewById(R.id.base_player_bottom);
        mBottomContainer = getBottomContainer(bottom);
        addLayer(bottom, mBottomContainer);
        ViewGroup top = (ViewGroup) findViewById(R.id.base_player_top);
        mTopContainer = getTopContainer(top);
        addLayer(top, mTopContainer);

        mSurfaceView.getHolder().addCallback(this);
        if (!onInitData()) {
            finish();
        }
    }

    private static void addLayer(ViewGroup parent, IViewBase layer) {
        if (layer != null && layer.getView() != null && layer.getView().getParent() == null) {
            parent.addView(layer.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** TM_PROGRAM_LINCENCES_COVER "0" switches the licence text off; _DURATION is in seconds. */
    private void readLicencesConfig() {
        try {
            String licenceSwitch = ConfigProxy.getInstance().getConfigValue("TM_PROGRAM_LINCENCES_COVER");
            if (!TextUtils.isEmpty(licenceSwitch)) {
                lincencesSwitch = licenceSwitch;
            }
            String duration = ConfigProxy.getInstance().getConfigValue("TM_PROGRAM_LINCENCES_COVER_DURATION");
            if (!TextUtils.isEmpty(duration)) {
                lincencesDuration = Integer.parseInt(duration.trim());
            }
        } catch (RuntimeException e) {
            LogUtils.warn(TAG, "[readLicencesConfig] " + e);
        }
    }

    // ---------------------------------------------------------------- what subclasses call

    /** Whether to start preparing before the video surface exists. */
    public void setPreLoad(boolean preLoad) {
        mPreLoad = preLoad;
    }

    /** Ad clips followed by the content clip; the content address of startPlayWithLog replaces the last one. */
    public void setM3UElementList(List<String> m3uElementList) {
        mM3UElementList = m3uElementList;
    }

    /** Where the content starts, in seconds (0: at its start). */
    public void setRecordTime(int recordTimeSec) {
        mRecordTimeSec = Math.max(0, recordTimeSec);
    }

    public IOTVMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void startPlayWithLog(IOTVMediaPlayer.VideoPlayLogItemInfo info) {
        startPlayWithLog(info, null, false);
    }

    /**
     * Plays info.playUrl after the ad clips of m3uElementList (or of setM3UElementList when
     * null); isLive: a live stream, no seeking.
     */
    public void startPlayWithLog(IOTVMediaPlayer.VideoPlayLogItemInfo info, List<String> m3uElementList, boolean isLive) {
        if (info == null || TextUtils.isEmpty(info.playUrl) || mDestroyedPlayer) {
            LogUtils.error(TAG, "[startPlayWithLog] nothing to play");
            return;
        }
        List<String> source = m3uElementList != null ? m3uElementList : mM3UElementList;
        List<String> clips = new ArrayList<>();
        if (source != null && source.size() > 1) {
            clips.addAll(source.subList(0, source.size() - 1));
        }
        clips.add(info.playUrl);
        mPlayList = clips;
        mLive = isLive;
        mSeekTargetMsec = -1;

        releasePlayer();
        mPlayer = new BesTVMediaPlayer(this, this);
        mMediaPlayer = new MediaPlayerAdapter(mPlayer);
        mPlayer.setPlayList(clips, null);
        if (mSurfaceCreated) {
            mPlayer.setSurfaceHolder(mSurfaceView.getHolder());
        }

        if (mPlayLog != null) {
            mPlayLog.sendPlayLog(2);
        }
        mPlayLog = new NormalVideoPlayLogStats();
        mPlayLog.onDoPlay(1, info.itemCode, info.appCodeSource, info.playUrl, info.playType, info.itemType, 0, "",
                getClass().getCanonicalName(), info.channelName, "", "", info.playSource, "", "", info.channelName,
                "", info.startDuration == null ? "" : info.startDuration, info.endDuration == null ? "" : info.endDuration, "");

        mStateMachine.resetAll();
        mStateMachine.setState(mStateMachine.getStatebyMode(STATE_INIT));
        if (mSurfaceCreated || mPreLoad) {
            mPlayPending = false;
            mPlayer.play();
        } else {
            mPlayPending = true;
        }
    }

    // ---------------------------------------------------------------- hooks for subclasses

    /** Before the first play; false closes the page. */
    public boolean onInitData() {
        return true;
    }

    /** The first frame of the content is shown. */
    @Override
    public void onStartPlay() {
    }

    /** The content has played to its end. */
    @Override
    public void onEnd() {
        hideCtrlPlant();
        showLoading(false);
        if (mPlayLog != null) {
            mPlayLog.onPlayCompletion();
        }
    }

    /** An ad clip of the M3U list has played: its length (s) and address. */
    public void onAdPlayFinished(String adTime, String contentCode) {
    }

    /** Before the player is released when the page goes. */
    protected void onBeforeDestroyPlayer() {
        if (mPlayLog != null) {
            mPlayLog.sendPlayLog(2);
        }
    }

    /** The content resumed at the start position: shows where it resumed. */
    public void onShowRecordSeek(boolean needResetTime) {
        hideCtrlPlant();
        showTip(getString(R.string.player_resume_tip, formatTime(mRecordTimeSec)));
        if (needResetTime) {
            mRecordTimeSec = 0;
        }
    }

    /** The content is a try-see: tells how long it lasts. */
    public void onShowTrySeeTime() {
        hideCtrlPlant();
        showTip(getString(R.string.player_try_see_tip, mTrySeeTimeSec / 60));
    }

    // ---------------------------------------------------------------- controls

    /** Hides the progress bar; true when it was shown. */
    public boolean hideCtrlPlant() {
        mHandler.removeCallbacks(mHideProgress);
        boolean shown = false;
        if (mProgressView != null && mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.hide();
            shown = true;
        }
        if (mBottomContainer != null && mBottomContainer.isShow()) {
            mBottomContainer.hide();
            shown = true;
        }
        return shown;
    }

    /** Resumes a paused play. */
    public void onPlayerUnPause() {
        if (mStateMachine.getState() == mStateMachine.getStatebyMode(STATE_PAUSED)) {
            mStateMachine.pause();
        }
    }

    /** Stops playing and closes the page. */
    public void exit() {
        if (mExited) {
            return;
        }
        mExited = true;
        destroyPlayer();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                mStateMachine.pause();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mStateMachine.seek(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    mHandler.removeCallbacks(mCommitSeek);
                    mHandler.postDelayed(mCommitSeek, SEEK_COMMIT_DELAY_MSEC);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (!hideCtrlPlant()) {
                    exit();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK is handled on key up.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------- IBaseControl

    @Override
    public void changeState(int stateMode, Object params) {
        mStateMachine.setState(new PlayerStateAndParams(mStateMachine.getStatebyMode(stateMode), params));
    }

    @Override
    public void doPause() {
        if (mPlayer != null) {
            mPlayer.pause();
            mHandler.removeCallbacks(mHideProgress);
            mProgressView.pause(mPlayer.getCurrentPosition(), mPlayer.getDuration());
        }
        if (mPlayLog != null) {
            mPlayLog.onDoPause();
        }
    }

    @Override
    public void doUnpause() {
        if (mPlayer != null) {
            mPlayer.unpause();
            showProgress();
        }
        if (mPlayLog != null) {
            mPlayLog.onDoUnpause();
        }
    }

    @Override
    public void doSeek(boolean isBack) {
        if (mPlayer == null || mLive || mPlayer.ifAD() || mPlayer.getDuration() <= 0) {
            return;
        }
        int duration = mPlayer.getDuration();
        int from = mSeekTargetMsec >= 0 ? mSeekTargetMsec : mPlayer.getCurrentPosition();
        mSeekTargetMsec = Math.max(0, Math.min(duration, from + (isBack ? -SEEK_STEP_MSEC : SEEK_STEP_MSEC)));
        mHandler.removeCallbacks(mHideProgress);
        mProgressView.seek(mSeekTargetMsec, duration, !isBack);
    }

    @Override
    public void doSeekEnd() {
        if (mPlayer != null && mSeekTargetMsec >= 0) {
            mPlayer.seekTo(mSeekTargetMsec);
        }
        mSeekTargetMsec = -1;
        mHandler.removeCallbacks(mHideProgress);
        mHandler.postDelayed(mHideProgress, PROGRESS_HIDE_DELAY_MSEC);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            mLoadingView.show();
        } else {
            mLoadingView.hide();
        }
    }

    /** Tells the failure and leaves the page. */
    @Override
    public void showError(int what, int extra) {
        if (mPlayLog != null) {
            mPlayLog.onPlayError(what, extra);
        }
        Toast.makeText(this, getString(R.string.player_error_tip, what, extra), Toast.LENGTH_LONG).show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exit();
            }
        }, ERROR_EXIT_DELAY_MSEC);
    }

    // ---------------------------------------------------------------- player events

    @Override
    public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
        switch (event.getEvent()) {
            case BesTVMediaPlayerEvent.EVENT_PREPARED:
                if (mPlayLog != null) {
                    mPlayLog.onPrepared();
                }
                break;
            case BesTVMediaPlayerEvent.EVENT_AD_END:
                onAdPlayFinished(String.valueOf(event.param4), adClipUrl(event.param5));
                break;
            case BesTVMediaPlayerEvent.EVENT_FIRST_FRAME:
                if (mPlayer != null && !mPlayer.ifAD()) {
                    onContentStarted();
                }
                break;
            case BesTVMediaPlayerEvent.EVENT_BUFFERING_START:
                if (mPlayLog != null) {
                    mPlayLog.onBufferingStart();
                }
                break;
            case BesTVMediaPlayerEvent.EVENT_BUFFERING_END:
                if (mPlayLog != null) {
                    mPlayLog.onBufferingEnd();
                }
                break;
            case BesTVMediaPlayerEvent.EVENT_INFO_TRACK:
                if (mPlayLog != null) {
                    mPlayLog.onPlayInfoTrack(event.param8, event.param7, event.param5, event.param4,
                            mPlayer != null && mPlayer.ifAD(), event.param6, null);
                }
                if (mPlayer != null && mProgressView.getVisibility() == View.VISIBLE && mSeekTargetMsec < 0
                        && mPlayer.isPlaying()) {
                    mProgressView.play(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                }
                break;
            default:
                break;
        }
        mStateMachine.playing(event, mMediaPlayer);
    }

    private String adClipUrl(int index) {
        return mPlayList != null && index >= 0 && index < mPlayList.size() ? mPlayList.get(index) : "";
    }

    /** Moves to the start position and shows the tips of the content once it plays. */
    private void onContentStarted() {
        if (mRecordTimeSec > 0 && !mLive && mPlayer != null) {
            mPlayer.seekTo(mRecordTimeSec * 1000);
            onShowRecordSeek(true);
        } else if (mTrySeeTimeSec > 0) {
            onShowTrySeeTime();
        }
    }

    private void showProgress() {
        if (mPlayer == null || mLive) {
            return;
        }
        mProgressView.play(mPlayer.getCurrentPosition(), mPlayer.getDuration());
        mHandler.removeCallbacks(mHideProgress);
        mHandler.postDelayed(mHideProgress, PROGRESS_HIDE_DELAY_MSEC);
    }

    private void showTip(String text) {
        mTipView.setText(text);
        mTipView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mHideTip);
        mHandler.postDelayed(mHideTip, TIP_HIDE_DELAY_MSEC);
    }

    private static String formatTime(int sec) {
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
    }

    // ---------------------------------------------------------------- surface and life cycle

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        if (mPlayer != null) {
            mPlayer.setSurfaceHolder(holder);
            if (mPlayPending) {
                mPlayPending = false;
                mPlayer.play();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.setSurfaceHolder(null);
        }
    }

    @Override
    protected void onPause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        destroyPlayer();
        if (mStateMachine != null) {
            mStateMachine.destoryStates();
        }
        super.onDestroy();
    }

    private void destroyPlayer() {
        if (mDestroyedPlayer) {
            return;
        }
        mDestroyedPlayer = true;
        onBeforeDestroyPlayer();
        releasePlayer();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** The page's player as the QoS player interface; times in seconds. */
    private static class MediaPlayerAdapter implements IOTVMediaPlayer {
        private final BesTVMediaPlayer mPlayer;

        MediaPlayerAdapter(BesTVMediaPlayer player) {
            mPlayer = player;
        }

        @Override
        public void stop() {
            mPlayer.stop();
        }

        @Override
        public void unpause() {
            mPlayer.unpause();
        }

        @Override
        public int getIOTVTotalTime() {
            return mPlayer.getDuration() / 1000;
        }

        @Override
        public int getTotalTime() {
            return mPlayer.getDuration() / 1000;
        }

        @Override
        public int getCurrentTime() {
            return mPlayer.getCurrentPosition() / 1000;
        }

        @Override
        public boolean ifAD() {
            return mPlayer.ifAD();
        }
    }
}
