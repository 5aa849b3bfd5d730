/*
 * Overlays server-chosen ads on a playing video, driven by the player's progress. prepare stores
 * the request parameters, and initView then fetches the video's ad slots in getObject and starts a
 * 100 ms timer. On each tick, refreshScanView runs on the main looper and picks the slot that is
 * due. addAdlistView fetches and checks that slot's creative, and addAdInfoView with
 * setVisibilityView places the ad, shows it and later removes it. Flags such as isScan,
 * isGetAdInfo, index1, random and isFirstInThe carry state between timer ticks and network
 * callbacks. clearViewTag stops timers, cancels requests and clears image caches.
 */
package com.obretro.video.library.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obretro.video.library.R;
import com.obretro.video.library.bean.AdinforBean;
import com.obretro.video.library.bean.AdvertisingBean;
import com.obretro.video.library.model.FenXiInterface;
import com.obretro.video.library.model.JDSmartMethod;
import com.obretro.video.library.model.OnVideoLayoutListener;
import com.obretro.video.library.model.advertising.AdInfoMessageView;
import com.obretro.video.library.model.template.ProductInfoView01;
import com.obretro.video.library.model.template.ProductInfoView03;
import com.obretro.video.library.utils.Cockroach;
import com.obretro.video.library.utils.GetClientIP;
import com.obretro.video.library.utils.SharedPrefsUtil;
import com.obretro.video.library.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemFrameLayout extends FrameLayout {
    /**
     * Static handler on the main looper that all instances share. Timer ticks post their UI work
     * through it, and clearViewTag removes every pending callback on it, which also drops ticks
     * queued by other instances.
     */
    static final Handler myHandler = new Handler(Looper.getMainLooper()) {};
    private final String sdkVersion = "1.3.1";
    /**
     * Gate read by addAdlistView. When false, no creative is requested and isScan is set back to
     * true, so a later tick can try again.
     */
    private boolean vca = true;
    //点击向右、左移动
    private float stopLX;//左边停止坐标X位置
    private float stopRX;//右边停止坐标X位置
    /**
     * Built inside the delayed runnable in addAdInfoView. It turns message 0x11 into a new line
     * point and 0x12 into a line clear on the LineView.
     */
    private Handler mHandler;
    private ProductInfoView01 productInfoView01;
    private ProductInfoView03 productInfoView03;
    /**
     * True means a creative request may start. It becomes false when a slot enters its preload
     * window, and adInfoClearRum, out, the display timeout or a disabled gate set it back to true.
     */
    private boolean isScan = true;
    /**
     * True while an image ad or nothing is on screen. It is false for relation and jd_image ads
     * and after a product panel opens.
     */
    public boolean isHide = true;
    /**
     * Set by a click. The display timeout removes the ad view only while this is still false.
     */
    private boolean isClickView = false;
    private long countClick = 0;
    private Timer timer_video_time;
    private TimerTask task_video_timer;
    // 最后状态的坐标
    private float mX = 0, mY = 0;
    private WeakReference<Activity> weakReference;
    //paint
    private LineView mLineView;
    /**
     * Every parsed slot, sorted with Collections.sort before the timer starts. In phase 2, random
     * indexes this list.
     */
    private List<AdvertisingBean.AdlistBean> list;// 广告位集合
    /**
     * Only the slots whose b_t (ms) falls before seat_start_time (s) × 1000. One of them is picked
     * at random for the first ad.
     */
    private List<AdvertisingBean.AdlistBean> beanList = new ArrayList<>();//随机选择的List
    private String hostUrl, video_id;
    private String dev_channel;
    private Context context;
    private String media_channel_id;
    private AdInfoMessageView view;
    private Activity activity;
    private String getIP, ip;
    /**
     * Set from the same top-level field for each slot, so every slot ends up with the same
     * interval.
     */
    private int interval_time;
    /**
     * Scheduler phase. 0 means progress has not been seen yet, 1 means the randomly chosen opening
     * slot is pending, and 2 means sequential scanning of list. release sets it back to 0.
     */
    private int index1 = 0;
    /**
     * Index into beanList during phase 1 and into list during phase 2. It is incremented after an
     * ad is shown or skipped.
     */
    protected int random = 0;
    /**
     * progress_time and p_t keep the progress at the last resync or trigger. They are used to
     * detect a backward seek or a jump of more than 10 s.
     */
    private long progress, progress_time = 0;
    private long p_t = 0;
    /**
     * Sent to the listener on every tick as the ad-visible flag.
     */
    private boolean isViewVisible = false;
    /**
     * Lead time in seconds. A creative is requested this long before b_t, and 0 is treated as a 1
     * ms lead.
     */
    private int preload_time = 2;
    private String unionId, siteId, productUuid, productSecret, userOnlyID, apkVersion, skuId;
    private long startTime;
    /**
     * Set only after a creative passes its checks. Until it is true, the scheduler will not show
     * the view even after b_t has passed.
     */
    private boolean isGetAdInfo = false;
    /**
     * 1 until the first ad is shown on the sequential path. 2 afterwards, which makes later ads
     * wait for the interval.
     */
    private int isFirstInThe = 1;
    /**
     * Lets only the first click on a shown ad do anything.
     */
    private boolean isFirstClick = false;
    private boolean isFirst = false;
    private String osname;
    private String userAgentString;
    /**
     * isClick and isPV are pending statistics events. onVideoStatic reports each one once and then
     * clears it.
     */
    private boolean isClick = false;
    private boolean isPV = false;
    private OnVideoLayoutListener videoLayoutListener;
    /**
     * Read from the listener when a creative is requested. All margin and line geometry is
     * computed from them.
     */
    private int videoWidth, videoHeight;

    /**
     * Nothing is set up here. prepare and then initView must run before any ad can appear.
     */
    public VideoItemFrameLayout(Context context) {
        super(context);
    }

    public VideoItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 准备播放
     *
     * @param activity          上下文
     * @param hostUrl           广告  网址
     * @param video_id          视频  id
     * @param media_channel_id  media_channel_Id  媒体 id
     * @param dev_channel       dev_channel   设备 id
     * @param preload_time      触发时间
     */
    public void prepare(Activity activity, String hostUrl, String video_id, String media_channel_id, String dev_channel, int preload_time, String unionId, String siteId, String productUuid, String productSecret, String userOnlyID, String ip, String apkVersion) {
        // Only stores values; no request happens here. It must run before initView, which reads
        // the activity through a weak reference built from this field.
        this.video_id = video_id;
        this.activity = activity;
        this.hostUrl = hostUrl;
        this.media_channel_id = media_channel_id;
        this.dev_channel = dev_channel;
        this.preload_time = preload_time;
        this.unionId = unionId;
        this.siteId = siteId;
        this.productUuid = productUuid;
        this.productSecret = productSecret;
        this.userOnlyID = userOnlyID;
        this.ip = ip;
        this.apkVersion = apkVersion;
    }

    /**
     * Read on the next creative request, so it does not affect an ad that is already showing.
     */
    public void setVcaServiceEnable(boolean vca) {
        this.vca = vca;
    }

    private boolean isVca() {
        return vca;
    }

    /**
     * 初始化 view
     */
    public void initView() {
        // Registers the Cockroach handler first. clearViewTag uninstalls it.
        install();
        isFirstInThe = 1;
        // Emptied so that a second initView does not keep opening-slot candidates from an earlier
        // run.
        beanList.clear();
        // The field keeps only the application context. The activity itself is reached later
        // through this weak reference.
        weakReference = new WeakReference<Activity>(activity);
        context = weakReference.get().getApplicationContext();
        // The container starts unfocusable. setRequestViewFocus gives focus to shown ad views, and
        // clearItemFocus returns the container to this state.
        setClickable(false);
        setEnabled(false);
        setFocusable(false);
        // The public IP is looked up off the calling thread. Requests that run before it arrives
        // send the ip passed to prepare instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getIP = GetClientIP.getNetIp();
            }
        }).start();
        //获取系统名称、浏览器 UA
        osname = System.getProperty("os.name");
        // The user agent is taken from a throwaway WebView's default settings and sent with both
        // ad requests. It stays null if this branch is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            WebView webview = new WebView(context);
            WebSettings settings = webview.getSettings();
            userAgentString = settings.getUserAgentString();
        }
        // Runs before any jd_image click, whose path reads the stored "bind" value through
        // SharedPrefsUtil.
        JDSmartMethod.checkTvBindStatus(context, productUuid);
        try {
            // Blocks the calling thread for 360 ms before the slot request. If the IP lookup has
            // not finished by then, getObject falls back to the prepared ip.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getObject();
    }

    private void getObject() {
        //请求视频的广告位列表
        if (!TextUtils.isEmpty(video_id) && !TextUtils.isEmpty(media_channel_id)) {
            // Tagged with video_id so that clearViewTag can cancel the request through
            // OkHttpUtils.cancelTag.
            OkHttpUtils
                    .get()
                    .url(hostUrl + "/api/getAdvertising")
                    .addParams("video_id", video_id)
                    .addParams("media_channel_id", media_channel_id)
                    .addParams("ip", TextUtils.isEmpty(getIP) ? ip : getIP)
                    .addParams("dev_channel", dev_channel)
                    .addParams("c_type", "android-ott")
                    .addParams("ua", userAgentString)
                    .addParams("os", osname)
                    .addParams("ver", sdkVersion)
                    .addParams("device_name", Util.getPhoneModel())
                    .addParams("userOnlyID", userOnlyID)
                    .addParams("apkVersion", apkVersion)
                    .addParams("model", Build.MODEL)
                    .tag(video_id)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Errors are only logged. There is no retry, so the timer is never
                            // started for this video.
                            Log.e("vca", "---getAdvertising---" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            //获取到广告数据列表
                            try {
                                JSONObject object = new JSONObject(response);
                                String code = object.getString("code");
                                String msg = object.getString("msg");
                                // The code is read with getString, so a numeric 200 in the JSON
                                // also matches.
                                if (code.equals("200")) {
                                    AdvertisingBean advertisingBean = new AdvertisingBean();
                                    String advertis = object.getString("data");
                                    JSONObject advertisObject = new JSONObject(advertis);
                                    String adlist = advertisObject.getString("adlist");
                                    advertisingBean.setVideo_id(advertisObject.getString("video_id"));
                                    advertisingBean.setMedia_channel_id(advertisObject.getInt("media_channel_id"));
                                    advertisingBean.setDrama_id(advertisObject.getString("drama_id"));
                                    advertisingBean.setVis_id(advertisObject.getString("vis_id"));
                                    // A fresh list is made for each response. If parsing throws
                                    // midway, the list may be left partly filled while startTimer
                                    // is never reached.
                                    list = new ArrayList<>();
                                    JSONArray adlistArray = new JSONArray(adlist);
                                    if (adlistArray.length() != 0) {
                                        for (int i = 0; i < adlistArray.length(); i++) {
                                            AdvertisingBean.AdlistBean adlistBean = new AdvertisingBean.AdlistBean();
                                            JSONObject adlistObject = (JSONObject) adlistArray.get(i);
                                            String shape = adlistObject.getString("shape");
                                            // A slot whose shape is empty gets no ShapeBean, so it
                                            // has no centre point for the effect3 dot.
                                            if (!TextUtils.isEmpty(shape)) {
                                                JSONObject jsonObject = new JSONObject(shape);
                                                if (jsonObject.has("sizes")) {
                                                }
                                                String shapes = new JSONObject(shape).getString("shapes");
                                                JSONArray shapesArray = new JSONArray(shapes);
                                                AdvertisingBean.AdlistBean.ShapeBean shapeBean = new AdvertisingBean.AdlistBean.ShapeBean();
                                                List<AdvertisingBean.AdlistBean.ShapeBean.ShapesBean> shapesBeanList = new ArrayList<>();
                                                // Only the first entry of "shapes" is used. Any
                                                // other shapes are ignored.
                                                JSONObject shapesObject = (JSONObject) shapesArray.get(0);
                                                AdvertisingBean.AdlistBean.ShapeBean.ShapesBean bean = new AdvertisingBean.AdlistBean.ShapeBean.ShapesBean();
                                                int arrXL = 0;
                                                int arrYL = 0;
                                                String polygon = shapesObject.getString("polygon");
                                                JSONArray polygonArray = new JSONArray(polygon);
                                                // The centre is the integer mean of the polygon's
                                                // vertices. For example, (0,0), (10,0) and (10,5)
                                                // sum to 20 and 5 over 3 points, giving (6,1) after
                                                // truncation.
                                                for (int j = 0; j < polygonArray.length(); j++) {
                                                    JSONObject polygonObject = (JSONObject) polygonArray.get(j);
                                                    int x = polygonObject.getInt("x");
                                                    int y = polygonObject.getInt("y");
                                                    arrXL += x;
                                                    arrYL += y;
                                                }
                                                int cneter_x = arrXL / polygonArray.length();
                                                int center_y = arrYL / polygonArray.length();
                                                bean.setTime(shapesObject.getInt("time"));
                                                // addAdInfoView uses this centre as the dot's
                                                // margins. A centre of (0,0) makes it fall back to
                                                // position-based defaults.
                                                bean.setCenter_x(cneter_x);
                                                bean.setCenter_y(center_y);
                                                shapesBeanList.add(bean);
                                                shapeBean.setShapes(shapesBeanList);
                                                adlistBean.setShape(shapeBean);
                                            }
                                            adlistBean.setVideo_id(advertisObject.getString("video_id"));
                                            adlistBean.setMedia_channel_id(advertisObject.getInt("media_channel_id"));
                                            adlistBean.setDrama_id(advertisObject.getString("drama_id"));
                                            adlistBean.setObject_id(adlistObject.getString("object_id"));
                                            adlistBean.setB_t(adlistObject.getInt("b_t"));
                                            adlistBean.setE_t(adlistObject.getInt("e_t"));
                                            adlistBean.setClass_type(adlistObject.getString("class_type"));
                                            adlistBean.setClass_type_name(adlistObject.getString("class_type_name"));
                                            adlistBean.setClass_id(adlistObject.getInt("class_id"));
                                            adlistBean.setPkg_id(adlistObject.getString("pkg_id"));
                                            adlistBean.setPkg_name(adlistObject.getString("pkg_name"));
                                            adlistBean.setVis_id(advertisObject.getString("vis_id"));
                                            adlistBean.setSeat_start_time(advertisObject.getInt("seat_start_time"));
                                            // Taken from the top-level data object, not from the
                                            // slot entry.
                                            interval_time = advertisObject.getInt("interval_time");
                                            adlistBean.setInterval_time(interval_time);
                                            adlistBean.setDisplay_time(adlistObject.getInt("display_time"));
                                            //保存首帧的广告数据
                                            if (adlistBean.getB_t() < advertisObject.getInt("seat_start_time") * 1000) {
                                                beanList.add(adlistBean);
                                            }
                                            list.add(adlistBean);
                                        }
                                        // Sorting happens before startTimer, so the scheduler and
                                        // setRandomIndex always see list in its sorted order.
                                        // beanList is not sorted.
                                        Collections.sort(list);
                                        advertisingBean.setAdlist(list);
                                        // The timer starts only when at least one slot was parsed.
                                        startTimer();
                                    } else {
                                        Log.e("vca", "---没有广告位---");
                                    }
                                } else {
                                    Log.e("vca", "----" + msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    //周期轮询播放进度
    private void startTimer() {
        // The Timer thread first fires after 50 ms and then every 100 ms. Each firing is posted to
        // the main looper, so listener calls and view changes run on the UI thread.
        timer_video_time = new Timer();
        task_video_timer = new TimerTask() {
            @Override
            public void run() {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After release the listener is null, so ticks that were already queued do
                        // nothing.
                        if (videoLayoutListener != null) {
                            progress = videoLayoutListener.progress();
                            refreshScanView(progress);
                            onVideoStatic();
                        }
                    }
                });
            }
        };
        // Scheduled after the TimerTask is built. release cancels both the task and the timer.
        timer_video_time.schedule(task_video_timer, 50, 100);
    }

    /**
     * Reports the ad state to the listener on every tick. With an ad view present it makes two
     * calls, one for the pv event and one for the click event, and otherwise it makes one call.
     * Each event is reported as true once and only if the view has entries for it. The flag is
     * then cleared so later ticks report false.
     */
    private void onVideoStatic() {
        if (videoLayoutListener != null) {
            if (view != null) {
                if (isPV) {
                    JSONArray pvArray = view.getPv();
                    if (pvArray.length() != 0) {
                        isPV = false;
                        videoLayoutListener.onVideoADStatistics(isViewVisible, true, false);
                    } else {
                        videoLayoutListener.onVideoADStatistics(isViewVisible, false, false);
                    }
                } else {
                    videoLayoutListener.onVideoADStatistics(isViewVisible, false, false);
                }
                if (isClick) {
                    JSONArray clickArray = view.getClick();
                    if (clickArray.length() != 0) {
                        isClick = false;
                        videoLayoutListener.onVideoADStatistics(isViewVisible, false, true);
                    } else {
                        videoLayoutListener.onVideoADStatistics(isViewVisible, false, false);
                    }
                } else {
                    videoLayoutListener.onVideoADStatistics(isViewVisible, false, false);
                }
            } else {
                videoLayoutListener.onVideoADStatistics(isViewVisible, false, false);
            }
        }
    }


    /**
     * Drives the schedule from playback progress in ms. A progress of 0 is ignored. Phase 1
     * handles one opening slot picked from beanList, and phase 2 scans list in order. It also
     * resyncs after seeks and waits for the interval between ads. A slot is requested inside its
     * preload window and shown only after b_t, once its creative is ready.
     */
    private void refreshScanView(long progress) {
        if (progress != 0) {
            if (list != null && list.size() > 0) {
                // First non-zero progress: both reference times are set to it. If no slot is early
                // enough for an opening pick, phase 2 starts on the next tick with random 0.
                if (index1 == 0) {
                    p_t = progress;
                    progress_time = progress;
                    //首次抽取
                    if (beanList.size() == 0) {
                        //第一次不抽取，直接轮询
                        index1 = 2;
                        return;
                    } else {
                        index1 = 1;
                        Log.e("vca", "--------随机一共有几个-------" + beanList.size());
                        // Uniform pick in [0, beanList.size()). For example, 3 candidates give 0,
                        // 1 or 2.
                        random = (int) (Math.random() * beanList.size());
                        Log.e("vca", "--------随机的是第" + random + "个-------" + beanList.get(random).getB_t());
                    }
                }
                if (index1 == 1) {
                    int b_t = beanList.get(random).getB_t();
                    // The opening slot's window has passed. For example, with b_t 20000 and
                    // display_time 5, any progress above 25000 switches to phase 2 and
                    // setRandomIndex recomputes random from progress.
                    if (progress > beanList.get(random).getDisplay_time() * 1000 + b_t) {
                        index1 = 2;
                        setRandomIndex(progress, list);
                        return;
                    } else {
                        // The preload window opens at b_t minus preload_time seconds. With b_t
                        // 20000 and preload_time 2, the request goes out between 18000 and 25000.
                        // A preload_time of 0 gives a 1 ms lead.
                        if (progress > beanList.get(random).getB_t() - (preload_time == 0 ? 1 : preload_time * 1000)) {
                            int b_t1 = beanList.get(random).getB_t();
                            if (progress < beanList.get(random).getDisplay_time() * 1000 + b_t1) {
                                // isScan makes sure only one creative request goes out per slot.
                                // Callbacks and timeouts reopen it.
                                if (isScan) {
                                    isScan = false;
                                    addAdlistView(context, beanList.get(random));
                                }
                                // The ad is shown only after b_t has passed and addAdlistView has
                                // confirmed the creative through isGetAdInfo.
                                if (progress > beanList.get(random).getB_t()) {
                                    if (isGetAdInfo) {
                                        if (view != null) {
                                            try {
                                                startTime = System.currentTimeMillis();
                                                // The incremented value is then used as an index
                                                // into list in phase 2, even though it was counted
                                                // in beanList.
                                                random += 1;
                                                isFirstInThe = 2;
                                                isGetAdInfo = false;
                                                view.setViewVisable(true);
                                                addAdInfoView(context, view);
                                                // Phase 2 is not in an else branch, so its block
                                                // runs in this same tick.
                                                index1 = 2;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (index1 == 2) {
                    // Resync happens when progress falls below the last trigger time (a backward
                    // seek) or more than 10 s past p_t. For example, with p_t 40000 and progress
                    // 51000, 11000 > 10000 triggers it. On the isFirstInThe == 1 path p_t moves on
                    // every tick, so there only a jump between ticks counts.
                    if ((progress - progress_time) < 0 || (progress - p_t) > (10 * 1000)) {
                        p_t = progress;
                        progress_time = progress;//这是上一次触发的广告位的进度条时间
                        setRandomIndex(progress, list);
                    }
                    // Before the first sequential ad no interval applies, and the slot at random
                    // is checked on every tick.
                    if (isFirstInThe == 1) {
                        p_t = progress;
                        progress_time = progress;//这是上一次触发的广告位的进度条时间
                        // Once random passes the end of list, nothing more is shown until a resync
                        // moves it back.
                        if (random < list.size()) {
                            AdvertisingBean.AdlistBean adlistBean = list.get(random);
                            // Same window as in phase 1: after b_t minus the preload lead and
                            // before b_t + display_time × 1000.
                            if (progress > adlistBean.getB_t() - (preload_time == 0 ? 1 : preload_time * 1000) && progress < adlistBean.getB_t() + adlistBean.getDisplay_time() * 1000) {
                                if (isScan) {
                                    Log.e("vca", "-------random--" + random);
                                    isScan = false;
                                    addAdlistView(context, adlistBean);
                                }
                                if (progress > adlistBean.getB_t()) {
                                    if (isGetAdInfo) {
                                        if (view != null) {
                                            try {
                                                startTime = System.currentTimeMillis();
                                                random += 1;//先加一
                                                isFirstInThe = 2;
                                                isGetAdInfo = false;
                                                view.setViewVisable(true);
                                                addAdInfoView(context, view);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (isFirstInThe == 2) {
                        // Waits a wall-clock interval measured from the last shown ad:
                        // interval_time × 1000 ms when that is at least 30, otherwise 30 ms. For
                        // example, interval_time 15 gives 15000 ms and interval_time 0 gives 30
                        // ms. Because the wait uses wall-clock time, time while paused also
                        // counts.
                        if ((System.currentTimeMillis() - startTime) >= (list.get(0).getInterval_time() * 1000 >= 30 ? list.get(0).getInterval_time() * 1000 : 30)) {
                            p_t = progress;
                            progress_time = progress;//这是上一次触发的广告位的进度条时间
                            if (random < list.size()) {
                                AdvertisingBean.AdlistBean adlistBean = list.get(random);
                                if (progress > adlistBean.getB_t() - (preload_time == 0 ? 1 : preload_time * 1000) && progress < adlistBean.getB_t() + adlistBean.getDisplay_time() * 1000) {
                                    if (isScan) {
                                        Log.e("vca", "-------random--" + random);
                                        isScan = false;
                                        addAdlistView(context, adlistBean);
                                    }
                                    if (progress > adlistBean.getB_t()) {
                                        if (isGetAdInfo) {
                                            if (view != null) {
                                                try {
                                                    startTime = System.currentTimeMillis();
                                                    random += 1;//先加一
                                                    isFirstInThe = 2;
                                                    isGetAdInfo = false;
                                                    view.setViewVisable(true);
                                                    addAdInfoView(context, view);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //重新设置随机的index
    private void setRandomIndex(long progress, List<AdvertisingBean.AdlistBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (i + 1 == list.size()) {
                random = i;
                break;
            } else {
                // Uses strict comparisons, so progress exactly at b_t or b_t + 5000 matches
                // neither check for that i, and the loop moves on.
                if (progress < list.get(0).getB_t()) {
                    random = 0;
                    break;
                } else {
                    if (progress > list.get(i).getB_t() && progress < (list.get(i).getB_t() + 5 * 1000)) {
                        random = i + 1;
                        break;
                    }
                    if (progress > (list.get(i).getB_t() + 5 * 1000) && progress < list.get(i + 1).getB_t()) {
                        random = i + 1;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Requests the creative for a slot that has entered its preload window. A valid response sets
     * isGetAdInfo, and the scheduler shows the view after b_t. A failed or rejected response calls
     * adInfoClearRum, which skips to the next slot.
     */
    private void addAdlistView(Context context, AdvertisingBean.AdlistBean adlistBean) {
        if (isVca()) {
            if (videoLayoutListener.videoADDisplay()) {
                // The listener's current video size is taken here and used later for every margin
                // and line computation in addAdInfoView.
                videoWidth = videoLayoutListener.videoWidth();
                videoHeight = videoLayoutListener.videoHeight();
                OkHttpUtils.get().
                        url(hostUrl + "/api/getAdInfo")
                        .addParams("video_id", video_id)
                        .addParams("media_channel_id", media_channel_id)
                        .addParams("dev_channel", dev_channel)
                        .addParams("drama_id", adlistBean.getDrama_id())
                        .addParams("class_id", "" + adlistBean.getClass_id())
                        .addParams("adseat_id", adlistBean.getObject_id())
                        .addParams("pkg_id", "" + adlistBean.getPkg_id())
                        .addParams("vis_id", adlistBean.getVis_id())
                        .addParams("ip", TextUtils.isEmpty(getIP) ? ip : getIP)
                        .addParams("device_name", Util.getPhoneModel())
                        .addParams("c_type", "android-ott")
                        .addParams("ua", userAgentString)
                        .addParams("os", osname)
                        .addParams("ver", sdkVersion)
                        .addParams("userOnlyID", userOnlyID)
                        .addParams("apkVersion", apkVersion)
                        .addParams("model", Build.MODEL)
                        .tag(video_id)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                //获取失败，广告位清零操作。
                                Log.e("vca", "---getAdinfo-onError--" + e.getMessage());
                                // A network failure gives up on this slot so that scanning
                                // continues with the next index.
                                adInfoClearRum();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("vca", "-------getAdinfo------" + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String code = object.getString("code");
                                    object.getString("msg");
                                    if (code.equals("200")) {
                                        String data = object.getString("data");
                                        JSONObject adInforObject = new JSONObject(data);
                                        String app_type = adInforObject.getString("app_type");
                                        // For "flash", adInfoClearRum skips this slot.
                                        if (!app_type.equals("flash")) {
                                            AdinforBean adinforBean = new AdinforBean();
                                            // act_id is optional and defaults to an empty string.
                                            adinforBean.setAct_id(adInforObject.has("act_id") ? adInforObject.getString("act_id") : "");
                                            adinforBean.setApp_type(app_type);
                                            adinforBean.setTpl_cat(adInforObject.getString("tpl_cat"));
                                            String conf_info = adInforObject.getString("conf_info");
                                            JSONObject conInfoObject = new JSONObject(conf_info);
                                            AdinforBean.ConfInfoBean confInfoBean = new AdinforBean.ConfInfoBean();
                                            isFirstClick = true;
                                            // A new view replaces the field on each successful
                                            // response. The view is not added to the layout until
                                            // the scheduler calls addAdInfoView.
                                            view = new AdInfoMessageView(context);
                                            view.initIcon(video_id, VideoItemFrameLayout.this, weakReference);
                                            // Sized to this container's current laid-out width and
                                            // height.
                                            view.setSize(getWidth(), getHeight());
                                            view.setStartTime(adlistBean.getB_t());
                                            view.setEndTime(adlistBean.getE_t());
                                            view.setShow_type(app_type);
                                            view.setJsonObject(conInfoObject);
                                            view.setObject_id(adlistBean.getObject_id());
                                            view.setShape(adlistBean.getShape());
                                            // pv and click are optional. With empty arrays,
                                            // onVideoStatic never reports those events as true.
                                            view.setPv(adInforObject.has("pv") ? new JSONArray(adInforObject.getString("pv")) : new JSONArray());
                                            view.setClick(adInforObject.has("click") ? new JSONArray(adInforObject.getString("click")) : new JSONArray());
                                            // jd_image takes its display time from conf_info,
                                            // defaulting to 20 s, and keeps skuId for the click
                                            // flow. Other types use the slot's display_time.
                                            if (app_type.equals("jd_image")) {
                                                skuId = conInfoObject.getString("skuId");
                                                view.setDisplay_time(conInfoObject.has("display_time") ? conInfoObject.getInt("display_time") : 20);
                                            } else {
                                                view.setDisplay_time(adlistBean.getDisplay_time());
                                            }
                                            // Each supported type is accepted only when its image
                                            // URLs start with the fixed asset prefix. A mismatch,
                                            // or an index missing from a JSON array (JSONArray.get
                                            // throws JSONException), ends in adInfoClearRum.
                                            switch (app_type) {
                                                case "image":
                                                    if (conInfoObject.getString("image_src").startsWith("http://assets.example")) {
                                                        isGetAdInfo = true;
                                                    } else {
                                                        adInfoClearRum();
                                                    }
                                                    break;
                                                case "relation":
                                                    // relation checks the first prompt entry, then the
                                                    // relation_info entries that showAdInfoUI later
                                                    // loads as images.
                                                    JSONObject promptObject = new JSONObject(conInfoObject.getString("prompt_info"));
                                                    String promptObject_content = promptObject.getString("content");
                                                    JSONArray contentArray = new JSONArray(promptObject_content);
                                                    JSONObject contentObject = (JSONObject) contentArray.get(0);
                                                    String info_con = contentObject.getString("info_con");
                                                    if (info_con.startsWith("http://assets.example")) {
                                                        JSONObject relation_info = new JSONObject(conInfoObject.getString("relation_info"));
                                                        String type = relation_info.getString("type");
                                                        String relation_info_content = relation_info.getString("content");
                                                        JSONArray array = new JSONArray(relation_info_content);
                                                        switch (type) {
                                                            case "relation1":
                                                                // relation1 checks entries 0, 4, 7, 10 and 13: the
                                                                // head image and the four pictures in showAdInfoUI's
                                                                // layout.
                                                                JSONObject contentObject11 = (JSONObject) array.get(0);
                                                                String info_con1 = contentObject11.getString("info_con");
                                                                if (info_con1.startsWith("http://assets.example")) {
                                                                    JSONObject contentObject12 = (JSONObject) array.get(4);
                                                                    String info_con2 = contentObject12.getString("info_con");
                                                                    if (info_con2.startsWith("http://assets.example")) {
                                                                        JSONObject contentObject13 = (JSONObject) array.get(7);
                                                                        String info_con3 = contentObject13.getString("info_con");
                                                                        if (info_con3.startsWith("http://assets.example")) {
                                                                            JSONObject contentObject14 = (JSONObject) array.get(10);
                                                                            String info_con4 = contentObject14.getString("info_con");
                                                                            if (info_con4.startsWith("http://assets.example")) {
                                                                                JSONObject contentObject15 = (JSONObject) array.get(13);
                                                                                String info_con5 = contentObject15.getString("info_con");
                                                                                if (info_con5.startsWith("http://assets.example")) {
                                                                                    isGetAdInfo = true;
                                                                                } else {
                                                                                    adInfoClearRum();
                                                                                }
                                                                            } else {
                                                                                adInfoClearRum();
                                                                            }
                                                                        } else {
                                                                            adInfoClearRum();
                                                                        }
                                                                    } else {
                                                                        adInfoClearRum();
                                                                    }
                                                                } else {
                                                                    adInfoClearRum();
                                                                }
                                                                break;
                                                            case "relation2":
                                                                // relation2 checks entries 0 and 4, which
                                                                // showAdInfoUI uses as the icon and the QR code.
                                                                JSONObject contentObject21 = (JSONObject) array.get(0);
                                                                String info_con11 = contentObject21.getString("info_con");
                                                                if (info_con11.startsWith("http://assets.example")) {
                                                                    JSONObject contentObject22 = (JSONObject) array.get(4);
                                                                    String info_con2 = contentObject22.getString("info_con");
                                                                    if (info_con2.startsWith("http://assets.example")) {
                                                                        isGetAdInfo = true;
                                                                    } else {
                                                                        adInfoClearRum();
                                                                    }
                                                                } else {
                                                                    adInfoClearRum();
                                                                }
                                                                break;
                                                        }
                                                    } else {
                                                        adInfoClearRum();
                                                    }
                                                    break;
                                                case "jd_image":
                                                    if (conInfoObject.getString("image_src").startsWith("http://assets.example")) {
                                                        isGetAdInfo = true;
                                                    } else {
                                                        adInfoClearRum();
                                                    }
                                                    break;
                                            }
                                        } else {
                                            adInfoClearRum();
                                        }
                                    } else {
                                        adInfoClearRum();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    adInfoClearRum();
                                }
                            }
                        });
            }
        } else {
            isScan = true;
        }
    }

    /**
     * Abandons the current slot. A new scan is allowed, the prepared view is dropped, the
     * scheduler is forced into phase 2 and random moves on by one.
     */
    protected void adInfoClearRum() {
        isScan = true;
        view = null;
        index1 = 2;
        random += 1;
        isGetAdInfo = false;
    }

    /**
     * Works out the ad's left margin, closes anything already showing, then either shows the view
     * directly or first plays the effect3 dot-and-line animation.
     */
    private void addAdInfoView(Context context, AdInfoMessageView view) throws JSONException {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        JSONObject conInfoObject = view.getJsonObject();
        String app_type = view.getShow_type();
        if (app_type.equals("image")) {
            String effect = conInfoObject.getString("effect");
            // size is a comma-separated string whose first number is a width on a 1920 scale. For
            // w = 480 and videoWidth 1280, the factor is 1920/480 = 4.00 and swidth is 320. left
            // then gives margin 100, center gives 640 − 160 = 480, and right gives 1280 − 320 −
            // 100 = 860.
            if (effect.equals("effect1") || effect.equals("effect3") || effect.equals("effect4") || effect.equals("effect5")) {
                String position = conInfoObject.getString("position");
                String size = conInfoObject.getString("size");
                String[] strs = size.split(",");
                // Locale.US makes the formatted factor use a point as decimal separator, so
                // Float.parseFloat can read it back in any default locale.
                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                float sWidth = Float.parseFloat(df.format(1920.0f / Integer.parseInt(strs[0])));
                int swidth = (int) (videoWidth / sWidth);
                if (position.equals("left")) {
                    params.leftMargin = 100;
                    //左父
                } else if (position.equals("center")) {
                    params.leftMargin = videoWidth / 2 - swidth / 2;
                    //中父
                } else if (position.equals("right")) {
                    params.leftMargin = videoWidth - swidth - 100;
                    //右父
                }
            }
        } else if (app_type.equals("relation")) {
            String prompt_info = conInfoObject.getString("prompt_info");
            JSONObject promptObject = new JSONObject(prompt_info);
            String type = promptObject.getString("type");
            // Only the prompt1 layout gets an offset. Other relation prompts stay at margin 0.
            if (type.equals("prompt1")) {
                params.leftMargin = 100;
            }
        } else if (app_type.equals("jd_image")) {
            params.leftMargin = 85;
        }
        // Closes any open product panel or earlier ad view, resetting their flags, before the new
        // one is placed.
        hideForm();
        if (app_type.equals("image")) {
            // effect3 shows a spinning dot and a moving line before the ad. The ad itself appears
            // in onAnimationEnd.
            if (conInfoObject.getString("effect").equals("effect3")) {
                final String position = conInfoObject.getString("position");
                final ImageView goods = new ImageView(context);
                removeView(goods);
                goods.setImageResource(R.mipmap.dian);
                // Integer division comes first. For example, 1080 / 6 = 180, then 180 × 4.6 = 828.
                final int height = (int) (videoHeight / 6 * 4.6);
                final FrameLayout.LayoutParams paramss = new FrameLayout.LayoutParams(40, 40);
                // A (0,0) centre falls back to position defaults. On a 1280 × 720 video, left puts
                // the dot at (1024, 240), right at (320, 240) and center at (320, 360).
                if (view.getShape().getShapes().get(0).getCenter_x() == 0 && view.getShape().getShapes().get(0).getCenter_y() == 0) {
                    if (position.equals("left")) {
                        paramss.leftMargin = (videoWidth / 5) * 4;
                        paramss.topMargin = (videoHeight / 3);
                    } else if (position.equals("right")) {
                        paramss.leftMargin = videoWidth / 4;
                        paramss.topMargin = videoHeight / 3;
                    } else if (position.equals("center")) {
                        paramss.leftMargin = videoWidth / 4;
                        paramss.topMargin = videoHeight / 2;
                    }
                } else {
                    paramss.leftMargin = view.getShape().getShapes().get(0).getCenter_x();
                    paramss.topMargin = view.getShape().getShapes().get(0).getCenter_y();
                }
                // Adds half of the 40 px dot, so the line starts at the dot's centre.
                mX = paramss.leftMargin + 20;
                mY = paramss.topMargin + 20;
                if (position.equals("left")) {
                    //向左边移动
                    stopLX = (mX / 5) * 4;
                    float vv = videoWidth / 6;
                    Util.initeFun(stopLX, vv, mY, height);
                    if (stopLX < videoWidth / 2 && vv < videoWidth / 2) {
                        paintLength = 2;
                        paintSleep = 6;
                    } else {
                        paintLength = 4;
                        paintSleep = 4;
                    }
                } else if (position.equals("right")) {
                    //向右边移动
                    stopRX = mX / 5 * 8;
                    float vv = (videoWidth / 11 * 9);
                    Util.initeFun(stopRX, vv, mY, height);
                    if (stopRX > videoWidth / 2 && vv > videoWidth / 2) {
                        paintLength = 2;
                        paintSleep = 6;
                    } else {
                        paintLength = 4;
                        paintSleep = 4;
                    }
                } else if (position.equals("center")) {
                    //向中间移动
                    if (mX > videoWidth / 2) {
                        // 向左边移动
                        stopLX = mX + ((videoWidth / 2 - mX) / 5);
                        Util.initeFun(stopLX, videoWidth / 2, mY, height);
                    } else if (mX < videoWidth / 2) {
                        // 向右边边移动
                        stopRX = mX + ((videoWidth / 2 - mX) / 5);
                        Util.initeFun(stopRX, videoWidth / 2, mY, height);
                    }
                    paintLength = 2;
                    paintSleep = 6;
                }
                addView(goods, paramss);
                // One 200 ms full turn around the dot's centre, repeated 3 more times, so about
                // 800 ms pass before onAnimationEnd shows the ad.
                RotateAnimation animation = new RotateAnimation(0, 359,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                animation.setDuration(200);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(3);
                goods.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The LineView is reused across ads. Removing it and adding it again
                        // places it on top of the other children.
                        if (mLineView == null) {
                            mLineView = new LineView(context);
                        }
                        removeView(mLineView);
                        goods.setImageResource(R.mipmap.dian);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        addView(mLineView, params);
                        // Runs on the UI thread, so this handler and the mHandler made inside it
                        // use the main looper. Line drawing starts 1000 ms after the animation
                        // begins.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            @SuppressLint("HandlerLeak")
                            public void run() {
                                //画布开始画线
                                mHandler = new Handler() {
                                    @Override
                                    public void handleMessage(android.os.Message msg) {
                                        switch (msg.what) {
                                            case 0x11:
                                                mLineView.setLinePoint(msg.arg1, msg.arg2);
                                                break;
                                            case 0x12:
                                                mLineView.clearLine();
                                                break;
                                            default:
                                                break;
                                        }
                                        super.handleMessage(msg);
                                    }
                                };
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Up to 1000 steps. Each step posts the current point,
                                        // sleeps paintSleep ms and moves mX by paintLength. The
                                        // walk stops below x 300 (left), above width − 300 (right)
                                        // or on crossing the midline (center).
                                        for (int i = 0; i < 1000; i++) {
                                            Message message = new Message();
                                            message.what = 0x11;
                                            message.arg1 = (int) mX;
                                            message.arg2 = (int) mY;
                                            mHandler.sendMessage(message);
                                            try {
                                                sleep(paintSleep);//让线程休眠，不然容易出现位置差
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if (position.equals("left")) {
                                                mX -= paintLength;
                                                if (mX < 300) {
                                                    break;
                                                }
                                                if (mX <= stopLX) {
                                                    mY = Util.getY(mX);
                                                }
                                            } else if (position.equals("right")) {
                                                mX += paintLength;
                                                if (mX > videoWidth - 300) {
                                                    break;
                                                }
                                                if (mX >= stopRX) {
                                                    mY = Util.getY(mX);
                                                }
                                            } else if (position.equals("center")) {
                                                if (mX > videoWidth / 2) {
                                                    // 向左边移动
                                                    mX -= paintLength;
                                                    if (mX < (videoWidth / 2)) {
                                                        break;
                                                    }
                                                    if (mX <= stopLX) {
                                                        mY = Util.getY(mX);
                                                    }
                                                } else if (mX < (videoWidth / 2)) {
                                                    mX += paintLength;
                                                    // 向右移动
                                                    if (mX > videoWidth / 2) {
                                                        break;
                                                    }
                                                    if (mX >= stopRX) {
                                                        mY = Util.getY(mX);
                                                    }
                                                }
                                            }
                                        }
                                        // Then sends 1000 clear messages at the same pace, for
                                        // example about 6 s at a 6 ms step.
                                        for (int i = 0; i < 1000; i++) {
                                            Message message = new Message();
                                            message.what = 0x12;
                                            mHandler.sendMessage(message);
                                            try {
                                                sleep(paintSleep);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }.start();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The dot goes before the ad is added, so both are never shown together
                        // after the animation.
                        removeView(goods);
                        try {
                            setVisibilityView(context, view, params, app_type, conInfoObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                setVisibilityView(context, view, params, app_type, conInfoObject);
            }
        } else {
            setVisibilityView(context, view, params, app_type, conInfoObject);
        }
    }

    /**
     * Pixels per step and milliseconds per step for the line thread. The effect3 branches
     * overwrite these defaults.
     */
    private int paintLength = 5, paintSleep = 3;

    /**
     * Shows the ad and arms its lifetime. It adds the view with the computed margins, marks it
     * visible with a pending pv event, and reports exposure through FenXiInterface. It then gives
     * the view focus, installs a single-use click handler and schedules removal after the display
     * time.
     */
    private void setVisibilityView(Context context, final AdInfoMessageView view, FrameLayout.LayoutParams params, final String app_type, JSONObject conInfoObject) throws JSONException {
        // Removing first keeps addView from failing when the view is already a child.
        removeView(view);
        addView(view, params);
        view.setVisibility(VISIBLE);
        isViewVisible = true;
        isPV = true;
        FenXiInterface.getInstance(hostUrl).setOnAdExposure(view);
        if (app_type.equals("image")) {
            isHide = true;
        } else {
            isHide = false;
        }
        setRequestViewFocus(view);
        isFirstClick = true;
        // Only the first click counts. relation opens a product panel. jd_image branches on the
        // stored "bind" value (0 when missing): 0 starts the QR flow, 3 rechecks binding and shows
        // an error image, and any other value adds to cart.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstClick) {
                    isFirstClick = false;
                    isClickView = true;
                    isClick = true;
                    if (view.getShow_type().equals("relation")) {
                        try {
                            initRelationInfoView(context, view.getJsonObject());
                            scanAdInfoClick(view.getJsonObject(), view);
                            FenXiInterface.getInstance(hostUrl).setOnAdClick(view);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (view.getShow_type().equals("jd_image")) {
                        view.iv_jd_click.setVisibility(GONE);
                        view.setIsExecute(true);
                        FenXiInterface.getInstance(hostUrl).setOnAdClick(view);
                        int isBind = SharedPrefsUtil.getValue(context, "bind", "bind", 0);
                        if (isBind == 0) {
                            //未绑定
                            JDSmartMethod.getQrcode(context, hostUrl, weakReference, view, skuId, unionId, siteId, isFirst, productUuid, productSecret, userOnlyID, getIP, videoWidth, videoHeight);
                        } else if (isBind == 3) {
                            FenXiInterface.getInstance("").setOnAdJDSmart(view, "&recordType=checkTvBindStatus&onError=isBind=3");
                            JDSmartMethod.checkTvBindStatus(context, productUuid);
                            // The error image is set on the activity's UI thread, reached through
                            // the weak reference.
                            weakReference.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.setIv_qrcode_back(R.mipmap.on_error);
                                }
                            });
                        } else {
                            //已绑定
                            JDSmartMethod.addToCartSend(context, hostUrl, weakReference, view, skuId, unionId, siteId, isFirst, userOnlyID, getIP, productUuid);
                        }
                    }
                }
            }
        });
        //消失
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isScan = true;
                isClick = false;
                isPV = false;
                if (!isClickView) {
                    countClick = 0;
                    isHide = true;
                    isClickView = false;
                    isViewVisible = false;
                    isGetAdInfo = false;
                    isFirstClick = false;
                    removeView(view);
                    view.setVisibility(GONE);
                    clearItemFocus();
                }
            }
        }, view.getDisplay_time() * 1000 <= 3000 ? 3500 : view.getDisplay_time() * 1000);
    }

    /**
     * Replaces any earlier panel of the same type with a new, hidden one. showAdInfoUI later fills
     * it and makes it visible.
     */
    private void initRelationInfoView(Context context, JSONObject conInfoObject) throws JSONException {
        String relation_info = conInfoObject.getString("relation_info");
        JSONObject relationObject = new JSONObject(relation_info);
        if (relation_info != null) {
            String type = relationObject.getString("type");
            switch (type) {
                case "relation1":
                    if (productInfoView03 != null) {
                        removeView(productInfoView03);
                    }
                    productInfoView03 = new ProductInfoView03(context);
                    addView(productInfoView03);
                    productInfoView03.setVisibility(GONE);
                    break;
                case "relation2":
                    if (productInfoView01 != null) {
                        removeView(productInfoView01);
                    }
                    productInfoView01 = new ProductInfoView01(context);
                    addView(productInfoView01);
                    productInfoView01.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * On a relation click, hides the panel and ad view that compete with the new panel, focuses
     * the panel and fills it. Panels are checked by presence, so one left from an earlier ad is
     * handled too.
     */
    private void scanAdInfoClick(JSONObject conInfoObject, AdInfoMessageView view) throws JSONException {
        if (productInfoView01 != null) {
            if (productInfoView03 != null && productInfoView03.getVisibility() == VISIBLE) {
                setView(productInfoView03);
            }
            if (view.getVisibility() == VISIBLE) {
                setView(view);
            }
            setRequestViewFocus(productInfoView01);
        }
        if (productInfoView03 != null && !"relation2".equals(new JSONObject(conInfoObject.getString("relation_info")).getString("type"))) {
            if (productInfoView01 != null && productInfoView01.getVisibility() == VISIBLE) {
                setView(productInfoView01);
            }
            if (view.getVisibility() == VISIBLE) {
                setView(view);
            }
            setRequestViewFocus(productInfoView03);
        }
        isHide = false;
        removeView(view);
        view.setVisibility(GONE);
        String relation_info = conInfoObject.getString("relation_info");
        JSONObject relationObject = new JSONObject(relation_info);
        // Called after the ad view is removed, so only the filled panel stays on screen.
        showAdInfoUI(relationObject.getString("type"), relationObject.getString("content"), view);
    }

    /**
     * Reads the relation content array by fixed positions. relation1 uses entries 0–3 for head,
     * name, fans and info, then four picture/text/url groups at 4–15. relation2 uses 0 icon, 1
     * title, 2 price, 3 stock and 4 QR code. A shorter array throws JSONException to the caller.
     */
    private void showAdInfoUI(String type, String content, AdInfoMessageView view) throws JSONException {
        JSONArray array = new JSONArray(content);
        switch (type) {
            case "relation1":
                productInfoView03.init(this, hostUrl, weakReference, context, view.getObject_id(), "platform_id");
                productInfoView03.setHead(((JSONObject) array.get(0)).getString("info_con"));//头像
                productInfoView03.setName(((JSONObject) array.get(1)).getString("info_con"));//名字
                productInfoView03.setFans(((JSONObject) array.get(2)).getString("info_con"));//粉丝数量
                productInfoView03.setWeiboInfo(((JSONObject) array.get(3)).getString("info_con"));//微博信息
                productInfoView03.setShow_type(type);
                productInfoView03.setObject_id(view.getObject_id());
                productInfoView03.setPicture01(((JSONObject) array.get(4)).getString("info_con"));
                productInfoView03.setText01(((JSONObject) array.get(5)).getString("info_con"));
                productInfoView03.setUrl01(((JSONObject) array.get(6)).getString("info_con"));
                productInfoView03.setPicture02(((JSONObject) array.get(7)).getString("info_con"));
                productInfoView03.setText02(((JSONObject) array.get(8)).getString("info_con"));
                productInfoView03.setUrl02(((JSONObject) array.get(9)).getString("info_con"));
                productInfoView03.setPicture03(((JSONObject) array.get(10)).getString("info_con"));
                productInfoView03.setText03(((JSONObject) array.get(11)).getString("info_con"));
                productInfoView03.setUrl03(((JSONObject) array.get(12)).getString("info_con"));
                productInfoView03.setPicture04(((JSONObject) array.get(13)).getString("info_con"));
                productInfoView03.setText04(((JSONObject) array.get(14)).getString("info_con"));
                productInfoView03.setUrl04(((JSONObject) array.get(15)).getString("info_con"));
                productInfoView03.setVisibility(VISIBLE);
                break;
            case "relation2":
                productInfoView01.init(this, hostUrl, weakReference, context, view.getObject_id(), "platform_id");
                JSONObject loObject00 = (JSONObject) array.get(0);
                productInfoView01.setIcon(loObject00.getString("info_con"));//商品头像
                JSONObject loObject05 = (JSONObject) array.get(4);
                productInfoView01.setQrCode(loObject05.getString("info_con"));
                JSONObject loObject01 = (JSONObject) array.get(1);
                productInfoView01.setTitle(loObject01.getString("info_con"));//商品名字
                JSONObject loObject02 = (JSONObject) array.get(2);
                productInfoView01.setMoney(loObject02.getString("info_con"));//金额
                JSONObject loObject03 = (JSONObject) array.get(3);
                productInfoView01.setStock(loObject03.getString("info_con"));//现存货
                productInfoView01.setShow_type(type);
                productInfoView01.setObject_id(view.getObject_id());
                productInfoView01.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Detaches the view and hides it, without touching the scheduler flags that out resets.
     */
    private void setView(View view) {
        removeView(view);
        view.setVisibility(GONE);
    }

    /**
     * Makes the view visible and focusable, requests focus for it, and enables it for clicks, so
     * remote-control keys reach it.
     */
    private void setRequestViewFocus(View view) {
        view.setVisibility(VISIBLE);
        view.setFocusable(true);
        view.requestFocus();
        view.setEnabled(true);
        view.setClickable(true);
    }


    //设置监听
    public void setOnVideoLayoutListener(OnVideoLayoutListener videoLayoutListener) {
        this.videoLayoutListener = videoLayoutListener;
    }

    /**
     * Stops polling and drops the listener. index1 returns to 0, so a later start picks an opening
     * slot again, while the other flags keep their values.
     */
    protected void release() {
        if (task_video_timer != null) {
            task_video_timer.cancel();
            task_video_timer = null;
        }
        if (timer_video_time != null) {
            timer_video_time.cancel();
            timer_video_time = null;
        }
        if (videoLayoutListener != null) {
            videoLayoutListener = null;
        }
        index1 = 0;
    }

    /**
     * Closes at most one product panel, preferring productInfoView01, and then the ad view if it
     * is showing.
     */
    public void hideForm() {
        if (productInfoView01 != null && productInfoView01.getVisibility() == VISIBLE) {
            out(productInfoView01);
        } else if (productInfoView03 != null && productInfoView03.getVisibility() == VISIBLE) {
            out(productInfoView03);
        }
        if (view != null && view.getVisibility() == VISIBLE) {
            out(view);
        }
    }

    protected void clearItemFocus() {
        setClickable(false);
        setEnabled(false);
        setFocusable(false);
        clearFocus();
    }

    /**
     * Returns at once if initView never ran, because context is set only there. It stops queued
     * ticks and timers, closes what is showing and cancels in-flight requests by their video_id
     * tag. Glide's memory cache is cleared on the calling thread, and its disk cache on a new
     * thread, since Glide requires a background thread for clearDiskCache.
     */
    public void clearViewTag() {
        if (context == null || video_id == null) {
            return;
        }
        myHandler.removeCallbacksAndMessages(null);
        release();
        hideForm();
        if (weakReference != null) {
            weakReference.clear();
        }
        OkHttpUtils.getInstance().cancelTag(video_id);
        Glide.get(context).clearMemory();//清除内存缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();//清除硬盘缓存
            }
        }).start();
        Cockroach.uninstall();
    }

    /**
     * Resets every display and click flag so the scheduler can scan again, then detaches the view
     * and removes focus from both it and the container.
     */
    protected void out(View view) {
        countClick = 0;
        isScan = true;
        isHide = true;
        isFirst = false;
        isClickView = false;
        isViewVisible = false;
        isGetAdInfo = false;
        isFirstClick = false;
        removeView(view);
        view.setFocusable(false);
        view.setEnabled(false);
        view.clearFocus();
        view.setVisibility(GONE);
        clearItemFocus();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (productInfoView01 != null && productInfoView01.getVisibility() == VISIBLE) {
                    hideForm();
                } else if (productInfoView03 != null && productInfoView03.getVisibility() == VISIBLE) {
                    hideForm();
                } else if (view != null && view.getVisibility() == VISIBLE) {
                    hideForm();
                }
                break;
        }
        return false;
    }

    /**
     * Registers a Cockroach.ExceptionHandler whose callback only posts an empty runnable to the
     * main looper.
     */
    private void install() {
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(final Thread t, final Throwable e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }
}
