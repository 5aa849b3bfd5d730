package com.lanvezo.ott.personal.impl;

import android.content.Context;

import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.LowEndDeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the personalised page flow. The page is its only view (tag 1) and plays nothing, so
 * switching shows or hides that page and no play error reaches it.
 */
public class PersonalizeRecmdImpl implements StreamContract.PersonalizeRecmdPresenter {

    private static final String TAG = "PersonalizeRecmdImpl";

    private StreamContract.View mView;

    @Override
    public void setView(StreamContract.View view) {
        mView = view;
    }

    @Override
    public void switchFragmts(int from, int to) {
        if (mView == null) {
            return;
        }
        if (to == 1) {
            mView.show(from, false, false, "", "");
        } else {
            mView.hide(to);
        }
    }

    @Override
    public void showErrorToast(Context context, int errorCode) {
        LogUtils.debug(TAG, "showErrorToast " + errorCode);
    }

    @Override
    public void onDestroy() {
        mView = null;
    }

    /**
     * Refreshes the module values the low-end device check reads, off the main thread.
     */
    @Override
    public void updateLowEndDeviceConfig() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                LowEndDeviceUtils.updateModuleServiceValue();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
