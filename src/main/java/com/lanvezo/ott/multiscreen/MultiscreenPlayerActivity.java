/*
 * Plays a programme on top of the base player, either from a play URL pushed by a phone or from an
 * item code resolved through a detail query and an auth service. Every launch or new intent goes
 * through getDataAndPlay, which bumps the request sequence, resets per-request state and reads the
 * intent extras. Phone pushes with a URL play directly; other requests get a play URL from auth
 * before updateViewContent starts playback, with any loaded pre-roll creatives added to an M3U
 * list. Results go back to the phone through the XMPP box service, and the play position is
 * bookmarked when playback is stopped. Key handling drives pause, seeking and a two-press
 * back-to-exit tip, and delayed work runs on the shared MSGHandler, so clearing its queue cancels
 * pending hides, retries and finishes.
 */
package com.lanvezo.ott.multiscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.utils.ErrorData;
import com.lanvezo.baseplayer.utils.NetApi;
import com.lanvezo.baseplayer.utils.NetApiInterface;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.ADInfo;
import com.lanvezo.ott.data.entity.onlinevideo.ADResult;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryProgram;
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.multiscreen.view.IMovieControl;
import com.lanvezo.online.movieplayer.view.ITopContainer;
import com.lanvezo.online.movieplayer.view.TopContainer;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiscreenPlayerActivity extends BestvBasePlayer implements IMovieControl {

    /**
     * Top overlay with the title, pause, pause-ad, back-key and up/down views; getTopContainer
     * creates it once and key handling uses it throughout.
     */
    private ITopContainer mTopContainer;
    /**
     * Milliseconds the back-key tip stays visible before message 9001 hides it; a second back
     * press inside this window exits.
     */
    private final int BACKTIP_HIDE_DURATION = 3000;

    /**
     * Resume or current position, passed to setRecordTime and stored in the bookmark;
     * recordCrtAndTotalTime refreshes it from the player.
     */
    private int mCrtPlayTime;
    private String mItemCode;
    /**
     * Episode index, always at least 1 after parseIntent.
     */
    private int mCrtEpisode;
    /**
     * Not reset per intent; only written when the player reports a positive total, or in onEnd.
     */
    private int mTotalPlayTime;
    private String mMsgId;
    private String mUserId;
    /**
     * Set in onStartPlay; it gates bookmarks and seeking keys, and decides whether an interrupted
     * request is reported as failed.
     */
    private boolean mIsPlayerPrepared;
    /**
     * Bumped for every new intent so that replies to requests made for an earlier intent are
     * ignored.
     */
    private int mRequestSeq;

    /**
     * BOOKMARK_STATE_NOT_SET after initStateData and BOOKMARK_STATE_SET once saveBookMark inserts;
     * onNewIntent saves only while it is still NOT_SET.
     */
    private int mBookMarkSetState;
    private final int BOOKMARK_STATE_NOT_SET = 1;
    private final int BOOKMARK_STATE_SET = 2;
    /**
     * Play type from the intent. Types 2 and 3 skip the detail query and bookmarks, and type 3
     * adds the look-back window to the URL. Type 2 disables the seek and pause keys. Type 0
     * becomes 1 for episodes above 1 or after an auth failure.
     */
    private int mType;
    /**
     * True once a surface exists; playWithLog keeps polling until it is set.
     */
    private boolean mIsPlayerInit;
    private String mLiveBackStartTime;
    private String mLiveBackEndTime;
    private String mContentName;
    private String mPlayURL;

    private long mProgrammeEnterTime;
    private String mIcon;
    private String mStartFrom;
    private final int FAILED_TIP_SHOW_TIME = 10000;
    /**
     * Static, so one handler is shared; initStateData drops the old handler's queue and replaces
     * it for each request.
     */
    private static MSGHandler mHandler;
    /**
     * Pre-roll creatives from the latest VIDEO_PRE load; they are combined with the play URL into
     * an M3U list.
     */
    List<Advertising> videoCreativeInfos = new ArrayList<>();
    /**
     * Pause-image creatives from the latest VIDEO_PAUSE load; the first one is shown when pausing.
     */
    List<Advertising> imageCreativeInfos = new ArrayList<>();
    /**
     * Fallback pause-ad image URL, filled in by adContentCallBack and reset for each request.
     */
    private String mAdURL;
    private String mAdServerAddress;

    public MultiscreenPlayerActivity() {
    }

    /**
     * Holds the activity weakly, so queued delayed messages do not keep it reachable; once the
     * activity is collected, messages are ignored.
     */
    static class MSGHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public MSGHandler(Activity context) {
            mActivityReference = new WeakReference<Activity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MultiscreenPlayerActivity theActivity = (MultiscreenPlayerActivity) mActivityReference.get();
            if (theActivity != null) {
                switch (msg.what) {
                    // Posted by the back-key branch of onKeyUp, BACKTIP_HIDE_DURATION after the
                    // tip is shown.
                    case 9001:
                        theActivity.mTopContainer.hideBackKeyView();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Supplies no bottom container to the base player.
     */
    @Override
    protected IViewBase getBottomContainer(ViewGroup parentView) {
        return null;
    }

    /**
     * Creates the top container on the first call and reuses it after that; the control link is
     * set again on every call.
     */
    @Override
    protected IViewBase getTopContainer(ViewGroup parentView) {
        if (mTopContainer == null) {
            mTopContainer = new TopContainer(this, 1);
        }

        mTopContainer.setIBaseControl(this);
        return mTopContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.showLog("MultiscreenPlayer", "into onCreate");
        // Cleared before super.onCreate, so playWithLog waits for surfaceCreated before starting.
        mIsPlayerInit = false;
        super.onCreate(savedInstanceState);
        getDataAndPlay(getIntent());
    }
    /**
     * Reuses the activity for a new push. The current play is stopped and bookmarked, and an
     * unstarted request is reported to the phone as failed. Overlays and the state machine are
     * then reset before the new intent is parsed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.showLog("MultiscreenPlayer", "into onNewIntent");

        if (getMediaPlayer() != null) {
            getMediaPlayer().stop();
        }
        // Saves only if this play has not been bookmarked yet, so a play that
        // onBeforeDestroyPlayer already saved is not inserted again.
        if(mBookMarkSetState == BOOKMARK_STATE_NOT_SET) {
            saveBookMark();
        }

        // The previous request never reached onStartPlay, so the phone gets -501 for it; mMsgId
        // still holds the old message id here because parseIntent runs later.
        if (!mIsPlayerPrepared) {
            sendMsgToXMPP(1);
        }

        // A reused activity already has its surface, so playback does not need to wait for
        // surfaceCreated.
        mIsPlayerInit = true;
        mStateMachine.resetAll();

        hideCtrlPlant();
        if (mTopContainer != null) {
            mTopContainer.hideUpDownKeyView();
            mTopContainer.hideBackKeyView();
            mTopContainer.hidePauseView();
        }

        super.onNewIntent(intent);

        getDataAndPlay(intent);
    }

    @Override
    protected void onResume() {
        LogUtils.showLog("MultiscreenPlayer", "into onResume");

        super.onResume();
        // Unpauses only after a surface exists; before that there is no playback to resume.
        if (mIsPlayerInit) {
            if(getMediaPlayer() != null)
                getMediaPlayer().unpause();
        }
    }


    /**
     * Entry point for every request, and the order matters. The sequence bump first invalidates
     * replies to earlier requests, and initStateData clears state before parseIntent fills it.
     * Phone pushes with a URL start both ad loads and play directly; all others go through the
     * detail query and auth.
     */
    private void getDataAndPlay(Intent intent) {
        mRequestSeq++;
        initStateData();
        parseIntent(intent);
        if ("fromphone".equalsIgnoreCase(mStartFrom)) {
            // A phone push without a URL shows an error dialog and reports -501, and nothing
            // plays.
            if (TextUtils.isEmpty(mPlayURL)) {
                LogUtils.error("MultiscreenPlayer", "start from phone, but playUrl is empty");
                DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_INVALID);
                sendMsgToXMPP(1);
            } else {
                // Ad loads are asynchronous, so playWithLog uses whatever pre-roll creatives have
                // arrived by the time the surface is ready.
                loadAdResource(ADTYPE.VIDEO_PRE);
                loadAdResource(ADTYPE.VIDEO_PAUSE);
                updateViewContent();
            }
        } else {
            queryDetailInfoTask();
        }
    }


    private void queryDetailInfoTask() {
        LogUtils.showLog("MultiscreenPlayer", "into queryDetailInfoTask");
        // Types 2 and 3 skip the detail query and go straight to auth.
        if (mType == 2 || mType == 3) {
            getUrlAndPlay();
        } else {
            // The sequence is captured now and compared in the callback; a reply that arrives
            // after another intent has bumped mRequestSeq is dropped.
            final int seq = mRequestSeq;
            OttDataManager.INSTANCE.queryCategoryProgram("", mItemCode, new EpgDataCallBack() {
                @Override
                public void onReceiveEpgData(BesTVResult result) {
                    if (seq == mRequestSeq) {
                        detailCallBack.onReceiveEpgData(result);
                    }
                }
            });
        }
    }

    private void getUrlAndPlay() {
        LogUtils.showLog("MultiscreenPlayer", "into getUrlAndPlay " + mTotalPlayTime + " " + mCrtPlayTime);
        final int seq = mRequestSeq;
        // Requests a play URL for the item, type and episode; the reply reaches onAuthCallBack
        // only if no newer intent has arrived. A retry started from onAuthCallBack captures the
        // sequence again, so it still belongs to the current request.
        OttDataManager.INSTANCE.auth("" , mItemCode,
                "" , "" , mType , ""+mCrtEpisode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult bestvResult, Object... paramouts) {
                if (seq == mRequestSeq) {
                    onAuthCallBack.onReceiveEpgData(bestvResult, paramouts);
                }
            }
        });
    }

    /**
     * Resets per-request state; mTotalPlayTime and the two creative lists are not reset here.
     */
    private void initStateData() {
        LogUtils.showLog("MultiscreenPlayer", "into initStateData");

        // state init
        mBookMarkSetState = BOOKMARK_STATE_NOT_SET;
        setPreLoad(false);
        mCrtPlayTime = 0;
        mIsPlayerPrepared = false;

        mAdServerAddress = null;
        mAdURL = null;

        mProgrammeEnterTime = System.currentTimeMillis();
        // Removes the previous request's pending back-tip hides, playWithLog polls and the delayed
        // finish from onShowOrderTip before the handler is replaced.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = new MSGHandler(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils.showLog("MultiscreenPlayer", "into onDestroy");
        // Drops queued messages on this handler and on the top container before the base teardown.
        clearMessageTask();
        super.onDestroy();
    }

    public void clearMessageTask() {
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mTopContainer != null) {
            mTopContainer.clearMessageTask();
        }
    }

    /**
     * Returns whether the key was consumed. Because used starts as true, branches that do nothing
     * swallow the key instead of passing it to the base player.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean used = true;
        // Keeps the stored position and total current on every key once playback has started.
        if (mIsPlayerPrepared) {
            recordCrtAndTotalTime();
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtils.showLog("MultiscreenPlayer", "into onKeyDown KEYCODE_BACK");
                // Back precedence: an open pause view is closed and playback resumes. An open back
                // tip means this is the second press, so the activity exits. Otherwise the control
                // panel is hidden if it was showing, and only when nothing was hidden does the tip
                // appear for BACKTIP_HIDE_DURATION.
                if (mTopContainer.isShowPauseView()) {
                    mTopContainer.hidePauseView();
                    onPlayerUnPause();
                } else if (mTopContainer.isShowBackKeyView()) {
                	LogUtils.showLog("MultiscreenPlayer", "into onKeyDown KEYCODE_BACK_BACK");
                    mTopContainer.hideBackKeyView();
                    exit();
                    used = super.onKeyUp(keyCode, event);
                } else {
                	if(!hideCtrlPlant()){
                        mTopContainer.showBackKeyView();
        				Message msg = new Message();
        			    msg.what = 9001;
        			    mHandler.sendMessageDelayed(msg, BACKTIP_HIDE_DURATION);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Arrows pass through only outside ads, after playback has started and for types
                // other than 2; isOnAD reports true when there is no player, so arrows are
                // swallowed then too.
                if (!isOnAD() && mIsPlayerPrepared
                        && mType !=2) {
                    if (mTopContainer.isShowPauseView()) {
                        mTopContainer.hidePauseView();
                        used = super.onKeyUp(keyCode, event);
                    } else {
                        // While the back tip is showing, the arrow is swallowed.
                        boolean sysShowBackKeyView = mTopContainer.isShowBackKeyView();
                        if (!sysShowBackKeyView){
                        	used = super.onKeyUp(keyCode, event);
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // When the state machine is in its mode-0 state, Enter prepares the pause ad and
                // shows the pause view before the base handles the key. In other states the key
                // goes to the base alone.
                if (!isOnAD() && mType != 2) {
                    if (mTopContainer.isShowPauseView()) {
                        mTopContainer.hidePauseView();
                        used = super.onKeyUp(keyCode, event);
                    } else {
                        boolean sysShowBackKeyView = mTopContainer.isShowBackKeyView();
                        if (!sysShowBackKeyView) {
                            if (mStateMachine.status() != null
                                    && mStateMachine.getState().equals(
                                    mStateMachine.getStatebyMode(0))) {
                                updatePauseADContent();
                                mTopContainer.showPauseView();
                                used = super.onKeyUp(keyCode, event);
                            } else {
                            	used = super.onKeyUp(keyCode, event);
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                used = super.onKeyUp(keyCode, event);
                break;
        }
        return used;
    }

    /**
     * Picks the pause image. The first loaded pause creative is shown from its local file and
     * reported as displayed; without creatives the ad-server URL is used, and with neither nothing
     * is shown. The image arrives later through PauseAdTarget, and pause ads are then reloaded for
     * the next pause.
     */
    private void updatePauseADContent() {
    	LogUtils.showLog("pinyou", "updatePauseADContent");
    	PauseAdTarget pauseAdTarget = new PauseAdTarget(this);
		if (!imageCreativeInfos.isEmpty()) {
			LogUtils.showLog("pinyou", "imageCreativeInfos.get(0).getUri()="
					+ imageCreativeInfos.get(0).getUri());
			ImageUtils.displayLocalFile(imageCreativeInfos.get(0).getUri(), pauseAdTarget, 0);
			AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PAUSE,imageCreativeInfos.get(0).getAdvertisingId(), mItemCode);

		} else if (!TextUtils.isEmpty(mAdURL)) {
			ImageUtils.displayImageView(this, mAdURL, pauseAdTarget, 0);
		}

        loadAdResource(ADTYPE.VIDEO_PAUSE);
    }

    /**
     * Called from PauseAdTarget when the image is ready; sets the image and shows the pause-ad
     * view.
     */
    private void setAd(Drawable resource) {
		mTopContainer.setAd(resource);
		mTopContainer.showPauseADView();
	}

    /**
     * Glide target holding the activity weakly, so an image that arrives after the activity is
     * gone is dropped.
     */
    private static final class PauseAdTarget extends SimpleTarget<Drawable> {
		final WeakReference<MultiscreenPlayerActivity> weakReference;

		/**
		 * Constructor
		 * 
		 * @param activity
		 *            multiscreen player activity
		 */
		PauseAdTarget(MultiscreenPlayerActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
			if (resource != null) {
				MultiscreenPlayerActivity multiscreenPlayerActivity = weakReference.get();
				if (multiscreenPlayerActivity != null) {
					multiscreenPlayerActivity.setAd(resource);
				}
			}
		}
	}

    /**
     * Results arrive in adLoadListener, keyed by ad type.
     */
    private void loadAdResource(ADTYPE adtype){
		LogUtils.showLog("MultiscreenPlayer","loadAdResource,adtype="+adtype);
		AdProxy.INSTANCE.loadAdContent(adtype,adLoadListener,"",mItemCode,mContentName);
	}
    /**
     * Stores loaded creatives by type; a failed load empties the list of that type, so creatives
     * from an earlier load are not reused.
     */
    AdLoadListener adLoadListener = new AdLoadListener() {
		@Override
		public void onLoadAdSuccess(ADTYPE adtype,List<Advertising> adContentList) {
			LogUtils.showLog("MultiscreenPlayer","adLoadListener,onLoadAdSuccess,adtype="+adtype);
			if(adtype==ADTYPE.VIDEO_PRE) {
				videoCreativeInfos = adContentList;
			}else if(adtype==ADTYPE.VIDEO_PAUSE) {
				imageCreativeInfos = adContentList;
			}
		}

		@Override
		public void onLoadAdFail(ADTYPE adtype,ErrorInfo errorInfo) {
			LogUtils.showLog("MultiscreenPlayer","adLoadListener,onLoadAdFail,adtype="+adtype);
			if(adtype==ADTYPE.VIDEO_PRE) {
				if(videoCreativeInfos!=null)
					videoCreativeInfos.clear();
			}else if(adtype==ADTYPE.VIDEO_PAUSE) {
				if(imageCreativeInfos!=null)
					imageCreativeInfos.clear();
			}
		}
	};
	/**
	 * Reports a pre-roll creative as played, with its play time, for the current item.
	 */
	@Override
	public void onAdPlayFinished(String adTime,String contentCode){
		LogUtils.showLog("MultiscreenPlayer","onAdPlayFinished,contentCode="+contentCode);
		AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PRE,contentCode,mItemCode,"",adTime,"1");
    }

    /**
     * Captures the total duration before stopping and exiting; with no player, nothing happens
     * beyond the base handling.
     */
    @Override
    public void onEnd() {
        super.onEnd();
        if (getMediaPlayer() != null) {
        	mTotalPlayTime = getMediaPlayer().getIOTVTotalTime();
            LogUtils.showLog("MultiscreenPlayer",
                    "into onEnd mTotalPlayTime :" + mTotalPlayTime);
            getMediaPlayer().stop();
            exit();
        }
    }

    /**
     * Bookmarks the position before the base destroys the player, and clears mIsPlayerInit so a
     * later play waits for a new surface.
     */
    @Override
    protected void onBeforeDestroyPlayer() {
        saveBookMark();
        mIsPlayerInit = false;
        super.onBeforeDestroyPlayer();
    }

    /**
     * Returns true without loading anything, so the base proceeds directly.
     */
    @Override
    public boolean onInitData() {
        LogUtils.showLog("MultiscreenPlayer", "into onInitData crtEpsilon:" + mCrtEpisode);
        return true;
    }

    /**
     * Called when playback starts: marks the request as prepared and sends the success result
     * (200) to the phone.
     */
    @Override
    public void onStartPlay() {
        LogUtils.showLog("MultiscreenPlayer", "into onStartPlay");
        mIsPlayerPrepared = true;
        sendMsgToXMPP(0);
    }

    /**
     * Saves the position and total so the bookmark reflects where playback was when Home was
     * pressed.
     */
    @Override
    protected void onHomeKeyPressed() {
        if (mIsPlayerPrepared) {
            recordCrtAndTotalTime();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.showLog("MultiscreenPlayer", "into surfaceCreated");
        super.surfaceCreated(holder);

        // The surface is ready, which releases the playWithLog polling loop.
        mIsPlayerInit = true;
    }

    /**
     * Hides the top overlays before the base shows its seek display.
     */
    @Override
    public void onShowRecordSeek(boolean needResetTime) {
        if (mTopContainer != null) {
            mTopContainer.hideUpDownKeyView();
            mTopContainer.hideBackKeyView();
            mTopContainer.hidePauseView();
        }
        super.onShowRecordSeek(needResetTime);
    }

    /**
     * Clears the same overlays before the base shows the try-see time.
     */
    @Override
    public void onShowTrySeeTime() {
        if (mTopContainer != null) {
            mTopContainer.hideUpDownKeyView();
            mTopContainer.hideBackKeyView();
            mTopContainer.hidePauseView();
        }
        super.onShowTrySeeTime();
    }

    /**
     * Not-ordered result: shows a short toast, sends -501 to the phone, then finishes after
     * FAILED_TIP_SHOW_TIME (10 s) unless a new intent clears the handler queue first.
     */
    private void onShowOrderTip(String authOrigenalResultJson, AuthResult authResult) {
        Toast.makeText(this, getResources().getString(R.string.multiscreen_player_not_order_tip),
                Toast.LENGTH_SHORT).show();
        sendMsgToXMPP(1);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, FAILED_TIP_SHOW_TIME);

    }

    /**
     * Reads the first item's program. A non-empty name replaces the title and the play type, and a
     * non-empty icon becomes the bookmark icon. For any result, including null or an empty list,
     * the pre-roll ads load and auth proceeds, so a failed detail query does not stop playback.
     */
    private void onReceiveDetailInfo(Object obj) {
    	
        LogUtils.showLog("MultiscreenPlayer", "into onReceiveDetailInfo");

        if (obj != null) {
        	 LogUtils.showLog("MultiscreenPlayer", "into onReceiveDetailInfo is not null");
             CategroyProgramList tDetailInfo = (CategroyProgramList) obj;
             if (tDetailInfo.items != null && !tDetailInfo.items.isEmpty()) {
            	 CategoryProgram.Program program = tDetailInfo.items.get(0).getProgram();
                 if (!TextUtils.isEmpty(program.getName())) {
                     mContentName = program.getName();
                     mTopContainer.setMovieTitle(mContentName);
                     mType = program.getType();
                     LogUtils.showLog("MultiscreenPlayer", "into onReceiveDetailInfo " + mTotalPlayTime);
                 }
                 if (!TextUtils.isEmpty(program.getIcon1())) {
                     mIcon = StringUtils.getValidImageUrl(program.getIcon1());
                 }
             }
        }
        loadAdResource(ADTYPE.VIDEO_PRE);
        getUrlAndPlay();
    }

    /**
     * Reads the request from the intent extras; a missing message id, user id or content name
     * becomes "".
     */
    private void parseIntent(Intent intent) {
        mCrtPlayTime = intent.getIntExtra("autoPlaySeekTime", 0);
        // Defaults to 1, and any value of 0 or below becomes 1; for example, autoPlayIndex -2
        // gives episode 1.
        mCrtEpisode = intent.getIntExtra("autoPlayIndex", 1);

        mCrtEpisode = (mCrtEpisode > 0) ? mCrtEpisode : 1;

        mType = intent.getIntExtra("multiscreenPlayType", -1);
        // Types 2 and 3 always use episode 1.
        if(mType == 2 || mType == 3)
            mCrtEpisode = 1;
        else {
            mLiveBackEndTime = "";
            mLiveBackStartTime= "";
        }

        mItemCode = intent.getStringExtra("ItemCode");
        mMsgId = intent.getStringExtra("multiscreenMsgId");
        mMsgId = TextUtils.isEmpty(mMsgId) ? "" : mMsgId;
        mUserId = intent.getStringExtra("multiscreenUserId");
        mUserId = TextUtils.isEmpty(mUserId) ? "" : mUserId;
        mContentName = intent.getStringExtra("multiscreenContentName");
        mContentName = TextUtils.isEmpty(mContentName) ? "" : mContentName;

        // The type is read again; an episode above 1 turns type 0 into 1, so type 0 with
        // autoPlayIndex 3 is treated as type 1.
        mType = intent.getIntExtra("multiscreenPlayType", -1);
        if(mType== 0 && mCrtEpisode >1)
            mType = 1;
        // Look-back times are used as given and are null when absent.
        mLiveBackStartTime = intent.getStringExtra("multiscreenLivebackStart");
        mLiveBackEndTime = intent.getStringExtra("multiscreenLivebackEnd");
        mStartFrom = intent.getStringExtra("multiscreenStartFrom");

        // Icon and URL come from the intent only for phone pushes; other requests keep their
        // earlier values unless the detail query and auth replace them.
        if ("fromphone".equalsIgnoreCase(mStartFrom)) {
            mIcon = intent.getStringExtra("multiscreenIcon");
            mPlayURL = intent.getStringExtra("playURL");
        }

        LogUtils.showLog("MultiscreenPlayer", "parseIntent \n mCrtPlayTime:" + mCrtPlayTime
                + "\n mItemCode:" + mItemCode + "\n mCrtEpisode:" + mCrtEpisode
                + "\n mMsgId:" + mMsgId + "\n phoneNum:" + mUserId
                + "\n mContentName:" + mContentName
                + "\n mLiveBackStartTime:" + mLiveBackStartTime
                + "\n mLiveBackEndTime:" + mLiveBackEndTime
                + "\n mType:" + mType
                + "\n mStartFrom:" + mStartFrom
                + "\n mPlayURL:" + mPlayURL);
        // Starts the licence request for the item as part of every parse.
        requestLicencesCode();
    }
    /**
     * A failure is ignored; a reply is posted to the UI thread and shown in the licences view.
     */
    private void requestLicencesCode(){
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData error) {

            }

            @Override
            public void responseData(final String licences) {
                LogUtils.debug("NetApi", "onResponse - licences2" + licences);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLicencesView.updateConent(licences);
                    }
                });
            }
        }).getlicencesCode(lincencesSwitch, mItemCode);
    }
    /**
     * Updates position and total only once the player reports a positive total, so earlier values
     * are kept until the duration is known.
     */
    private void recordCrtAndTotalTime() {
        IOTVMediaPlayer mIOTVMediaPlayer = getMediaPlayer();
        if (mIOTVMediaPlayer != null && mIOTVMediaPlayer.getTotalTime() > 0) {
            mCrtPlayTime = mIOTVMediaPlayer.getCurrentTime();
            mTotalPlayTime = mIOTVMediaPlayer.getTotalTime();
        }
    }

    /**
     * Treats a missing player as being on an ad, which blocks seeking, pausing and bookmarking.
     */
    private boolean isOnAD() {
        boolean isOnAD = true;
        IOTVMediaPlayer mIOTVMediaPlayer = getMediaPlayer();
        if (mIOTVMediaPlayer != null) {
            isOnAD = getMediaPlayer().ifAD();
        } else {
            LogUtils.showLog("MultiscreenPlayer", "getMediaPlayer() == null");
        }
        return isOnAD;
    }

    /**
     * Saves nothing during an ad, before playback has started, or for types 2 and 3.
     */
    private void saveBookMark() {
        LogUtils.showLog("MultiscreenPlayer", "into saveBookMark");
        if (isOnAD() || !mIsPlayerPrepared || mType == 2 || mType == 3)
            return;
        recordCrtAndTotalTime();
        if (mIsPlayerPrepared) {
            // The position is raised to at least 1, then reset to 0 unless it is below the total.
            // For example, 0 of 5400 is stored as 1, 5400 of 5400 as 0, and any position with the
            // total still 0 as 0.
            mCrtPlayTime = (mCrtPlayTime > 0) ? mCrtPlayTime : 1;
        }
        mCrtPlayTime = (mCrtPlayTime < mTotalPlayTime) ? mCrtPlayTime : 0;
        Bookmark bookmark = new Bookmark();
        bookmark.setItemCode(mItemCode);
        bookmark.setBigIcon(mIcon);
        bookmark.setEpisodeIndex(mCrtEpisode);
        bookmark.setPlayTime(mCrtPlayTime);
        bookmark.setType(0);
        bookmark.setItemTitle(mContentName);
        DataProxy.getInstance().insertBookmark(bookmark);
        mBookMarkSetState = BOOKMARK_STATE_SET;
    }

    /**
     * Only phone-started requests are reported: 0 sends result code 200 and 1 sends -501, each
     * with the message id to the user; other values send nothing.
     */
    private void sendMsgToXMPP(int i) {
        if ("fromphone".equalsIgnoreCase(mStartFrom)) {
            LogUtils.showLog("MultiscreenPlayer", "into sendMsgToXMPP " + i + "msg: " + mMsgId);
            if (0 == i) {
                TDCImpServiceFactory
                        .getInstance()
                        .getBoxService()
                        .notifyProjectResult(new UserInfo(mUserId),
                                new ActionResult(200, mMsgId, null));
            } else if(1 == i) {
                TDCImpServiceFactory
                        .getInstance()
                        .getBoxService()
                        .notifyProjectResult(new UserInfo(mUserId),
                                new ActionResult(-501, mMsgId, null));
            }
        }
    }

    /**
     * Polls every 300 ms on mHandler until a surface exists, then starts playback with play-log
     * info; initStateData or onDestroy cancel any pending poll by clearing the handler.
     */
    private void playWithLog() {
        LogUtils.showLog("MultiscreenPlayer", "into playWithLog, mPlayURL" + mPlayURL);
        if (!mIsPlayerInit) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playWithLog();
                }
            }, 300);
        } else {
        	// If any pre-roll creatives have loaded, they are combined with the play URL into the
        	// M3U list.
        	if (videoCreativeInfos!= null && videoCreativeInfos.size()>0) {
        		setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoCreativeInfos, mPlayURL));
        	}
            IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
            logInfo.playUrl = mPlayURL;
            logInfo.itemCode = mItemCode;
            logInfo.playSource = mUserId;
            logInfo.appCodeSource = "MULTISCREEN";
            logInfo.playType = 1;
            logInfo.channelName = mContentName;
            logInfo.itemType = 1;
            // Type 3 logs as play type 2 with the look-back window and appends it to the URL,
            // giving the URL plus "&starttime=S&endtime=E".
            if (mType == 3) {
                logInfo.playType = 2;
                logInfo.startDuration = mLiveBackStartTime;
                logInfo.endDuration = mLiveBackEndTime;
                logInfo.playUrl = mPlayURL + "&starttime=" + mLiveBackStartTime + "&endtime=" + mLiveBackEndTime;
            }
            // Type 2 uses the three-argument start, with null and true.
            if(mType == 2)
                startPlayWithLog(logInfo, null, true);
            else
                startPlayWithLog(logInfo);
        }
    }

    /**
     * Shows the title, sets the resume position except for types 2 and 3, starts the pause-ad
     * server lookup, then starts playback. The lookup runs alongside playback and may finish after
     * playback begins.
     */
    private void updateViewContent() {
        LogUtils.showLog("MultiscreenPlayer", "into updateViewContent movie title:" + mContentName);
        mTopContainer.setMovieTitle(mContentName);
        if (mType != 2 && mType != 3) {
            setRecordTime(mCrtPlayTime);
        }

        OttDataManager.INSTANCE.getPauseAdServer(mAdServerAddressCallback);
        playWithLog();
    }

    /**
     * Forwards only a successful result that carries an object; anything else is passed on as
     * null, so onReceiveDetailInfo still continues to auth.
     */
    private EpgDataCallBack detailCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult res) {
            if (res != null && res.isSuccessed() && res.getResultObj() != null) {
                onReceiveDetailInfo(res.getResultObj());
            }else{
                onReceiveDetailInfo(null);
            }
        }
    };

    /**
     * Takes the first media resource's URL as the fallback pause image; an empty result leaves
     * mAdURL unchanged.
     */
    private EpgDataCallBack adContentCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult res) {
            if (res != null) {
            	ADResult mADResult = (ADResult)res.getResultObj();
                if (mADResult != null) {
                	ArrayList<ADInfo> meidaResource = mADResult.getItems().getMeidaResource();
                	if (meidaResource != null && !meidaResource.isEmpty())
                		mAdURL = meidaResource.get(0).getAdURL();
                }
            }
        }
    };

    /**
     * Second step of the pause-ad lookup: a non-empty server address triggers the ad content
     * request that adContentCallBack handles.
     */
    private EpgDataCallBack mAdServerAddressCallback = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult res) {
            if (res != null && res.isSuccessed()) {
            	mAdServerAddress = (String)res.getResultObj();
                if (!TextUtils.isEmpty(mAdServerAddress)) {
                	LogUtils.showLog("MultiscreenPlayer", "mAdServerAddress " + mAdServerAddress);
                    OttDataManager.INSTANCE.getAdContent(mAdServerAddress, "", mItemCode, "1", "", adContentCallBack);
                }
            }
        }
    };

    private EpgDataCallBackWithParam onAuthCallBack = new EpgDataCallBackWithParam() {

        // Generic failure: shows the error dialog and sends -501 to the phone.
        public void exitWithOnAuthFailure() {
            LogUtils.showLog("MultiscreenPlayer", "into onOrderCallBack exitWithOrderFailure");
            DialogUtils.getInstance().showErrorDlg(MultiscreenPlayerActivity.this,
                    ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL);
            sendMsgToXMPP(1);
        }

        // Type 0 gets one retry as type 1, since mType is then 1 and a second failure shows the
        // dialog. Other types show the error with its code and report -501.
        public void exitWithOnAuthFailure(int iReturn) {
            LogUtils.showLog("MultiscreenPlayer", "into onOrderCallBack exitWithOrderFailure, resultCode " + iReturn);
            if (mType == 0) {
                mType = 1;
                getUrlAndPlay();
            } else {
                DialogUtils.getInstance().showErrorDlg(MultiscreenPlayerActivity.this,
                        ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, iReturn);
                sendMsgToXMPP(1);
            }
        }

        // Same single retry from type 0 to type 1 as the coded failure; otherwise the dialog shows
        // the service's message.
        public void exitWithOnOperAuthFailure(String iReturn) {
            LogUtils.showLog("MultiscreenPlayer", "into onAuthCallBack exitWithOnOperAuthFailure, errorMsg " + iReturn);
            if(mType == 0) {
                mType = 1;
                getUrlAndPlay();
            } else {
                DialogUtils.getInstance().showErrorDlg(MultiscreenPlayerActivity.this,
                        ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, 0, iReturn);
                sendMsgToXMPP(1);
            }

        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult, Object... params) {
            LogUtils.showLog("MultiscreenPlayer", "into onAuthCallBack receive");

            // Return codes are checked in order: -1 network, 4 auth error, 10 oper auth, then any
            // other code of 5 or above as generic. Codes 1 and 2 carry a play URL, 0 means not
            // ordered, and anything else, such as 3 or -2, is a generic failure. Because 10 is
            // tested before the 5-or-above case, it never reaches that case.
            if (bestvResult != null) {
                String authOrigenalResultJson = "";
                AuthResult authResult = (AuthResult) bestvResult.getResultObj();
                if (authResult != null) {
                    if (authResult.getReturnCode() == -1) {
                        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = -1 network error ");
                        exitWithOnAuthFailure();
                    } else if (authResult.getReturnCode() == 4) {
                        int ierror = bestvResult.getResultCode();
                        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = 4  auth error ");
                        // The result code is shown only when its magnitude exceeds 1000: -1203 is
                        // shown, while -500 falls back to the generic dialog.
                        if (Math.abs(ierror) > 1000) exitWithOnAuthFailure(ierror);
                        else exitWithOnAuthFailure();
                    } else if (authResult.getReturnCode() == 10) {
                        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = 10   oper auth error ");
                        String errMsg = bestvResult.getResultMsg();
                        exitWithOnOperAuthFailure(errMsg);
                    } else if (authResult.getReturnCode() >= 5) {
                        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = 6  server system error ");
                        exitWithOnAuthFailure();
                    } else if (authResult.getReturnCode() == 1 ||
                            authResult.getReturnCode() == 2) {
                        mPlayURL = authResult.getPlayURL();
                        if (TextUtils.isEmpty(mPlayURL)) {
                            exitWithOnAuthFailure();
                        } else {
                            LogUtils.showLog("MultiscreenPlayer", "onAuthCallBack success mPlayURL:" + mPlayURL);
                            // Paid programmes play without pre-roll, so any loaded creatives are
                            // dropped.
                            if(authResult.isPaidProgramme() && videoCreativeInfos!=null)
                            	videoCreativeInfos.clear();

                            setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoCreativeInfos, mPlayURL));
                            updateViewContent();
                        }
                    } else if (authResult.getReturnCode() == 0) {
                        LogUtils.debug("MultiscreenPlayer", "onAuthCallBack NOT_ORDERED");
                        onShowOrderTip(authOrigenalResultJson, authResult);
                    } else {
                        LogUtils.showLog("MultiscreenPlayer", "onAuthCallBack error:" + authResult.getReturnCode());
                        exitWithOnAuthFailure();
                    }
                } else {
                    LogUtils.error("MultiscreenPlayer", "into onAuthCallBack, authResult = null ");
                    exitWithOnAuthFailure();
                }
            } else {
                LogUtils.showLog("MultiscreenPlayer", "into onAuthCallBack, bestvResult = null ");
                exitWithOnAuthFailure();
            }
        }
    };

    /**
     * Reports the page visit with the item code and name and the enter and leave times.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicLivePlayerActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("TopicLivePage");
        qosLog.setPageType(4);
        qosLog.setContentType(1);
        qosLog.setContentCode(mItemCode);
        qosLog.setContentName(mContentName);
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy  = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);

    }

}
