/*
 * Declares the MVP contract for the video detail page. Presenter lists the actions the page asks
 * for, such as playback, ordering, favourites, episode selection and page enter and leave hooks.
 * View lists the rendering and navigation callbacks the presenter can make back.
 * VideoDetailDummyView implements every View method as a no-op, and its isEpisodeBtnVisible
 * returns false, so calls on it change nothing and report the episode button as hidden.
 */
package com.lanvezo.online.mvp.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.mvp.BasePresenter;
import com.lanvezo.online.view.EpisodeSelectionView;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.voice.base.VoiceTag;

import java.util.List;

/**
 * 类描述：VideoDetail契约类
 *
 */
public interface VideoDetailContract {
    /**
     * 接口描述：契约类Presenter抽象接口
     *
     */
    interface Presenter extends BasePresenter {
        //播放视频
        void playVideo();
        /**
         * Parameters follow the requestCode, resultCode and data order of Android's
         * onActivityResult; a requestCode is also what View.showPlayPage receives with its play
         * Intent.
         */
        void refreshFromPlay(int requestCode, int resultCode, Intent data);
        //立即订购
        void order();
        //切换收藏状态
        void switchFavorite();

        /**
         * The View callback for displaying a selection is showEpisodeSelection, which takes an
         * EpisodeSelectionView.Builder.
         */
        void assembleEpisodeSelection();
        /**
         * Paired with onLeavePage as the page's entry and exit hooks.
         */
        void onEnterPage();
        void onLeavePage();
        void sendPageVisitedQosLog();

        void markProgramChangeByNewIntent(Intent intent);
        /**
         * Returns a VoiceTag for the page; the View interface has no voice method.
         */
        VoiceTag getPersonalVoiceTag();

        //释放数据
        void destroy();
    }

    /**
     * 接口描述：契约类View抽象接口
     *
     */
    interface View {
        void showProgress();

        void hideProgress();

        void showDefaultBg();

        /**
         * The type, numeric code and message match the fields of AuthResultUtils.AuthErrorInfo, so
         * an auth error can be passed straight through.
         */
        void showError(ErrorCodeUtils.ErrorType error, int errCode, String errMsg);

        //只显示视频详情大海报
        void showProgramPoster(VideoDetailPosterBean bean);

        //显示视频详情模糊背景
        void showBlurBg(Bitmap blurImage);

        //只显示节目的简要文本介绍
        void showDescriptionView(VideoDetailDescBean descBean);

        //更新资费文案
        void showFeeDesc(String feeDesc);

        //更新button
        void updateOperationBtn(int btnId, boolean visibility, String title, int backgroundResId);

        //更新广告位
        void updateAdPosition(LitePosition litePosition);

        //显示演员详情页
        void showActorPage(String actorCode);

        //显示播放器
        void showPlayPage(Intent playIntent, int requestCode, boolean isAuth);

        //显示选集视图
        void showEpisodeSelection(EpisodeSelectionView.Builder selectionViewBuilder);

        //隐藏选集视图
        void hideEpisodeSelection();

        //展示节目扩展信息
        void showProgramExt(String moduleTitle, List<VideoDetailRowBean> rowBeans);

        //选中列表中的第一个按钮
        void firstBtnRequestFocus();

        /**
         * Shows shortcut entries; hideSidebar is its counterpart.
         */
        void showSidebar(List<ShortcutItem> data);

        void hideSidebar();

        //显示其他页
        void showPageByUri(String uri);

        /**
         * Empty-content state, a separate call from showError and showDefaultBg.
         */
        void showEmpty();

        /**
         * View-side QoS hook; Presenter.sendPageVisitedQosLog is the presenter-side one.
         */
        void updatePagePathQosLog();

        /**
         * The only View method that returns a value, letting the presenter branch on whether the
         * episode button is shown.
         */
        boolean isEpisodeBtnVisible();
    }

    /**
     * 类描述：子类，View的缺省实现，实现类只需覆盖用到的方法
     *
     */
    class VideoDetailDummyView implements View {

        /**
         * Every body below is empty, so each callback on this view has no effect.
         */
        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showDefaultBg() {

        }

        @Override
        public void showError(ErrorCodeUtils.ErrorType error, int errCode, String errMsg) {

        }

        @Override
        public void showProgramPoster(VideoDetailPosterBean bean) {

        }

        @Override
        public void showBlurBg(Bitmap blurImage) {

        }

        @Override
        public void showDescriptionView(VideoDetailDescBean descBean) {

        }

        @Override
        public void showFeeDesc(String feeDesc) {

        }

        @Override
        public void updateOperationBtn(int btnId, boolean visibility, String title, int backgroundResId) {

        }

        @Override
        public void updateAdPosition(LitePosition litePosition) {

        }

        @Override
        public void showActorPage(String actorCode) {

        }

        @Override
        public void showPlayPage(Intent playIntent, int requestCode, boolean isAuth) {

        }

        @Override
        public void showEpisodeSelection(EpisodeSelectionView.Builder selectionViewBuilder) {

        }

        @Override
        public void hideEpisodeSelection() {

        }

        @Override
        public void showProgramExt(String moduleTitle, List<VideoDetailRowBean> rowBeans) {

        }

        @Override
        public void firstBtnRequestFocus() {

        }

        @Override
        public void showSidebar(List<ShortcutItem> data) {

        }

        @Override
        public void hideSidebar() {

        }

        @Override
        public void showPageByUri(String uri) {

        }

        @Override
        public void showEmpty() {

        }

        @Override
        public void updatePagePathQosLog() {

        }

        @Override
        public boolean isEpisodeBtnVisible() {
            // The default reports the episode button as hidden, so code that branches on it takes
            // the no-button path.
            return false;
        }
    }
}
