/*
 * Plays a program on a SurfaceView and draws the player overlays on top of it: a progress bar, a
 * loading spinner, a content tip, an order cover, an exit panel, a clock and a licence text line.
 * SmartPresenter decides what to play and calls doPlay. PlayerMediator runs the player and reports
 * back through the ui* callbacks. MediaPlayerPresenter fetches the item to play next and answers
 * through the on*DataGet methods, which hand the item back to SmartPresenter. Key events come in
 * through onKeyDown and onKeyUp as a pair. The MHandler, the play task and the stop flag are state
 * shared across these paths.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.baseplayer.utils.ErrorData;
import com.lanvezo.baseplayer.utils.NetApi;
import com.lanvezo.baseplayer.utils.NetApiInterface;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.launcher.presenter.MediaPlayerPresenter;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.view.ExitOpView;
import com.lanvezo.ott.launcher.view.OrderCoverView;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.player.VideoContentTipView;
import com.lanvezo.widget.player.VideoOrderTipView;
import com.lanvezo.widget.player.VideoProgressView;
import com.lanvezo.widget.utils.TimeFormatUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerFragment extends Fragment
        implements PlayerMediator.Callback, MediaPlayerPresenter.Callback, ExitOpView.Callback, OrderCoverView.Callback, StreamContract.MediaPlayerView, VideoContentTipView.Callback, VideoOrderTipView.Callback {
    public static final String TAG = MediaPlayerFragment.class.getSimpleName();
    /**
     * Message codes for MHandler: one plays a delayed up/down channel switch, the other refreshes
     * the clock once per UPDATE_TIME_VIEW_DELAY_MSEC.
     */
    private static final int MSG_SWITCH_CHANNEL_PLAYER = 50011;
    private static final int MSG_UPDATE_TIMEVIEW = 50012;
    public final int UPDATE_TIME_VIEW_DELAY_MSEC = 1000;
    private final int PLAY_DELAY_MSEC = 500;
    /**
     * onPlayError counts up before it compares, so errors one to four each skip to the next item,
     * and the fifth and later only show a toast.
     */
    private final int MAX_ERROR_COUNT = 5;
    /**
     * "0" hides the licence text for good; any other value lets updateLicences decide by play
     * time.
     */
    protected String lincencesSwitch = "1";
    /**
     * Seconds the licence text stays up after play passes two seconds; 0 keeps it up the whole
     * time.
     */
    protected int lincencesDuration = 10;
    /**
     * Empty until onCreateView has inflated and initialised the views, so log lines written before
     * that carry an empty suffix.
     */
    private String PARENT_TAG = "";
    //for data
    private MediaPlayerPresenter mPlayerPresenter;
    private PlayerMediator mPlayerMediator;
    private SmartPresenter mSmartPresenter;
    /**
     * Set by doPlay only once playback actually starts, and replaced by onPlayContentChange; a
     * failed or ended doPlay leaves the previous task here.
     */
    private PlayTask mPlayTask;
    private List<PlayTask> mTodoTaskList;
    /**
     * Set on key down and cleared on key up, so a key-up is only handled when this fragment also
     * received the matching key-down.
     */
    private boolean mKeyDownPressed;
    /**
     * Seek target built up while left/right is held; -1 means no target yet, and onKeyUp hands it
     * to seekEnd.
     */
    private int mSeekEndTime;
    /**
     * Consecutive play errors; uiPlayFirstFrame sets it back to 0.
     */
    private int mErrorCount;
    private MHandler mMHandler;
    /**
     * Makes stopPlayer run once per started playback; doPlay clears it again.
     */
    private AtomicBoolean mStopFlag = new AtomicBoolean(false);
    //view
    private SurfaceView mSurfaceView;
    private LoadingCircleView mLoadingCircleView;
    private VideoProgressView mVideoProgressView;
    private VideoContentTipView mVideoContentTipView;
    private ExitOpView mExitOpView;
    private TextView mTimeView;
    private TextView mlLcencestext;
    private OrderCoverView mVideoOrderCoverView;
    private VideoOrderTipView mVideoOrderTipView;

    /**
     * Reads both licence settings from ConfigProxy and keeps the defaults ("1" and 10) when a
     * value is missing; the duration must be a decimal integer string.
     */
    private void getLicencesConfig() {
        String licenceSwich = ConfigProxy.getInstance().getConfigValue("TM_PROGRAM_LINCENCES_COVER");
        if (StringUtils.isNotNull(licenceSwich)) {
            lincencesSwitch = licenceSwich;
        }
        String licenceDuration = ConfigProxy.getInstance().getConfigValue("TM_PROGRAM_LINCENCES_COVER_DURATION");
        if (StringUtils.isNotNull(licenceDuration)) {
            lincencesDuration = Integer.parseInt(licenceDuration);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getLicencesConfig();
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.media_fragment, container, false);
        initView(view);
        initVariables();
        // Set after initVariables, so the log line in initVariables still shows an empty parent
        // tag.
        PARENT_TAG = this.getActivity().getClass().getSimpleName();
        return view;
    }

    private void initView(View view) {
        mSurfaceView = (SurfaceView) view.findViewById(R.id.mediaSurface);
        mLoadingCircleView = (LoadingCircleView) view.findViewById(R.id.mediaLoadingView);
        mVideoProgressView = (VideoProgressView) view.findViewById(R.id.mediaProgressView);
        mVideoContentTipView = (VideoContentTipView) view.findViewById(R.id.mediaTipView);
        mExitOpView = (ExitOpView) view.findViewById(R.id.videoExitOpView);

        mTimeView = (TextView) view.findViewById(R.id.timeView);
        mVideoOrderCoverView = (OrderCoverView) view.findViewById(R.id.videoCoverView);
        mVideoOrderTipView = (VideoOrderTipView) view.findViewById(R.id.orderTipView);
        mlLcencestext = (TextView) view.findViewById(R.id.licencestext);

        mExitOpView.setCallback(this);
        mVideoOrderCoverView.setCallback(this);
        mVideoOrderTipView.setCallback(this);
        mVideoContentTipView.setCallback(this);
    }

    /**
     * Resets the per-playback counters each time the view is created, but builds the presenter,
     * handler and mediator only once, so later onCreateView calls reuse them.
     */
    private void initVariables() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[initVariables]");
        mKeyDownPressed = false;
        mSeekEndTime = -1;
        mErrorCount = 0;
        mStopFlag.set(false);

        // mSmartPresenter is passed as it stands right now; a later setPresenter changes only this
        // field and not what this instance was given.
        if (mPlayerPresenter == null) {
            mPlayerPresenter = new MediaPlayerPresenter(this, mSmartPresenter);
        }
        if (mMHandler == null) {
            mMHandler = new MHandler(this);
        }
        if (mPlayerMediator == null) {
            mPlayerMediator = new PlayerMediator(mSurfaceView, getActivity() == null ? GlobalContext.getInstance().getContext() : getActivity().getApplicationContext(), this);
        }
    }

    /**
     * Progress bar keys only act while the player is available, the item is not live, and the
     * order cover is hidden.
     */
    private boolean supportProgressbarOp() {
        boolean proBarRes = mPlayerMediator.isAvailable()
                && !isLivePlay()
                && !mVideoOrderCoverView.isShown();
        return proBarRes;
    }

    /**
     * Completes the key handling that onKeyDown started; left/right commits the seek, and up/down
     * asks for the neighbouring channel item.
     */
    public boolean onKeyUp(View v, KeyEvent event) {
        // Ignores a key-up whose key-down went elsewhere, so a key pressed before this fragment
        // took focus does not trigger a seek or a channel switch.
        if (!mKeyDownPressed) {
            return false;
        }
        boolean handled = false;
        mKeyDownPressed = false;

        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
            case KeyEvent.KEYCODE_ENTER:
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Commits the target that onKeyDown built up, for example -1 if the press only
                // brought up the progress bar.
                if (supportProgressbarOp()) {
                    mPlayerMediator.seekEnd(mSeekEndTime);
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!isLivePlay()) {
                    hideAllViews(true);
                    // If a switch is still waiting in MHandler, the waiting item is the base, so
                    // three quick presses step three channels instead of one from the item that is
                    // still playing.
                    mPlayerPresenter.getDataOnSwitchUpOrDownChannel(mMHandler.hasMessages(MSG_SWITCH_CHANNEL_PLAYER) ? mMHandler.mChannelPlayItemBean : mSmartPresenter.getCrtPlayItemBean(), true);
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!isLivePlay()) {
                    hideAllViews(true);
                    mPlayerPresenter.getDataOnSwitchUpOrDownChannel(mMHandler.hasMessages(MSG_SWITCH_CHANNEL_PLAYER) ? mMHandler.mChannelPlayItemBean : mSmartPresenter.getCrtPlayItemBean(), false);
                }
                handled = true;
                break;
            default:
                return false;
        }
        return handled;
    }

    /**
     * Any key-down sets mKeyDownPressed. The method returns false only for keys it does not
     * handle, which lets the host pass those keys on.
     */
    public boolean onKeyDown(View v, KeyEvent event) {
        int keyCode = event.getKeyCode();
        LogUtils.debug(TAG + " | " + PARENT_TAG, "keyCode " + keyCode);
        mKeyDownPressed = true;
        boolean hasHandle = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With the progress bar up, centre/enter toggles pause; otherwise, for a non-live
                // item, it asks the presenter to switch fragments.
                if (mVideoProgressView.isShown()) {
                    if (supportProgressbarOp()) {
                        mPlayerMediator.pauseOrUnpause();
                    }
                } else {
                    if (!isLivePlay()) {
                        mSmartPresenter.switchFragmts(3, 2);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (supportProgressbarOp()) {
                    mVideoContentTipView.hide();
                    // The first left/right press only brings up the progress bar and clears the
                    // seek target; seeking starts on the next press.
                    if (!mVideoProgressView.isShown()) {
                        mPlayerMediator.runPlayShowTask();
                        mSeekEndTime = -1;
                    } else {
                        event.startTracking();
                        // Repeat count 0 or 1 counts as a short press and 5 or more as a long
                        // press; counts 2 to 4 pass both flags as false to seeking.
                        boolean shortFastPressed = event.getRepeatCount() <= 1;
                        boolean longFastPressed = event.getRepeatCount() >= 5;
                        // seeking returns the new target, which feeds into the next repeat; the
                        // target is only applied when the key is released.
                        mSeekEndTime = mPlayerMediator.seeking(shortFastPressed, longFastPressed, mSeekEndTime, keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                }
                break;
            // Back closes one layer at a time: first the content tip, then the progress bar
            // (through hideOrUnpause), and only then does it open the exit panel.
            case KeyEvent.KEYCODE_BACK:
                if (mVideoContentTipView.isShown()) {
                    mVideoContentTipView.hideImmediately();
                } else if (mVideoProgressView.isShown() && mPlayerMediator.isAvailable()) {
                    mPlayerMediator.hideOrUnpause();
                } else {
                    mExitOpView.show();
                }
                break;
            default:
                hasHandle = false;
                break;
        }
        return hasHandle;
    }

    @Override
    public void makeToast(CharSequence str) {

    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // The cast means only a SmartPresenter, or null, may be passed; on null the field is
        // cleared and no view is registered.
        mSmartPresenter = (SmartPresenter) presenter;
        if (presenter != null) {
            mSmartPresenter.setView(this);
        }
    }

    /**
     * Every branch first clears the overlays but keeps the order cover image. Then: 2 drops the
     * cover's info part, 1 removes the cover and restarts play if possible, and -1 stops the
     * player through the presenter.
     */
    @Override
    public void hide(int to) {
        hideAllViews(false);
        if (to == 2) {
            if (mVideoOrderCoverView.isShown()) {
                mVideoOrderCoverView.hideInfoView();
            }
        } else if (to == 1) {
            if (mVideoOrderCoverView.isShown()) {
                mVideoOrderCoverView.hide();
                if (mPlayerMediator.isAvailable()) {
                    mPlayerMediator.restartPlay();
                }
            }
        } else if (to == -1) {//stop player in out fragment
            if (null != mSmartPresenter)
                mSmartPresenter.stopPlayer();
        }
    }

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        // A try-see item whose free time has run out gets the order cover again with its image; in
        // any other case only the content tip shows briefly.
        if (null != mPlayTask && mPlayTask.isTrySee() && mPlayerMediator != null && reachedTrySeeTime(mPlayerMediator.getPlayTimeMsec())) {
            hideAllViews(true);
            mVideoOrderCoverView.show(mPlayTask.mPlayItemBean.program, true);
        } else {
            mVideoContentTipView.showAutoHide();
        }
    }

    /**
     * Compares play time in milliseconds with the try-see limit in seconds; for example, a limit
     * of 300 gives false at 299000 ms and true at 300000 ms. If there is no auth result, the limit
     * counts as reached.
     */
    private boolean reachedTrySeeTime(int playTimeMsec) {
        boolean isReched = true;
        AuthResult authResult = mPlayTask.mPlayItemBean.authResult;
        if (authResult != null) {
            int t = authResult.getTrySeeTime();
            if (playTimeMsec < t * 1000) {
                isReched = false;
            }
        }
        return isReched;
    }

    /**
     * happenWhen 16 only shows a toast. Any other error below the limit hides the overlays and
     * asks for the next item to play automatically.
     */
    @Override
    public void onPlayError(int happenWhen, String errMsg) {
        LogUtils.error(TAG + " | " + PARENT_TAG, "[onPlayError] " + happenWhen + "|" + errMsg + " count:" + mErrorCount);
        // Counted before the branch, so a 16 error also counts toward the limit for the errors
        // that come after it.
        mErrorCount++;
        if (happenWhen == 16) {
            if (null != mSmartPresenter && isVisible()) {
                mSmartPresenter.showErrorToast(this.getActivity(), happenWhen);
            }
        } else if (mErrorCount < MAX_ERROR_COUNT) {
            hideAllViews(true);
            if (null != mSmartPresenter) {
                mPlayerPresenter.getDataOnAutoPlayNext(mSmartPresenter.getCrtPlayItemBean());
            }
        } else {
            if (null != mSmartPresenter && isVisible()) {
                mSmartPresenter.showErrorToast(this.getActivity(), happenWhen);
            }
        }

    }

    @Override
    public void onFirstFramePlay() {

    }

    /**
     * Both a finished film and a finished try-see move on the same way as an error below the limit
     * does: overlays go and the next item is fetched.
     */
    @Override
    public void onFilmOrTryseePlayEnd() {
        hideAllViews(true);
        if (null != mSmartPresenter) {
            mPlayerPresenter.getDataOnAutoPlayNext(mSmartPresenter.getCrtPlayItemBean());
        }
    }

    @Override
    public void onActivityRestart() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onActivityRestart]");
        if (null != mSmartPresenter) {
            mPlayerPresenter.getDataOnResumePlay(mSmartPresenter.getCrtPlayItemBean());
        }
    }

    /**
     * Returns true if any of the checked views was visible. The spinner and the order tip are
     * always hidden, so they do not affect the result. Hiding the progress bar also stops the
     * mediator's show task, so the bar does not come back on its own.
     */
    private boolean hideAllViews(boolean hideOrderCoverView) {
        boolean hided = false;
        if (mVideoProgressView.isShown()) {
            mVideoProgressView.hide();
            mPlayerMediator.stopPlayShowTask();
            hided = true;
        }
        if (mVideoContentTipView.isShown()) {
            mVideoContentTipView.hide();
            hided = true;
        }
        if (mExitOpView.isShown()) {
            mExitOpView.hide();
            hided = true;
        }
        if (mTimeView.isShown()) {
            hideTimeView();
            hided = true;
        }
        if (mVideoOrderCoverView.isShown()) {
            // false keeps the cover's image up and only removes its info part, which hide(int)
            // relies on.
            if (hideOrderCoverView) {
                mVideoOrderCoverView.hide();
            } else {
                mVideoOrderCoverView.hideInfoView();
            }
            hided = true;
        }
        mLoadingCircleView.hide();
        mVideoOrderTipView.hide();

        return hided;
    }

    private void showTimeView() {
        mTimeView.setVisibility(View.VISIBLE);
        updateTimeView();
    }

    /**
     * Draws the time as HH:mm and schedules the next refresh one second later. The hasMessages
     * check stops showTimeView and the handler tick from stacking two timers.
     */
    private void updateTimeView() {
        long sysTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        mTimeView.setText(formatter.format(new Date(sysTime)));
        if (mMHandler != null && !mMHandler.hasMessages(MSG_UPDATE_TIMEVIEW)) {
            mMHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMEVIEW, UPDATE_TIME_VIEW_DELAY_MSEC);
        }
    }

    private void hideTimeView() {
        mTimeView.setVisibility(View.GONE);
        // Removing the pending tick ends the self-rescheduling loop in updateTimeView.
        mMHandler.removeMessages(MSG_UPDATE_TIMEVIEW);
    }

    //********************************************播放位置变换回调(player change)*******************************************************
    @Override
    public void uiPlay(int crtTimeMsec, int totalTimeMsec) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlay] " + TimeFormatUtils.msecToHMSStr(crtTimeMsec, totalTimeMsec));
        mVideoProgressView.play(crtTimeMsec, totalTimeMsec);
        // The clock belongs to the paused state, so playing again removes it.
        hideTimeView();
    }

    @Override
    public void uiPause(int crtTimeMsec, int totalTimeMsec) {
        // A pause only updates the bar and shows the clock while the progress bar is visible.
        if (mVideoProgressView.isShown()) {
            mVideoProgressView.pause(crtTimeMsec, totalTimeMsec);
            showTimeView();
        }
    }

    @Override
    public void updateProgress(int curtime) {
        updateLicences(curtime);
    }

    @Override
    public void onSeekEnd(int timeMsec) {
        // updateLicences takes seconds, like the play-info track.
        updateLicences(timeMsec / 1000);
    }

    @Override
    public void uiHideProgress() {
        mVideoProgressView.hide();
    }

    @Override
    public void uiBufferingStart() {
        mLoadingCircleView.show();
    }

    @Override
    public void uiBufferingEnd() {
        mLoadingCircleView.hide();
    }

    @Override
    public void uiSeeking(int crtTimeMsec, int totalTimeMsec, boolean isForward) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSeeking] " + crtTimeMsec + "|" + totalTimeMsec);
        mVideoProgressView.seek(crtTimeMsec, totalTimeMsec, isForward);
    }

    @Override
    public void uiSeekComplete(int crtTimeMsec, int totalTimeMsec) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSeekComplete] " + crtTimeMsec + " | " + mVideoProgressView.isShown());
        // Once a seek finishes with the bar still up, the show task restarts so the bar keeps
        // updating and hides on its own.
        if (mVideoProgressView.isShown()) {
            mPlayerMediator.runPlayShowTask();
        }
    }

    /**
     * The finished task and the queued tasks go to the presenter, which decides what comes next.
     */
    @Override
    public void uiPlayEnd() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayEnd] ");
        hideAllViews(true);
        if (null != mSmartPresenter) {
            mSmartPresenter.onPlayEnd(mPlayTask, mTodoTaskList);
        }
    }

    @Override
    public void uiPlayError(String errorMsg) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayError] " + errorMsg);
        if (null != mSmartPresenter) {
            // A message containing "|-6000" maps to 16, the code that onPlayError only toasts; a
            // null, empty or other message maps to 13.
            mSmartPresenter.onPlayError(mPlayTask, mTodoTaskList, !TextUtils.isEmpty(errorMsg) && errorMsg.contains("|-6000") ? 16 : 13, errorMsg);
        }
    }

    /**
     * Takes seconds. With the default duration of 10, the text shows for curtime 3 to 11 and hides
     * at 2 and at 12; the switch "0" overrides everything, and a duration of 0 shows it the whole
     * time.
     */
    public void updateLicences(int curtime) {
        if ("0".equals(lincencesSwitch)) {
            mlLcencestext.setVisibility(View.GONE);
        } else if (lincencesDuration == 0) {
            mlLcencestext.setVisibility(View.VISIBLE);
        } else if (2 < curtime && curtime < lincencesDuration + 2) {
            mlLcencestext.setVisibility(View.VISIBLE);
        } else {
            mlLcencestext.setVisibility(View.GONE);
        }
    }

    @Override
    public void uiPlayFirstFrame() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayFirstFrame] ");
        mErrorCount = 0;// 播放成功清空播放错误次数
        if (null != mLoadingCircleView) {
            mLoadingCircleView.hide();
        }
        if (null != mSmartPresenter) {
            mSmartPresenter.onPlayFirstFrame(mPlayTask);
        }
    }

    @Override
    public void uiReachTrySeeTime() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiReachTrySeeTime] ");
        if (null != mSmartPresenter) {
            mSmartPresenter.onReachTrySeeTime(mPlayTask, mTodoTaskList);
        }
    }

    @Override
    public void uiSurfaceDestroyed() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSurfaceDestroyed] ");
        stopPlayer();
    }
    //********************************************(player change end)*******************************************************

    //********************************************播放状态监听回调*******************************************************
    @Override
    public void doPlay(AuthResult authResult, PlayTask playTask, boolean inMediaView, List todoTaskList) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay]");
        // If the mediator has already been destroyed, the request is dropped without any callback.
        if (null != mPlayerMediator) {
            // Clears the stop guard so that the stopPlayer call for this new playback is allowed
            // to run.
            mStopFlag.set(false);
            if (mSurfaceView != null) {
                mSurfaceView.setVisibility(View.VISIBLE);
            }
            if (mLoadingCircleView != null) {
                mLoadingCircleView.show();
            }

            String playUrl = getPlayUrlFromAuthResult(authResult);
            StringBuilder productCodeSB = getProductCodeForQos(authResult);
            // Authorisation passed but there is no URL: a try-see item is treated as if its free
            // time had run out, and any other item reports error 13.
            if (TextUtils.isEmpty(playUrl)) {
                //授权成功，但是播放地址为空
                if (null != mSmartPresenter) {
                    if (playTask.isTrySee()) {
                        mSmartPresenter.onReachTrySeeTime(playTask, todoTaskList);
                    } else {
                        mSmartPresenter.onPlayError(playTask, todoTaskList, 13, "play url is null");
                    }
                }
            } else {
                int leftTime = authResult.getTrySeeTime();
                LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay] trySeeTime " + leftTime);
                // Try-see with no time left ends at once through onPlayEnd, and the mediator is
                // never started.
                if (playTask.isTrySee() && leftTime <= 0) {
                    if (mSmartPresenter != null) {
                        mSmartPresenter.onPlayEnd(playTask, todoTaskList);
                    }
                } else {
                    // The task and queue are stored before play, so the ui* callbacks raised by
                    // play report the right task.
                    mPlayTask = playTask;
                    mTodoTaskList = todoTaskList;
                    mPlayerMediator.play(playUrl, leftTime, playTask, productCodeSB.toString());
                    LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay] " + playTask.getProgramTitle());

                    //show txt
                    updateViewByTaskOrFilm(playTask);
                    if (inMediaView) {
                        mVideoContentTipView.showAutoHide();
                    }
                }
            }
        }
    }

    /**
     * Only for charge type 1. Return code 0 joins the ordered product codes, and 1 or 2 joins the
     * codes from the user's orders, each followed by ";", for example "A;B;". Any other case gives
     * an empty string.
     */
    private StringBuilder getProductCodeForQos(AuthResult authResult) {
        StringBuilder productCodeSB = new StringBuilder();
        if (authResult.getChargeType() == 1) {//  1：收费
            if (authResult.getReturnCode() == 0) {
                for (Product product : authResult.getOrderProduct()) {
                    productCodeSB.append(product.getCode()).append(";");
                }
            } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                for (UserOrder userOrder : authResult.getOrderList()) {
                    productCodeSB.append(userOrder.getProductCode()).append(";");
                }
            }
        }
        return productCodeSB;
    }

    /**
     * The first multi-CDN URL wins; the single play URL is only used when that list is empty.
     */
    private String getPlayUrlFromAuthResult(AuthResult authResult) {
        return authResult.getPlayURLMultyCDN().isEmpty() ? authResult.getPlayURL() : (String) authResult.getPlayURLMultyCDN().get(0);
    }

    /**
     * Asks the licence service for this program's text, passing the current switch value along. On
     * failure the text stays empty.
     */
    @Override
    public void requestLicences(String code) {
        // The last program's text goes, so that it is not shown for one that has none.
        mlLcencestext.setText("");
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData data) {

            }

            @Override
            public void responseData(final String ret) {
                LogUtils.debug("NetApi", "onResponse - licences2: " + ret);
                // The response is applied through runOnUiThread so the TextView is always updated
                // on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mlLcencestext.setText(ret);
                    }
                });
            }
        }).getlicencesCode(lincencesSwitch, code);

    }

    /**
     * Saves a resume point if one is needed, then hides the surface, pauses and stops the
     * mediator, and clears all overlays.
     */
    @Override
    public void stopPlayer() {
        // compareAndSet lets only the first caller through; surface destruction, the presenter and
        // hide(-1) can all reach this point for the same playback.
        if (!mStopFlag.compareAndSet(false, true)) {
            LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer] mStopFlag true, not do stopPlayer again");
            return;
        } else {
            LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer]");
        }
        if (null != mPlayTask) {
            SmartPlayItemBean oldPlayItem = mPlayTask.mPlayItemBean;
            // A record is only written for a film or try-see that is not live, and only while the
            // presenter and mediator still exist.
            if (null != oldPlayItem
                    && null != mSmartPresenter
                    && mPlayerMediator != null
                    && checkNeedRecord()) {
                int leftTime = mPlayTask.isTrySee() ? mPlayerMediator.getLeftTrySeeTimeMsec() : mPlayerMediator.getLeftPlayTimeMsec();
                LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer] leftTime " + leftTime);
                // A negative remaining time is not recorded.
                if (leftTime >= 0) {
                    mSmartPresenter.addPlayRecord(oldPlayItem.channelCode, oldPlayItem.programPageIndex, oldPlayItem.programListIndexInPage, oldPlayItem.program.getCode(), oldPlayItem.playVideoClipCode, leftTime, oldPlayItem.isMultiVodType(), oldPlayItem.playNextVideoClipCode);
                }
            }
        }
        if (null != mPlayerMediator) {
            if (mSurfaceView != null) {
                mSurfaceView.setVisibility(View.INVISIBLE);
            }
            if (mLoadingCircleView != null) {
                mLoadingCircleView.hide();
            }
            // The pause comes before the stop, and the surface is made INVISIBLE rather than GONE.
            mPlayerMediator.pause();
            mPlayerMediator.stop();
        }
        hideAllViews(true);
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean crtPlayItem) {
        LogUtils.debug(TAG, "[onPlayContentChange]");
        hideAllViews(true);
        // The new task has no queue and only drives the labels and isLivePlay until doPlay stores
        // the real one.
        mPlayTask = new PlayTask(crtPlayItem, null);
        updateViewByTaskOrFilm(mPlayTask);
        if (null != mExitOpView) {
            mExitOpView.clearRecommendCache();
        }
    }

    @Override
    public void onSpotPlayEnd(SmartPlayItemBean crtPlayItem) {
        hideAllViews(true);
    }
    //********************************************play state change end*******************************************************

    //订购蒙层
    @Override
    public void showNotOrderCoverView(boolean bImageView) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[showNotOrderCoverView] " + bImageView);
        hideAllViews(true);
        mVideoOrderCoverView.show(mPlayTask.mPlayItemBean.program, bImageView);
    }

    /**
     * true removes the whole cover; false removes only its info part and leaves the image.
     */
    @Override
    public void hideNotOrderCoverView(boolean bImageView) {
        if (bImageView) {
            mVideoOrderCoverView.hide();
        } else {
            mVideoOrderCoverView.hideInfoView();
        }
    }

    @Override
    public boolean isPlayerStartPlay() {
        return null == mPlayerMediator ? false : mPlayerMediator.isStarted();
    }

    @Override
    public boolean isPlaying() {
        return mPlayerMediator == null ? false : mPlayerMediator.isPlaying();
    }

    /**
     * Pushes the title, channel name and live flag into the bar, the tip and the exit panel; a
     * null task changes nothing.
     */
    private void updateViewByTaskOrFilm(PlayTask playTask) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[updateViewByTaskOrFilm]");
        if (playTask != null) {
            mVideoProgressView.setContentName(playTask.getProgramTitle());
            mVideoContentTipView.setContentName(playTask.getChannelName(), playTask.getProgramTitle(), playTask.isLive());
            mExitOpView.setPlayBean(playTask.mPlayItemBean);
        }
    }

    /**
     * Live channels are never recorded, because stopPlayer uses this check before it writes a
     * resume point.
     */
    private boolean checkNeedRecord() {
        return null != mPlayTask && mPlayTask.isPlayFilmOrTrysee() && !mPlayTask.mPlayItemBean.isLiveChannel();
    }

    /**
     * Restarts the 500 ms delay on every new item, so only the last item of a fast run of up/down
     * presses is actually played.
     */
    @Override
    public void onSwitchChannelDataGet(SmartPlayItemBean crtPlayItem) {
        mMHandler.removeMessages(MSG_SWITCH_CHANNEL_PLAYER);
        mMHandler.mChannelPlayItemBean = crtPlayItem;
        mMHandler.sendEmptyMessageDelayed(MSG_SWITCH_CHANNEL_PLAYER, PLAY_DELAY_MSEC);
    }

    @Override
    public void onAutoPlayNextDataGet(SmartPlayItemBean crtPlayItem) {
        if (null != mSmartPresenter) {
            mSmartPresenter.play(crtPlayItem, false, false, 3, 4);
        }
    }

    @Override
    public void onResumePlayDataGet(SmartPlayItemBean crtPlayItem) {
        if (null != mSmartPresenter) {
            mSmartPresenter.resumePlay(3);
        }
    }

    /**
     * The toast is only shown while the fragment is visible, so background requests fail without
     * any message.
     */
    @Override
    public void onRequestError(int toastType) {
        if (null != mSmartPresenter && isVisible()) {
            mSmartPresenter.showErrorToast(this.getActivity(), toastType);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onDestroyView]");
        super.onDestroyView();
    }

    /**
     * Stops play through the presenter and drops every pending message, including a waiting
     * channel switch and the clock tick.
     */
    @Override
    public void onStop() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onStop]");
        if (mSmartPresenter != null) {
            mSmartPresenter.stopPlayer();
        }
        if (mMHandler != null) {
            mMHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    /**
     * The handler and mediator are released before the presenter is told to destroy; the handler
     * reference is set to null, and later ticks check for that.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onDestroy]");
        if (mMHandler != null) {
            mMHandler.removeCallbacksAndMessages(null);
            mMHandler = null;
        }
        if (null != mPlayerMediator) {
            mPlayerMediator.destroy();
            mPlayerMediator = null;
        }
        if (null != mPlayerPresenter) {
            mPlayerPresenter = null;
        }

        if (null != mSmartPresenter) {
            mSmartPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onStart]");
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    //**************************************推荐(recommend)*****************************************************
    @Override
    public void doExitToRecommendPoolOrOut() {
        if (null != mSmartPresenter) {
            mSmartPresenter.switchFragmts(3, 1);
        }
    }

    /**
     * Clears the overlays, then hands the program's URI and the recommendation id, sent as the
     * "RecID" extra, to the jump builder.
     */
    @Override
    public void doRecommendAction(Program program, String recMId) {
        hideAllViews(true);

        LogUtils.debug(TAG, "uri: " + program.onlineUri());
        Intent intent = new Intent();
        intent.putExtra("RecID", recMId);

        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(program.onlineUri(), intent);
    }

    @Override
    public void onAddFavSuccess(SmartPlayItemBean playItemBean) {
        if (null != mSmartPresenter) {
            mSmartPresenter.onFavStateChange(playItemBean, true);
        }
    }

    @Override
    public void onDelFavSuccess(SmartPlayItemBean playItemBean) {
        if (null != mSmartPresenter) {
            mSmartPresenter.onFavStateChange(playItemBean, false);
        }
    }
    //**************************************(recommend end)*****************************************************

    @Override
    public boolean isLivePlay() {
        // Counts as not live when there is no task or no item, so key handling then treats the
        // content as seekable.
        return (mPlayTask != null && mPlayTask.mPlayItemBean != null) ? mPlayTask.mPlayItemBean.isLiveChannel() : false;
    }

    /**
     * Orders only if the program on the cover is still the one playing; missing data or a changed
     * program shows error toast 17 instead.
     */
    @Override
    public void doOrder(Program program) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doOrder]");
        if (mPlayTask.mPlayItemBean == null || mPlayTask.mPlayItemBean.program == null || mPlayTask.mPlayItemBean.authResult == null || program == null) {
            LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program wrong param");
            showError();
        } else if (TextUtils.equals(mPlayTask.mPlayItemBean.program.getCode(), program.getCode()) && null != mSmartPresenter) {
            mSmartPresenter.order(mPlayTask.mPlayItemBean.program.getCode(), getOrderParam(mPlayTask.mPlayItemBean.program, mPlayTask.mPlayItemBean.authResult, mPlayTask.mPlayItemBean.authOrigenalResultJson));
        } else {
            LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program change");
            showError();
        }
    }

    /**
     * Uses toast type 17, and only while the fragment is visible.
     */
    private void showError() {
        if (null != mSmartPresenter && isVisible()) {
            mSmartPresenter.showErrorToast(this.getActivity(), 17);
        }
    }

    /**
     * Builds the order request from the program and its auth result; category and clip code are
     * always empty strings.
     */
    private OrderParam getOrderParam(Program program, AuthResult authResult, String authOrigenalResultJson) {
        OrderParam orderParam = new OrderParam();
        orderParam.setCategoryCode("")
                .setItemName(program.getName())
                .setItemCode(program.getCode())
                .setClipCode("")
                .setType(program.getType())
                .setProductList(authResult.getOrderProduct())
                .setActor(program.getActor())
                .setDirector(program.getDirector())
                .setDesc(program.getDesc())
                .setAuthOrigenalResult(authOrigenalResultJson);
        return orderParam;
    }

    @Override
    public void doShowList() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doShowList]");
        if (null != mSmartPresenter) {
            mSmartPresenter.switchFragmts(3, 2);
        }
    }

    /**
     * Orders the current program without comparing it to a cover program; missing data is only
     * logged, and no toast is shown.
     */
    @Override
    public void doOrder() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doOrder2]");
        if (mPlayTask.mPlayItemBean == null || mPlayTask.mPlayItemBean.program == null || mPlayTask.mPlayItemBean.authResult == null) {
            LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program wrong param");
        } else {
            if (null != mSmartPresenter) {
                mSmartPresenter.order(mPlayTask.mPlayItemBean.program.getCode(), getOrderParam(mPlayTask.mPlayItemBean.program, mPlayTask.mPlayItemBean.authResult, mPlayTask.mPlayItemBean.authOrigenalResultJson));
            }
        }
    }

    /**
     * After the content tip hides, a try-see item shows the order hint unless the cover is up; the
     * seconds are turned into whole minutes, for example 330 gives 5.
     */
    @Override
    public void onContentTipViewAutoHide() {
        if (mPlayTask.isTrySee() && !mVideoOrderCoverView.isShown()) {
            int timeSec = mPlayTask.mPlayItemBean.authResult.getTrySeeTime();
            mVideoOrderTipView.show(timeSec / 60);
        }
    }

    /**
     * Only a reconnect triggers a resume; losing the network is just logged.
     */
    @Override
    public void onConnectivityChanged(boolean isNetworkConnected) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "onConnectivityChanged connected = " + isNetworkConnected);
        if (isNetworkConnected) {
            if (null != mSmartPresenter) {
                mSmartPresenter.resumePlay();
            }
        }
    }

    /**
     * Static, and it holds the fragment only through a WeakReference, so queued messages do not
     * keep a destroyed fragment in memory.
     */
    public static class MHandler extends Handler {
        private WeakReference<MediaPlayerFragment> mMediaPlayerFragmentRef;
        /**
         * Item waiting for the delayed channel switch; onKeyUp also reads it as the base for the
         * next up/down press.
         */
        public SmartPlayItemBean mChannelPlayItemBean;

        public MHandler(MediaPlayerFragment mediaPlayerFragment) {
            mMediaPlayerFragmentRef = new WeakReference<>(mediaPlayerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerFragment mediaPlayerFragment = mMediaPlayerFragmentRef.get();
            // A message that arrives after the fragment is gone, or before a presenter has been
            // set, is dropped.
            if (mediaPlayerFragment == null || mediaPlayerFragment.mSmartPresenter == null)
                return;

            if (msg.what == MSG_SWITCH_CHANNEL_PLAYER) {//上下频道播放节目
                // Plays the item stored by the latest onSwitchChannelDataGet.
                mediaPlayerFragment.mSmartPresenter.play(mChannelPlayItemBean, false, false, 3, 3);
            } else if (msg.what == MSG_UPDATE_TIMEVIEW) {
                mediaPlayerFragment.updateTimeView();
            }
            super.handleMessage(msg);
        }
    }
}
