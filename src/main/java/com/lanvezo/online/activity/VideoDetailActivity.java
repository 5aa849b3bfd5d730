/*
 * Shows a video detail page as a header with poster, description and operation buttons, followed
 * by extra rows in a grid, and forwards user actions to a presenter. The presenter is built in
 * onCreate from the launch intent. It drives the page through the View callbacks here and gets the
 * lifecycle calls: onEnterPage at start, start at resume, onLeavePage at stop, destroy at destroy.
 * Most callbacks first check isAlive, so calls that arrive after finish() do nothing. Overlays
 * such as the full-screen description and the episode panel block focus in the bottom area while
 * open, and the back key closes them before normal back handling.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.DirectorActorAdapter;
import com.lanvezo.online.adapter.VideoDetailAdapter;
import com.lanvezo.online.databinding.VideoDetailActBinding;
import com.lanvezo.online.databinding.VideoDetailHeaderBinding;
import com.lanvezo.online.databinding.VideoDetailHeaderDescBinding;
import com.lanvezo.online.databinding.VideoDetailHeaderPosterBinding;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.mvp.contract.VideoDetailContract;
import com.lanvezo.online.presenter.VideoDetailPresenter;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.online.view.EpisodeSelectionView;
import com.lanvezo.online.view.VideoDetailButton;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.authen.env.OttContext;
import com.user.wltch.turn;

import java.util.Iterator;
import java.util.List;

public class VideoDetailActivity extends OnlineVideoBaseActivity
                                  implements VideoDetailContract.View {

    /**
     * Root binding of the page layout, set in onCreate before the presenter or the adapter is
     * used.
     */
    VideoDetailActBinding mBinding;

    private VideoDetailHeaderPosterBinding mPosterBinding;
    private VideoDetailHeaderDescBinding mDescBinding;
    /**
     * Created with the activity, so it is never null; the header view sits at position 0 and
     * content rows follow it.
     */
    private VideoDetailAdapter mAdapter = new VideoDetailAdapter();

    private VideoDetailContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.video_detail_act);
        // The presenter receives this view, the application context and the launch intent; all
        // page data reaches the screen through its calls back into the View methods below.
        mPresenter = new VideoDetailPresenter(this, getApplicationContext(), getIntent());
        initAdapter();
    }

    /**
     * Inflates the header with rvDetail as layout parent but not attached, because the adapter
     * adds it as its header. It keeps the poster and description sub-bindings that later show
     * methods write into. showEmpty calls it again, which replaces both bindings.
     */
    private void initAdapter() {
        VideoDetailHeaderBinding headerBinding =
                VideoDetailHeaderBinding.inflate(getLayoutInflater(), mBinding.rvDetail, false);
        mPosterBinding = headerBinding.headerPoster;
        mDescBinding = headerBinding.headerDesc;
        mAdapter.addHeader(headerBinding.getRoot());
        mBinding.rvDetail.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only hands the new intent to the presenter; any reload of page data is left to the
        // presenter.
        mPresenter.markProgramChangeByNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onEnterPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        turn.diaoyon(this);
        mPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onLeavePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    // ----------------------------------------- View Methods ----------------------------------------------

    @Override
    public void showEmpty() {
        // Cleaning the adapter drops the header, so initAdapter builds a fresh one and later show
        // calls again have bindings to write into.
        if (isAlive() && mAdapter != null) {
            hideSidebar();
            mAdapter.clean();
            initAdapter();
        }
    }

    @Override
    public void showDefaultBg() {
        if (isAlive()) {
            mBinding.getRoot().setBackgroundDrawable(getResources().getDrawable(R.drawable.online_video_background));
        }
    }

    @Override
    public void showProgramPoster(VideoDetailPosterBean bean) {
        if (isAlive()) {
            mPosterBinding.setBean(bean);
            // Applies the new bean at once instead of on the next frame.
            mPosterBinding.executePendingBindings();
        }
    }

    @Override
    public void showBlurBg(Bitmap bitmap) {
        if (isAlive()) {
            mBinding.getRoot().setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    @Override
    public void showDescriptionView(final VideoDetailDescBean descBean) {
        if (isAlive()) {
            mDescBinding.setBean(descBean);
            // The description text gets a click handler that opens the same name and text in the
            // full-screen description overlay.
            mDescBinding.mvVideoDesc.setText(descBean.getVideoDesc(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullScreenDesc(descBean.getVideoName(), descBean.getVideoDesc());
                }
            });
            showDirectors(descBean);
            showActors(descBean);
            // Each non-null operation entry updates one button and null entries are skipped; a
            // button with no entry keeps its earlier state.
            Iterator<VideoDetailDescBean.OperationBean> iterator = descBean.getOpBeanIterator();
            while (iterator.hasNext()) {
                VideoDetailDescBean.OperationBean bean = iterator.next();
                if (bean != null) {
                    updateOperationBtn(bean.mOpType, bean.mIsShow, bean.mTitle, bean.mImgResId);
                }
            }

            updateAdPosition(descBean.getAdPosition());
        }
    }

    private void showDirectors(VideoDetailDescBean descBean) {
        if (isAlive()) {
            // A null or empty director list hides the whole director row; otherwise a new adapter
            // replaces the old one on each call.
            if (descBean.getDirectors() != null && descBean.getDirectors().length > 0) {
                DirectorActorAdapter adapter = new DirectorActorAdapter(DirectorActorAdapter.TYPE_DIRECTOR,
                                                                        descBean.getDirectors());
                adapter.setDirectorClickListener(new DirectorActorAdapter.DirectorClickListener() {
                    @Override
                    public void onDirectorClick(String director) {
                        showDirectorPage(director);
                    }
                });
                mDescBinding.flowDirectors.setAdapter(adapter);
                // Moving left out of the director list goes to navImgHolder, the entry point of
                // the sidebar.
                mDescBinding.flowDirectors.setLeftNextFocus(mBinding.navImgHolder);
                mDescBinding.linearDirectors.setVisibility(View.VISIBLE);
            } else {
                mDescBinding.linearDirectors.setVisibility(View.GONE);
            }
        }

    }

    private void showActors(VideoDetailDescBean descBean) {
        if (isAlive()) {
            // Same rules as the director row: null or empty hides the actor row, and left focus
            // leads to navImgHolder.
            if (descBean.getActors() != null && descBean.getActors().length > 0) {
                DirectorActorAdapter adapter = new DirectorActorAdapter(DirectorActorAdapter.TYPE_ACTOR,
                                                                        descBean.getActors());
                adapter.setActorClickListener(new DirectorActorAdapter.ActorClickListener() {
                    @Override
                    public void onActorClick(String actor) {
                        showActorPage(actor);
                    }
                });
                mDescBinding.flowActors.setAdapter(adapter);
                mDescBinding.flowActors.setLeftNextFocus(mBinding.navImgHolder);
                mDescBinding.linearActors.setVisibility(View.VISIBLE);
            } else {
                mDescBinding.linearActors.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateOperationBtn(int type, boolean show, String title, int resId) {
        if (isAlive() && mDescBinding != null) {
            VideoDetailButton btn;
            // Type selects the button: 0 play, 1 episode, 3 order, and any other value, including
            // 2, falls to favorite. For example, type 5 updates the favorite button.
            switch (type) {
                case 0:
                    btn = (VideoDetailButton) mDescBinding.btnPlay;
                    break;
                case 1:
                    btn = (VideoDetailButton) mDescBinding.btnEpisode;
                    break;
                case 3:
                    btn = (VideoDetailButton) mDescBinding.btnOrder;
                    break;
                default:
                    btn = (VideoDetailButton) mDescBinding.btnFavorite;
                    break;
            }
            // The type is stored even when the button is about to be hidden.
            btn.setType(type);
            if (show) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(title);
                btn.setImageResId(resId);
                // A new listener replaces the old one each time the button is shown, and each
                // click goes to the presenter action that matches the type. A hidden button keeps
                // its last listener but is GONE.
                switch (type) {
                    case 0:
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.playVideo();
                            }
                        });
                        break;

                    case 1:
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.assembleEpisodeSelection();
                            }
                        });
                        break;

                    case 3:
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.order();
                            }
                        });
                        break;

                    default:
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.switchFavorite();
                            }
                        });

                        break;
                }

            } else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateAdPosition(final LitePosition litePosition) {
        // A null position hides the ad image. Otherwise the poster loads with a small default
        // picture, a click forwards to the position's uri, and focus changes scale the image.
        if (litePosition != null) {
            ImageView imgAddPos = mDescBinding.imgAd;
            ImageUtils.loadImageView(litePosition.getPoster(), imgAddPos, null,
                    null, R.drawable.default_picture_small, null);
            imgAddPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiutils.uriForward(VideoDetailActivity.this, litePosition.getUri());
                }
            });
            imgAddPos.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    VideoDetailScaleUtils.scaleImmediately(v, hasFocus);
                }
            });
            mDescBinding.imgAd.setVisibility(View.VISIBLE);
        } else {
            mDescBinding.imgAd.setVisibility(View.GONE);
        }
    }

    @Override
    public void firstBtnRequestFocus() {
        LogUtils.debug("VideoDetail2", "==> firstBtnRequestFocus: ");
        if (isAlive()) {
            RelativeLayout opParent = mDescBinding.relativeOperation;
            if (opParent != null) {
                // Children are scanned in layout order and the first visible one gets focus;
                // finding one returns early, so the closing log line is skipped.
                for (int i = 0; i < opParent.getChildCount(); i++) {
                    View opBtn = opParent.getChildAt(i);
                    if (isShow(opBtn)) {
                        boolean focused = opBtn.requestFocus();
                        LogUtils.debug("VideoDetail2", "==> firstBtnRequestFocus: focused = " + focused);
                        return;
                    }
                }
            }
            LogUtils.debug("VideoDetail2", "==> firstBtnRequestFocus: no visible btn to request focus. ");
        }
        LogUtils.debug("VideoDetail2", "<== firstBtnRequestFocus: ");
    }

    public void showFullScreenDesc(String videoName, String videoDesc) {
        if (isAlive() && mBinding != null && mBinding.frameDesc != null) {
            // Bottom focus is blocked before the overlay appears so D-pad moves stay inside it;
            // the frame is focusable only while shown.
            markBottomUnfocusable();
            mBinding.frameDesc.setVisibility(View.VISIBLE);
            mBinding.tvVideoName.setText(videoName);
            mBinding.tvVideoDesc.setText(videoDesc);

            mBinding.frameDesc.setFocusable(true);
            mBinding.frameDesc.requestFocus();
        }

    }

    public void hideFullScreenDesc() {
        if (isAlive() && mBinding != null && mBinding.frameDesc != null) {
            remarkBottomFocusable();

            // Focus goes back to the description text before the frame is hidden and made
            // unfocusable, so focus lands on a known view.
            mDescBinding.mvVideoDesc.requestFocus();

            mBinding.frameDesc.setFocusable(false);
            mBinding.frameDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFeeDesc(String feeDesc) {
        if (isAlive() && mDescBinding != null) {
            mDescBinding.tvVideoFee.setText(feeDesc);
        }
    }

    public void showDirectorPage(String director) {
        if (isAlive()) {
            Intent intent = new Intent();
            intent.putExtra("videoDirectorName", director);
            intent.setAction("bestv.ott.action.personalvideo");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtils.showLog("Director Video", "Click Director Button");
            uiutils.startActivitySafely(this, intent);
        }
    }

    @Override
    public void showActorPage(String actor) {
        if (isAlive()) {
            Intent intent = new Intent();
            intent.putExtra("videoAcotrName", actor);
            intent.setAction("bestv.ott.action.personalvideo");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtils.showLog("Actor Video", "Click Actor Button");
            uiutils.startActivitySafely(this, intent);
        }
    }

    @Override
    public void showPlayPage(Intent playIntent,
                             int requestCode,
                             boolean isSpotlight) {
        if (isAlive()) {
            // A spotlight play is started without waiting for a result. Otherwise the episode
            // panel is closed first and the player is started for a result, which comes back
            // through onActivityResult to refreshFromPlay.
            if (isSpotlight) {
                uiutils.startActivitySafely(this, playIntent);
            } else {
                if (mBinding != null && isShow(mBinding.episodeSelectionView)) {
                    hideEpisodeSelection();
                }
                uiutils.startActivityForResultSafely(this, playIntent, requestCode);
            }
        }
    }

    @Override
    public void showEpisodeSelection(EpisodeSelectionView.Builder builder) {
        if (isAlive()) {
            // Blocks focus in the bottom area while the episode panel is open;
            // hideEpisodeSelection unblocks it and returns focus to the episode button.
            markBottomUnfocusable();
            mBinding.episodeSelectionView.show(builder);
        }
    }

    @Override
    public void hideEpisodeSelection() {
        if (isAlive()) {
            remarkBottomFocusable();
            mDescBinding.btnEpisode.requestFocus();
            mBinding.episodeSelectionView.hide();
        }
    }

    @Override
    public void showProgramExt(String itemCode, List<VideoDetailRowBean> rows) {
        if (isAlive()) {
            mAdapter.addRows(rows);
            // Inserts are announced from position 1, right after the header; for example, 3 rows
            // are announced as positions 1 to 3.
            mAdapter.notifyItemRangeInserted(1, rows.size());
        }
    }

    @Override
    public void showSidebar(List<ShortcutItem> shortcutItems) {
        if (isAlive()) {
            mBinding.navImgHolder.setVisibility(View.VISIBLE);
            // Gaining focus on the holder opens the sidebar's category list; losing focus does not
            // hide it here.
            mBinding.navImgHolder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        LogUtils.debug("VideoDetail2", "==>showSidebar. navImgHolder has focus.");
                        mBinding.navSideBar.setVisibility(View.VISIBLE);
                        mBinding.navSideBar.showCategoryList();
                    }
                }
            });
            mBinding.navSideBar.setItemList(shortcutItems);
            mBinding.navSideBar.setNextFocusRightHandler(new NavSideBarView.NextFocusRightHandler() {

                @Override
                public boolean handleNextFocusRightEvent(KeyEvent event) {
                    // Only ACTION_DOWN moves focus, but returning true for every event also
                    // consumes the key up, so the sidebar never handles the right key itself.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // A selected position above 0 means a content row is selected, so the grid
                        // takes focus; at the header, the first visible operation button takes it.
                        if (mBinding.rvDetail.getSelectedPosition() > 0) {
                            mBinding.rvDetail.requestFocus(View.FOCUS_RIGHT);
                        } else {
                            firstBtnRequestFocus();
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void hideSidebar() {
        if (isAlive()) {
            mBinding.navImgHolder.setVisibility(View.GONE);
            mBinding.navSideBar.setVisibility(View.GONE);
            // hideSidebar also clears the item list, so showSidebar must set the items again
            // before the sidebar is used.
            mBinding.navSideBar.clear();
        }
    }

    @Override
    public void showPageByUri(String uri) {
        LogUtils.debug("VideoDetail2", "==> showPageByUri: uri = " + uri);
        if (isAlive()) {
            uiutils.uriForward(this, uri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("VideoDetail2", "==> onActivityResult: requestCode = " + requestCode);
        // Every result is passed on with its request and result codes; filtering is left to the
        // presenter.
        mPresenter.refreshFromPlay(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {
        if (isAlive()) {
            DialogUtils.getInstance().showProgressDlg(this);
        }
    }

    @Override
    public void hideProgress() {
        if (isAlive()) {
            DialogUtils.getInstance().cancelProgressDialog();
        }
    }

    @Override
    public void showError(ErrorCodeUtils.ErrorType errorType,
                          int errCode, String errMsg) {
        if (isAlive()) {
            DialogUtils.getInstance().showErrorDlg(this, errorType, errCode, errMsg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("VideoDetail2", "==> onKeyDown: keycode = " + keyCode);
        // Back closes, in this order, the full-screen description, then the episode panel, then
        // scrolls back to the header. Each of these consumes the key; at the header with nothing
        // open, normal handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding != null) {
                if (isShow(mBinding.frameDesc)) {
                    hideFullScreenDesc();
                    return true;
                } else if (isShow(mBinding.episodeSelectionView)) {
                    hideEpisodeSelection();
                    return true;
                } else if (mBinding.rvDetail != null &&
                        mBinding.rvDetail.getSelectedPosition() != 0) {
                    mBinding.rvDetail.setSelectedPosition(0);
                    // The focus request is posted so it runs after the grid has handled the new
                    // selection.
                    mBinding.rvDetail.post(new Runnable() {
                        @Override
                        public void run() {
                            firstBtnRequestFocus();
                        }
                    });
                    return true;
                }
            }
        } else if (mBinding != null && isShow(mBinding.frameDesc)
                || ShakeFocusUtil.tryShakeFocus(getCurrentFocus(), keyCode)) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void markBottomUnfocusable() {
        // Keeps D-pad focus out of every view under relativeBottom until remarkBottomFocusable
        // restores normal descendant focus.
        mBinding.relativeBottom.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    private void remarkBottomFocusable() {
        mBinding.relativeBottom.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public boolean isAlive() {
        // False once the activity is finishing, which turns the guarded View callbacks into
        // no-ops.
        return !isFinishing();
    }

    private boolean isShow(View v) {
        // Null and INVISIBLE both count as not shown; only VISIBLE counts as shown.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void sendPageVisitedQosLog() {
        mPresenter.sendPageVisitedQosLog();
    }

    @Override
    public void updatePagePathQosLog() {
        // Runs the base class check first, then has the presenter record entering the page again.
        checkToSendPagePathLog();
        mPresenter.onEnterPage();
    }

    @Override
    public VoiceTag onRegisterPersonalTags() {
        // Returns null if the presenter has not been created yet.
        return mPresenter != null ? mPresenter.getPersonalVoiceTag() : null;
    }

    @Override
    public boolean isEpisodeBtnVisible() {
        // The episode button counts as visible only while the full-screen description is not
        // covering the page.
        return isAlive() && mDescBinding != null &&
                isShow(mDescBinding.btnEpisode) && !isShow(mBinding.frameDesc);
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("VideoDetail2", "==> onBackPressed: cacheUrl = " +
                OttContext.getInstance().getJxCacheUrl());
        // A non-empty cached url opens the web page once before normal back handling still runs.
        if (!TextUtils.isEmpty(OttContext.getInstance().getJxCacheUrl())) {
            backToJx();
        }
        super.onBackPressed();
        LogUtils.debug("VideoDetail2", "<== onBackPressed.");
    }

    private void backToJx() {
        LogUtils.debug("VideoDetail2", "==> backToJx: ");
        Intent intent = new Intent("bestv.ott.action.web");
        intent.putExtra("param", OttContext.getInstance().getJxCacheUrl());
        uiutils.startActivitySafely(this, intent);
        // Cleared after launching so the next back press does not open the web page again.
        OttContext.getInstance().setJxCacheUrl(null);
    }
}
