package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.media.AudioManager;

import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.LowEndDeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Bridges the recommend pool and loading views to the base presenter. mPresenter is cast to
 * several bridge interfaces, so the base presenter must implement all of them.
 */
public class RecmdPresenterImpl
        implements
        StreamContract.LauncherPresenterBridge,
        StreamContract.RecmdPresenter {
    private StreamContract.BasePresenter mPresenter;

    private StreamContract.RecommendPoolView mRecommendPoolView;
    private StreamContract.LoadingView mLoadingView;

    @Override
    public void setBasePresenter(StreamContract.BasePresenter basePresenter) {
        this.mPresenter = basePresenter;
    }

    @Override
    public void setView(StreamContract.View view) {
        // Views are stored by type; any other view is only passed on. A view set before
        // setBasePresenter never reaches mPresenter.
        if (view instanceof StreamContract.RecommendPoolView) {
            mRecommendPoolView = (StreamContract.RecommendPoolView) view;
        } else if (view instanceof StreamContract.LoadingView) {
            mLoadingView = (StreamContract.LoadingView) view;
        }

        if (mPresenter != null) { // 把view也交给mPresenter处理
            mPresenter.setView(view);
        }
        LogUtils.debug("RecmdPresenter", "setView view=" + view + ",mrec=" + mRecommendPoolView);
        LogUtils.debug("RecmdPresenter", "setView view=" + view + ",mLoadingView=" + mLoadingView);
    }

    public void updateLowEndDeviceConfig() {

        // The module value update and the low-end check run on an io thread, and the single result
        // is delivered to the view on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                LowEndDeviceUtils.updateModuleServiceValue();
                emitter.onNext(DeviceUtils.isLowEndDevice());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isLowEndDevice) {
                        if (mRecommendPoolView != null) {
                            mRecommendPoolView.onLowEndDeviceConfigUpdated(isLowEndDevice);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Both views must have been set before onDestroy, since neither is null-checked.
        mRecommendPoolView.setPresenter(null);
        mRecommendPoolView = null;
        mLoadingView.setPresenter(null);
        mLoadingView = null;
    }

    public void correctSystemVolume(Context context) {
        // This applies only on that device model. ADJUST_SAME keeps the volume level, so the call
        // only applies the given flags. A missing audio service or any other failure is printed
        // and ignored.
        if (DeviceUtils.isR1229()) {
            try {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_SAME,
                        64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isGuidePlaying() {
        return mRecommendPoolView != null && mRecommendPoolView.isGuideVideoPlaying();
    }

    @Override
    public boolean isPlayingUI() {
        // View tags 2 and 3 always count as playing UI. mPresenter must be set here.
        int tag = ((StreamContract.BasePresenterBridge) mPresenter).getCurViewTag();
        if ((tag == 2) || (tag == 3)) {
            return true;
        }

        // With no pool view or no smart container, this returns false. A fully shown pool with a
        // smart container counts as playing only while no guide video plays. Otherwise a smart
        // container that is not fully shown counts as playing.
        if (null == mRecommendPoolView
                || true == mRecommendPoolView.isAllShow()
                || false == mRecommendPoolView.hasSmartContainer()) {
            if ((null != mRecommendPoolView) && (false == mRecommendPoolView.isGuideVideoPlaying())
                    && (true == mRecommendPoolView.hasSmartContainer())) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayBean, SmartPlayItemBean newPlayBean) {
        if (null != mRecommendPoolView) {
            mRecommendPoolView.onPlayContentChange(oldPlayBean, newPlayBean);
        }
    }

    @Override
    public boolean isLoadingUI() {
        int tag = ((StreamContract.BasePresenterBridge) mPresenter).getCurViewTag();
        // Tag 0 is the loading view, matching type 0 in getView.
        LogUtils.info("RecmdPresenter", "isLoadingUI type=" + tag); // 0:LoadingView
        return (tag == 0);
    }

    @Override
    public StreamContract.View getView(int type) {
        StreamContract.View view = null;
        // 0 is the loading view and 1 is the recommend pool; other types return null.
        switch (type) {
        case 0:
            view = mLoadingView;
            break;
        case 1:
            view = mRecommendPoolView;
            break;
        default:
            break;
        }
        return view;
    }

    public void play(SmartPlayItemBean nextPlayBean, boolean skipSpot, boolean playFrom0,
            int startPlayAction) {
        // The fourth argument passed to the bridge is always 1.
        if (mPresenter != null) {
            ((StreamContract.SmartPresenterBridge) mPresenter).play(nextPlayBean,
                    skipSpot,
                    playFrom0,
                    1,
                    startPlayAction);
        }
    }

    public SmartPlayItemBean getCrtPlayItemBean() {
        return mPresenter != null
                ? ((StreamContract.SmartPresenterBridge) mPresenter).getCrtPlayItemBean()
                : null;
    }

    @Override
    public void switchFragmts(int from, int to) {
        if (mPresenter != null) {
            mPresenter.switchFragmts(from, to);
        }
    }

    @Override
    public void switchFragmts(int from, int to, boolean isSeparateMode, String uri,
            String programCode) {
        if (mPresenter != null) {
            mPresenter.switchFragmts(from, to, isSeparateMode, uri, programCode);
        }
    }

    @Override
    public void showErrorToast(Context context, int toastType) {
        if (mPresenter != null) {
            mPresenter.showErrorToast(context, toastType);
        }
    }

    @Override
    public void stopPlayer() {
        if (mPresenter != null) {
            ((StreamContract.BaseLauncherPresenter) mPresenter).stopPlayer();
        }
    }

    @Override
    public void resumePlay() {
        // Resumes only when the pool view is not paused and either has no whole background or has
        // a smart container that is not fully shown. mRecommendPoolView must be set whenever
        // mPresenter is.
        if (mPresenter != null
                && (!mRecommendPoolView.hasWholeBg()
                        || (mRecommendPoolView.hasSmartContainer() && !mRecommendPoolView.isAllShow()))
                && !mRecommendPoolView.isPaused()) {
            ((StreamContract.BaseLauncherPresenter) mPresenter).resumePlay();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPresenter != null && ((StreamContract.BaseLauncherPresenter) mPresenter).isPlaying();
    }

    @Override
    public boolean isPlayerStartPlay() {
        // Returns false when no base presenter is set.
        return mPresenter != null
                ? ((StreamContract.BaseLauncherPresenter) mPresenter).isPlayerStartPlay()
                : false;
    }
}
