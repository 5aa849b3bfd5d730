package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.SmartVideoClip;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.launcher.bean.ChPlayRecord;
import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays the smart channels: resolves which program of a channel to play (resuming from the play
 * records), authorises it, and hands the play address to the media player view (tag 3); keeps the
 * play records; reports play state to the current view; orders. Also loads the channel packages,
 * channels and program pages for the channel list (tag 2) and for channel switching.
 * <p>
 * Error codes passed on: 11 auth network error, 12 auth refused, 13 no play address / player
 * error, 14 no program data, 15 server error, 16 DNS error, 17 order failed, 18 channel switch
 * failed, 19 resume failed.
 */
public class SmartPresenter implements StreamContract.SmartChannelPresenter, StreamContract.SmartPresenterBridge {
    private static final String TAG = "SmartPresenter";
    private static final long ORDER_TIMEOUT_MS = 15000;
    /** Live channel type of {@link Channel#getType()}. */
    private static final int CHANNEL_TYPE_LIVE = 1;
    /** Item type of a live channel for the auth. */
    private static final int AUTH_TYPE_LIVE = 2;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PlayDataManager mPlayDataManager = new PlayDataManager();
    private StreamContract.BasePresenter mBasePresenter;
    private StreamContract.MediaPlayerView mMediaPlayerView;
    private StreamContract.VideoStreamView mVideoStreamView;

    /** Raised by every play and stop, so that late answers of an older request are dropped. */
    private int mPlaySeq;
    private boolean mDestroyed;

    private List<ChannelPackage> mChannelPackages;
    private final Map<String, List<Channel>> mChannels = new HashMap<>();

    public SmartPresenter() {
    }

    // ---------------------------------------------------------------- views and base presenter

    @Override
    public void setView(StreamContract.View view) {
        if (view instanceof StreamContract.MediaPlayerView) {
            mMediaPlayerView = (StreamContract.MediaPlayerView) view;
        } else if (view instanceof StreamContract.VideoStreamView) {
            mVideoStreamView = (StreamContract.VideoStreamView) view;
        }
    }

    @Override
    public StreamContract.View getView(int index) {
        switch (index) {
            case 2:
                return mVideoStreamView;
            case 3:
                return mMediaPlayerView;
            default:
                return null;
        }
    }

    @Override
    public void setBasePresenter(StreamContract.BasePresenter basePresenter) {
        mBasePresenter = basePresenter;
    }

    @Override
    public void switchFragmts(int from, int to) {
        if (mBasePresenter != null) {
            mBasePresenter.switchFragmts(from, to);
        }
    }

    @Override
    public void switchFragmts(int from, int to, boolean isSeparateMode, String uri, String programCode) {
        if (mBasePresenter != null) {
            mBasePresenter.switchFragmts(from, to, isSeparateMode, uri, programCode);
        }
    }

    @Override
    public void showErrorToast(Context context, int errorCode) {
        if (mBasePresenter != null) {
            mBasePresenter.showErrorToast(context, errorCode);
        }
    }

    private int getCurViewTag() {
        return mBasePresenter instanceof StreamContract.BasePresenterBridge
                ? ((StreamContract.BasePresenterBridge) mBasePresenter).getCurViewTag() : -1;
    }

    private StreamContract.View getCurView() {
        return mBasePresenter instanceof StreamContract.BasePresenterBridge
                ? ((StreamContract.BasePresenterBridge) mBasePresenter).getCurView() : null;
    }

    /** The home page while it is the current view, else the player view. */
    private StreamContract.View getPlayStateView() {
        StreamContract.View cur = getCurView();
        if (cur instanceof StreamContract.RecommendPoolView) {
            return cur;
        }
        return mMediaPlayerView;
    }

    @Override
    public void onDestroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mPlaySeq++;
        mMainHandler.removeCallbacksAndMessages(null);
        mPlayDataManager.destroy();
    }

    // ---------------------------------------------------------------- play state

    @Override
    public SmartPlayItemBean getCrtPlayItemBean() {
        return mPlayDataManager.getPlayBean();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayerView != null && mMediaPlayerView.isPlaying();
    }

    @Override
    public boolean isPlayerStartPlay() {
        return mMediaPlayerView != null && mMediaPlayerView.isPlayerStartPlay();
    }

    @Override
    public void stopPlayer() {
        mPlaySeq++;
        if (mMediaPlayerView != null) {
            mMediaPlayerView.stopPlayer();
        }
        mPlayDataManager.setPlayBeanStatuStop();
    }

    /** Plays the current item again (its channel resumes from its play record). */
    @Override
    public void resumePlay() {
        SmartPlayItemBean bean = getCrtPlayItemBean();
        resumePlay(bean == null ? 1 : bean.startPlayAction);
    }

    public void resumePlay(int startPlayAction) {
        SmartPlayItemBean bean = getCrtPlayItemBean();
        if (bean == null || mDestroyed) {
            return;
        }
        if (bean.isLiveChannel()) {
            play(bean, true, false, 3, startPlayAction);
            return;
        }
        final int seq = ++mPlaySeq;
        resolveChannelItem(bean.channelPackageCode, bean.channelCode, bean.channelName, false, startPlayAction,
                new DataCallback<SmartPlayItemBean>() {
                    @Override
                    public void onData(SmartPlayItemBean item) {
                        if (seq == mPlaySeq) {
                            play(item, true, false, 3, item.startPlayAction);
                        }
                    }

                    @Override
                    public void onError() {
                        if (seq == mPlaySeq) {
                            reportPlayError(null, 19, "resume: no program data");
                        }
                    }
                });
    }

    /**
     * Plays bean: a channel item without a program first gets the program its play record or the
     * schedule gives.
     *
     * @param skipSpot        play no trailer in place of an item that must be ordered
     * @param playFrom0       play from the start
     * @param opFromFragment  tag of the view that asks (1 home page, 2 channel list, 3 player)
     * @param startPlayAction how playback was started (see {@link SmartPlayItemBean#startPlayAction})
     */
    @Override
    public void play(SmartPlayItemBean bean, final boolean skipSpot, final boolean playFrom0, final int opFromFragment,
                     final int startPlayAction) {
        if (bean == null || mDestroyed) {
            return;
        }
        LogUtils.debug(TAG, "[play] " + bean + " from " + opFromFragment + " action " + startPlayAction);
        if (bean.program == null) {
            final int seq = ++mPlaySeq;
            resolveChannelItem(bean.channelPackageCode, bean.channelCode, bean.channelName, bean.isLiveChannel(),
                    startPlayAction, new DataCallback<SmartPlayItemBean>() {
                        @Override
                        public void onData(SmartPlayItemBean item) {
                            if (seq == mPlaySeq) {
                                play(item, skipSpot, playFrom0, opFromFragment, startPlayAction);
                            }
                        }

                        @Override
                        public void onError() {
                            if (seq == mPlaySeq) {
                                reportPlayError(null, 14, "no program for channel");
                            }
                        }
                    });
            return;
        }
        bean.startPlayAction = startPlayAction;
        bean.isPlayFrom0 = playFrom0;
        bean.playType = 1;
        if (TextUtils.isEmpty(bean.playVideoClipCode)) {
            fillClips(bean, mPlayDataManager.getRecordClipOfPgm(bean.program.getCode()));
        }

        SmartPlayItemBean old = getCrtPlayItemBean();
        if (mMediaPlayerView != null && mMediaPlayerView.isPlayerStartPlay()) {
            mMediaPlayerView.stopPlayer();
        }
        mPlayDataManager.setPlayBean(bean);
        mPlayDataManager.setPlayBeanStatuIdle();
        notifyContentChange(old, bean);

        final int seq = ++mPlaySeq;
        authorise(bean, seq, skipSpot);
    }

    private void notifyContentChange(SmartPlayItemBean old, SmartPlayItemBean bean) {
        boolean channelChanged = old == null || !TextUtils.equals(old.channelCode, bean.channelCode);
        boolean contentChanged = channelChanged || old.program == null || !old.program.equals(bean.program)
                || !TextUtils.equals(old.playVideoClipCode, bean.playVideoClipCode);
        if (!contentChanged) {
            return;
        }
        if (mMediaPlayerView != null) {
            mMediaPlayerView.onPlayContentChange(old, bean);
        }
        if (mBasePresenter instanceof StreamContract.LauncherPresenterBridge) {
            ((StreamContract.LauncherPresenterBridge) mBasePresenter).onPlayContentChange(old, bean);
        }
        if (getCurViewTag() == 3 && mBasePresenter instanceof StreamContract.BasePresenterBridge) {
            StreamContract.BasePresenterBridge bridge = (StreamContract.BasePresenterBridge) mBasePresenter;
            bridge.setContentChangedInPlayView(true);
            if (channelChanged) {
                bridge.setChannelSwitchedInPlayView(true);
            }
        }
        if (mVideoStreamView != null) {
            mVideoStreamView.onPlayStateChange(bean, 0);
        }
    }

    private void authorise(final SmartPlayItemBean bean, final int seq, final boolean skipSpot) {
        final Program program = bean.program;
        String itemCode = bean.isLiveChannel() ? bean.channelCode : program.getCode();
        int type = bean.isLiveChannel() ? AUTH_TYPE_LIVE : program.getType();
        OttDataManager.INSTANCE.auth(program.getCategoryCode(), itemCode, bean.playVideoClipCode, "1", type, "",
                new EpgDataCallBackWithParam() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object[] extra) {
                        if (seq != mPlaySeq || mDestroyed) {
                            return;
                        }
                        onAuthResult(bean, result, skipSpot);
                    }
                });
    }

    private void onAuthResult(SmartPlayItemBean bean, BesTVResult result, boolean skipSpot) {
        AuthResult authResult = AuthenProxy.getInstance().getAuthResult(result);
        if (authResult == null) {
            reportPlayError(bean, 11, "auth: no answer " + (result == null ? "" : result.getResultMsg()));
            return;
        }
        bean.authResult = authResult;
        bean.authOrigenalResultJson = new Gson().toJson(authResult);
        int code = authResult.getReturnCode();
        LogUtils.debug(TAG, "[onAuthResult] " + bean.channelCode + " returnCode " + code + " trySee " + authResult.getTrySeeTime());
        if (code == 1 || code == 2) {
            doPlay(bean, authResult, new PlayTask(bean, null));
        } else if (code == 0) {
            onNotOrdered(bean, authResult, skipSpot);
        } else if (code == -1) {
            reportPlayError(bean, 11, "auth: network error");
        } else if (code == 4 || code == 10) {
            reportPlayError(bean, 12, "auth refused " + code + " " + result.getResultMsg());
        } else {
            reportPlayError(bean, 15, "auth: server error " + code);
        }
    }

    /**
     * An item that must be ordered: its try-see when it has one, else its trailer (unless
     * skipped), else the order cover.
     */
    private void onNotOrdered(final SmartPlayItemBean bean, AuthResult authResult, boolean skipSpot) {
        if (authResult.getTrySeeTime() > 0) {
            doPlay(bean, authResult, new PlayTask(bean, null));
            return;
        }
        final SpotLight spot = !skipSpot && bean.program.getSpotlights() != null && !bean.program.getSpotlights().isEmpty()
                ? bean.program.getSpotlights().get(0) : null;
        if (spot == null) {
            showOrderCover();
            return;
        }
        final int seq = mPlaySeq;
        OttDataManager.INSTANCE.auth(spot.getCategoryPath(), spot.getCode(), "", "1", 0, "",
                new EpgDataCallBackWithParam() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object[] extra) {
                        if (seq != mPlaySeq || mDestroyed) {
                            return;
                        }
                        AuthResult spotAuth = AuthenProxy.getInstance().getAuthResult(result);
                        if (spotAuth != null && (spotAuth.getReturnCode() == 1 || spotAuth.getReturnCode() == 2)) {
                            bean.playType = 2;
                            doPlay(bean, spotAuth, new PlayTask(bean, spot));
                        } else {
                            showOrderCover();
                        }
                    }
                });
    }

    private void doPlay(SmartPlayItemBean bean, AuthResult authResult, PlayTask task) {
        if (mMediaPlayerView == null) {
            return;
        }
        if (mVideoStreamView != null && task.isPlayFilmOrTrysee()) {
            mVideoStreamView.onFilmAuthSuccess(bean, authResult, bean.program.getCode());
        }
        List todo = new ArrayList();
        mMediaPlayerView.doPlay(authResult, task, getCurViewTag() == 3, todo);
        if (!bean.isLiveChannel()) {
            mMediaPlayerView.requestLicences(bean.program.getCode());
        }
    }

    /** The order cover: full (with the order panel) in the player, the poster only elsewhere. */
    private void showOrderCover() {
        if (mMediaPlayerView != null) {
            mMediaPlayerView.showNotOrderCoverView(getCurViewTag() == 3);
        }
    }

    private void reportPlayError(SmartPlayItemBean bean, int code, String msg) {
        LogUtils.error(TAG, "[playError] " + code + " " + msg + " " + bean);
        mPlayDataManager.setPlayBeanStatuIdle();
        StreamContract.View view = getPlayStateView();
        if (view != null) {
            view.onPlayError(code, msg);
        }
    }

    // ---------------------------------------------------------------- player callbacks

    public void onPlayFirstFrame(PlayTask task) {
        StreamContract.View view = getPlayStateView();
        if (view != null && view != mMediaPlayerView) {
            view.onFirstFramePlay();
        }
        if (mVideoStreamView != null && task != null) {
            mVideoStreamView.onPlayStateChange(task.mPlayItemBean, 1);
        }
    }

    /**
     * The end of a trailer or of a try-see brings the order cover; the end of a program moves
     * the view on to the next one.
     */
    public void onPlayEnd(PlayTask task, List todoTaskList) {
        if (task == null) {
            return;
        }
        if (!task.isPlayFilmOrTrysee()) {
            if (mMediaPlayerView != null) {
                mMediaPlayerView.onSpotPlayEnd(task.mPlayItemBean);
            }
            showOrderCover();
        } else if (task.isTrySee()) {
            showOrderCover();
        } else {
            StreamContract.View view = getPlayStateView();
            if (view != null) {
                view.onFilmOrTryseePlayEnd();
            }
        }
    }

    public void onPlayError(PlayTask task, List todoTaskList, int code, String msg) {
        reportPlayError(task == null ? null : task.mPlayItemBean, code, msg);
    }

    public void onReachTrySeeTime(PlayTask task, List todoTaskList) {
        LogUtils.debug(TAG, "[onReachTrySeeTime] " + (task == null ? null : task.getProgramCode()));
        showOrderCover();
    }

    public void addPlayRecord(String channelCode, int programPageIndex, int programListIndexInPage, String programCode,
                              String videoClipCode, int leftTimeMsec, boolean isMultiVod, String nextVideoClipCode) {
        mPlayDataManager.addChPlayRecord(channelCode, programPageIndex, programListIndexInPage, programCode, leftTimeMsec,
                isMultiVod, nextVideoClipCode);
        if (!TextUtils.isEmpty(videoClipCode)) {
            mPlayDataManager.addClipPlayRecord(programCode, videoClipCode);
        }
    }

    public void onFavStateChange(SmartPlayItemBean bean, boolean isFavorite) {
        if (mVideoStreamView != null) {
            mVideoStreamView.onFavStateChange(bean, isFavorite);
        }
    }

    /**
     * Orders the program through the gateway's auth provider; once ordered it plays again,
     * otherwise the order error is shown.
     */
    public void order(final String programCode, final OrderParam orderParam) {
        if (orderParam == null || mDestroyed) {
            return;
        }
        final AuthParam param = new AuthParam()
                .setCategoryCode(orderParam.getCategoryCode())
                .setItemCode(orderParam.getItemCode())
                .setVideoClipCode(orderParam.getClipCode())
                .setItemType(orderParam.getType());
        List<Product> products = orderParam.getProductList();
        if (products != null && !products.isEmpty()) {
            param.setProductCode(products.get(0).getCode());
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                final AuthResult result = AuthenProxy.getInstance().order(param, ORDER_TIMEOUT_MS);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOrderResult(programCode, result);
                    }
                });
            }
        });
    }

    private void onOrderResult(String programCode, AuthResult result) {
        if (mDestroyed) {
            return;
        }
        SmartPlayItemBean bean = getCrtPlayItemBean();
        boolean ordered = result != null && (result.getReturnCode() == 1 || result.getReturnCode() == 2);
        LogUtils.debug(TAG, "[order] " + programCode + " ordered " + ordered);
        if (ordered && bean != null && bean.program != null && TextUtils.equals(programCode, bean.program.getCode())) {
            if (mMediaPlayerView != null) {
                mMediaPlayerView.hideNotOrderCoverView(true);
            }
            play(bean, true, true, 3, 3);
        } else if (!ordered) {
            showErrorToast(GlobalContext.getInstance().getContext(), 17);
        }
    }

    // ---------------------------------------------------------------- channel data

    /** Answer of a data query, on the main thread. */
    public interface DataCallback<T> {
        void onData(T data);

        void onError();
    }

    public void loadChannelPackages(final DataCallback<List<ChannelPackage>> callback) {
        if (mChannelPackages != null) {
            callback.onData(mChannelPackages);
            return;
        }
        OttDataManager.INSTANCE.getChannelPackages(new EpgDataCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null && result.isSuccessed() && result.getResultObj() instanceof List) {
                    mChannelPackages = (List<ChannelPackage>) result.getResultObj();
                    callback.onData(mChannelPackages);
                } else {
                    callback.onError();
                }
            }
        });
    }

    /** All channels of a package (every channel page). */
    public void loadChannels(final String packageCode, final DataCallback<List<Channel>> callback) {
        List<Channel> cached = mChannels.get(packageCode);
        if (cached != null) {
            callback.onData(cached);
            return;
        }
        loadChannelPage(packageCode, 1, new ArrayList<Channel>(), callback);
    }

    private void loadChannelPage(final String packageCode, final int pageIndex, final List<Channel> channels,
                                 final DataCallback<List<Channel>> callback) {
        OttDataManager.INSTANCE.getChannelPage(packageCode, pageIndex, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof ChannelPage)) {
                    if (channels.isEmpty()) {
                        callback.onError();
                    } else {
                        callback.onData(channels);
                    }
                    return;
                }
                ChannelPage page = (ChannelPage) result.getResultObj();
                if (page.getChannels() != null) {
                    for (Channel channel : page.getChannels()) {
                        if (TextUtils.isEmpty(channel.getChannelPackageCode())) {
                            channel.setChannelPackageCode(packageCode);
                        }
                        channels.add(channel);
                    }
                }
                if (pageIndex < page.getPageCount()) {
                    loadChannelPage(packageCode, pageIndex + 1, channels, callback);
                } else {
                    mChannels.put(packageCode, channels);
                    callback.onData(channels);
                }
            }
        });
    }

    public void loadProgramPage(String channelCode, int pageIndex, final DataCallback<ProgramPage> callback) {
        OttDataManager.INSTANCE.getProgramPage(channelCode, pageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) {
                        if (result != null && result.isSuccessed() && result.getResultObj() instanceof ProgramPage) {
                            callback.onData((ProgramPage) result.getResultObj());
                        } else {
                            callback.onError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.warn(TAG, "[loadProgramPage] " + throwable);
                        callback.onError();
                    }
                });
    }

    /** The item of a channel to play now. */
    public void resolveChannelItem(Channel channel, int startPlayAction, DataCallback<SmartPlayItemBean> callback) {
        resolveChannelItem(channel.getChannelPackageCode(), channel.getCode(), channel.getName(),
                channel.getType() == CHANNEL_TYPE_LIVE, startPlayAction, callback);
    }

    /**
     * The item of a channel to play now: a live channel plays itself; a channel of programs
     * resumes the recorded program while its left time has not run out since it stopped, else
     * plays the program after it, else the program on air (first of page 1).
     */
    void resolveChannelItem(final String packageCode, final String channelCode, final String channelName,
                            final boolean live, final int startPlayAction, final DataCallback<SmartPlayItemBean> callback) {
        if (live) {
            Program program = new Program();
            program.setCode(channelCode);
            program.setName(channelName == null ? "" : channelName);
            program.setType(AUTH_TYPE_LIVE);
            program.setChannelCode(channelCode);
            callback.onData(newItem(packageCode, channelCode, channelName, true, program, 1, 0, startPlayAction));
            return;
        }
        final ChPlayRecord record = mPlayDataManager.getChPlayRecord(channelCode);
        if (record == null) {
            loadProgramAt(packageCode, channelCode, channelName, 1, 0, startPlayAction, true, callback);
            return;
        }
        final boolean goOn = record.shouldGoOnPlay();
        // The schedule moves on with the clock: the recorded program is found on its page by its
        // code; its recorded place serves when it has left the page.
        loadProgramPage(channelCode, record.programPageIndex, new DataCallback<ProgramPage>() {
            @Override
            public void onData(ProgramPage page) {
                int index = record.programListIndexInPage;
                List<Program> programs = page.getPrograms();
                for (int i = 0; programs != null && i < programs.size(); i++) {
                    if (TextUtils.equals(programs.get(i).getCode(), record.programCode)) {
                        index = i;
                        break;
                    }
                }
                loadProgramAt(packageCode, channelCode, channelName, record.programPageIndex, goOn ? index : index + 1,
                        startPlayAction, true, callback);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /** The program at (pageIndex, indexInPage) of a channel; past the end of a page, the next page. */
    void loadProgramAt(final String packageCode, final String channelCode, final String channelName, final int pageIndex,
                       final int indexInPage, final int startPlayAction, final boolean wrap,
                       final DataCallback<SmartPlayItemBean> callback) {
        loadProgramPage(channelCode, pageIndex, new DataCallback<ProgramPage>() {
            @Override
            public void onData(ProgramPage page) {
                List<Program> programs = page.getPrograms();
                int count = programs == null ? 0 : programs.size();
                if (indexInPage < count) {
                    callback.onData(newItem(packageCode, channelCode, channelName, false, programs.get(indexInPage),
                            pageIndex, indexInPage, startPlayAction));
                } else if (pageIndex < page.getPageCount()) {
                    loadProgramAt(packageCode, channelCode, channelName, pageIndex + 1, 0, startPlayAction, wrap, callback);
                } else if (wrap && (pageIndex != 1 || indexInPage != 0)) {
                    loadProgramAt(packageCode, channelCode, channelName, 1, 0, startPlayAction, false, callback);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /** The item that plays program (at pageIndex, indexInPage of the channel's programs). */
    public SmartPlayItemBean createChannelItem(Channel channel, Program program, int pageIndex, int indexInPage,
                                               int startPlayAction) {
        return newItem(channel.getChannelPackageCode(), channel.getCode(), channel.getName(),
                channel.getType() == CHANNEL_TYPE_LIVE, program, pageIndex, indexInPage, startPlayAction);
    }

    private SmartPlayItemBean newItem(String packageCode, String channelCode, String channelName, boolean live,
                                      Program program, int pageIndex, int indexInPage, int startPlayAction) {
        SmartPlayItemBean bean = new SmartPlayItemBean();
        bean.channelPackageCode = packageCode;
        bean.channelCode = channelCode;
        bean.channelName = channelName;
        bean.liveChannel = live;
        bean.program = program;
        bean.programTitle = program.getName();
        bean.programPageIndex = pageIndex;
        bean.programListIndexInPage = indexInPage;
        bean.startPlayAction = startPlayAction;
        if (!live) {
            fillClips(bean, mPlayDataManager.getRecordClipOfPgm(program.getCode()));
        }
        return bean;
    }

    /**
     * The clip to play: the recorded one when the program still has it, else the first; a
     * two-clip program also names its other clip.
     */
    private static void fillClips(SmartPlayItemBean bean, String recordClip) {
        List<SmartVideoClip> clips = bean.program.getVideoClips();
        if (clips == null || clips.isEmpty()) {
            bean.playVideoClipCode = "";
            bean.playNextVideoClipCode = "";
            return;
        }
        int index = 0;
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).getCode().equals(recordClip)) {
                index = i;
                break;
            }
        }
        bean.playVideoClipCode = clips.get(index).getCode();
        bean.playNextVideoClipCode = clips.size() == 2 ? clips.get(1 - index).getCode() : "";
    }
}
