/*
 * Coordinates four launcher pages: loading 0, recommend 1, video stream 2 and player 3. A
 * recommend presenter supplies views 0 and 1, and a smart channel presenter supplies views 2 and
 * 3. switchFragmts is the one place that hides the current view and shows the target, passing it
 * the two play-view change flags and then clearing them; showErrorToast sets those flags when an
 * error arrives while the player page is current. setRecmdPresenter and setSmartPresenter must
 * both run before switching, delegating or onDestroy, because most of those calls dereference both
 * presenters without a null check.
 */
package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

public class BasePresenterImpl implements StreamContract.BaseLauncherPresenter, StreamContract.BasePresenterBridge,
        StreamContract.LauncherPresenterBridge, StreamContract.SmartPresenterBridge {

    private final static String TAG = BasePresenterImpl.class.getSimpleName();
    private StreamContract.RecmdPresenter mLauncherPresenter;
    private StreamContract.SmartChannelPresenter mSmartPresenter;

    /**
     * The view on screen, compared by reference in switchFragmts so that a switch to the page
     * already shown does nothing.
     */
    protected StreamContract.View mCrtView;
    /**
     * Recorded whenever a switch leaves tag 1; on a later switch to tag 1, a true value stops the
     * player once and is cleared.
     */
    protected boolean mIsSeparateMode;
    protected boolean mChannelSwitchedInPlayView;
    protected boolean mContentChangedInPlayView;

    @Override
    public void setView(StreamContract.View view) {
        // Only a loading view is accepted here and any other view is ignored; every later current
        // view is set by switchFragmts.
        if (view instanceof StreamContract.LoadingView) {
            mCrtView = view;
        }
    }

    @Override
    public void onDestroy() {
        //解绑父presenter
        mLauncherPresenter.setBasePresenter(null);
        mSmartPresenter.setBasePresenter(null);

        //两个子presenter同时进行销毁
        mLauncherPresenter.onDestroy();
        mSmartPresenter.onDestroy();
    }

    @Override
    public int getCurViewTag() {
        return getTagByView(mCrtView);
    }

    // 0: 加载页, 1: 推荐页, 2: 视频流页, 3: 播放页
    protected int getTagByView(StreamContract.View view) {
        // The checks run in this order, so a view that implements several of these interfaces gets
        // the first matching tag; null or any other view gives -1.
        return view instanceof StreamContract.RecommendPoolView ? 1 :
                view instanceof StreamContract.VideoStreamView ? 2 :
                        view instanceof StreamContract.MediaPlayerView ? 3 : view instanceof StreamContract.LoadingView
                                ? 0 : -1;
    }

    @Override
    public void switchFragmts(int fromTag, int toTag) {
        switchFragmts(fromTag, toTag, false);
    }

    public void switchFragmts(int fromTag, int toTag, boolean isSeparateMode) {
        LogUtils.debug(TAG, "switchFragmts " + fromTag + "|" + toTag);
        switchFragmts(fromTag, toTag, isSeparateMode, "", "");
    }

    public void switchFragmts(int fromTag, int toTag, boolean isSeparateMode, String uri, String programCode) {
        LogUtils.debug(TAG, "switchFragmts " + fromTag + "|" + toTag + ",uri:" + uri);
        //目标页面与当前页面不同时才进行切换
        if (mCrtView == null || mCrtView != getViewByTag(toTag)) {
            LogUtils.debug(TAG, "switchFragmts mCrtView" + mCrtView);

            //当前页面不为空，先进行隐藏,这里控制所有fragment的显示隐藏，即fragment隐藏显示动作集中在此
            if (mCrtView != null) {
                mCrtView.hide(toTag);
            }
            if (fromTag == 1) {
                mIsSeparateMode = isSeparateMode;
            }

            if (toTag == 1) {
                if (mIsSeparateMode) {
                    mIsSeparateMode = false;
                    stopPlayer();
                }

                if (getViewByTag(3) != null) {
                    getViewByTag(3).hide(1);
                }

            }

            mCrtView = getViewByTag(toTag);

            LogUtils.debug(TAG, "2 switchFragmts mCrtView" + mCrtView);
            if (mCrtView != null) {
                mCrtView.show(fromTag, mChannelSwitchedInPlayView, mContentChangedInPlayView, uri, programCode);
            }

            // The flags are consumed by a single show call, so a change flagged before a switch
            // reaches only the next page shown.
            mContentChangedInPlayView = false;
            mChannelSwitchedInPlayView = false;
        }
    }

    /**
     * Tags 0 and 1 come from the recommend presenter, tags 2 and 3 from the smart presenter, and
     * any other tag gives null.
     */
    protected StreamContract.View getViewByTag(int tag) {
        switch (tag) {
            case 0:
                return mLauncherPresenter.getView(tag);
            case 1:
                return mLauncherPresenter.getView(tag);
            case 2:
                return mSmartPresenter.getView(tag);
            case 3:
                return mSmartPresenter.getView(tag);
            default:
                return null;
        }
    }

    @Override
    public void showErrorToast(Context context, int errorType) {
        LogUtils.debug(TAG, "[showErrorToast] " + errorType);
        if (context != null) {
            context = context.getApplicationContext();
            switch (errorType) {
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    Toast.makeText(context, R.string.launcher_play_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    Toast.makeText(context, R.string.err_msg_dns_error, Toast.LENGTH_LONG).show();
                    break;
                case 17:
                    Toast.makeText(context, R.string.launcher_order_info_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 18:
                    Toast.makeText(context, R.string.launcher_switch_channel_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    Toast.makeText(context, R.string.launcher_resume_play_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Runs for every error type, including types that show no toast, so the next
            // switchFragmts passes true for both flags to the page it shows.
            if (mCrtView instanceof StreamContract.MediaPlayerView) {
                mContentChangedInPlayView = true;
                mChannelSwitchedInPlayView = true;
            }
        }
    }

    @Override
    public StreamContract.View getCurView() {
        return mCrtView;
    }

    @Override
    public void setChannelSwitchedInPlayView(boolean switched) {
        this.mChannelSwitchedInPlayView = switched;
    }

    @Override
    public void setContentChangedInPlayView(boolean changed) {
        this.mContentChangedInPlayView = changed;
    }

    public void setRecmdPresenter(StreamContract.RecmdPresenter recmdPresenter) {
        mLauncherPresenter = recmdPresenter;
        mLauncherPresenter.setBasePresenter(this);
    }

    public void setSmartPresenter(SmartPresenter smartPresenter) {
        mSmartPresenter = smartPresenter;
        mSmartPresenter.setBasePresenter(this);
    }

    public boolean isLauncherLoadingUI() {
        return mLauncherPresenter.isLoadingUI();
    }

    public boolean isPlayingUI() {
        return mLauncherPresenter.isPlayingUI();
    }

    public boolean isGuidePlaying() {
        return mLauncherPresenter.isGuidePlaying();
    }

    @Override
    public void stopPlayer() {
        mSmartPresenter.stopPlayer();
    }

    @Override
    public boolean isPlaying() {
        return mSmartPresenter.isPlaying();
    }

    @Override
    public void resumePlay() {
        mSmartPresenter.resumePlay();
    }

    @Override
    public boolean isPlayerStartPlay() {
        return mSmartPresenter.isPlayerStartPlay();
    }

    /**
     * The cast requires the recommend presenter to also implement LauncherPresenterBridge;
     * otherwise it throws ClassCastException. The null check guards only this delegation.
     */
    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
        //通知推荐页播放内容变化
        if (mLauncherPresenter != null) {
            ((StreamContract.LauncherPresenterBridge) mLauncherPresenter).onPlayContentChange(oldPlayItem, newPlayItem);
        }
    }

    /**
     * The cast requires the smart presenter to also implement SmartPresenterBridge, otherwise
     * ClassCastException is thrown; there is no null check here.
     */
    @Override
    public void play(SmartPlayItemBean toSmartPlayItemBean, boolean skipSpot, boolean playFrom0, int opFromFragment, int startPlayAction) {
        ((StreamContract.SmartPresenterBridge) mSmartPresenter).play(toSmartPlayItemBean, skipSpot, playFrom0, opFromFragment, startPlayAction);
    }

    @Override
    public SmartPlayItemBean getCrtPlayItemBean() {
        return mSmartPresenter.getCrtPlayItemBean();
    }
}
