/*
 * Sits between the host activity and a SmartChannelPresenter, tracking which stream view is
 * current and switching between views by integer tag. Views are fetched from the presenter by tag
 * and mapped back to a tag by interface type: 0 loading, 1 recommend pool, 2 video stream, 3 media
 * player, and -1 for none. A switch to -1 or 1 closes the activity instead of showing a view.
 * Playback queries and commands go to the presenter when one is set. Two flags record a channel or
 * content change in the play view; they are handed to the next view shown and then cleared.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

public class SmartPresenterWrapper implements StreamContract.BaseLauncherPresenter, StreamContract.BasePresenterBridge, StreamContract.LauncherPresenterBridge {

    private static final String TAG = "SmartPresenterWrapper";
    private Activity mHostActivity;
    private StreamContract.SmartChannelPresenter mSmartPresenter;

    /**
     * 当前页面
     */
    protected StreamContract.View mCrtView;
    /**
     * These are pending flags for the next shown view; the setters or an error toast in the media
     * player view set them, and each switch to a tag other than -1 or 1 resets them.
     */
    protected boolean mChannelSwitchedInPlayView;
    protected boolean mContentChangedInPlayView;

    /**
     * Constructor
     * @param activity host activity
     */
    public SmartPresenterWrapper(Activity activity) {
        mHostActivity = activity;
    }

    @Override
    public void setView(StreamContract.View view) {
        // Only a loading view is accepted; any other view type is ignored, and the current view
        // stays unchanged.
        if(view instanceof StreamContract.LoadingView){
            mCrtView = view;
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopPlayer(){
        if(mSmartPresenter != null){
            mSmartPresenter.stopPlayer();
        }
    }

    /**
     * 是否正在播放
     * @return true -- 正在播放, false
     */
    @Override
    public boolean isPlaying(){
        boolean isPlayingState = false;
        if(mSmartPresenter != null){
            isPlayingState = mSmartPresenter.isPlaying();
        }
        return isPlayingState;
    }

    /**
     * 恢复播放
     */
    @Override
    public void resumePlay(){
        if(mSmartPresenter != null) {
            mSmartPresenter.resumePlay();
        }
    }

    /**
     * 查询播放器是否已开始播放
     */
    @Override
    public boolean isPlayerStartPlay(){
        // Returns false when no presenter is set.
        if(mSmartPresenter != null){
            return mSmartPresenter.isPlayerStartPlay();
        }
        return false;
    }

    @Override
    public void switchFragmts(int from, int to) {
        // Two-argument switches run in non-separate mode with an empty uri and program code.
        switchFragmts(from, to, false);
    }

    /**
     * 切换页面
     * @param from 来源页面标识
     * @param to 目标页面标识
     * @param isSeparateMode 是否独立模式
     */
    public void switchFragmts(int from, int to, boolean isSeparateMode) {
        LogUtils.debug(TAG, "switchFragmts " + from + "|" + to);
        switchFragmts(from, to, isSeparateMode, "", "");
    }

    /**
     * 切换页面，目标为 -1 或 1 时关闭宿主页面
     * @param from 来源页面标识
     * @param to 目标页面标识
     * @param isSeparateMode 是否独立模式
     * @param uri 播放文件的地址
     * @param programCode 节目编码
     */
    public void switchFragmts(int from, int to, boolean isSeparateMode, String uri, String programCode) {
        LogUtils.debug(TAG, "switchFragmts " + getTagByView(mCrtView) +  "|" + from + "|" + to + ",uri: " + uri);
        if (mCrtView != null) {
            // The outgoing view is hidden first and is told the target tag.
            mCrtView.hide(to);
        }
        // Tags -1 and 1 end the host activity; mCrtView is left pointing at the view just hidden.
        if ((-1 == to) || (1 == to)) {
            if (mHostActivity != null) {
                mHostActivity.finish();
            }
        } else {
            // This needs setSmartPresenter to have run. A tag with no view leaves mCrtView null,
            // yet the flags below are still cleared, so a pending change is dropped.
            mCrtView = getViewByTag(to);
            if (mCrtView != null) {
                mCrtView.show(from, mChannelSwitchedInPlayView, mContentChangedInPlayView, uri, programCode);
            }
            // Example: after an error toast in the media player view both flags are true;
            // switching to tag 2 shows the video stream with true, true and then resets both flags
            // to false.
            mChannelSwitchedInPlayView = mContentChangedInPlayView = false;
        }
    }

    @Override
    public void showErrorToast(Context context, int toastType) {
        LogUtils.debug(TAG, "[showErrorToast]");
        // With a null context nothing happens, not even the flag update below.
        if (context != null) {
            switch (toastType) {
                // Codes 11 to 15 share the play-error text; codes outside 11 to 19 show no toast.
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    Toast.makeText(context, R.string.launcher_play_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 18:
                    Toast.makeText(context, R.string.launcher_switch_channel_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    Toast.makeText(context, R.string.err_msg_dns_error, Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    Toast.makeText(context, R.string.launcher_resume_play_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    Toast.makeText(context, R.string.launcher_order_info_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            // This runs for every code, including codes with no toast, whenever the current view
            // is the media player view.
            if (mCrtView instanceof StreamContract.MediaPlayerView) {
                mChannelSwitchedInPlayView = mContentChangedInPlayView = true;
            }

        }
    }

    @Override
    public void onDestroy() {
        // The back link is cleared before the presenter is destroyed; setSmartPresenter must have
        // run first.
        mSmartPresenter.setBasePresenter(null);
        mSmartPresenter.onDestroy();
    }

    @Override
    public int getCurViewTag() {
        return getTagByView(mCrtView);
    }

    @Override
    public StreamContract.View getCurView() {
        return mCrtView;
    }

    @Override
    public void setChannelSwitchedInPlayView(boolean channelSwitchedInPlayView) {
        mChannelSwitchedInPlayView = channelSwitchedInPlayView;
    }

    @Override
    public void setContentChangedInPlayView(boolean contentChangedInPlayView) {
        mContentChangedInPlayView = contentChangedInPlayView;
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {

    }

    private int getTagByView(StreamContract.View view) {
        // The first matching interface wins, so a view implementing several is reported by the
        // earliest one in this chain; null or an unmatched type gives -1.
        return view instanceof StreamContract.RecommendPoolView ? 1 :
                view instanceof StreamContract.VideoStreamView ? 2 :
                        view instanceof StreamContract.MediaPlayerView ? 3 :
                                view instanceof StreamContract.LoadingView ? 0 :
                                        -1;
    }

    private StreamContract.View getViewByTag(int tag) {
        return mSmartPresenter.getView(tag);
    }

    public void setSmartPresenter(SmartPresenter smartPresenter) {
        this.mSmartPresenter = smartPresenter;
        // The link goes both ways: the presenter receives this wrapper as its base presenter.
        smartPresenter.setBasePresenter(this);
    }
}
