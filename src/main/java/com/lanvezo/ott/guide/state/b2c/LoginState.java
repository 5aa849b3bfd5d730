package com.lanvezo.ott.guide.state.b2c;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * OSS login, through the gateway's authen provider (AuthenProxy.ossLogin). Skipped when the user
 * is already logged in; success is taken from AuthenProxy's login flag after the call. The
 * gateway sends the login broadcast on success.
 */
public class LoginState extends GuideState {

    public LoginState() {
        super(GuideStateConstant.LOGIN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (callback != null) {
                    callback.startWork();
                }
                if (!AuthenProxy.getInstance().isOssLogined()) {
                    BesTVResult result = AuthenProxy.getInstance().ossLogin(null, 30000);
                    LogUtils.debug("LoginState", "ossLogin: " + result);
                    if (AuthenProxy.getInstance().isOssLogined()) {
                        e.onNext(result);
                    } else {
                        besTVResult = result;
                        e.onError(new Exception("OssLogin fail"));
                    }
                } else {
                    LogUtils.debug("LoginState", "has OssLogined yet.");
                    e.onNext(AuthenProxy.getInstance());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onWorkSuccess();
                                if (callback != null) {
                                    callback.onSuccess();
                                    callback.endWork();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onWorkFailed();
                                if (callback != null) {
                                    callback.onFailed();
                                    callback.endWork();
                                }
                            }
                        });
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }
}
