/*
 * Runs the app's startup screen: it drives the guide sequence through GuideManager, shows a text
 * for each guide step, shows a retry dialog when a step fails, and shows an offline panel when
 * there is no network. While the guide runs, mShowNext cycles the power-on images found in
 * PowerOnAdsUtils.FILE_SAVE_PATH on the main looper, and an app-open ad is requested in the
 * background. When the guide finishes, onGuideFinished broadcasts that the app started, starts the
 * upgrade services, stops the carousel and shows the ad or loading background. AdHandler then
 * fires after delayTimeForHide and either opens the welcome screen or asks the presenter to switch
 * fragments. hide and show remove this fragment from its host activity and add it back there.
 */
package com.lanvezo.ott.splash;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.GuideManager;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.kit.loadingbg.UpgradeResTask;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.splash.R;
import com.lanvezo.ott.splash.noviceguide.WelcomeManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.view.GlideCustomViewTarget;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoadingFragment extends Fragment implements View.OnClickListener, GuideUiListener, StreamContract.LoadingView {

	private static final String TAG = "LoadingFragment";

	/**
	 * Static, so it is shared by every instance; it guards the reset of guideFinished in
	 * startGuide and the check of guideFinished and mPresenter in showLauncher.
	 */
	private static final Object LOCK = new Object();

	private TextView mLoadingInfo; // 启动过程中的提示信息
	private View mOfflineView; // 无网络时出现的View，让用户设置网络
	private ImageView backGroundImage;
	private View mRoot;
	/**
	 * Set to true only in onGuideFinished and back to false in startGuide; onStart uses it to
	 * choose between rerunning the guide and going on to the launcher.
	 */
	private boolean guideFinished; // 启动流程是否全部执行完
	private AdHandler mAdHandler;
	/**
	 * Milliseconds before AdHandler dismisses this screen; stays 3000 unless showAppOpenContent
	 * replaces it with the ad's duration, clamped to 5 to 10 seconds.
	 */
	private long delayTimeForHide = 3000L;

	/**
	 * Index into mPowerOnImageList of the image on screen; initPowerOnResources resets it to 0 and
	 * mShowNext wraps it back to 0 at the end of the list.
	 */
	private int mCurrIndex;
	private Handler mUiHandler;
	/**
	 * Milliseconds between carousel images, read from preferences with a default of 2000.
	 */
	private long mLoopInterval;
	private List<String> mPowerOnImageList = new ArrayList<>();
	private StreamContract.RecmdPresenter mPresenter;
	private Activity mHost; // the activity hide removed the fragment from; show adds it there again

	/**
	 * Opens the settings page and leaves the dialog open.
	 */
	private SweetAlertDialog.OnSweetClickListener mConfirmListenter = new SweetAlertDialog.OnSweetClickListener() {

		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			RecommendViewJumpUtil recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
			recommendViewJumpUtil.startSettingPage();
		}
	};

	/**
	 * Reruns the guide only if it has not finished yet, and dismisses the dialog in both cases.
	 */
	private SweetAlertDialog.OnSweetClickListener mCancelListenter = new SweetAlertDialog.OnSweetClickListener() {

		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			if (!guideFinished) {
				LogUtils.debug(TAG, "start guide again.");
				startGuide();
			}
			sweetAlertDialog.dismiss();
		}
	};

	/**
	 * On success, stores the ads for showAppOpenContent to read; on failure, adContent stays empty
	 * as loadAppOpenAd left it, so the default loading background is used.
	 */
	AdLoadListener adLoadCallBack = new AdLoadListener() {

		@Override
		public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> list) {
			LogUtils.showLog(TAG, "adLoadCallBack,onLoadAdSuccess");
			adContent = list;
		}

		@Override
		public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
			LogUtils.showLog(TAG, "adLoadCallBack,onFail,errorInfo=" + errorInfo);
		}
	};
	List<Advertising> adContent = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists, so the handler is ready by the time onGuideFinished
		// posts the delayed dismiss message.
		mAdHandler = new AdHandler(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.debug(TAG, "==> onStart.");
		// Each restart while the guide is unfinished runs the whole guide again; once it has
		// finished, the fragment goes straight to the launcher, and showLauncher does that only
		// while the fragment is visible.
		if (!guideFinished) {
			startGuide();
		} else {
			showLauncher();
		}
	}

	public void onActivityRestart() {
		LogUtils.debug(TAG, "==> onActivityRestart.");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The image list and the ad request are reloaded on every onCreateView, but the views are
		// inflated and the carousel is started only the first time, when mRoot is still null.
		initPowerOnResources();
		loadAppOpenAd();
		if (mRoot == null) {
			mRoot = inflater.inflate(R.layout.loading_fragment, null);
			mLoadingInfo = (TextView) mRoot.findViewById(R.id.tv_loading_info);
			mOfflineView = mRoot.findViewById(R.id.internet_error_layout);
			backGroundImage = (ImageView) mRoot.findViewById(R.id.tv_cms_bg);
			mRoot.findViewById(R.id.set_internet).setOnClickListener(this);
			mRoot.findViewById(R.id.set_wifi_net).setOnClickListener(this);
			mRoot.findViewById(R.id.next).setOnClickListener(this);
			// Shows the first image right away, then schedules mShowNext after one interval;
			// mShowNext reschedules itself from then on.
			mUiHandler = new Handler(Looper.getMainLooper());
			showPowerOnImage();
			mUiHandler.postDelayed(mShowNext, mLoopInterval);
		}
		return mRoot;
	}

	private void initPowerOnResources() {

		// 从SharedPreferences中读取轮播间隔
		mLoopInterval = GlobalContext.getInstance().getContext()
				.getSharedPreferences("power_on_ad_info",
						Context.MODE_PRIVATE)
				.getLong("interval", 2000);

		loadPowerOnImageResources();
		mCurrIndex = 0;
	}

	/**
	 * Each onCreateView reloads the list, so it starts empty.
	 */
	private void loadPowerOnImageResources() {

		LogUtils.debug(TAG, "loadPowerOnImageResources");
		// Each onCreateView reloads the list, so it starts empty.
		mPowerOnImageList.clear();

		final File targetDir = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
		// If the directory is missing, the list stays empty, showPowerOnImage shows nothing and
		// mShowNext does not reschedule itself.
		if (!targetDir.isDirectory() || !targetDir.exists()) {
			return;
		}

		String[] imageFileNames = targetDir.list();
		// 读取开机图片成功
		if (imageFileNames != null && imageFileNames.length > 0) {
			// 从文件夹中直接拿文件名
			for (String name : imageFileNames) {
				// The file name is appended straight to FILE_SAVE_PATH with no separator added;
				// every entry in the directory is added, with no filter, in the order File.list
				// returns.
				String fullPathName = PowerOnAdsUtils.FILE_SAVE_PATH + name;
				LogUtils.debug(TAG, "[loadPowerOnImageResources], fullPathName: " + fullPathName);
				mPowerOnImageList.add(fullPathName);
			}
		}
	}

	/**
	 * Holds the fragment weakly, so a pending delayed message does not keep a destroyed fragment
	 * alive. dispatchMessage is overridden, so every message, whatever its what value, leads to
	 * dismissAdView.
	 */
	private static class AdHandler extends Handler {
		final WeakReference<LoadingFragment> weakReference;

		AdHandler(LoadingFragment loadingFragment) {
			weakReference = new WeakReference<>(loadingFragment);
		}

		@Override
		public void dispatchMessage(Message msg) {
			LogUtils.debug(TAG, "msg=" + msg);
			LoadingFragment loadingFragment = weakReference.get();
			if (loadingFragment != null) {
				loadingFragment.dismissAdView();
			} else {
				LogUtils.error(TAG, "loadingFragment=null");
			}
		}
	}

	private void dismissAdView() {
		// The welcome screen, when WelcomeManager asks for it, takes the place of the launcher
		// switch.
		if (WelcomeManager.needShowWelcome()) {
			WelcomeManager.gotoWelcomeActivity();
		} else {
			showLauncher();
		}
	}

	/**
	 * Switches only when the fragment is visible, the guide has finished and a presenter is set;
	 * in any other case nothing happens, and onStart tries again on the next start.
	 */
	private void showLauncher() {

		LogUtils.debug(TAG, "isvisible=" + isVisible() + "," + this);
		if (isVisible()) {
			LogUtils.debug(TAG, "guideFinished = " + guideFinished + ",presenter=" + mPresenter);
			synchronized (LOCK) {
				if (guideFinished && mPresenter != null) {
					mPresenter.switchFragmts(0, 1);
				}
			}
		}
	}

	@Override
	public void onGuideError(IGuideState currentGuideState) {
		LogUtils.debug(TAG, "onGuideError");
		if (currentGuideState != null) {
			showRetryDialog(currentGuideState.getGuideStateConstant(), currentGuideState.getResult());
		}
	}

	@Override
	public void onGuideFinished() {
		// The steps run in this order for a reason: showAppOpenContent may change
		// delayTimeForHide, so it must run before the dismiss message is scheduled with that
		// delay.
		LogUtils.showLog(TAG, "onGuideFinished " + this);
		ottStarted();

		if (mUiHandler != null) {
			mUiHandler.removeCallbacks(mShowNext); // 停止轮播
		}

		showAppOpenContent();

		guideFinished = true;

		if (mAdHandler != null) {
			mAdHandler.sendEmptyMessageDelayed(0, delayTimeForHide);
		}
		// 每次启动获取灰度设置
		ImageUtils.initGrayFlag(new ImageUtils.GrayFlagGetListener() {
			@Override
			public void gotGrayFlag() {
			}
		});
	}

	private String getTipByState(GuideStateConstant state) {
		// States other than OPEN and LOGIN get an empty title.
		String tip = "";
		if (GuideStateConstant.OPEN.equals(state)) {
			tip = getResources().getString(R.string.open_error);
		} else if (GuideStateConstant.LOGIN.equals(state)) {
			tip = getResources().getString(R.string.login_error);
		}

		return tip;
	}

	private void showRetryDialog(GuideStateConstant state, Object result) {
		LogUtils.debug(TAG, "showRetryDialog");
		String title = getTipByState(state);

		SweetAlertDialog nDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
		// Not cancelable, so the user has to pick settings or retry.
		nDialog.setCancelable(false);
		nDialog.setBackGround(R.drawable.bestv_ui_dialog_bg_new);
		nDialog.setTitleText(title);

		if (result instanceof BesTVResult) {
			int retCode = ((BesTVResult) result).getRetCode();
			String msg = ((BesTVResult) result).getResultMsg();
			int resultCode = ((BesTVResult) result).getResultCode();
			// The absolute value of retCode is padded to six digits, for example -1234 becomes
			// "001234"; the message text, though, is converted from resultCode. A result that is
			// not a BesTVResult leaves the dialog with no content text.
			String fmtCode = String.format(Locale.getDefault(), "%06d", Math.abs(retCode));
			if (!TextUtils.isEmpty(fmtCode)) {
				nDialog.setContentText(getResources().getString(R.string.err_msg_content) + fmtCode + "\n" + EpgErrorCode.INSTANCE.convertErrorMsg(resultCode, msg));
			} else {
				nDialog.setContentText(EpgErrorCode.INSTANCE.convertErrorMsg(retCode, msg));
			}
		}
		nDialog.setConfirmText(getString(R.string.guide_setting));
		nDialog.setConfirmClickListener(mConfirmListenter);

		nDialog.setCancelText(getString(R.string.dialog_return_try));
		nDialog.setCancelClickListener(mCancelListenter);

		safelyShowDialog(nDialog);
	}

	/**
	 * A null context, or one that is not an Activity, counts as finished, so no dialog is shown;
	 * isDestroyed is only checked from API 17 on.
	 */
	private boolean isActivityFinished(Context check_context) {
		boolean finished = true;
		if (check_context != null && check_context instanceof Activity) {
			if (Build.VERSION.SDK_INT >= 17) {
				finished = (((Activity) check_context).isFinishing() || ((Activity) check_context).isDestroyed());
			} else {
				finished = ((Activity) check_context).isFinishing();
			}
		}
		return finished;
	}

	/**
	 * The dialog is shown only while the activity is alive; a BadTokenException from a window that
	 * has gone, or any other error, is only printed.
	 */
	private void safelyShowDialog(SweetAlertDialog dialog) {
		try {
			LogUtils.debug(TAG, "safelyShowDialog");
			if (!isActivityFinished(getActivity())) {
				LogUtils.debug(TAG, "safelyShowDialog showing...");
				dialog.show();
			}
			LogUtils.debug(TAG, "safelyShowDialog end.");
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void startGuide() {
		Log.d(TAG, "startguide " + this);
		// The flag is reset under LOCK before the guide reruns, so showLauncher cannot switch
		// fragments on a stale finished state.
		synchronized (LOCK) {
			guideFinished = false;
		}
		GuideManager.getInstance().doGuide(this);
	}

	/**
	 * Each broadcast and service start has its own try block, so one failure does not stop the
	 * later ones.
	 */
	private void ottStarted() {

		LogUtils.debug(TAG, "ottStarted.");

		try {
			Intent i = new Intent("bestv.ott.action.OTT_STARTED");
			uiutils.sendInternalBroadcast(GlobalContext.getInstance().getContext(),
					new Intent("bestv.ott.action.OTT_STARTED"));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {// 加强版强制升级
			// When the insideUpgradeMode preference is 1, the forced-upgrade service starts before
			// the regular upgrade services.
			if (uiutils.getPreferenceKeyIntValue(getActivity(), "insideUpgradeMode", 0) == 1) {
				Intent upgradeintent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
				uiutils.startInternalService(GlobalContext.getInstance().getContext(), upgradeintent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			Intent i = new Intent("bestv.ott.action.upgradeservice");
			GlobalContext.getInstance().getContext().startService(i);
		} catch (Throwable e) {
			LogUtils.debug(TAG, "fail to start upgrade service, because of " + e.toString());
		}

		try {

			Intent i = new Intent("bestv.ott.action.beanupgrade.service.beanupgrade");
			GlobalContext.getInstance().getContext().startService(i);
		} catch (Throwable e) {
			LogUtils.debug(TAG, "fail to start beans-upgrade service, because of " + e.toString());
		}

		try {
			LogUtils.debug(TAG, "ottStarted inside upgrade");
			Intent i = new Intent("bestv.ott.action.inside.upgrade.service.upgrade");
			uiutils.startInternalService(GlobalContext.getInstance().getContext(), i);
		} catch (Throwable e) {
			LogUtils.debug(TAG, "fail to start inside-upgrade service, because of " + e.toString());
		}
	}

	@Override
	public void setPresenter(StreamContract.BasePresenter presenter) {
		mPresenter = (StreamContract.RecmdPresenter) presenter;
		if (presenter != null) {
			presenter.setView(this);
		}
	}

	@Override
	public void hide(int to) {

		Activity activity = getActivity();
		if (activity != null) {
			mHost = activity;
			FragmentManager fragmentManager = activity.getFragmentManager();
			if (fragmentManager != null) {
				fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void show(int from, boolean showChannel, boolean playContentChanged,
					 String uri, String programCode) {

		Activity activity = getActivity() != null ? getActivity() : mHost;
		if (activity == null) {
			return;
		}
		FragmentManager fragmentManager = activity.getFragmentManager();
		if (isAdded()) {
			fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
		} else {
			// When the fragment is not attached, it is added over the whole content of the
			// activity it was removed from.
			fragmentManager.beginTransaction().add(android.R.id.content, this).commitAllowingStateLoss();
		}
	}

	@Override
	public void onPlayError(int errorType, String errorMsg) {

	}

	@Override
	public void onFilmOrTryseePlayEnd() {

	}

	@Override
	public void makeToast(CharSequence message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFirstFramePlay() {

	}

	// The guide follows the network itself (InternetState).
	@Override
	public void onConnectivityChanged(boolean bConnected) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	/**
	 * The OPEN text appears only if the OSS account is not opened yet; states with no case here
	 * leave the text unchanged.
	 */
	@Override
	public void onGuideUiChanged(IGuideState mCurrentGuideState) {
		if (mLoadingInfo != null) {
			switch (mCurrentGuideState.getGuideStateConstant()) {
				case INIT: // 初始化
					mLoadingInfo.setText(R.string.init_step);
					break;
				case OPEN: // oss平台开户
					if (!AuthenProxy.getInstance().isOssOpened()) {
						mLoadingInfo.setText(R.string.open_step);
					} else {
						LogUtils.debug(TAG, "ui:[has open yet]");
					}

					break;
				case LOGIN: // oss平台登录
					mLoadingInfo.setText(R.string.login_step);
					break;
				case UPGRADE: // 升级
					mLoadingInfo.setText(R.string.sys_load_step);
					break;
			}
		}
	}

	@Override
	public void onGuideInternetStatusChanged(IGuideState mCurrentGuideState,
			boolean isInternetStatusChanged) {
		Log.d(TAG, "onGuideInternetStatusChanged: " + "mCurrentGuideState = " + mCurrentGuideState + " isInternet = " + isInternetStatusChanged);
		if (isInternetStatusChanged) { // 当前有网络
			mOfflineView.setVisibility(View.GONE);
			startGuide();
		} else {
			mOfflineView.setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.set_internet).requestFocus();
		}

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Both network buttons lead to the same network settings screen.
		if (viewId == R.id.next) {
			gotoBestvSetting(getActivity());
		} else if (viewId == R.id.set_internet) {
			gotoNetSetting(getActivity());
		} else if (viewId == R.id.set_wifi_net) {
			gotoNetSetting(getActivity());
		}
	}

	public void gotoNetSetting(Activity at) {
		// In full mode, the network settings activity inside this package is opened with
		// setting_type 1; otherwise ForwardProxy handles it.
		if (!ConfigProxy.getInstance().isFullMode()) {
			ForwardProxy.getInstance().startNetSetting(at, null);
		} else {
			try {
				Intent i = new Intent();
				i.setPackage(at.getPackageName());
				i.setAction("com.lanvezo.setting.netSetting");
				i.putExtra("setting_type", 1);
				uiutils.startActivitySafely(at, i);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static; it starts the settings activity in a new task, and any failure is only printed.
	 */
	public static void gotoBestvSetting(Activity at) {
		try {
			Intent intent = new Intent();
			intent.setPackage(at.getPackageName());
			intent.setAction("bestv.ott.action.bestvsetting");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			uiutils.startActivitySafely(at, intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the delayed dismiss message (what 0, as sent in onGuideFinished) and the
		// carousel callback. Setting mUiHandler to null stops a running mShowNext from
		// rescheduling itself.
		if (mAdHandler != null) {
			mAdHandler.removeMessages(0);
		}

		if (mUiHandler != null) {
			mUiHandler.removeCallbacks(mShowNext); // 停止轮播
			mUiHandler = null;
		}

		super.onDestroy();
	}

	private void loadAppOpenAd() {
		LogUtils.showLog(TAG, "loadAppOpenAd");
		// Cleared before the request so an ad from an earlier load is not reused; only an ad that
		// arrives before onGuideFinished is shown.
		adContent.clear();
		AdProxy.INSTANCE.loadAdContent(ADTYPE.APP_OPEN, adLoadCallBack);
	}

	public void showAppOpenContent() {
		// Starts from the downloaded loading background, which the first ad overrides together
		// with its duration. The duration is taken as seconds: 3 becomes 5000 ms, 7 becomes 7000
		// ms and 20 becomes 10000 ms.
		String bgImageUrl = UpgradeResTask.getInstance().getLoadingBgUrl();
		if (!adContent.isEmpty()) {
			AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.APP_OPEN, adContent.get(0).getAdvertisingId());
			bgImageUrl = adContent.get(0).getUri();
			delayTimeForHide = adContent.get(0).getDuration();
			LogUtils.debug(TAG, "showAppOpenContent, delayTimeForHide=%d", delayTimeForHide);
			if (delayTimeForHide < 5L) {
				delayTimeForHide = 5L;//[5,10]
			} else if (delayTimeForHide > 10L) {
				delayTimeForHide = 10L;
			}
			delayTimeForHide *= 1000;
		}

		LogUtils.showLog(TAG, "showAppOpenContent, bgImageUrl=%s", bgImageUrl);
		if (!TextUtils.isEmpty(bgImageUrl)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = DisplayUtils.getScreenWidth(GlobalContext.getInstance().getContext());
			options.outHeight = DisplayUtils.getScreenHeight(GlobalContext.getInstance().getContext());

			// bgImageUrl is decoded as a local file path; if it cannot be decoded, the common
			// background is set only when the view has no background yet.
			Bitmap bitmap = BitmapFactory.decodeFile(bgImageUrl, options);
			if (backGroundImage == null) {
				LogUtils.error(TAG, "backGroundImage is null, can not set background.");
			} else if (bitmap != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					backGroundImage.setBackground(new BitmapDrawable(bitmap));
				} else {
					backGroundImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			} else {
				if (backGroundImage.getBackground() == null) {
					backGroundImage.setBackgroundResource(R.drawable.loading_bg_common);
				}
			}
		}
	}

	/**
	 * With 0 or 1 images it logs a warning and stops without rescheduling. With 3 images, index 2
	 * becomes 3 and wraps to 0. It keeps rescheduling itself until onGuideFinished or onDestroy
	 * removes it.
	 */
	private Runnable mShowNext = new Runnable() {
		@Override
		public void run() {
			int size = mPowerOnImageList == null ? 0 : mPowerOnImageList.size();
			if (size <= 1) {
				LogUtils.warn(TAG, "[mShowNext] images size=" + size);
			} else {

				mCurrIndex++;
				if (mCurrIndex >= size) {
					mCurrIndex = 0;
				}

				showPowerOnImage();

				if (mUiHandler != null) {
					mUiHandler.postDelayed(this, mLoopInterval);
				}
			}
		}
	};

	/**
	 * Loads the entry at mCurrIndex into backGroundImage through ImageUtils, which falls back to
	 * the common background drawable; empty entries are skipped.
	 */
	private void showPowerOnImage() {

		LogUtils.debug(TAG, "showPowerOnImage, mCurrIndex = " + mCurrIndex);
		if(mPowerOnImageList.size()<=0) {
			LogUtils.debug(TAG, "showPowerOnImage, mPowerOnImageList.size() <= 0");
		} else {

			String adImageFilePath = mPowerOnImageList.get(mCurrIndex);

			if (TextUtils.isEmpty(adImageFilePath)) {
				LogUtils.debug(TAG, "showAdImage, mResources["
						+ mCurrIndex + "] is empty.");
			} else {
				ImageUtils.displayLocalFile(adImageFilePath, new GlideCustomViewTarget(backGroundImage), R.drawable.loading_bg_common);
			}
		}
	}
}
