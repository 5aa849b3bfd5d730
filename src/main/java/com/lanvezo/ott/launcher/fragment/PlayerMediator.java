/*
 * Sits between a SurfaceView, a PlayerController and a UI Callback. It registers itself as
 * listener on both the surface holder and the controller, turns user actions (play, pause, seek,
 * stop) into controller calls, and relays controller events to the UI callback and to a
 * NormalVideoPlayLogStats play log. An AtomicInteger tracks the surface as uninit (0), inited (1)
 * or destroyed (2), and a play request made before the surface exists is stored and replayed from
 * surfaceCreated. A PlayRunnable posted on a main-thread Handler redraws progress once a second
 * and hides it when its countdown runs out. After destroy() the nulled fields make null-checked
 * calls return early or return defaults.
 */
package com.lanvezo.ott.launcher.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.launcher.player.PlayerController;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.smart.log.NormalVideoPlayLogStats;
import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerMediator implements SurfaceHolder.Callback,
		PlayerController.Callback {

	private static final String TAG = PlayerMediator.class.getSimpleName();
	private SurfaceView mSurfaceView;
	private PlayerController mPlayerControl;
	private Handler mUiHandler;
	private Callback mUiCallback;
	private PlayRunnable mPlayRunnable;
	/**
	 * Fixed step for a normal seek click, used by getSeekEndTimeMsec.
	 */
	private final int SEEK_MSEC = 10000;
	/**
	 * Fraction of the total duration per speed-seek click: for a 3,600,000 ms programme one click
	 * moves 36,000 ms.
	 */
	private final float SEEK_PER_ONE_CLICK = 0.01f;
	/**
	 * Pending play request held by saveResumedPlayInfo while the surface is uninit; surfaceCreated
	 * replays it only when the URL is non-empty and the task is non-null.
	 */
	private String mResumedUrl;
	private int mResumedTrySeeTime;
	private PlayTask mResumedPlayTask;
	private String mResumedProductCode;
	/**
	 * Play log for the latest play() call, replaced on each play and fed by the controller
	 * callbacks, pause, unpause, seeking and stop.
	 */
	private NormalVideoPlayLogStats mNormalVideoPlayLog;
	/**
	 * Surface state as named in the inline comments where it is set: 0 uninit, 1 inited, 2
	 * destroyed; play() branches on it.
	 */
	private AtomicInteger mSurfaceStateAtomic;

	/**
	 * Extra request headers built once in the constructor and put into every PlayerController.Info
	 * by getPlayInfo.
	 */
	private Map<String,String> mCDNTokenHeaders;

	/**
	 * Registers this object as callback of both the controller and the surface holder; the state
	 * stays 0 until surfaceCreated runs.
	 */
	public PlayerMediator(SurfaceView surfaceView, Context context, Callback callback) {
		LogUtils.debug(TAG, "[PlayerMediator] " + surfaceView + " | " + callback);
		mSurfaceStateAtomic = new AtomicInteger(0);  //PLAYER_SURFACE_STATE_UNINIT
		mPlayerControl = new PlayerController(context);
		mPlayerControl.addCallback(this);
		mSurfaceView = surfaceView;
		mPlayerControl.setSurfaceView(mSurfaceView);
		mUiHandler = new Handler(Looper.getMainLooper());
		mUiCallback = callback;
		mPlayRunnable = new PlayRunnable(this);
		mSurfaceView.getHolder().addCallback(this);
		setPlayerCdnTokenFile();
	}

	/**
	 * Countdown task for the progress display. Each run with leftShowSec above 0 sends position
	 * and duration to uiPlay and reposts itself one second later with the count lowered by one; at
	 * 0 or below it calls uiHideProgress and stops. The mediator is held through a WeakReference,
	 * so a pending post does not keep it reachable, and a cleared reference ends the chain.
	 */
	public static class PlayRunnable implements Runnable {

		private int leftShowSec;
		private WeakReference<PlayerMediator> mPlayerMediatorWeakReference;

		public PlayRunnable(PlayerMediator playerMediator) {
			leftShowSec = 3;
			mPlayerMediatorWeakReference = new WeakReference<>(playerMediator);
		}

		public PlayRunnable setLeftShowSec(int leftShowSec) {
			this.leftShowSec = leftShowSec;
			return this;
		}

		@Override
		public void run() {
			LogUtils.error(TAG, "PlayRunnable [run] " + leftShowSec);
			PlayerMediator tPlayerMediator = mPlayerMediatorWeakReference.get();
			if(tPlayerMediator == null) {
				return;
			}

			if (leftShowSec <= 0) {
				if (tPlayerMediator.mUiCallback != null) {
					tPlayerMediator.mUiCallback.uiHideProgress();
				}
			} else {
				if (tPlayerMediator.mUiCallback != null && tPlayerMediator.mPlayerControl != null) {
					tPlayerMediator.mUiCallback.uiPlay(tPlayerMediator.mPlayerControl.getCurrentPosition(), tPlayerMediator.mPlayerControl.getDuration());
				}

				// The shared instance is reposted rather than a new one, so
				// removeCallbacks(mPlayRunnable) in stopPlayShowTask cancels the chain at any
				// step.
				if (tPlayerMediator.mUiHandler != null && tPlayerMediator.mPlayRunnable != null) {
					tPlayerMediator.mUiHandler.postDelayed(tPlayerMediator.mPlayRunnable.setLeftShowSec(leftShowSec - 1), 1000L);
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.info(TAG, "surfaceCreated");
		// compareAndSet(0, 1) replays only on the move out of uninit; the state must already be 1
		// when play runs, or play would store the request again instead of playing.
		if(!TextUtils.isEmpty(mResumedUrl) && mResumedPlayTask != null && mSurfaceStateAtomic.compareAndSet(0, 1)) {
			play(mResumedUrl, mResumedTrySeeTime, mResumedPlayTask, mResumedProductCode);
		}

		// Set unconditionally, so a surface recreated after a destroy (state 2) makes later play
		// calls work again.
		mSurfaceStateAtomic.set(1); //PLAYER_SURFACE_STATE_INITED
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils.debug(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Until surfaceCreated sets the state back to 1, play() reports uiPlayError instead of
		// playing.
		mSurfaceStateAtomic.set(2); //PLAYER_SURFACE_STATE_DESTROYED
		if(mUiCallback != null) {
			mUiCallback.uiSurfaceDestroyed();
		}
		LogUtils.debug(TAG, "surfaceDestroyed");
	}

	/**
	 * Cancels the pending countdown, releases the controller and unhooks the surface callback
	 * before clearing the references.
	 */
	public void destroy() {
		if(mUiHandler != null) {
			mUiHandler.removeCallbacks(mPlayRunnable);
			mUiHandler = null;
		}
		if(mPlayerControl != null) {
			mPlayerControl.releaseAll();
		}
		mPlayerControl = null;
		mUiCallback = null;
		if(mSurfaceView != null) {
			mSurfaceView.getHolder().removeCallback(this);
		}
		mSurfaceView = null;
	}

	public void pauseOrUnpause() {
		LogUtils.debug(TAG, "[pauseOrUnpause] " + isPlaying());
		if(mPlayerControl == null) return;

		if (mPlayerControl.isPlaying()) {
			pause();
		} else {
			unpause();
		}
	}

	/**
	 * Resumes a paused player; otherwise cancels the countdown and hides the progress at once.
	 */
	public void hideOrUnpause() {
		if(mPlayerControl == null) return;

		if (mPlayerControl.isPaused()) {
			unpause();
		} else {
			stopPlayShowTask();
			if (mUiCallback != null) {
				mUiCallback.uiHideProgress();
			}
		}
	}

	/**
	 * The surface state decides the outcome: no view or destroyed reports an error; uninit stores
	 * the request for surfaceCreated; inited clears any stored request, builds a fresh play log
	 * and starts the controller.
	 */
	public void play(String url, int trySeeTimeSec, PlayTask playTask, String productCode) {
		LogUtils.info(TAG, "[play] " + playTask.getProgramCode() + " | " + playTask.getProgramTitle() + " | " + trySeeTimeSec + "|" + url);
		if (mSurfaceView == null || mSurfaceStateAtomic.get() == 2) {  //PLAYER_SURFACE_STATE_DESTROYED
			LogUtils.error(TAG, "[play] mSurfaceView == null");
			if(mUiCallback != null) {
				mUiCallback.uiPlayError("mSurfaceView == null");
			}
			return;
		}

		if(mSurfaceStateAtomic.get() == 0) { //PLAYER_SURFACE_STATE_UNINIT
			LogUtils.info(TAG, "[play] mSurfaceView == PLAYER_SURFACE_STATE_UNINIT");
			saveResumedPlayInfo(url, trySeeTimeSec, playTask, productCode);
			return;
		}

		clearResumedPlayInfo();

		if(mSurfaceView.getHolder() != null && mSurfaceView.getHolder().getSurface() != null) {
            LogUtils.info(TAG, "[play] surface isValid " + mSurfaceView.getHolder().getSurface().isValid());
        } else {
			LogUtils.info(TAG, "[play] surface holder is null");
        }

		PlayerController.Info tInfo = getPlayInfo(playTask, url, trySeeTimeSec);

		mNormalVideoPlayLog = new NormalVideoPlayLogStats();

		// 0: free, 1: ordered
		int orderType = -1;
		// orderType is 0 for free content and 1 otherwise; the pay flag is logged only when
		// ordered, and the product code only when not free.
		if(playTask.isOrderTypeFree()){
			orderType = 0;
		}
		else {
			orderType = 1;
		}

		mNormalVideoPlayLog.onDoPlay(playTask.getPlayStartAction(),
				playTask.getProgramCode(),
				playTask.getChannelCode(),
				url,
				playTask.getPlayType(),
				playTask.getVideoType(),
				orderType,
				orderType == 1 ? String.valueOf(playTask.isPay()) : "",
				PlayerMediator.class.getCanonicalName(),
				playTask.isLive() ? playTask.getChannelName() : playTask.getProgramTitle(),
				playTask.getVideoClipCode(),
				playTask.isOrderTypeFree() ? "" : playTask.getProductCode(),
                "",
				playTask.getChannelPackageCode(),
				playTask.isLive() ? playTask.getChannelCode() : "",
				"", "",
				"","","");

		// The info is handed to the controller before startPlay is called.
		if(mPlayerControl != null) {
			mPlayerControl.setCurrentPlayInfo(tInfo);
			mPlayerControl.startPlay();
		}
	}

	/**
	 * Live only when the task is a film-or-trysee play and is live; try-see defaults to true and,
	 * for film-or-trysee tasks, is recomputed from isPlayFrom0 or isTrySee(). The try-see limit is
	 * copied only when isTrySee() is true.
	 */
	private PlayerController.Info getPlayInfo(PlayTask playTask, String url, int trySeeTimeSec) {
		boolean isLive = playTask.isPlayFilmOrTrysee() && playTask.isLive();
		boolean isTrySee = true;
		if(playTask.isPlayFilmOrTrysee()) {
			isTrySee = playTask.mPlayItemBean.isPlayFrom0 || playTask.isTrySee();
		}
		PlayerController.Info tInfo = new PlayerController.Info(url, isLive, isTrySee);
		tInfo.mRandomPosition = false;
		tInfo.mExtraHeaders = mCDNTokenHeaders;
		if (playTask.isTrySee()) {
			LogUtils.debug(TAG, "[getPlayInfo] isTrySee");
			tInfo.mTrySeeTimeSec = trySeeTimeSec;
		}
		return tInfo;
	}

	/**
	 * Cancels the countdown first, so a pending run does not redraw uiPlay or hide the progress
	 * over the pause UI.
	 */
	public void pause() {
		LogUtils.debug(TAG, "[pause]");
		stopPlayShowTask();
		if(mPlayerControl != null) {
			mPlayerControl.pause();
			if (mUiCallback != null) {
				mUiCallback.uiPause(mPlayerControl.getCurrentPosition(), mPlayerControl.getDuration());
			}
		}

		if(mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onDoPause();
		}
	}

	private void unpause() {
		LogUtils.info(TAG, "[play]");
		if(mPlayerControl == null) return;

		mPlayerControl.unpause();
		// Restarts the countdown so progress shows briefly after resuming.
		runPlayShowTask();

		if(mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onDoUnpause();
		}
	}

	/**
	 * Seek steps chain: the first step reads the live position, and later steps build on the
	 * caller's previous target, so repeated presses add up while the player stays where it is.
	 * Only the UI is updated here; seekEnd performs the actual seekTo.
	 */
	public int seeking(boolean isFirstSeek, boolean isSpeedSeek, int crtPlayTimeMillSec, boolean isTimeForward) {
		int tSeekTimeMillSec = 0;
		LogUtils.debug(TAG, "[seeking]");
		stopPlayShowTask();
		if(mPlayerControl == null) return tSeekTimeMillSec;

		int tTotalTime = mPlayerControl.getDuration();
		int tCrtTime;
		if (isFirstSeek) {
			tCrtTime = mPlayerControl.getCurrentPosition();
		} else {
			tCrtTime = crtPlayTimeMillSec;
		}

		tSeekTimeMillSec = getSeekEndTimeMsec(tCrtTime, tTotalTime, isTimeForward, isSpeedSeek);

		if (mUiCallback != null) {
			mUiCallback.uiSeeking(tSeekTimeMillSec, tTotalTime, isTimeForward);
		}
		// A seek started while paused is logged as an unpause.
		if(mPlayerControl != null && mPlayerControl.isPaused() && mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onDoUnpause();
		}

		return tSeekTimeMillSec;
	}

	/**
	 * A negative value skips the seek but still reports onSeekEnd.
	 */
	public void seekEnd(int seekEndTimeMsec) {
		LogUtils.debug(TAG, "[seekEnd]");
		if (mUiCallback != null) {
			if(seekEndTimeMsec >= 0) {
				mPlayerControl.seekTo(seekEndTimeMsec);
			}
		}
		if (mUiCallback != null) {
			mUiCallback.onSeekEnd(seekEndTimeMsec);
		}
	}

	public void restartPlay() {
		if(mPlayerControl != null) {
			mPlayerControl.restartPlay();
		}
	}

	public void stop() {
		if(mPlayerControl != null) {
			mPlayerControl.stop();

			if(mNormalVideoPlayLog != null) {
				mNormalVideoPlayLog.sendPlayLog(2);
			}
		}
	}

	public boolean isAvailable() {
		return mPlayerControl == null ? false : mPlayerControl.isAvailable();
	}

	public boolean isStarted(){
		return mPlayerControl == null ? false : mPlayerControl.isStarted();
	}

	public boolean isPlaying() {
		return mPlayerControl == null ? false : mPlayerControl.isPlaying();
	}

	/**
	 * Draws progress now, then starts the countdown at 3: the runs after 1, 2 and 3 seconds
	 * redraw, and the run after 4 seconds hides progress.
	 */
	public void runPlayShowTask() {
		LogUtils.debug(TAG, "[runPlayShowTask]");
		// Cancels any chain already posted, so only one countdown runs.
		stopPlayShowTask();
		if(mUiCallback != null && mPlayerControl != null) {
			mUiCallback.uiPlay(mPlayerControl.getCurrentPosition(), mPlayerControl.getDuration());
		}
		LogUtils.error(TAG, "[runPlayShowTask] 1");
		if(mUiHandler != null && mPlayRunnable != null) {
			LogUtils.error(TAG, "[runPlayShowTask] 2");
			mUiHandler.postDelayed(mPlayRunnable.setLeftShowSec(3), 1000L);
		}
	}

	public void stopPlayShowTask() {
		if(mUiHandler != null) {
			mUiHandler.removeCallbacks(mPlayRunnable);
		}
	}

	public int getPlayTimeMsec() {
		return mPlayerControl == null ? 0 : mPlayerControl.getCurrentPosition();
	}

	/**
	 * Clamped at 0: with a 360,000 ms limit and position 370,000 ms the result is 0 rather than
	 * -10,000.
	 */
	public int getLeftTrySeeTimeMsec() {
		int tLeftTimeMsec = 0;
		if (mPlayerControl != null) {
			tLeftTimeMsec = mPlayerControl.getTrySeeTimeMsec() - mPlayerControl.getCurrentPosition();
			if(tLeftTimeMsec < 0) {
				tLeftTimeMsec = 0;
			}
		}
		return tLeftTimeMsec;
	}

	public int getLeftPlayTimeMsec() {
		return mPlayerControl == null ? 0 : mPlayerControl.getDuration() - mPlayerControl.getCurrentPosition();
	}

	/**
	 * Example: position 50,000, total 3,600,000, backward speed seek: the delta is -36,000 and the
	 * result is 14,000. A result at or below 0 becomes 0, and one at or past the total becomes the
	 * total.
	 */
	private int getSeekEndTimeMsec(int crtTimeMillSec, int totalTimeMillsec, boolean isForward, boolean isSpeedSeek) {
		int tDeltaTime = 0;
		if (isSpeedSeek) {
			tDeltaTime = (int) (totalTimeMillsec * SEEK_PER_ONE_CLICK);
		} else {
			tDeltaTime = SEEK_MSEC;
		}

		if (!isForward) {
			tDeltaTime = -tDeltaTime;
		}

		int tTime = crtTimeMillSec + tDeltaTime;
		if (tTime <= 0) {
			tTime = 0;
		} else if (tTime < totalTimeMillsec) {

		} else if (tTime >= totalTimeMillsec) {
			tTime = totalTimeMillsec;
		}

		return tTime;
	}


	/**
	 * UI-side listener; every call the mediator makes into it is guarded by a null check, since
	 * destroy clears it.
	 */
	public interface Callback {
		/** 显示播放时的界面 */
		void uiPlay(int crtPlayTimeMsec, int totalPlayTimeMsec);

		void uiPlayFirstFrame();

		/** 显示暂停时的界面 */
		void uiPause(int crtPlayTimeMsec, int totalTimeMsec);

		/** 显示播放错误的界面 */
		void uiPlayError(String errorCode);

		/** 显示播放结束的界面 */
		void uiPlayEnd();

		/** 显示跳转时的界面 */
		void uiSeeking(int crtPlayTimeMsec, int totalPlayTimeMsec, boolean isForwardSeek);

		/** 隐藏进度和播放信息等 */
		void uiHideProgress();

		/** 显示buffing界面 */
		void uiBufferingStart();

		/** 隐藏buffing界面 */
		void uiBufferingEnd();

		/** seek end */
		void onSeekEnd(int seekEndTimeMsec);

		/** Seek Complete */
		void uiSeekComplete(int seekEndTimeMsec, int totalTimeMsec);

		void uiReachTrySeeTime();

		void updateProgress(int crtPlayTimeMsec);

		void uiSurfaceDestroyed();
	}

	private void saveResumedPlayInfo(String url, int trySeeTimeSec, PlayTask playTask, String productCode) {
		mResumedUrl = url;
		mResumedTrySeeTime = trySeeTimeSec;
		mResumedPlayTask = playTask;
		mResumedProductCode = productCode;
	}

	/**
	 * Empty values here count as no pending request under the isEmpty and null checks in
	 * surfaceCreated.
	 */
	private void clearResumedPlayInfo() {
		mResumedUrl = "";
		mResumedTrySeeTime = -1;
		mResumedPlayTask = null;
		mResumedProductCode = "";
	}

	@Override
	public void onEnd() {
		LogUtils.debug(TAG, "[onEnd]");
		if(mUiCallback != null) {
			mUiCallback.uiPlayEnd();
		}
		if(mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onPlayCompletion();
		}
	}

	@Override
	public void onError(int what, int extra) {
		LogUtils.error(TAG, "[onError] " + what + "| " + extra);
		if(mUiCallback != null) {
			// The UI receives what and extra joined by a vertical bar, as in "what|extra".
			mUiCallback.uiPlayError(what + "|" + extra);
		}
		if(mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onPlayError(what,extra);
		}
	}

	@Override
	public void onPrepared() {
		if(mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onPrepared();
		}
	}

	@Override
	public void onReachTrySeeTime() {
		LogUtils.debug(TAG, "[onReachTrySeeTime]");
		if(mUiCallback != null) {
			mUiCallback.uiReachTrySeeTime();
		}
	}

	@Override
	public void onBufferingStart() {
		LogUtils.debug(TAG, "[onBufferingStart]");
		if(mUiCallback != null) {
			mUiCallback.uiBufferingStart();
		}
		if(mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onBufferingStart();
		}
	}

	@Override
	public void onBufferingEnd() {
		LogUtils.debug(TAG, "[onBufferingEnd]");
		if(mUiCallback != null) {
			mUiCallback.uiBufferingEnd();
		}
		if(mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onBufferingEnd();
		}
	}

	@Override
	public void onSeekComplete() {
		LogUtils.info(TAG, "[onSeekComplete]");
		if(mUiCallback != null && mPlayerControl != null) {
			mUiCallback.uiSeekComplete(mPlayerControl.getCurrentPosition(), mPlayerControl.getDuration());
		}
	}

	@Override
	public void onPlayFirstFrame(int playerType) {
		LogUtils.debug(TAG, "[onPlayFirstFrame]");
		if(mUiCallback != null) {
			mUiCallback.uiPlayFirstFrame();
		}
	}

	/**
	 * Passes every track field to the log and only the position to the UI.
	 */
	@Override
	public void onPlayInfoTrack(int playRate, int downloadRate, int curPosition, int duration, boolean ifAd, int adCountDownSecond,
	                            ArrayList adList) {
		if (mNormalVideoPlayLog != null) {
			mNormalVideoPlayLog.onPlayInfoTrack(playRate, downloadRate, curPosition, duration, ifAd, adCountDownSecond, adList);
		}
		if(mUiCallback != null) {
			mUiCallback.updateProgress(curPosition);
		}
	}

	/**
	 * Builds the header map that points the player at a token file under the configured cache
	 * path; if reading the config throws, a fixed path is used instead.
	 */
	private void setPlayerCdnTokenFile()
	{
		String cdnTokenFilePath;
		try {
			cdnTokenFilePath = ConfigProxy.getInstance().getSysConfig().getCachePath() + "/CDNToken.txt";
			LogUtils.showLog("PlayEngine", "setPlayerCdnTokenFile,cdnTokenFile="+cdnTokenFilePath);
		} catch (Exception e) {
			LogUtils.showLog("PlayEngine",  "get cndtoken file by ConfigProxy Fail.......");
			cdnTokenFilePath = "/rs_data/bestv/CDNToken.txt";
		}
		mCDNTokenHeaders = new HashMap<>();
		mCDNTokenHeaders.put("BesTV_CDNTokenFile", cdnTokenFilePath);
		mCDNTokenHeaders.put("BesTV_TokenMod", "1");
	}
}
