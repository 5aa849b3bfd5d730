/*
 * Shows one topic album: a horizontal row of album items plus a detail panel for the item in
 * focus, with a background image that fades between pictures. The album code comes from the
 * launching intent, and the presenter is built with it in onCreate. Focusing an item, or the row
 * settling after a scroll, calls showItem, which asks the presenter to load the item. The
 * presenter answers through the contract callbacks (showItemDetail, showOrder,
 * updateFavoriteStatus and others), which fill the text fields and operation buttons. Background
 * pictures are rotated by an Rx timer, and each picture is delivered through a BgTarget that
 * writes into the activity's switcher state.
 */
package com.lanvezo.online.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.TopicVideoPlusAdapter;
import com.lanvezo.online.mvp.contract.TopicVideoPlusContract;
import com.lanvezo.online.presenter.TopicVideoPlusPresenter;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.online.view.VideoDetailButton;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.RatingUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.widget.utils.FocusAnimationUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the contract's view and also as the click and focus listener handed to the row adapter,
 * so item views report back to onClick and onFocusChange.
 */
public class TopicVideoPlusActivity extends OnlineVideoBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TopicVideoPlusContract.View {
    private static final  String TAG = TopicVideoPlusActivity.class.getSimpleName();

    @BindView(R.id.rv_items)
    HorizontalGridView mRvItems;
    @BindView(R.id.tv_video_title)
    TextView mTvTitle;
    @BindView(R.id.tv_video_basic)
    TextView mTvBasic;
    @BindView(R.id.tv_video_desc)
    TextView mTvDesc;
    @BindView(R.id.img_switcher)
    ImageSwitcher mImageSwitcher;
    @BindView(R.id.linear_operations)
    LinearLayout mLinearOperations;
    @BindView(R.id.btn_play)
    VideoDetailButton mBtnPlay;
    @BindView(R.id.btn_order)
    VideoDetailButton mBtnOrder;
    @BindView(R.id.btn_episode)
    VideoDetailButton mBtnEpisode;
    @BindView(R.id.btn_favorite)
    VideoDetailButton mBtnFavorite;
    @BindView(R.id.tv_product_info)
    TextView mTvProductInfo;
    @BindView(R.id.tv_video_actors)
    TextView mTvActors;
    @BindView(R.id.tv_video_directors)
    TextView mTvDirectors;
    @BindView(R.id.relative_content)
    RelativeLayout mRelativeHolder;
    @BindView(R.id.tv_video_rating_level)
    TextView mTvRating;

    /**
     * Assigned only through setPresenter; the presenter built in onCreate is not stored anywhere
     * else.
     */
    private TopicVideoPlusContract.Presenter mPresenter;
    /**
     * Read from the "AlbumCode" extra, and null if that extra is absent; it is passed to the
     * presenter and sent as the QoS content category.
     */
    private String mCode;
    /**
     * True from onResume until onStop; BgTarget reads it through isActive, so images that arrive
     * while the page is stopped are dropped.
     */
    private boolean mIsActive;
    private boolean mIsLoading = false;
    /**
     * Stays true until the first showProcessItemFinish call, so the initial focus hand-off runs
     * once per activity instance.
     */
    private boolean mIsFirstItemLoadFinished = true;
    /**
     * The subscription of the background rotation timer; it is disposed before a new timer starts
     * and in onStop.
     */
    private Disposable mImageDisposable;
    /**
     * Background URLs of the shown item; BgTarget.onLoadFailed removes failed entries from this
     * same list object.
     */
    private List<String> mImages;
    private FocusAnimationUtils mFocusAnimationUtils;
    /**
     * True only while the row is in the SETTLING state; focus gains during that time neither
     * animate nor load an item.
     */
    private boolean mIsScrolling;
    /**
     * URL of the picture on screen, or null when black is shown; it is compared with new URLs so
     * the same picture is not loaded twice.
     */
    private volatile String mCrtBgUrl = null;
    /**
     * displayAlbumItems can run more than once with a new adapter, and this flag keeps the row to
     * a single scroll listener.
     */
    private boolean mIsScrollListenerAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_video_plus_act);
        ButterKnife.bind(this);

        mFocusAnimationUtils = new FocusAnimationUtils(mRelativeHolder);
        mFocusAnimationUtils.setAnimationFlag(2);

        extractParam(getIntent());
        // The switcher holds two full-size views: BgTarget fills the hidden one and calls
        // showNext, which plays the fade-in and fade-out set below.
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(TopicVideoPlusActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
        mImageSwitcher.setInAnimation(this, android.R.anim.fade_in);
        mImageSwitcher.setOutAnimation(this, android.R.anim.fade_out);

        // Focus is kept out of the row until the first item is processed; showProcessItemFinish
        // lifts this block, so the first focus lands on an operation button.
        mRvItems.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The presenter is given this view and is expected to call setPresenter on it; onResume
        // relies on mPresenter being set by then.
        new TopicVideoPlusPresenter(this, mCode);
    }

    @Override
    public void setPresenter(TopicVideoPlusContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // On reuse the new album code replaces the old one and the presenter reloads;
        // mIsFirstItemLoadFinished is left as it is.
        extractParam(intent);
        if (mPresenter != null) {
            mPresenter.updateAlbum(mCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsActive = true;
        // There is no null check here, unlike the other lifecycle methods.
        mPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the rotation timer; together with mIsActive going false, image callbacks that are
        // already in flight do nothing.
        stopChangeBackground();
        mIsActive = false;
    }

    private void stopChangeBackground() {
        if (mImageDisposable != null && !mImageDisposable.isDisposed()) {
            mImageDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.destroy();
        }

        // The dialog helper is shared, so it is reset only while it is bound to this activity; a
        // dialog of another page stays open.
        if (DialogUtils.getInstance().isCrtContext(this)) {
            DialogUtils.getInstance().reset();
        }
    }

    private void extractParam(Intent intent) {
        mCode = intent.getStringExtra("AlbumCode");
    }

    @Override
    public void showAlbumItems(List<AlbumItem> items) {
        // Expects a non-empty list: the first item is loaded at once, before any focus event, and
        // get(0) throws on an empty list.
        showItem(items.get(0));
        // A single item needs no picker, so the row is hidden; two or more items show it.
        displayAlbumItems(items, items.size() != 1);
    }

    private void displayAlbumItems(List<AlbumItem> items, boolean isMultiItem) {
        if (!isMultiItem) {
            mRvItems.setVisibility(View.GONE);
        } else {
            mRvItems.setVisibility(View.VISIBLE);
            if (mRvItems.getLayoutManager() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(TopicVideoPlusActivity.this,
                        LinearLayoutManager.HORIZONTAL, false);
                mRvItems.setLayoutManager(layoutManager);
            }
            // A fresh adapter is built on each call, with this activity as the listener for its
            // item views.
            TopicVideoPlusAdapter adapter = new TopicVideoPlusAdapter(items, this, TopicVideoPlusActivity.this);
            mRvItems.setAdapter(adapter);
            mRvItems.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!mIsScrollListenerAdded) {
            mIsScrollListenerAdded = true;
            mRvItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only SETTLING counts as scrolling; DRAGGING and IDLE both clear the flag,
                    // and then the focused item is refreshed.
                    mIsScrolling = newState == RecyclerView.SCROLL_STATE_SETTLING;
                    if (!mIsScrolling) {
                        // When the row settles, focus is applied again to whichever item holds it,
                        // so details match the item the scroll stopped on.
                        View focusedView = getCurrentFocus();
                        if (focusedView != null && focusedView.getTag() instanceof AlbumItem) {
                            onFocusChange(focusedView, true);
                        }
                    }
                }
            });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only item views carry an AlbumItem tag, so clicks on other views registered with this
        // listener are ignored.
        if (v.getTag() != null && v.getTag() instanceof AlbumItem) {
            AlbumItem item = (AlbumItem) v.getTag();
            Log.d(TAG, "==> onClick: albumItem = " + item.getTitle());
            if (mPresenter != null) {
                mPresenter.navToDetail(item);
            }
        }
    }

    @Override
    public void navigatedToDetail(Intent intent) {
        if (intent != null) {
            // The action is set before the launch, so whatever component the presenter targeted is
            // addressed through this action.
            intent.setAction("com.lanvezo.online.detail");
            uiutils.startActivitySafely(this, intent);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always resets the focus animation; gaining focus while settling is skipped,
        // and the scroll listener replays it once the row stops.
        if (!hasFocus) {
            mFocusAnimationUtils.resetFocus();
        } else if (!mIsScrolling) {
            mFocusAnimationUtils.setFocusAnimation(v);
            if (hasFocus) {
                // Focused views reaching here are expected to be item views whose tag is an
                // AlbumItem.
                AlbumItem albumItem = (AlbumItem) v.getTag();
                showItem(albumItem);
            }
        }
    }

    public void showItem(final AlbumItem albumItem) {
        // A missing presenter or item is reported as a failed programme load rather than ignored.
        if (mPresenter != null && albumItem != null) {
            mPresenter.loadItem(albumItem);
        } else {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
        }
    }

    @Override
    public void showItemDetail(AlbumItem albumItem, ItemDetail itemDetail) {
        if (itemDetail != null) {
            mTvTitle.setText(itemDetail.getName());

            // RatingUtils styles the view for the level first, then the raw level text is shown.
            RatingUtils.setRating(mTvRating, itemDetail.getRatingLevel());
            mTvRating.setText(itemDetail.getRatingLevel());
            mTvBasic.setText(getItemBasicInfo(itemDetail));
            showDirectors(itemDetail);
            showActors(itemDetail);

            showDesc(itemDetail);
            // Background URLs come from the album item, not from the loaded detail.
            switchImage(albumItem.getBackgrounds());
        } else {
            LogUtils.debug(TAG, "itemCode = " + albumItem.getItemCode() + ", detail is null.");
        }
    }

    /**
     * Builds "type | year | region | minutes | language" from the non-empty parts. For example,
     * type "Drama;Comedy", region "UK", length 5430 and type 0 give "Drama Comedy  |  UK  |  91"
     * plus the minute unit, since 5430/60 = 90.5 is rounded up to 91.
     */
    private String getItemBasicInfo(ItemDetail itemDetail) {
        StringBuilder basic = new StringBuilder();

        String sep = "  |  ";
        if (!TextUtils.isEmpty(itemDetail.getProgramType())) {
            String programType = itemDetail.getProgramType().replace(";", " ");
            basic.append(programType).append(sep);
        }
        if (!TextUtils.isEmpty(itemDetail.getIssueYear())) {
            basic.append(itemDetail.getIssueYear())
                    .append(getString(R.string.unit_year)).append(sep);
        }
        if (!TextUtils.isEmpty(itemDetail.getRegion())) {
            basic.append(itemDetail.getRegion()).append(sep);
        }
        // 显示时长（分钟，向上取整），仅当 type 为 0 时
        if (itemDetail.getLength() > 0 && itemDetail.getType() == 0) {
            final String text_min = getString(R.string.minute_text2);
            // Length is divided by 60 and rounded up, so any non-zero remainder adds a whole
            // minute.
            basic.append((int) Math.ceil(itemDetail.getLength() / 60.0F))
                    .append(text_min).append(sep);
        }
        if (!TextUtils.isEmpty(itemDetail.getLanguage())) {
            basic.append(itemDetail.getLanguage()).append(sep);
        }

        String strBasic = basic.toString();
        // Each part is followed by the separator, so the last separator is always trailing and is
        // cut off; with no parts the result is "".
        if (strBasic.contains(sep)) {
            int index = strBasic.lastIndexOf(sep);
            strBasic = strBasic.substring(0, index);
        }
        return strBasic;
    }

    private void showDirectors(ItemDetail itemDetail) {
        if (TextUtils.isEmpty(itemDetail.getDirector())) {
            mTvDirectors.setVisibility(View.GONE);
            mTvDirectors.setText("");
        } else {
            mTvDirectors.setVisibility(View.VISIBLE);
            String directors;
            // The detail's style flag selects which label string is used; comma-separated names
            // are always shown joined by " / ".
            if (itemDetail.isDirectorActorStyle()) {
                directors = getResources().getString(R.string.detail_video_director_title)
                        + itemDetail.getDirector().replace(",", " / ");
            } else {
                directors = getResources().getString(R.string.detail_video_director_desc_label)
                        + itemDetail.getDirector().replace(",", " / ");
            }
            mTvDirectors.setText(directors);
        }
    }

    private void showActors(ItemDetail itemDetail) {
        if (TextUtils.isEmpty(itemDetail.getActor())) {
            mTvActors.setVisibility(View.GONE);
            mTvActors.setText("");
        } else {
            mTvActors.setVisibility(View.VISIBLE);
            String actors;
            if (itemDetail.isDirectorActorStyle()) {
                actors = getResources().getString(R.string.detail_video_actor_title)
                        + itemDetail.getActor().replace(",", " / ");
            } else {
                actors = getResources().getString(R.string.detail_video_actor_label)
                        + itemDetail.getActor().replace(",", " / ");
            }
            mTvActors.setText(actors);
        }
    }

    private void showDesc(ItemDetail itemDetail) {
        if (TextUtils.isEmpty(itemDetail.getDesc())) {
            // INVISIBLE keeps the description's space in the layout, whereas empty directors and
            // actors use GONE and collapse.
            mTvDesc.setVisibility(View.INVISIBLE);
            mTvDesc.setText("");
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(itemDetail.getDesc());
        }
    }

    private void switchImage(List<String> urls) {
        if (urls != null) {
            // A null list leaves the previous item's pictures and timer running.
            mImages = urls;
            showBgImage();
        }
    }

    public void showBgImage() {
        // A new item always restarts the rotation from its first picture.
        stopChangeBackground();
        startLoopBgImage(0);
    }

    /**
     * Chooses among three cases by list size: none shows black, one loads that picture directly
     * without a timer, and more start a rotating timer that begins at index start.
     */
    private void startLoopBgImage(final int start) {
        LogUtils.debug(TAG, "startLoopBgImage. start = " + start);
        if (mImageDisposable != null && !mImageDisposable.isDisposed()) {
            mImageDisposable.dispose();
        }

        if (mImages != null) {
            if (mImages.size() == 0) {
                ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
                imageView.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
                mCrtBgUrl = null;
            } else if (mImages.size() == 1) {
                ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
                String url = mImages.get(0);
                if (url != null) {
                    // Skips the load when this URL is already on screen, so refocusing the same
                    // item causes no flicker.
                    if (!url.equals(mCrtBgUrl)) {
                        ImageUtils.displayImageView(url, imageView, android.R.color.black);
                        mCrtBgUrl = url;
                    }
                } else {
                    imageView.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
                    mCrtBgUrl = null;
                }
            } else {
                // interval emits 0, 1, 2, … with the first tick at once and then every 5 seconds.
                // The index is (tick + start) mod size; with 3 pictures and start 2 the order is
                // 2, 0, 1, 2, …, and the size is read on each tick, so it follows removals.
                mImageDisposable = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(@NonNull Long aLong) throws Exception {
                                  int pos = (int)((aLong + start) % mImages.size());
                                  String url = mImages.get(pos);
                                  LogUtils.debug(TAG, "startLoopBgImage. index = " + pos
                                          + ", mUrl = " + url);
                                  // Each load gets its own target with a weak reference, so a
                                  // pending load does not hold the activity.
                                  ImageUtils.loadImageView(url, GlobalContext.getInstance().getContext(),
                                          new BgTarget(TopicVideoPlusActivity.this, url),
                                          null, android.R.color.black, null);
                            }
                        });
            }
        }
    }

    @Override
    public void updatePlayState(String text) {
        if (mBtnPlay != null) {
            // An empty text from the presenter hides the play button; otherwise the button is
            // shown with the play icon.
            if (!TextUtils.isEmpty(text)) {
                mBtnPlay.setText(text);
                mBtnPlay.setImageResId(R.drawable.icon_play);
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnPlay.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.btn_play})
    public void play() {
        if (mPresenter != null) {
            mPresenter.play();
        }
    }

    @Override
    public void showOrder(boolean show) {
        if (mBtnOrder != null) {
            if (show) {
                int imageResId = R.drawable.icon_order;
                String text = getString(R.string.video_title_order_title);
                mBtnOrder.setVisibility(View.VISIBLE);
                mBtnOrder.setImageResId(imageResId);
                mBtnOrder.setText(text);
            } else {
                mBtnOrder.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.btn_order})
    public void activateOrder(View view) {
        if (mPresenter != null) {
            mPresenter.order();
        }
    }

    @Override
    public void showEpisode(boolean show) {
        if (mBtnEpisode != null) {
            if (show) {
                mBtnEpisode.setVisibility(View.VISIBLE);
                mBtnEpisode.setText(getString(R.string.detail_video_played_title));
                mBtnEpisode.setImageResId(R.drawable.icon_episode_select);
            } else {
                mBtnEpisode.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.btn_episode})
    public void activateEpisodeSelect(View view) {
        if (view != null) {
            mPresenter.prepareEpisodeSelect(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The episode index comes from the clicked view's id, not from the
                            // adapter position.
                            int index = view.getId();
                            LogUtils.debug(TAG, "==> activateEpisodeSelect. index = " + index);
                            if (mPresenter != null) {
                                mPresenter.playVideo(index);
                            }
                        }
                    }, new EpisodeSelectionDialog.OnCancelListener() {
                        @Override
                        public void onCancel(boolean byKey) {
                            // Both cancel paths restore the normal button background; only a
                            // cancel by key also moves focus back to the episode button.
                            if (byKey) {
                                if (mBtnEpisode != null) {
                                    ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, mBtnEpisode);
                                    mBtnEpisode.requestFocus();
                                }
                            } else {
                                if (mBtnEpisode != null) {
                                    ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, mBtnEpisode);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void showEpisodeSelect(EpisodeSelectionDialog.Builder builder) {
        if (builder != null) {
            LogUtils.debug(TAG, "==> showEpisodeSelect: ");
            // While the dialog is open, the screensaver is paused and the episode button shows its
            // normal background; dismissing the dialog unpauses the screensaver, and the cancel
            // listener restores the background.
            final EpisodeSelectionDialog dialog = builder.build(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ScreenSaverProxy.getInstance().unpauseOnThisPage();
                }
            });
            ImageUtils.loadRes(R.drawable.video_detail_operation_btn_normal, mBtnEpisode);
            ScreenSaverProxy.getInstance().pauseOnThisPage();
            dialog.show();
        }
    }

    @Override
    public void startPlay(Intent intent) {
        if (intent != null) {
            // Whatever class the presenter set is replaced, so playback always opens
            // MoviePlayerActivity.
            intent.setClass(this, MoviePlayerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void updateFavoriteStatus(boolean isFavorited) {
        if (mBtnFavorite != null) {
            int imageResId;
            if (isFavorited) {
                imageResId = R.drawable.detail_icon_favorited;
            } else {
                imageResId = R.drawable.detail_icon_favorite;
            }
            String text = isFavorited ? getString(R.string.detail_video_collected_title) :
                    getString(R.string.detail_video_collect_title);
            mBtnFavorite.setVisibility(View.VISIBLE);
            mBtnFavorite.setImageResId(imageResId);
            mBtnFavorite.setText(text);
        }
    }

    @OnClick({R.id.btn_favorite})
    public void switchFavoriteStatus(View view) {
        // Unlike the other buttons, this call has no null check.
        mPresenter.switchFavoriteStatus();
    }

    @Override
    public void showProductInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            mTvProductInfo.setVisibility(View.VISIBLE);
            mTvProductInfo.setText(info);
        } else {
            mTvProductInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProcessItemFinish(AlbumItem item) {
        LogUtils.debug(TAG, "==> showProcessItemFinish.");
        // Runs only on the first completion: focus goes to the first visible operation button,
        // then the row is allowed to take focus.
        if (mIsFirstItemLoadFinished) {
            mIsFirstItemLoadFinished = false;
            if (getFirstVisibleButton() != null) {
                getFirstVisibleButton().requestFocus();
            }
            if (mRvItems != null) {
                mRvItems.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
    }

    /**
     * Returns the leftmost visible operation button, or null when the container is hidden or none
     * is visible; every child is cast to VideoDetailButton.
     */
    private VideoDetailButton getFirstVisibleButton() {
        VideoDetailButton button = null;
        if (mLinearOperations != null && mLinearOperations.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mLinearOperations.getChildCount(); i += 1) {
                VideoDetailButton child = (VideoDetailButton) mLinearOperations.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    button = child;
                    break;
                }
            }
        }
        return button;
    }

    @Override
    public void showProgress() {
        LogUtils.debug(TAG, "==>showProgress. time = " + System.currentTimeMillis());
        mIsLoading = true;
        DialogUtils.getInstance().showProgressDlg(this);
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType type) {
        LogUtils.debug(TAG, "==> showErrorDialog. time = " + System.currentTimeMillis());
        DialogUtils.getInstance().showErrorDlg(this, type, 0, "");
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType error, int errorCode, String resultMsg) {
        DialogUtils.getInstance().showErrorDlg(this, error, errorCode, resultMsg);
    }

    @Override
    public void hideDialog() {
        LogUtils.debug(TAG, "==> hideDialog. time = " + System.currentTimeMillis());
        mIsLoading = false;
        DialogUtils.getInstance().reset();
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean allowScreenSaver() {
        // This page always allows the screensaver; the episode dialog pauses it only while it is
        // shown.
        return true;
    }

    @Override
    protected void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicVideoActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("TopicVideoPlusPage");
        pageVisitedQosLog.setPageType(2);
        pageVisitedQosLog.setContentType(2);
        pageVisitedQosLog.setContentCode("");
        // The album code is reported as the content category, with an empty content code; the
        // enter and leave times come from fields set in the base class.
        pageVisitedQosLog.setContentCategory(mCode);
        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(pageVisitedQosLog);
    }

    /**
     * Static, and holds only a weak reference, so a finished activity is not kept alive by an
     * image load; each callback reads the live activity state.
     */
    private static class BgTarget extends SimpleTarget {
        private String mUrl;
        private WeakReference<TopicVideoPlusActivity> mActRef;
        public BgTarget(TopicVideoPlusActivity act, String url) {
            mActRef = new WeakReference<>(act);
            this.mUrl = url;
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            if (mActRef.get() != null && mActRef.get().isActive()) {
                // When the URL is already on screen nothing changes, which avoids a fade to the
                // same picture on each timer wrap.
                if (!mUrl.equals(mActRef.get().mCrtBgUrl)) {
                    ImageSwitcher imageSwitcher = mActRef.get().mImageSwitcher;
                    // The hidden view is filled first and then shown, so showNext fades from the
                    // old picture to the new one.
                    ImageView next = (ImageView) imageSwitcher.getNextView();
                    if (resource instanceof Drawable) {
                        next.setImageDrawable(((Drawable) resource));
                    } else if (resource instanceof Bitmap) {
                        next.setImageBitmap((Bitmap) resource);
                    }

                    imageSwitcher.showNext();
                    mActRef.get().mCrtBgUrl = mUrl;
                }
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (mActRef.get() != null && mActRef.get().isActive()) {
                List<String> list = mActRef.get().mImages;
                // The failed URL is removed and the loop restarts at its old index, which now
                // holds the next URL. For example, with [a, b, c], b failing at index 1 leaves [a,
                // c], and c loads at once; if one picture or none remains, the single or black
                // case is used instead.
                if (list.contains(mUrl)) {
                    int index = list.indexOf(mUrl);
                    list.remove(mUrl);
                    mActRef.get().startLoopBgImage(index);
                }
                LogUtils.debug(TAG, "onLoadFailed. mUrl = " + mUrl);
            }
        }
    }
}
