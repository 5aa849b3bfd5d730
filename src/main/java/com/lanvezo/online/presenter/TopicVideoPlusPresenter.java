package com.lanvezo.online.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.online.model.VideoDetailInputParam;
import com.lanvezo.online.mvp.contract.TopicVideoPlusContract;
import com.lanvezo.online.utils.AuthResultUtils;
import com.lanvezo.online.utils.ProductUtils;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the topic (album) page: the album's items from the content server
 * (OttDataManager.getAlbumItems); for the focused item its details, play authorisation (billing answer),
 * favourite and play record; play, order, episode choice and favourite of that item.
 */
public class TopicVideoPlusPresenter implements TopicVideoPlusContract.Presenter {
    private static final String TAG = "TopicVideoPlusPresenter";
    private static final long ORDER_TIMEOUT_MS = 15000;

    private final TopicVideoPlusContract.View mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private String mAlbumCode;
    private boolean mLoaded;
    private boolean mDestroyed;
    private int mAlbumSeq;
    /** Answers for an item other than the last one asked for are dropped. */
    private int mItemSeq;

    private AlbumItem mCrtItem;
    private ItemDetail mCrtDetail;
    private AuthResult mCrtAuth;
    private Bookmark mCrtBookmark;
    private boolean mCrtFavorited;

    public TopicVideoPlusPresenter(TopicVideoPlusContract.View view, String albumCode) {
        mView = view;
        mAlbumCode = albumCode;
        view.setPresenter(this);
    }

    private Context context() {
        return GlobalContext.getInstance().getContext();
    }

    // ------------------------------------------------------------------------------- album

    /** Loads the album the first time; later (back from the player) reads the focused item's state again. */
    @Override
    public void start() {
        if (mDestroyed) {
            return;
        }
        if (!mLoaded) {
            mLoaded = true;
            loadAlbum();
        } else if (mCrtItem != null && mCrtDetail != null) {
            loadUserState(++mItemSeq, mCrtItem);
        }
    }

    @Override
    public void updateAlbum(String albumCode) {
        if (albumCode != null && !albumCode.equals(mAlbumCode)) {
            mAlbumCode = albumCode;
            mLoaded = false;
            mCrtItem = null;
            mCrtDetail = null;
            mItemSeq++;
        }
    }

    private void loadAlbum() {
        final int seq = ++mAlbumSeq;
        mView.showProgress();
        OttDataManager.INSTANCE.getAlbumItems(mAlbumCode, new EpgDataCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceiveEpgData(BesTVResult result) {
                if (mDestroyed || seq != mAlbumSeq) {
                    return;
                }
                mView.hideDialog();
                List<AlbumItem> items = result != null && result.isSuccessed() && result.getResultObj() instanceof List
                        ? (List<AlbumItem>) result.getResultObj() : null;
                if (items != null && !items.isEmpty()) {
                    mView.showAlbumItems(items);
                } else {
                    LogUtils.error(TAG, "no items of album " + mAlbumCode + ": " + result);
                    mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL,
                            result == null ? 0 : result.getResultCode(), result == null ? "" : result.getResultMsg());
                }
            }
        });
    }

    @Override
    public void navToDetail(AlbumItem item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(VideoDetailInputParam.EXTRA_ITEM_CODE, item.getItemCode());
        intent.putExtra(VideoDetailInputParam.EXTRA_CATEGORY_CODE, item.getCategoryCode());
        mView.navigatedToDetail(intent);
    }

    // ------------------------------------------------------------------------------- focused item

    /** The item's details, then its favourite and play record, then its play authorisation. */
    @Override
    public void loadItem(final AlbumItem item) {
        if (item == null || mDestroyed || (item == mCrtItem && mCrtDetail != null)) {
            return;
        }
        final int seq = ++mItemSeq;
        mCrtItem = item;
        mCrtDetail = null;
        mCrtAuth = null;
        mCrtBookmark = null;
        mCrtFavorited = false;
        OttDataManager.INSTANCE.getItemDetail(item.getCategoryCode(), item.getItemCode(), new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (mDestroyed || seq != mItemSeq) {
                    return;
                }
                if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof ItemDetail)) {
                    LogUtils.error(TAG, "no detail of " + item.getItemCode() + ": " + result);
                    mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL,
                            result == null ? 0 : result.getResultCode(), result == null ? "" : result.getResultMsg());
                    return;
                }
                mCrtDetail = (ItemDetail) result.getResultObj();
                mView.showItemDetail(item, mCrtDetail);
                mView.showEpisode(!mCrtDetail.isSingle());
                loadUserState(seq, item);
            }
        });
    }

    private void loadUserState(final int seq, final AlbumItem item) {
        final String itemCode = item.getItemCode();
        mDisposables.add(Observable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() {
                return new Object[]{DataProxy.getInstance().queryFavorite(itemCode) != null,
                        DataProxy.getInstance().queryBookmark(itemCode)};
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] state) {
                if (!mDestroyed && seq == mItemSeq) {
                    mCrtFavorited = (Boolean) state[0];
                    mCrtBookmark = (Bookmark) state[1];
                    mView.updateFavoriteStatus(mCrtFavorited);
                    authorizeItem(seq, item);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.error(TAG, "favourite/record query failed: " + e);
                if (!mDestroyed && seq == mItemSeq) {
                    mView.updateFavoriteStatus(false);
                    authorizeItem(seq, item);
                }
            }
        }));
    }

    private void authorizeItem(final int seq, final AlbumItem item) {
        int episodeIndex = episodeToPlay();
        VideoClip clip = clipOf(episodeIndex);
        OttDataManager.INSTANCE.auth(item.getCategoryCode(), item.getItemCode(), clip != null ? clip.getCode() : "", "",
                mCrtDetail.getType(), String.valueOf(episodeIndex), new EpgDataCallBackWithParam() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object[] extra) {
                        if (mDestroyed || seq != mItemSeq) {
                            return;
                        }
                        mCrtAuth = authResultOf(result);
                        showAuthState();
                        mView.showProcessItemFinish(item);
                    }
                });
    }

    /** Play word, order button and fee line of the focused item's authorisation. */
    private void showAuthState() {
        Context context = context();
        AuthResult auth = mCrtAuth;
        if (AuthResultUtils.from(auth) != null) {
            // Authorisation failed: play shows the error.
            mView.updatePlayState(context.getString(R.string.detail_video_play_title));
            mView.showOrder(false);
            mView.showProductInfo("");
            return;
        }
        if (auth.getReturnCode() == 0 && !auth.isLimitedFree()) {
            mView.showOrder(true);
            mView.updatePlayState(auth.getTrySeeTime() > 0
                    ? context.getString(R.string.detail_video_tryplay_title) : "");
        } else {
            mView.showOrder(false);
            mView.updatePlayState(mCrtBookmark != null && mCrtBookmark.getPlayTime() > 0
                    ? context.getString(R.string.detail_video_contiune_play_title)
                    : context.getString(R.string.detail_video_play_title));
        }
        mView.showProductInfo(AuthResultUtils.getChargeFeeInfo(auth));
    }

    private static AuthResult authResultOf(BesTVResult result) {
        return result != null && result.getResultObj() instanceof AuthResult ? (AuthResult) result.getResultObj() : null;
    }

    /** The episode of the play record, else the first (ascending) or last (descending) clip. */
    private int episodeToPlay() {
        if (mCrtBookmark != null && mCrtBookmark.getEpisodeIndex() > 0) {
            return mCrtBookmark.getEpisodeIndex();
        }
        List<VideoClip> clips = mCrtDetail != null ? mCrtDetail.getVideoClip() : null;
        if (clips == null || clips.isEmpty()) {
            return 1;
        }
        VideoClip clip = mCrtDetail.isAscStyle() ? clips.get(0) : clips.get(clips.size() - 1);
        return clip != null ? clip.getEpisodeIndex() : 1;
    }

    private VideoClip clipOf(int episodeIndex) {
        List<VideoClip> clips = mCrtDetail != null ? mCrtDetail.getVideoClip() : null;
        if (clips != null) {
            for (VideoClip clip : clips) {
                if (clip != null && clip.getEpisodeIndex() == episodeIndex) {
                    return clip;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------- play, order

    @Override
    public void play() {
        if (mCrtDetail != null) {
            playVideo(episodeToPlay());
        }
    }

    /** Authorises the episode and hands the player intent to the page; an item to order without a try-out orders. */
    @Override
    public void playVideo(final int episodeIndex) {
        final ItemDetail detail = mCrtDetail;
        final AlbumItem item = mCrtItem;
        if (detail == null || item == null) {
            return;
        }
        final int seq = mItemSeq;
        final VideoClip clip = clipOf(episodeIndex);
        mView.showProgress();
        OttDataManager.INSTANCE.auth(item.getCategoryCode(), item.getItemCode(), clip != null ? clip.getCode() : "", "",
                detail.getType(), String.valueOf(episodeIndex), new EpgDataCallBackWithParam() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object[] extra) {
                        if (mDestroyed || seq != mItemSeq) {
                            return;
                        }
                        mView.hideDialog();
                        AuthResult auth = authResultOf(result);
                        AuthResultUtils.AuthErrorInfo error = AuthResultUtils.from(auth);
                        if (error != null) {
                            mView.showErrorDialog(error.mErrorType, error.mErrorCode, error.mErrorMsg);
                            return;
                        }
                        boolean mustOrder = auth.getReturnCode() == 0 && !auth.isLimitedFree();
                        if (mustOrder && (auth.getTrySeeTime() <= 0 || TextUtils.isEmpty(auth.getPlayURL()))) {
                            order(episodeIndex);
                            return;
                        }
                        if (TextUtils.isEmpty(auth.getPlayURL())) {
                            mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_INVALID,
                                    auth.getReturnCode(), auth.getReturnDec());
                            return;
                        }
                        int playTime = mCrtBookmark != null && mCrtBookmark.getEpisodeIndex() == episodeIndex
                                ? mCrtBookmark.getPlayTime() : 0;
                        Intent intent = MoviePlayerActivity.playIntent(context(), item.getItemCode(),
                                item.getCategoryCode(), detail, clip, episodeIndex, auth.getPlayURL(),
                                mustOrder ? auth.getTrySeeTime() : 0, playTime);
                        mView.startPlay(intent);
                    }
                });
    }

    /** Orders the focused item's product through the billing service; once ordered it plays. */
    @Override
    public void order() {
        order(episodeToPlay());
    }

    /** Orders the product for the given episode; once ordered that episode plays. */
    private void order(final int episodeIndex) {
        final ItemDetail detail = mCrtDetail;
        final AlbumItem item = mCrtItem;
        if (detail == null || item == null) {
            return;
        }
        final int seq = mItemSeq;
        VideoClip clip = clipOf(episodeIndex);
        final AuthParam param = new AuthParam()
                .setCategoryCode(item.getCategoryCode())
                .setItemCode(item.getItemCode())
                .setVideoClipCode(clip != null ? clip.getCode() : "")
                .setItemType(detail.getType());
        Product product = mCrtAuth != null ? ProductUtils.getPPVProduct(mCrtAuth) : null;
        if (product == null && mCrtAuth != null && !mCrtAuth.getOrderProduct().isEmpty()) {
            product = mCrtAuth.getOrderProduct().get(0);
        }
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
                if (!mDestroyed && seq == mItemSeq) {
                    onOrderResult((AuthResult) answer[0], episodeIndex);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.error(TAG, "order failed: " + e);
                if (!mDestroyed && seq == mItemSeq) {
                    onOrderResult(null, episodeIndex);
                }
            }
        }));
    }

    private void onOrderResult(AuthResult result, int episodeIndex) {
        mView.hideDialog();
        boolean ordered = result != null && (result.getReturnCode() == 1 || result.getReturnCode() == 2);
        LogUtils.debug(TAG, "order: " + (result == null ? "no answer" : result.getReturnCode() + " " + result.getReturnDec()));
        if (ordered) {
            mCrtAuth = result;
            showAuthState();
            playVideo(episodeIndex);
            return;
        }
        AuthResultUtils.AuthErrorInfo error = AuthResultUtils.from(result);
        if (error != null) {
            mView.showErrorDialog(error.mErrorType, error.mErrorCode, error.mErrorMsg);
        } else {
            // Answered, but not ordered (the payment did not go through).
            mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, result.getReturnCode(),
                    result.getReturnDec());
        }
    }

    @Override
    public void prepareEpisodeSelect(AdapterView.OnItemClickListener itemClickListener,
                                     EpisodeSelectionDialog.OnCancelListener cancelListener) {
        if (mCrtDetail == null) {
            return;
        }
        mView.showEpisodeSelect(new EpisodeSelectionDialog.Builder()
                .setItemDetail(mCrtDetail)
                .setRecordedEpisodeIndex(episodeToPlay())
                .setOnItemClickListener(itemClickListener)
                .setOnCancelListener(cancelListener));
    }

    // ------------------------------------------------------------------------------- favourite

    @Override
    public void switchFavoriteStatus() {
        final ItemDetail detail = mCrtDetail;
        final AlbumItem item = mCrtItem;
        if (detail == null || item == null) {
            return;
        }
        final int seq = mItemSeq;
        final boolean remove = mCrtFavorited;
        final Favorite favorite = new Favorite();
        favorite.setItemCode(item.getItemCode());
        favorite.setCategoryCode(item.getCategoryCode());
        favorite.setItemTitle(detail.getName());
        favorite.setType(detail.getType());
        favorite.setLength(detail.getLength());
        favorite.setSmallIcon(detail.getPoster());
        favorite.setBigIcon(detail.getPoster());
        favorite.setUri("com.lanvezo.online.detail:ItemCode=" + item.getItemCode() + "&CategoryCode="
                + item.getCategoryCode());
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
                if (!mDestroyed && seq == mItemSeq) {
                    mCrtFavorited = favorited;
                    mView.updateFavoriteStatus(favorited);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.error(TAG, "favourite change failed: " + e);
            }
        }));
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mDisposables.dispose();
    }
}
