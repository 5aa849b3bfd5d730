/*
 * Builds the player's top overlay layer: it inflates top_container into itself, caches the tip,
 * episode-chooser, ad, time and cover child views, and starts them hidden except the slt ad frame.
 * After construction, callers hand an IBaseControl to setIBaseControl, which passes it to each
 * cached child except the slt ad frame, and then drive the overlays through paired show and hide
 * calls. The up-down cover is shared state: the back-key, up-down-key and pause groups each show
 * or hide it, so hiding any one group also hides a cover another group showed. The container
 * itself hides with INVISIBLE, so it keeps its layout space.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.utils.LogUtils;
import com.obretro.video.library.view.VideoItemFrameLayout;

public class TopContainer extends FrameLayout implements ITopContainer {
    /**
     * Episode display template that initView copies into the chooser view; it stays 0 when the
     * container is built from XML.
     */
    private int mItemDisplayTemplate;
    /**
     * Sort order for the chooser's episodes; the XML constructors leave it at its default of true.
     */
    private boolean mItemDisplayAsc = true;
    /**
     * Held only so setIBaseControl can pass it on; no other method here reads it.
     */
    private IBaseControl mBaseControl;

    private IViewBase mReclickTipView;
    private ITimeView mOpTipView;
    private INextEpisodeTipView mNextEpisodeTipView;
    public ITVchooseView mTVchooseView;
    public IAdView mAdView;
    private ITimeView mTimeView;
    private VideoItemFrameLayout sltAdView;
    private IUpDownCoverView mUpDownCover;

    public TopContainer(Context context, int itemDisplayTemplate, boolean asc) {
        super(context);
        this.mItemDisplayTemplate = itemDisplayTemplate;
        this.mItemDisplayAsc = asc;
        // Both fields must be set before this call, because initView copies them into the chooser
        // view only once.
        initView();
    }

    /**
     * Episodes in ascending order (the multiscreen player's form).
     */
    public TopContainer(Context context, int itemDisplayTemplate) {
        this(context, itemDisplayTemplate, true);
    }

    public TopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML-built containers inflate the same children, with template 0 and ascending order.
        initView();
    }

    public TopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // attachToRoot true makes the layout's views children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.top_container, this, true);
        // Each null check passes on the single initView call from a constructor; each cast throws
        // ClassCastException if the layout uses a different view class for that id.
        if (mReclickTipView == null) {
            mReclickTipView = (ReclickTipView) findViewById(R.id.reclick_tip_view);
            mReclickTipView.hide();
        }

        if (sltAdView == null) {
            sltAdView = (VideoItemFrameLayout) findViewById(R.id.slt_ad_view);
            // Unlike the other children, the slt ad frame starts visible, and no method here hides
            // it.
            sltAdView.setVisibility(View.VISIBLE);
        }

        if (mOpTipView == null) {
            mOpTipView = (OpTipView) findViewById(R.id.op_tip_view);
            mOpTipView.hide();
        }

        if (mNextEpisodeTipView == null) {
            mNextEpisodeTipView = (NextEpisodeTipView) findViewById(R.id.next_tip_view);
            mNextEpisodeTipView.hide();
        }

        if (mTVchooseView == null) {
            mTVchooseView = (TVchooseView) findViewById(R.id.tv_choose_view);
            // Template and order are read only here, so changing the fields later does not reach
            // the chooser.
            mTVchooseView.setItemDisplayTemplate(mItemDisplayTemplate);
            mTVchooseView.setItemDisplayAsc(mItemDisplayAsc);
            mTVchooseView.hide();
        }

        if (mAdView == null) {
            mAdView = (AdView) findViewById(R.id.ad_view);
            // The close button hides only the ad view, leaving the time view and cover of the
            // pause group shown.
            mAdView.setCloseBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopContainer.this.mAdView.hide();
                }
            });
            mAdView.hide();
        }

        if (mTimeView == null) {
            mTimeView = (TimeView) findViewById(R.id.time_view);
            mTimeView.hide();
        }

        if (mUpDownCover == null) {
            mUpDownCover = (UpDownCoverView) findViewById(R.id.up_down_cover_view);
            mUpDownCover.hide();
        }
    }

    @Override
    public VideoItemFrameLayout getSltAdView() {
        return this.sltAdView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ITopContainer getInterface() {
        return this;
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the container's space in the parent layout, and isShow reports false in
        // this state.
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShow() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        // Must follow construction, because the child fields are assigned in initView during the
        // constructor.
        mBaseControl = ctrl;

        mTimeView.setIBaseControl(mBaseControl);
        mReclickTipView.setIBaseControl(mBaseControl);
        mOpTipView.setIBaseControl(mBaseControl);
        mNextEpisodeTipView.setIBaseControl(mBaseControl);
        mTVchooseView.setIBaseControl(mBaseControl);
        mAdView.setIBaseControl(mBaseControl);
        mTimeView.setIBaseControl(mBaseControl);
        mUpDownCover.setIBaseControl(mBaseControl);
    }

    @Override
    public void showBackKeyView() {
        LogUtils.debug("TopContainer", "into showBackKeyView");
        // The reclick tip and the cover appear together, but isShowBackKeyView checks only the
        // tip.
        mReclickTipView.show();
        mUpDownCover.show();
    }

    @Override
    public void hideBackKeyView() {
        mReclickTipView.hide();
        mUpDownCover.hide();
    }

    @Override
    public boolean isShowBackKeyView() {
        return mReclickTipView.isShow();
    }

    @Override
    public void showNextTipView(int _nTime) {
        mNextEpisodeTipView.setTipText(_nTime);
        mNextEpisodeTipView.show();
    }

    @Override
    public void showNextTipView(String titleTip) {
        mNextEpisodeTipView.setTipText(titleTip);
        mNextEpisodeTipView.show();
    }

    @Override
    public void hideNextTipView() {
        mNextEpisodeTipView.hide();
    }

    @Override
    public void showUpDownKeyView() {
        // Chooser and cover appear together; hideUpDownKeyView hides both, including a cover shown
        // by another group.
        mTVchooseView.show();
        mUpDownCover.show();
    }

    @Override
    public void hideUpDownKeyView() {
        mTVchooseView.hide();
        mUpDownCover.hide();
    }

    @Override
    public boolean isShowUpDownKeyView() {
        return mTVchooseView.isShow();
    }

    @Override
    public void showPauseView() {
        // The pause group shows the cover through showUp rather than show; the ad is shown
        // separately by showPauseADView.
        mTimeView.show();
        mUpDownCover.showUp();
    }

    @Override
    public void showPauseADView() {
        mAdView.show();
    }

    @Override
    public void hidePauseView() {
        // The ad is hidden too, so a pause ad shown by showPauseADView disappears with the pause
        // view.
        mTimeView.hide();
        mAdView.hide();
        mUpDownCover.hide();
    }

    @Override
    public boolean isShowPauseView() {
        // Pause state is read from the time view alone, so a showing ad by itself reports false.
        return mTimeView.isShow();
    }

    @Override
    public void setAd(Drawable picDraw) {
        mAdView.setAdPic(picDraw);
    }

    @Override
    public void setTotalEpisode(ItemDetail itemDeatil) {
        // A null detail is ignored, leaving the chooser's previous episode list in place.
        if (itemDeatil != null) {
            mTVchooseView.setTotalEpisode(itemDeatil);
        }
    }

    @Override
    public void setCrtEpisode(int crtEpisode) {
        mTVchooseView.setCrtEpisode(crtEpisode);
    }

    @Override
    public void clearMessageTask() {
        // Only the time, chooser and op tip views are asked to clear their message tasks.
        if (mTimeView != null) {
            mTimeView.clearMessageTask();
        }

        if (mTVchooseView != null) {
            mTVchooseView.clearMessageTask();
        }

        if (mOpTipView != null) {
            mOpTipView.clearMessageTask();
        }
    }

    /**
     * The title line is part of the pause view (time_view).
     */
    @Override
    public void setMovieTitle(String title) {
        ((MovieTitleView) findViewById(R.id.movie_title_view)).setTitle(title);
    }

    @Override
    public void showOpTipView() {
        if (mOpTipView != null) {
            mOpTipView.show();
        }
    }
}
