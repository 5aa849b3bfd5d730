/*
 * Operator account-opening step of the guide. Its Observable checks on an io thread whether an OSS
 * or operator account is already open. If neither is, it calls DoAuthen.operOpen and confirms the
 * result through AuthenProxy's opened flag. The main thread then records success or failure on the
 * state and calls onSuccess or onFailed, followed by endWork. The state needs the network, so
 * GuideManager defers it while offline.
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
 * 运营商开户
 */
public class OperOpenState extends GuideState {

    public OperOpenState() {
        super(GuideStateConstant.OPER_OPEN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        Observable<Object> operOpenObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            // Runs on the io scheduler given below, including the startWork call.
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (callback != null) {
                    callback.startWork();
                }

                // An existing OSS or operator account skips the call and emits success straight
                // away.
                if (!AuthenProxy.getInstance().isOssOpened()
                    && !AuthenProxy.getInstance().isOperOpened()) {
                    String userName = "";
                    int userTimeout = 30000;
                    String authen = DoAuthen.getInstance().operOpen(userName, userTimeout);
                    // The opened flag read after the call decides the outcome; the returned string
                    // is logged and parsed only when opening failed.
                    boolean isOperOpened = AuthenProxy.getInstance().isOperOpened();
                    Log.d("OperOpenState", "doAuthen: " + authen);
                    if (isOperOpened) {
                        e.onNext(authen);
                    } else {
                        // The parsed failure response is stored in besTVResult, a field inherited
                        // from GuideState, and the stream then ends in error.
                        besTVResult = JsonUtils.ObjFromJson(authen, BesTVResult.class);
                        e.onError(new Exception("OperOpen fail"));
                    }
                } else {
                    LogUtils.debug("OperOpenState", "has OssOpened or operOpened yet.");
                    e.onNext(DoAuthen.getInstance());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The subscription starts the work at once. onWorkSuccess or onWorkFailed updates the
        // state before the callback is told, and endWork comes last on both paths.
        operOpenObservable.subscribe(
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
