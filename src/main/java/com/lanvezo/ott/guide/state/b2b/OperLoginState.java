/*
 * Operator login step of the guide. doRealWork builds an Observable whose body runs on an io
 * thread. If neither OSS nor operator login is already recorded, it calls DoAuthen.operLogin and
 * then reads AuthenProxy's flag. The result arrives on the main thread, where the state marks
 * itself done or failed and calls onSuccess or onFailed, then endWork. GuideManager waits for
 * connectivity before running it.
 */
package com.lanvezo.ott.guide.state.b2b;

import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;
import com.lanvezo.ott.provider.DoAuthen;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 运营商登录
 */
public class OperLoginState extends GuideState {
    public OperLoginState() {
        super(GuideStateConstant.OPER_LOGIN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        Observable<Object> operLoginObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (callback != null) {
                    callback.startWork();
                }

                // Either kind of prior login counts as done, so the call is skipped and success is
                // emitted directly.
                if (!AuthenProxy.getInstance().isOssLogined()
                    && !AuthenProxy.getInstance().isOperLogined()) {
                    String userName = "";
                    int userTimeout = 30000;
                    // Success is judged by AuthenProxy's login flag read after the call, not by
                    // the returned text; the text is only logged and, on failure, parsed.
                    String authen = DoAuthen.getInstance().operLogin(userName, userTimeout);
                    boolean isOperLogined = AuthenProxy.getInstance().isOperLogined();
                    Log.d("OperLoginState", "doAuthen: " + authen);

                    if (isOperLogined) {
                        e.onNext(authen);
                    } else {
                        // The failure response is kept in besTVResult, inherited from GuideState,
                        // before the error reaches the failure consumer.
                        besTVResult = JsonUtils.ObjFromJson(authen, BesTVResult.class);
                        e.onError(new Exception("OperLogin fail"));
                    }
                } else {
                    LogUtils.debug("OperLoginState", "has OssLogined or operLogined yet.");
                    // The emitted value only signals success; the success consumer ignores its
                    // argument.
                    e.onNext(DoAuthen.getInstance());
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Subscribing starts the work. Each path calls onSuccess or onFailed before endWork, so
        // GuideManager has already moved on or shown the error when endWork runs.
        operLoginObservable.subscribe(
                new Consumer() {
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
                }
        );
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }
}
