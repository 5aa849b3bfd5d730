/*
 * Polls the server every five seconds for the outcome of each registered QR-code authorization
 * until all of them have ended. register adds a PendingAuth to a shared list and, when no executor
 * exists, starts a one-thread scheduler that runs PollTask at a fixed rate with no initial delay.
 * Each run skips finished entries, ends expired ones locally and sends a result request for the
 * rest, whose callbacks mark the entry finished and report to its callback. Every path that
 * finishes an entry then calls stopIfDone, which shuts the scheduler down and clears the list once
 * no unfinished entry remains, so a later register starts polling afresh.
 */
package com.jd.smartcloudmobilesdk.shopping.auth;

import android.util.Log;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.shopping.api.ApiRequester;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultRecv;

import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码授权结果轮询
 * 监听所有待处理的认证信息，定时轮询stop条件为所有结果全部返回
 */
public final class AuthResultPoller {

    /**
     * 待处理的认证信息
     */
    public CopyOnWriteArrayList<PendingAuth> pending = null;

    /**
     * 是否已停止
     */
    boolean stopped = false;

    /**
     * 单例构建
     */
    public static AuthResultPoller instance;
    /**
     * Created on the first call; every later call returns that same object, which holds the list
     * and scheduler state.
     */
    public static AuthResultPoller getInstance() {
        if (instance == null) {
            instance = new AuthResultPoller();
        }
        return instance;
    }

    /**
     * 线程池
     */
    ScheduledExecutorService executor = null;

    /**
     * 执行轮询task
     */
    public PollTask pollTask;

    /**
     * 注册监听二维码认证
     * @param auth
     */
    public final synchronized void register(PendingAuth auth) {
        //初始化待认证列表数
        if (pending == null) {
            // A copy-on-write list lets PollTask iterate over a snapshot while register adds
            // entries or stopIfDone clears the list.
            pending = new CopyOnWriteArrayList<>();
        }
        //注入
        pending.add(auth);

        //第一个监听器，拉起定时轮询.
        if (executor == null) {
            // A null executor means no polling is running, either on first use or after
            // stopIfDone; stopped is reset so the new task's runs are not skipped.
            stopped = false;
            pollTask = new PollTask();
            executor = Executors.newScheduledThreadPool(1);
            // First run happens at once, then every 5 seconds; with a single thread, runs never
            // overlap.
            executor.scheduleAtFixedRate(pollTask, 0, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * 所有认证都已结束时停止轮询
     */
    public final synchronized void stopIfDone() {
        // stop starts true, so an empty list counts as done; with three entries of which one is
        // unfinished, stop becomes false and polling continues.
        boolean stop = true;
        for (PendingAuth it : pending) {
            if (!it.finished) {
                stop = false;
                break;
            }
        }

        //全部结束，关闭轮询线程
        if (stop) {
            // Setting stopped makes any run that still starts return at once; shutdown lets a run
            // in progress finish but schedules no more, and the null lets register build a new
            // executor.
            stopped = true;
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
            if (pollTask != null) {
                // The periodic runs end through shutdown above; the reference is dropped so
                // register creates a fresh task.
                pollTask.cancel();
                pollTask = null;
            }
            //清空待认证队列
            pending.clear();
        }
    }
     //每5秒轮询一次授权结果
    public final class PollTask extends TimerTask {

        /**
         * Private, so only the outer poller creates tasks.
         */
        private PollTask() {}

        @Override
        public final void run() {
            //如果已经收到stop命令
            if (stopped) {
                // Set by stopIfDone once every entry has finished.
                return;
            }
            //遍历pending队列，查询任务状态
            for (PendingAuth auth : pending) {
                Log.e("AuthRestulTimerUtil", "for: "+auth.toString());
                //如果该请求已结束，则跳过.
                if (auth.finished) {
                    // Finished entries stay in the list until stopIfDone clears them all, so each
                    // tick passes over them.
                    continue;
                }
                //查询是否过期
                if (System.currentTimeMillis() >= auth.authInfo.getExpiresIn()) {
                    // getExpiresIn is compared with wall-clock milliseconds, so it is an absolute
                    // timestamp; an expired entry gets a locally built result with code 30004
                    // instead of a request.
                    AuthResultRecv authResultRecv = new AuthResultRecv();
                    authResultRecv.setCode("30004");
                    authResultRecv.setErrorMsg("未找到二维码对应信息");
                    // finished is set before the callback so that the stopIfDone call after it
                    // counts this entry as done.
                    auth.finished = true;
                    auth.callback.netDataCallback(0, auth.authInfo, authResultRecv);
                    stopIfDone();
                } else {
                    //开取网络请求获取结果
                    JSONObject paramJsonObject = new JSONObject();
                    try {
                        paramJsonObject.put("device_id", AppManager.getInstance().getDeviceId());
                        paramJsonObject.put("user_qrcode", auth.authInfo.getUserQrcode());
                    } catch (JSONException e) {
                        // If a put fails, the request is still sent with whatever fields were
                        // added.
                        e.printStackTrace();
                    }
                    AppManager.getInstance().getRequestId();
                    // While finished stays false, each tick sends another request for this entry.
                    ApiRequester.request(
                            "https://service.example/endpoint",
                            "jingdong.smart.api.auth.getresult",
                            paramJsonObject.toString(),
                            new ResponseCallback() {
                                @Override
                                public final void onFailure(String err) {
                                    Log.e("AuthRestulTimerUtil", "getQrcodeAuthResponse Failure: "+err);
                                    // A failed request ends the entry with status -1 and a null
                                    // result; it is not retried.
                                    auth.finished = true;
                                    auth.callback.netDataCallback(-1, auth.authInfo, null);
                                    stopIfDone();
                                }

                                @Override
                                public final void onSuccess(String data) {
                                    // The parser also stores the access token in AppManager
                                    // whenever the reply carries data.
                                    AuthResultRecv authResultRecv = ResponseParser.parseAuthResult(data);
                                    Log.e("AuthRestulTimerUtil", "getQrcodeAuthResponse Success: "+authResultRecv.getCode());
                                    if (authResultRecv.getCode() != null && (authResultRecv.getCode().equals("200") || authResultRecv.getCode().equals("0"))){
                                        Log.e("AuthRestulTimerUtil", "getQrcodeAuthResponse2222 Success: "+authResultRecv.getCode());
                                        auth.finished = true;
                                        auth.callback.netDataCallback(0, auth.authInfo, authResultRecv);
                                        stopIfDone();
                                    }else {
                                        // Listed codes end the auth and are passed on unchanged.
                                        // Any other code, or none, leaves it pending, so the next
                                        // tick asks again.
                                        int code;
                                        try {
                                            // A null or non-numeric code throws
                                            // NumberFormatException and becomes 0, which falls to
                                            // default; an error reply with code 30005 arrives here
                                            // as "30005" and ends the entry.
                                            code = Integer.parseInt(authResultRecv.getCode());
                                        } catch (NumberFormatException e) {
                                            code = 0;
                                        }
                                        switch (code){
                                            case 30003:
                                            case 30004:
                                            case 30005:
                                            case 30006:
                                            case 30007:
                                            case 30010:
                                            case 30011:
                                            case 30013:
                                            case 30014:
                                            case 30015:
                                            case 30016:
                                            case 30017:
                                                Log.e("AuthRestulTimerUtil", "errorCode Success: "+authResultRecv.getCode());
                                                auth.finished = true;
                                                // Listed codes are reported with status 0 like a
                                                // success, so the callback must read the code to
                                                // tell them apart.
                                                auth.callback.netDataCallback(0, auth.authInfo, authResultRecv);
                                                stopIfDone();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        }
    }
}
