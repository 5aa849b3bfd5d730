package com.lanvezo.online.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailFlow;
import com.lanvezo.online.model.VideoDetailInputParam;
import com.lanvezo.online.model.VideoDetailModel;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.mvp.contract.VideoDetailContract;
import com.lanvezo.online.utils.AuthResultUtils;
import com.lanvezo.online.utils.ProductUtils;
import com.lanvezo.online.view.EpisodeSelectionView;
import com.lanvezo.online.view.VideoDetailRowFactory;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.LiteAlbum;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the detail page (VideoDetailActivity). A load asks the content server for the program
 * (OttDataManager.getItemDetail), reads its favourite and play record from the app's providers (DataProxy)
 * and its play authorisation (OttDataManager.auth, the billing answer: free, ordered, or order needed with
 * or without a try-out); the model turns them into what the page shows. Play authorises the episode and
 * opens MoviePlayerActivity; order goes through AuthenProxy.order; favourite adds or removes the favourite
 * row.
 */
public class VideoDetailPresenter implements VideoDetailContract.Presenter {
    private static final String TAG = "VideoDetailPresenter";

    public static final int REQUEST_CODE_PLAY = 1001;
    /** Action of the topic (album) page, extra AlbumCode. */
    public static final String TOPIC_ACTION = "bestv.ott.action.topicvideo";
    private static final String DETAIL_URI = "com.lanvezo.online.detail:ItemCode=%s&CategoryCode=%s";
    /** Shortcut page of the function menu: the sidebar's entries. */
    private static final int SIDEBAR_PAGE_TYPE = 5;
    private static final long ORDER_TIMEOUT_MS = 15000;
    private static final String QOS_PAGE_NAME = "VideoDetailPage";
    private static final int QOS_PAGE_TYPE = 1;
    private static final int QOS_CONTENT_TYPE = 1;

    private final VideoDetailContract.View mView;
    private final Context mAppContext;
    private final VideoDetailModel mModel;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /** Answers of an older load (another program, or one before a new load) are dropped. */
    private int mLoadSeq;
    /** EpisodeIndex of the auth clip, the episode an order plays once it succeeds. */
    private int mAuthEpisodeIndex;
    private boolean mDestroyed;
    private long mEnterTime;
    private long mLeaveTime;

    public VideoDetailPresenter(VideoDetailContract.View view, Context appContext, Intent intent) {
        mView = view;
        mAppContext = appContext;
        mModel = new VideoDetailModel(appContext);
        mModel.setInputParam(VideoDetailInputParam.from(intent));
    }

    // ------------------------------------------------------------------------------- loading

    @Override
    public void start() {
        if (mDestroyed) {
            return;
        }
        if (mModel.isNeedRefresh()) {
            mModel.setNeedRefresh(false);
            loadDetail();
        }
    }

    private boolean isCurrent(int seq) {
        return !mDestroyed && seq == mLoadSeq;
    }

    private void loadDetail() {
        final int seq = ++mLoadSeq;
        mModel.setFlow(VideoDetailFlow.LOAD_DETAIL);
        mView.showDefaultBg();
        mView.showProgress();
        OttDataManager.INSTANCE.getItemDetail(mModel.getCategoryCode(), mModel.getItemCode(), new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (!isCurrent(seq)) {
                    return;
                }
                if (result != null && result.isSuccessed() && result.getResultObj() instanceof ItemDetail) {
                    onDetailLoaded(seq, (ItemDetail) result.getResultObj());
                } else {
                    LogUtils.error(TAG, "no detail of " + mModel.getItemCode() + ": " + result);
                    mModel.setFlow(VideoDetailFlow.FAILED);
                    mView.hideProgress();
                    mView.showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL,
                            result == null ? 0 : result.getResultCode(), result == null ? "" : result.getResultMsg());
                }
            }
        });
    }

    private void onDetailLoaded(final int seq, ItemDetail detail) {
        mModel.setItemDetail(detail);
        mModel.setFlow(VideoDetailFlow.LOAD_AUTH);
        mView.showProgramPoster(mModel.getPosterBean());
        final String itemCode = mModel.getItemCode();
        // The favourite and the play record of the program, from the app's providers.
        mDisposables.add(Observable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() {
                return new Object[]{DataProxy.getInstance().queryFavorite(itemCode) != null,
                        DataProxy.getInstance().queryBookmark(itemCode)};
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] state) {
                if (isCurrent(seq)) {
                    mModel.setFavorited((Boolean) state[0]);
                    mModel.setHistoryBookmark((Bookmark) state[1]);
                    authorize(seq);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.error(TAG, "favourite/record query failed: " + e);
                if (isCurrent(seq)) {
                    authorize(seq);
                }
            }
        }));
    }

    /** Play authorisation of the episode the play button plays: decides order, try-out and fee. */
    private void authorize(final int seq) {
        final int episodeIndex = mModel.getRecordOrFirstEpisodeIndex();
        VideoClip clip = mModel.getVideoClip(episodeIndex);
        mModel.setAuthVideoClip(clip);
        mAuthEpisodeIndex = episodeIndex;
        OttDataManager.INSTANCE.auth(mModel.getCategoryCode(), mModel.getItemCode(), clip != null ? clip.getCode() : "",
                "", mModel.mItemDetail.getType(), String.valueOf(episodeIndex), new EpgDataCallBackWithParam() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object[] extra) {
                        if (!isCurrent(seq)) {
                            return;
                        }
                        applyAuthResult(authResultOf(result));
                        showDetail();
                    }
                });
    }

    private static AuthResult authResultOf(BesTVResult result) {
        return result != null && result.getResultObj() instanceof AuthResult ? (AuthResult) result.getResultObj() : null;
    }

    /** Order status 1: must be ordered (fee = the product's price), 2: ordered (fee = validity), 0: free. */
    private void applyAuthResult(AuthResult result) {
        if (AuthResultUtils.from(result) != null) {
            LogUtils.error(TAG, "auth of " + mModel.getItemCode() + " failed: "
                    + (result == null ? "no answer" : result.getReturnCode() + " " + result.getReturnDec()));
            mModel.setOrderStatus(0);
            mModel.setPlayUrl("");
            return;
        }
        mModel.setChargeType(result.getChargeType());
        mModel.setTrySeeTime(result.getTrySeeTime());
        mModel.setAuthVideoClipLimitedFree(result.isLimitedFree());
        mModel.setPlayUrl(result.getPlayURL());
        mModel.setPlayList(result.getPlayURLs());
        mModel.setProductList(result.getOrderProduct());
        mModel.setProductCodeForQos(ProductUtils.getProductCodeForQos(result));
        if (result.getReturnCode() == 0) {
            mModel.setOrderStatus(1);
            Product display = ProductUtils.getPPVProduct(result);
            if (display == null && !result.getOrderProduct().isEmpty()) {
                display = result.getOrderProduct().get(0);
            }
            mModel.setProductDisplay(display);
        } else if (result.isFree()) {
            mModel.setOrderStatus(0);
        } else {
            mModel.setOrderStatus(2);
            mModel.setOrderValidDesc(result.getValidTimeDesc());
            mModel.setOrderValidTime(result.getOrderedValidTime());
            mModel.setOrderExpireTime(result.getOrderedExpireTime());
        }
    }

    private void showDetail() {
        mModel.setFlow(VideoDetailFlow.SHOWN);
        mView.hideProgress();
        ItemDetail detail = mModel.mItemDetail;
        List<LitePosition> positions = detail.getPositions();
        VideoDetailDescBean descBean = mModel.getDescBean();
        descBean.setAdPosition(positions != null && !positions.isEmpty() ? positions.get(0) : null);
        mView.showDescriptionView(descBean);
        mModel.setDescShowed(true);
        mView.firstBtnRequestFocus();
        List<VideoDetailRowBean> rows = buildRows(detail);
        if (!rows.isEmpty()) {
            mView.showProgramExt(mModel.getItemCode(), rows);
        }
        loadSidebar();
    }

    /** Rows under the header, each after a title row: cast, spotlights, more positions, albums. */
    private List<VideoDetailRowBean> buildRows(ItemDetail detail) {
        List<VideoDetailRowBean> rows = new ArrayList<>();
        addRow(rows, R.string.online_detail_row_stars, VideoDetailRowFactory.RowType.STAR, detail.getStars(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof Star) {
                            mView.showActorPage(((Star) v.getTag()).getName());
                        }
                    }
                });
        addRow(rows, R.string.online_detail_row_spotlights, VideoDetailRowFactory.RowType.SPOTLIGHT,
                detail.getSpotlights(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof Spotlight) {
                            playSpotlight((Spotlight) v.getTag());
                        }
                    }
                });
        List<LitePosition> positions = detail.getPositions();
        if (positions != null && positions.size() > 1) {
            addRow(rows, R.string.online_detail_row_positions, VideoDetailRowFactory.RowType.POSITION_1X2,
                    positions.subList(1, positions.size()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() instanceof LitePosition) {
                                mView.showPageByUri(((LitePosition) v.getTag()).getUri());
                            }
                        }
                    });
        }
        addRow(rows, R.string.online_detail_row_albums, VideoDetailRowFactory.RowType.ALBUM, detail.getAlbums(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof LiteAlbum) {
                            mView.showPageByUri(TOPIC_ACTION + ":AlbumCode=" + ((LiteAlbum) v.getTag()).getCode());
                        }
                    }
                });
        return rows;
    }

    private void addRow(List<VideoDetailRowBean> rows, int titleRes, VideoDetailRowFactory.RowType type,
                        List<?> elements, View.OnClickListener onClickListener) {
        if (elements == null || elements.isEmpty()) {
            return;
        }
        rows.add(new VideoDetailRowBean(VideoDetailRowFactory.RowType.TITLE,
                Collections.singletonList(mAppContext.getString(titleRes)), null));
        rows.add(new VideoDetailRowBean(type, elements, onClickListener));
    }

    private void loadSidebar() {
        final int seq = mLoadSeq;
        OttDataManager.INSTANCE.getShortcutPage(SIDEBAR_PAGE_TYPE, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (!isCurrent(seq)) {
                    return;
                }
                List<ShortcutItem> items = result != null && result.isSuccessed()
                        && result.getResultObj() instanceof ShortcutPage
                        ? ((ShortcutPage) result.getResultObj()).getShortcutItems() : null;
                if (items != null && !items.isEmpty()) {
                    mView.showSidebar(items);
                } else {
                    mView.hideSidebar();
                }
            }
        });
    }

    // ------------------------------------------------------------------------------- play

    @Override
    public void playVideo() {
        if (mModel.mItemDetail != null) {
            playEpisode(mModel.getRecordOrFirstEpisodeIndex());
        }
    }

    /** Authorises the episode (EpisodeIndex) and opens the player; an item to order without a try-out orders. */
    private void playEpisode(final int episodeIndex) {
        final ItemDetail detail = mModel.mItemDetail;
        if (detail == null) {
            return;
        }
        final int seq = mLoadSeq;
        final VideoClip clip = mModel.getVideoClip(episodeIndex);
        mView.showProgress();
        OttDataManager.INSTANCE.auth(mModel.getCategoryCode(), mModel.getItemCode(), clip != null ? clip.getCode() : "",
                "", detail.getType(), String.valueOf(episodeIndex), new EpgDataCallBackWithParam() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object[] extra) {
                        if (!isCurrent(seq)) {
                            return;
                        }
                        mView.hideProgress();
                        AuthResult auth = authResultOf(result);
                        AuthResultUtils.AuthErrorInfo error = AuthResultUtils.from(auth);
                        if (error != null) {
                            mView.showError(error.mErrorType, error.mErrorCode, error.mErrorMsg);
                            return;
                        }
                        boolean mustOrder = auth.getReturnCode() == 0 && !auth.isLimitedFree();
                        if (mustOrder && (auth.getTrySeeTime() <= 0 || TextUtils.isEmpty(auth.getPlayURL()))) {
                            mModel.setAuthVideoClip(clip);
                            mAuthEpisodeIndex = episodeIndex;
                            order();
                            return;
                        }
                        if (TextUtils.isEmpty(auth.getPlayURL())) {
                            mView.showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_INVALID, auth.getReturnCode(),
                                    auth.getReturnDec());
                            return;
                        }
                        mModel.setAuthVideoClip(clip);
                        mAuthEpisodeIndex = episodeIndex;
                        mModel.setFirstPlay(false);
                        mView.showPlayPage(buildPlayIntent(detail, clip, episodeIndex, auth.getPlayURL(),
                                mustOrder ? auth.getTrySeeTime() : 0), REQUEST_CODE_PLAY, false);
                    }
                });
    }

    private Intent buildPlayIntent(ItemDetail detail, VideoClip clip, int episodeIndex, String playUrl, int trySeeTime) {
        Bookmark bookmark = mModel.getBookMark();
        int playTime = bookmark != null && bookmark.getEpisodeIndex() == episodeIndex && mModel.hasPlayRecord()
                ? bookmark.getPlayTime() : 0;
        return MoviePlayerActivity.playIntent(mAppContext, mModel.getItemCode(), mModel.getCategoryCode(), detail, clip,
                episodeIndex, playUrl, trySeeTime, playTime);
    }

    /** A spotlight (trailer) plays by itself: the player authorises it; it keeps no play record. */
    private void playSpotlight(Spotlight spotlight) {
        Intent intent = new Intent(mAppContext, MoviePlayerActivity.class);
        intent.putExtra(MoviePlayerActivity.EXTRA_ITEM_CODE, spotlight.getCode());
        intent.putExtra(MoviePlayerActivity.EXTRA_ITEM_TITLE, spotlight.getTitle());
        intent.putExtra(MoviePlayerActivity.EXTRA_RECORD, false);
        mView.showPlayPage(intent, REQUEST_CODE_PLAY, true);
    }

    @Override
    public void refreshFromPlay(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PLAY || mModel.mItemDetail == null || mDestroyed) {
            return;
        }
        final int seq = mLoadSeq;
        final String itemCode = mModel.getItemCode();
        // The player kept a new play record: the play button continues from it.
        mDisposables.add(Observable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() {
                return new Object[]{DataProxy.getInstance().queryBookmark(itemCode)};
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] state) {
                if (isCurrent(seq) && mModel.isDescShowed()) {
                    mModel.setHistoryBookmark((Bookmark) state[0]);
                    mModel.updatePlayOpBean();
                    showOpBean(mModel.getPlayOpBean());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.error(TAG, "record query failed: " + e);
            }
        }));
    }

    // ------------------------------------------------------------------------------- order, favourite, episodes

    /** Orders the program's product through the billing service; once ordered the page shows it and plays. */
    @Override
    public void order() {
        final ItemDetail detail = mModel.mItemDetail;
        if (detail == null) {
            return;
        }
        final int seq = mLoadSeq;
        VideoClip clip = mModel.getAuthVideoClip();
        final AuthParam param = new AuthParam()
                .setCategoryCode(mModel.getCategoryCode())
                .setItemCode(mModel.getItemCode())
                .setVideoClipCode(clip != null ? clip.getCode() : "")
                .setItemType(detail.getType());
        Product product = mModel.getProductDisplay();
        if (product != null) {
            param.setProductCode(product.getCode());
        }
        mView.showProgress();
        mDisposables.add(Observable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() {
                return new Object[]{AuthenProxy.getInstance().order(param, ORDER_TIMEOUT_MS)};
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] answer) {
                if (isCurrent(seq)) {
                    onOrderResult((AuthResult) answer[0]);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.error(TAG, "order failed: " + e);
                if (isCurrent(seq)) {
                    onOrderResult(null);
                }
            }
        }));
    }

    private void onOrderResult(AuthResult result) {
        mView.hideProgress();
        boolean ordered = result != null && (result.getReturnCode() == 1 || result.getReturnCode() == 2);
        LogUtils.debug(TAG, "order of " + mModel.getItemCode() + ": " + (result == null ? "no answer"
                : result.getReturnCode() + " " + result.getReturnDec()));
        if (ordered) {
            applyAuthResult(result);
            mModel.updatOpBeans();
            VideoDetailDescBean descBean = mModel.getDescBean();
            descBean.setVideoFee(mModel.getOrderValid());
            mView.showFeeDesc(descBean.getVideoFee());
            showOpBean(mModel.getPlayOpBean());
            showOpBean(mModel.getOrderOpBean());
            mModel.setPlayFromOrderSuccess(true);
            playEpisode(mAuthEpisodeIndex);
            return;
        }
        AuthResultUtils.AuthErrorInfo error = AuthResultUtils.from(result);
        if (error != null) {
            mView.showError(error.mErrorType, error.mErrorCode, error.mErrorMsg);
        } else {
            // Answered, but not ordered (the payment did not go through).
            mView.showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, result.getReturnCode(),
                    result.getReturnDec());
        }
    }

    /** Adds the program to the favourites, or removes it when it is one; the button shows the new state. */
    @Override
    public void switchFavorite() {
        final ItemDetail detail = mModel.mItemDetail;
        if (detail == null) {
            return;
        }
        final int seq = mLoadSeq;
        final boolean remove = mModel.isFavorited();
        final Favorite favorite = new Favorite();
        favorite.setItemCode(mModel.getItemCode());
        favorite.setCategoryCode(mModel.getCategoryCode());
        favorite.setItemTitle(detail.getName());
        favorite.setType(detail.getType());
        favorite.setLength(detail.getLength());
        favorite.setSmallIcon(detail.getPoster());
        favorite.setBigIcon(detail.getPoster());
        favorite.setUri(String.format(DETAIL_URI, mModel.getItemCode(), mModel.getCategoryCode()));
        mDisposables.add(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DataProxy data = DataProxy.getInstance();
                if (remove) {
                    data.deleteFavorite(favorite.getItemCode());
                } else {
                    data.insertFavorite(favorite);
                }
                return data.queryFavorite(favorite.getItemCode()) != null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean favorited) {
                if (isCurrent(seq)) {
                    mModel.setFavorited(favorited);
                    mModel.updateFavOpBean();
                    showOpBean(mModel.getFavOpBean());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.error(TAG, "favourite change failed: " + e);
            }
        }));
    }

    private void showOpBean(VideoDetailDescBean.OperationBean bean) {
        mView.updateOperationBtn(bean.mOpType, bean.mIsShow, bean.mTitle, bean.mImgResId);
    }

    @Override
    public void assembleEpisodeSelection() {
        ItemDetail detail = mModel.mItemDetail;
        if (detail == null) {
            return;
        }
        mView.showEpisodeSelection(new EpisodeSelectionView.Builder()
                .setItemDetail(detail)
                .setRecordedEpisodeIndex(mModel.getRecordOrFirstEpisodeIndex())
                .setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The episode's view id is its EpisodeIndex.
                        playEpisode(v.getId());
                    }
                }));
    }

    // ------------------------------------------------------------------------------- page

    @Override
    public void onEnterPage() {
        mEnterTime = System.currentTimeMillis();
    }

    @Override
    public void onLeavePage() {
        mLeaveTime = System.currentTimeMillis();
    }

    @Override
    public void sendPageVisitedQosLog() {
        long leave = mLeaveTime >= mEnterTime ? mLeaveTime : System.currentTimeMillis();
        PageVisitedQosLog log = new PageVisitedQosLog();
        log.setPageName(QOS_PAGE_NAME);
        log.setPageType(QOS_PAGE_TYPE);
        log.setContentType(QOS_CONTENT_TYPE);
        log.setContentCode(mModel.getItemCode());
        log.setContentName(mModel.mItemDetail != null ? mModel.mItemDetail.getName() : "");
        log.setContentCategory(mModel.getCategoryCode());
        log.setEnterTime(mEnterTime);
        log.setLeaveTime(leave);
        AdapterManager.getInstance().getQosManagerProxy().send(log);
    }

    /** A new program for this page: its load starts at the next start(). */
    @Override
    public void markProgramChangeByNewIntent(Intent intent) {
        VideoDetailInputParam param = VideoDetailInputParam.from(intent);
        if (!TextUtils.isEmpty(param.getItemCode()) && !param.getItemCode().equals(mModel.getItemCode())) {
            mLoadSeq++;
            mModel.clean();
            mModel.setInputParam(param);
            mView.showEmpty();
        }
    }

    /** The page registers no voice command of its own. */
    @Override
    public VoiceTag getPersonalVoiceTag() {
        return null;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mDisposables.dispose();
    }
}
