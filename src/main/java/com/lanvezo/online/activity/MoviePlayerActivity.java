package com.lanvezo.online.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.movieplayer.view.TopContainer;
import com.lanvezo.ott.adadapter.slt.SltProxy;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;
import com.obretro.video.library.model.OnVideoLayoutListener;

/**
 * Full-screen player of a program (or one episode, or a spotlight) of the detail and topic pages. It plays
 * extra playURL when the page already had the play authorised, else it asks for the authorisation itself.
 * An item that must be ordered plays only its try-out (extra TrySeeTime seconds) and then stops. Leaving
 * the player keeps a play record (bookmark) of where it stopped, and hands EpisodeIndex and PlayTime back
 * as the result.
 */
public class MoviePlayerActivity extends BestvBasePlayer {
    private static final String TAG = "MoviePlayerActivity";

    public static final String EXTRA_ITEM_CODE = "ItemCode";
    public static final String EXTRA_CATEGORY_CODE = "CategoryCode";
    public static final String EXTRA_CLIP_CODE = "VideoClipCode";
    public static final String EXTRA_EPISODE_INDEX = "EpisodeIndex";
    public static final String EXTRA_ITEM_TYPE = "ItemType";
    public static final String EXTRA_ITEM_TITLE = "ItemTitle";
    public static final String EXTRA_ICON = "Icon";
    public static final String EXTRA_PLAY_URL = "playURL";
    /** Seconds of the try-out when the item must be ordered; 0: plays in full. */
    public static final String EXTRA_TRY_SEE_TIME = "TrySeeTime";
    /** Where to start, in seconds. */
    public static final String EXTRA_PLAY_TIME = "PlayTime";
    /** false: no play record is kept (spotlights). */
    public static final String EXTRA_RECORD = "Record";

    private static final long TRY_SEE_CHECK_MSEC = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TopContainer mTopContainer;

    private String mItemCode;
    private String mCategoryCode;
    private String mClipCode;
    private int mEpisodeIndex;
    private int mItemType;
    private String mTitle;
    private String mIcon;
    private boolean mRecord;
    private int mLastPlayTimeSec;
    private int mTotalTimeSec;
    private boolean mEnded;

    /**
     * The intent that plays episodeIndex of an item (clip null for a single film); a playTime above 0 resumes there.
     */
    public static Intent playIntent(Context context, String itemCode, String categoryCode, ItemDetail detail,
                                    VideoClip clip, int episodeIndex, String playUrl, int trySeeTime, int playTime) {
        Intent intent = new Intent(context, MoviePlayerActivity.class);
        intent.putExtra(EXTRA_ITEM_CODE, itemCode);
        intent.putExtra(EXTRA_CATEGORY_CODE, categoryCode);
        intent.putExtra(EXTRA_CLIP_CODE, clip != null ? clip.getCode() : "");
        intent.putExtra(EXTRA_EPISODE_INDEX, episodeIndex);
        intent.putExtra(EXTRA_ITEM_TYPE, detail.getType());
        intent.putExtra(EXTRA_ITEM_TITLE, clip != null && !detail.isSingle() ? clip.getVideoTitle() : detail.getName());
        intent.putExtra(EXTRA_ICON, detail.getPoster());
        intent.putExtra(EXTRA_PLAY_URL, playUrl);
        intent.putExtra(EXTRA_TRY_SEE_TIME, trySeeTime);
        if (playTime > 0) {
            intent.putExtra(EXTRA_PLAY_TIME, playTime);
        }
        return intent;
    }

    private final Runnable mTrySeeCheck = new Runnable() {
        @Override
        public void run() {
            IOTVMediaPlayer player = getMediaPlayer();
            if (player != null && !player.ifAD()) {
                mLastPlayTimeSec = player.getCurrentTime();
                if (mTrySeeTimeSec > 0 && mLastPlayTimeSec >= mTrySeeTimeSec) {
                    LogUtils.debug(TAG, "try-out of " + mItemCode + " ended at " + mLastPlayTimeSec + " s");
                    Toast.makeText(MoviePlayerActivity.this, R.string.online_player_try_see_end,
                            Toast.LENGTH_LONG).show();
                    exit();
                    return;
                }
            }
            mHandler.postDelayed(this, TRY_SEE_CHECK_MSEC);
        }
    };

    /** What the in-video ad layer asks of the player: the video's size, the play position (ms), no ads over an ad. */
    private final OnVideoLayoutListener mAdLayerListener = new OnVideoLayoutListener() {
        @Override
        public int videoWidth() {
            return mTopContainer.getWidth();
        }

        @Override
        public int videoHeight() {
            return mTopContainer.getHeight();
        }

        @Override
        public long progress() {
            IOTVMediaPlayer player = getMediaPlayer();
            return player == null ? 0 : player.getCurrentTime() * 1000L;
        }

        @Override
        public boolean videoADDisplay() {
            IOTVMediaPlayer player = getMediaPlayer();
            return player != null && !player.ifAD();
        }

        @Override
        public void onVideoADStatistics(boolean isAdDisplay, boolean isAdClick, boolean isAdClose) {
        }
    };

    @Override
    protected IViewBase getBottomContainer(ViewGroup parentView) {
        return null;
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parentView) {
        if (mTopContainer == null) {
            mTopContainer = new TopContainer(this, 0, true);
        }
        mTopContainer.setIBaseControl(this);
        return mTopContainer;
    }

    @Override
    public boolean onInitData() {
        Intent intent = getIntent();
        mItemCode = intent.getStringExtra(EXTRA_ITEM_CODE);
        mCategoryCode = intent.getStringExtra(EXTRA_CATEGORY_CODE);
        mClipCode = intent.getStringExtra(EXTRA_CLIP_CODE);
        mEpisodeIndex = intent.getIntExtra(EXTRA_EPISODE_INDEX, 1);
        mItemType = intent.getIntExtra(EXTRA_ITEM_TYPE, 0);
        mTitle = intent.getStringExtra(EXTRA_ITEM_TITLE);
        mIcon = intent.getStringExtra(EXTRA_ICON);
        mRecord = intent.getBooleanExtra(EXTRA_RECORD, true);
        mTrySeeTimeSec = intent.getIntExtra(EXTRA_TRY_SEE_TIME, 0);
        String playUrl = intent.getStringExtra(EXTRA_PLAY_URL);
        if (TextUtils.isEmpty(mItemCode) && TextUtils.isEmpty(playUrl)) {
            LogUtils.error(TAG, "nothing to play");
            return false;
        }
        mTopContainer.setMovieTitle(mTitle);
        setRecordTime(intent.getIntExtra(EXTRA_PLAY_TIME, 0));
        if (!TextUtils.isEmpty(playUrl)) {
            play(playUrl);
        } else {
            authorize();
        }
        return true;
    }

    /** Play authorisation of the item: free or ordered plays, else only a try-out where it has one. */
    private void authorize() {
        OttDataManager.INSTANCE.auth(mCategoryCode, mItemCode, mClipCode, "", mItemType,
                String.valueOf(mEpisodeIndex), new EpgDataCallBackWithParam() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object[] extra) {
                        if (isFinishing()) {
                            return;
                        }
                        AuthResult auth = result != null && result.getResultObj() instanceof AuthResult
                                ? (AuthResult) result.getResultObj() : null;
                        int code = auth == null ? -1 : auth.getReturnCode();
                        String url = auth == null ? null : auth.getPlayURL();
                        if ((code == 1 || code == 2) && !TextUtils.isEmpty(url)) {
                            mTrySeeTimeSec = 0;
                            play(url);
                        } else if (code == 0 && auth.getTrySeeTime() > 0 && !TextUtils.isEmpty(url)) {
                            mTrySeeTimeSec = auth.getTrySeeTime();
                            play(url);
                        } else {
                            LogUtils.error(TAG, "no play of " + mItemCode + ": auth " + code);
                            Toast.makeText(MoviePlayerActivity.this, code == 0
                                            ? getString(R.string.online_player_try_see_end)
                                            : (auth != null && auth.getReturnDec() != null ? auth.getReturnDec() : ""),
                                    Toast.LENGTH_LONG).show();
                            exit();
                        }
                    }
                });
    }

    private void play(String url) {
        IOTVMediaPlayer.VideoPlayLogItemInfo info = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        info.playUrl = url;
        info.itemCode = mItemCode;
        info.appCodeSource = "ONLINE";
        info.playType = 1;
        info.channelName = mTitle;
        info.itemType = mItemType;
        startPlayWithLog(info);
        SltProxy.INSTANCE.startAdLayer(this, mTopContainer.getSltAdView(), mItemCode, mAdLayerListener);
        mHandler.removeCallbacks(mTrySeeCheck);
        mHandler.postDelayed(mTrySeeCheck, TRY_SEE_CHECK_MSEC);
    }

    @Override
    public void onEnd() {
        super.onEnd();
        // Played to the end: the next play starts at the beginning.
        mEnded = true;
        mLastPlayTimeSec = 0;
        mTotalTimeSec = 0;
        exit();
    }

    /** Keeps the play record and hands back where the play stopped. */
    @Override
    protected void onBeforeDestroyPlayer() {
        mHandler.removeCallbacks(mTrySeeCheck);
        IOTVMediaPlayer player = getMediaPlayer();
        if (!mEnded && player != null && !player.ifAD() && player.getCurrentTime() > 0) {
            mLastPlayTimeSec = player.getCurrentTime();
            mTotalTimeSec = player.getTotalTime();
        }
        super.onBeforeDestroyPlayer();
        if (mRecord && !TextUtils.isEmpty(mItemCode)) {
            Bookmark bookmark = new Bookmark();
            bookmark.setItemCode(mItemCode);
            bookmark.setCategoryCode(mCategoryCode == null ? "" : mCategoryCode);
            bookmark.setItemTitle(mTitle == null ? "" : mTitle);
            bookmark.setType(mItemType);
            bookmark.setEpisodeIndex(mEpisodeIndex);
            bookmark.setPlayTime(mLastPlayTimeSec);
            bookmark.setLength(mTotalTimeSec);
            bookmark.setBigIcon(mIcon == null ? "" : mIcon);
            bookmark.setUri("com.lanvezo.online.detail:ItemCode=" + mItemCode + "&CategoryCode="
                    + (mCategoryCode == null ? "" : mCategoryCode));
            DataProxy.getInstance().insertBookmark(bookmark);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_EPISODE_INDEX, mEpisodeIndex);
        data.putExtra(EXTRA_PLAY_TIME, mLastPlayTimeSec);
        setResult(RESULT_OK, data);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mTopContainer.getSltAdView().clearViewTag();
        super.onDestroy();
    }
}
