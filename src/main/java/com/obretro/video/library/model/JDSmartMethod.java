/*
 * Runs a chain of asynchronous SmartBuyManager calls: getQrcode draws a QR image, authResultSend
 * polls the scan result, activateAndBindDevice binds the device and stores its feedId, and
 * addToCart sends the product. addToCartSend is a second entry point that skips the QR steps when
 * a feedId is already saved, and calls getFeedId on the host server first when none is. Steps
 * share state through static fields holding the QR credential and through the "device"/"feedid"
 * and "bind"/"bind" preferences, which later steps read back rather than receive as arguments.
 * Each step reports to FenXiInterface.setOnAdJDSmart, and most failure paths also call
 * checkTvBindStatus to refresh the stored bind value and show an error image through the
 * activity's UI thread.
 */
package com.obretro.video.library.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jd.smartcloudmobilesdk.shopping.SmartBuyManager;
import com.jd.smartcloudmobilesdk.shopping.bean.ActivateAndBindDeviceRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.ActivateAndBindDeviceSend;
import com.jd.smartcloudmobilesdk.shopping.bean.AddToCartRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AddToCartSend;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthQrcodeRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthQrcodeSend;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultSend;
import com.jd.smartcloudmobilesdk.shopping.bean.BindStatusRecv;
import com.jd.smartcloudmobilesdk.shopping.listener.NetDataHandler;
import com.obretro.video.library.R;
import com.obretro.video.library.model.advertising.AdInfoMessageView;
import com.obretro.video.library.utils.QRCodeUtil;
import com.obretro.video.library.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; methods that change the view also take a WeakReference to the hosting
 * activity, so UI updates are dropped once it is gone.
 */
public class JDSmartMethod {

    /**
     * Assigned only in activateAndBindDevice, which sets it to true after a successful bind and
     * passes it on, where it selects the first-purchase report and image; the isFirst parameters
     * below shadow it and carry the caller's value instead.
     */
    private static boolean isFirst;
    /**
     * Written by getQrcode on a 200 reply and read again by authResultSend on every request,
     * including each repeat after 30012, so a later getQrcode call changes what an earlier poll
     * sends.
     */
    private static String authCode;//二维码凭证
    /**
     * Paired with authCode and sent unchanged with each result request.
     */
    private static long expiresIn;//二维码有效时间

    /**
     * 查询绑定状态
     */
    public static void checkTvBindStatus(final Context context, final String productUuid) {
        // The SDK call starts on a new thread and the method returns at once; callers get no
        // result, only the "bind" preference written later.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SmartBuyManager.checkTvBindStatus(productUuid, new NetDataHandler() {
                    @Override
                    public void netDataCallback(int netDataHandlerCallbackId, Object inParam, Object outParam) {
                        // The "bind" preference is written in all three cases: the server's isBind
                        // on code 200, 0 for any other code, and 3 when the call fails or returns
                        // no object.
                        if (netDataHandlerCallbackId == 0 && outParam != null) {
                            BindStatusRecv recv = (BindStatusRecv) outParam;

                            if ("200".equals(recv.getCode())) {
                                int isBind = recv.getIsBind();
                                SharedPrefsUtil.putValue(context, "bind", "bind", isBind);
                            } else {
                                SharedPrefsUtil.putValue(context, "bind", "bind", 0);
                            }
                        } else {
                            SharedPrefsUtil.putValue(context, "bind", "bind", 3);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Runs task on the activity's UI thread; once the activity is gone, and its view with it, the
     * task is dropped.
     */
    private static void runOnUiThread(WeakReference<Activity> activity, Runnable task) {
        Activity alive = activity.get();
        if (alive != null) {
            alive.runOnUiThread(task);
        }
    }

    /**
     * 获取二维码
     */
    public static void getQrcode(final Context context, final String hostUrl, final WeakReference<Activity> activity, final AdInfoMessageView view,
                                 final String skuId, final String unionId, final String siteId, final boolean isFirst, final String productUuid, final String productSecret,
                                 final String userOnlyID, final String getIP, final int videoWidth, final int videoHeight) {
        // The request carries only the device model name taken from Build.MODEL.
        AuthQrcodeSend send = new AuthQrcodeSend();
        final String model = Build.MODEL;
        send.setDeviceName(model);
        SmartBuyManager.getQrcode(send, new NetDataHandler() {
            @Override
            public void netDataCallback(int netDataHandlerCallbackId, Object inParam, Object outParam) {
                // Success needs both callback id 0 and a result object; anything else reports
                // outParam, refreshes the bind state and shows on_error.
                if (netDataHandlerCallbackId == 0 && outParam != null) {
                    final AuthQrcodeRecv recv = (AuthQrcodeRecv) outParam;

                    if ("200".equals(recv.getCode())) {
                        // Both values must be stored before authResultSend is called below,
                        // because that method reads these fields rather than taking them as
                        // arguments.
                        authCode = recv.getAuthCode();
                        expiresIn = recv.getExpiresIn();
                        FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "getQrcode"+"&deviceName="+model+"&outParam="+outParam);

                        runOnUiThread(activity, new Runnable() {
                            // These field initializers run when the Runnable is built, on the
                            // callback thread, not later on the UI thread. df rounds each divisor
                            // to two decimals with US symbols so the dot separator parses back:
                            // 3.27 and 5.82. For a 1920x1080 video, height = (int)(1080 / 3.27) =
                            // 330 and width = (int)(1920 / 5.82) = 329.
                            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                            float sHeight = Float.parseFloat(df.format(3.2727272510528564));
                            int height = (int) (videoHeight / sHeight);
                            float sWidth = Float.parseFloat(df.format(5.818181991577148));
                            int width = (int) (videoWidth / sWidth);
                            @Override
                            public void run() {
                                // recv.getAuthCode() is read when the task runs, and the bitmap
                                // uses the width and height fixed above.
                                Bitmap bmp = QRCodeUtil.createQRImage(recv.getAuthCode(), width, height);
                                view.setIv_qrCode(bmp);
                            }
                        });
                        try {
                            // Blocks the callback thread for 150 ms before polling starts; an
                            // interruption is only printed and the flow goes on.
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        authResultSend(context, hostUrl, activity, view, skuId, unionId, siteId, isFirst, productUuid, productSecret, userOnlyID, getIP);
                    } else {
                        // A reply with a non-200 code shows qrcode_error, while a failed call in
                        // the outer else shows on_error.
                        FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "getQrcode"+"&onError="+outParam);
                        checkTvBindStatus(context, productUuid);
                        runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                view.setIv_qrcode_back(R.mipmap.qrcode_error);
                            }
                        });

                    }
                } else {
                    FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "getQrcode"+"&onError="+outParam);
                    checkTvBindStatus(context, productUuid);
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            view.setIv_qrcode_back(R.mipmap.on_error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 二维码验证结果
     */
    private static void authResultSend(final Context context, final String hostUrl, final WeakReference<Activity> activity, final AdInfoMessageView view,
                                       final String skuId, final String unionId, final String siteId, final boolean isFirst, final String productUuid, final String productSecret,
                                       final String userOnlyID, final String getIP) {
        //用户二维码验证结果
        AuthResultSend authResultSend = new AuthResultSend();
        // The credential comes from the static fields, so a successful getQrcode must come first.
        authResultSend.setUserQrcode(authCode);
        authResultSend.setExpiresIn(expiresIn);
        SmartBuyManager.getResult(authResultSend, new NetDataHandler() {
            @Override
            public void netDataCallback(int code, Object inParam, Object outParam) {
                if (code == 0 && outParam != null) {
                    AuthResultRecv recv = (AuthResultRecv) outParam;
                    // Codes 200 and 0 both count as a completed scan and move on to binding. 30012
                    // sends the same request again at once with no delay, so polling lasts while
                    // the server keeps answering 30012. Any other code shows qrcode_error, and a
                    // failed call shows on_error.
                    if ("200".equals(recv.getCode()) || "0".equals(recv.getCode())) {
                        FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "getQrcodeResult"+"&userNick="+recv.getUserNick()+"&uid="+recv.getUid()+"&time="+recv.getTime());
                        activateAndBindDevice(context, hostUrl, activity, view, skuId, unionId, siteId, isFirst, productUuid, productSecret, userOnlyID, getIP);
                    } else if ("30012".equals(recv.getCode())) {
                        authResultSend(context, hostUrl, activity, view, skuId, unionId, siteId, isFirst, productUuid, productSecret, userOnlyID, getIP);
                    } else {
                        FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "getQrcodeResult"+"&onError="+outParam);
                        checkTvBindStatus(context, productUuid);
                        runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                view.setIv_qrcode_back(R.mipmap.qrcode_error);
                            }
                        });
                    }
                } else {
                    FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "getQrcodeResult"+"&onError="+outParam);
                    checkTvBindStatus(context, productUuid);
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            view.setIv_qrcode_back(R.mipmap.on_error);
                        }
                    });

                }
            }
        });
    }

    /**
     * 设备绑定
     */
    private static void activateAndBindDevice(final Context context, final String hostUrl, final WeakReference<Activity> activity, final AdInfoMessageView view, final String
            skuId, final String unionId, final String siteId, final boolean isFirst, final String productUuid, final String productSecret, final String userOnlyID, final String getIP) {
        ActivateAndBindDeviceSend activateAndBindDeviceSend = new ActivateAndBindDeviceSend();
        // The productUuid and productSecret are those given to getQrcode, passed unchanged through
        // every step.
        activateAndBindDeviceSend.setProductUuid(productUuid);
        activateAndBindDeviceSend.setProductSecret(productSecret);

        SmartBuyManager.activateAndBindDevice(activateAndBindDeviceSend, new NetDataHandler() {
            @Override
            public void netDataCallback(int netDataHandlerCallbackId, Object inParam, Object outParam) {
                if (netDataHandlerCallbackId == 0 && outParam != null) {
                    ActivateAndBindDeviceRecv recv = (ActivateAndBindDeviceRecv) outParam;
                    if ("200".equals(recv.getCode())) {
                        // The report is the same whether userOnlyID is empty or not, and includes
                        // the new feedId.
                        if (TextUtils.isEmpty(userOnlyID)) {
                            FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "activateAndBindDevice"+"&productUuid="+productUuid+"&feedId="+recv.getFeedId());
                        } else {
                            FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "activateAndBindDevice"+"&productUuid="+productUuid+"&feedId="+recv.getFeedId());
                        }
                        // The feedId must be stored before addToCartSend, which reads it from
                        // preferences and, finding it, goes straight to addToCart instead of
                        // getFeedId.
                        SharedPrefsUtil.putValue(context, "device", "feedid", recv.getFeedId());
                        // bind is set to 1 here directly rather than through checkTvBindStatus.
                        SharedPrefsUtil.putValue(context, "bind", "bind", 1);
                        // The static flag makes the cart step report addToCartFirst and show
                        // addtocarsend.
                        JDSmartMethod.isFirst = true;
                        addToCartSend(context, hostUrl, activity, view, skuId, unionId, siteId, JDSmartMethod.isFirst, userOnlyID, getIP, productUuid);
                    } else {
                        // A non-200 bind reply clears the stored feedId and shows device_error; a
                        // failed call does the same but shows on_error.
                        FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "activateAndBindDevice"+"&onError="+outParam);
                        checkTvBindStatus(context, productUuid);
                        SharedPrefsUtil.putValue(context, "device", "feedid", null);
                        runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                view.setIv_qrcode_back(R.mipmap.device_error);
                            }
                        });

                    }
                } else {
                    FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "activateAndBindDevice"+"&onError="+outParam);
                    checkTvBindStatus(context, productUuid);
                    SharedPrefsUtil.putValue(context, "device", "feedid", null);
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            view.setIv_qrcode_back(R.mipmap.on_error);
                        }
                    });

                }
            }
        });
    }

    /**
     * 视频中提供商品购买给service
     */
    public static void addToCartSend(final Context context, final String hostUrl, final WeakReference<Activity> activity, final AdInfoMessageView view, final String skuId, final
    String unionId, final String siteId, final boolean isFirst, final String userOnlyID, final String getIP, final String productUuid) {
        // The empty default means a missing entry sends the flow to getFeedId.
        String feedid = SharedPrefsUtil.getValue(context, "device", "feedid", "");

        // Both an empty value and the text "null" count as no feedId, so either form of a cleared
        // entry leads to getFeedId.
        if ("null".equals(feedid) || TextUtils.isEmpty(feedid)) {
            // Both branches pass the literal key "userOnlyID" with userOnlyID as its value;
            // whether userOnlyID is empty does not change the call.
            if (TextUtils.isEmpty(userOnlyID)) {
                getFeedId(context, hostUrl, activity, view, skuId, unionId, siteId, isFirst, "userOnlyID", userOnlyID, getIP, productUuid);
            } else {
                getFeedId(context, hostUrl, activity, view, skuId, unionId, siteId, isFirst, "userOnlyID", userOnlyID, getIP, productUuid);
            }
        } else {
            if (TextUtils.isEmpty(userOnlyID)) {
                addToCart(context, hostUrl, activity, view, skuId, unionId, siteId, isFirst, "userOnlyID", userOnlyID, getIP, productUuid);
            } else {
                addToCart(context, hostUrl, activity, view, skuId, unionId, siteId, isFirst, "userOnlyID", userOnlyID, getIP, productUuid);
            }
        }
    }

    /**
     * Sends a GET to url + "/api/getFeedIdByDeviceId" with one query parameter name=value; url is
     * the hostUrl of the other methods. On a 200 reply it stores the feedId and continues to
     * addToCart.
     */
    private static void getFeedId(final Context context, final String url, final WeakReference<Activity> activity, final AdInfoMessageView view, final String skuId, final String
            unionId, final String siteId, final boolean isFirst, final String name, final String value, final String getIP, final String productUuid) {
        OkHttpUtils
                .get()
                .url(url + "/api/getFeedIdByDeviceId")
                .addParams(name, value)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error clears the stored feedId, refreshes the bind state and
                        // shows on_error.
                        Log.e("vca", "---getFeedId--onError--" + e.getMessage());
                        FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "getFeedId"+"&onError="+e.getMessage());
                        checkTvBindStatus(context, productUuid);
                        SharedPrefsUtil.putValue(context, "device", "feedid", null);
                        runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                view.setIv_qrcode_back(R.mipmap.on_error);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A response that isn't JSON, or a 200 reply without a "feedId" key,
                            // throws JSONException and only prints a stack trace, so no report is
                            // sent and the image stays as it is.
                            JSONObject object = new JSONObject(response);
                            if ("200".equals(object.getString("code"))) {
                                // The store must precede addToCart, which reads the feedId from
                                // preferences rather than from an argument.
                                SharedPrefsUtil.putValue(context, "device", "feedid", object.getString("feedId"));
                                addToCart(context, url, activity, view, skuId, unionId, siteId, isFirst, name, value, getIP, productUuid);
                            } else {
                                FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "getFeedId"+"&onError="+object);
                                checkTvBindStatus(context, productUuid);
                                SharedPrefsUtil.putValue(context, "device", "feedid", null);
                                runOnUiThread(activity, new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setIv_qrcode_back(R.mipmap.on_error);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static void addToCart(final Context context, final String hostUrl, final WeakReference<Activity> activity, final AdInfoMessageView view, final String skuId, final String
            unionId, final String siteId, final boolean isFirst, String name, String value, final String getIP, final String productUuid) {
        AddToCartSend addToCartSend = new AddToCartSend();
        addToCartSend.setSkuId(skuId);
        addToCartSend.setUnionId(unionId);
        addToCartSend.setSiteId(siteId);
        addToCartSend.setIp(getIP);
        // The feedId comes from preferences, so callers must store it first; when none is stored
        // the empty default is sent.
        addToCartSend.setFeedId(SharedPrefsUtil.getValue(context, "device", "feedid", ""));
        SmartBuyManager.addToCart(addToCartSend, new NetDataHandler() {
            @Override
            public void netDataCallback(int netDataHandlerCallbackId, Object inParam, final Object outParam) {
                // A failed call or an empty result is reported, clears the saved feedId and shows on_error.
                if (netDataHandlerCallbackId == 0 && outParam != null) {
                    final AddToCartRecv recv = (AddToCartRecv) outParam;
                    // All result handling, including the preference writes, runs on the UI thread, and only
                    // while the activity lives.
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            // An empty code is handled like a failed call: feedId cleared, bind
                            // state refreshed, on_error shown. The non-200 codes below keep the
                            // stored feedId.
                            if (TextUtils.isEmpty(recv.getCode())) {
                                FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartError"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue
                                        (context, "device", "feedid", "")+"&outParam="+outParam);
                                checkTvBindStatus(context, productUuid);
                                SharedPrefsUtil.putValue(context, "device", "feedid", null);
                                view.setIv_qrcode_back(R.mipmap.on_error);
                            } else if ("200".equals(recv.getCode())) {
                                // Code 200 also marks the device bound. isFirst is true on the
                                // path from activateAndBindDevice; from addToCartSend it is
                                // whatever the caller passed.
                                SharedPrefsUtil.putValue(context, "bind", "bind", 1);
                                if (isFirst) {
                                    FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartFirst"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue(context, "device", "feedid", "")+"&outParam="+outParam);
                                    view.setIv_qrcode_back(R.mipmap.addtocarsend);
                                } else {
                                    FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCart"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue(context, "device", "feedid", "")+"&outParam="+outParam);
                                    view.setIv_qrcode_back(R.mipmap.success_qrcode);
                                }
                            } else if ("2002".equals(recv.getCode())) {
                                // 2002 and 500 both show iv_2002; 5001 and any unlisted code both
                                // show addtocard_error.
                                FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartError2002"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue(context, "device", "feedid", "")+"&outParam="+outParam);
                                view.setIv_qrcode_back(R.mipmap.iv_2002);
                            } else if ("2003".equals(recv.getCode())) {
                                FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartError2003"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue(context, "device", "feedid", "")+"&outParam="+outParam);
                                view.setIv_qrcode_back(R.mipmap.iv_2003);
                            } else if ("5001".equals(recv.getCode())) {
                                FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartError5001"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue(context, "device", "feedid", "")+"&outParam="+outParam);
                                view.setIv_qrcode_back(R.mipmap.addtocard_error);
                            } else if ("500".equals(recv.getCode())) {
                                FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartError500"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue(context, "device", "feedid", "")+"&outParam="+outParam);
                                view.setIv_qrcode_back(R.mipmap.iv_2002);
                            } else if ("30014".equals(recv.getCode()) || "30015".equals(recv.getCode())) {
                                // 30014 and 30015 both report addToCartError30014 and show
                                // add_error.
                                FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartError30014"+"&skuId="+skuId+"&unionId="+unionId+"&siteId="+siteId+"&feedId="+SharedPrefsUtil.getValue(context, "device", "feedid",
                                        "")+"&outParam="+outParam);
                                view.setIv_qrcode_back(R.mipmap.add_error);
                            } else {
                                // Unlisted codes put the raw code into the recordType, e.g. code
                                // 1234 gives addToCartError1234.
                                FenXiInterface.getInstance(hostUrl).setOnAdJDSmart(view, "&recordType=" + "addToCartError" + recv.getCode() + "&skuId=" + skuId + "&unionId=" + unionId + "&siteId=" + siteId + "&feedId=" +
                                        SharedPrefsUtil.getValue(context, "device", "feedid", "")+"&outParam="+outParam);
                                view.setIv_qrcode_back(R.mipmap.addtocard_error);
                            }

                        }
                    });
                } else {
                    // Unlike the empty-code case, the report, checkTvBindStatus and the preference
                    // write here run on the callback thread; only the image change is posted to
                    // the UI thread.
                    FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=" + "addToCart"+"&onError="+outParam);
                    checkTvBindStatus(context, productUuid);
                    SharedPrefsUtil.putValue(context, "device", "feedid", null);
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            view.setIv_qrcode_back(R.mipmap.on_error);
                        }
                    });
                }
            }
        });
    }
}
