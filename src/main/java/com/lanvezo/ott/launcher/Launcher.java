package com.lanvezo.ott.launcher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.guide.GuideManager;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.quitapp.QuitAppUtilBuilder;
import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.fragment.controller.RecommendPoolViewControllerImpl;
import com.lanvezo.ott.launcher.presenter.BasePresenterImpl;
import com.lanvezo.ott.launcher.presenter.RecmdPresenterImpl;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.splash.LoadingFragment;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.handler.MarketingHandler;
import com.user.wltch.turn;

/**
 * Home-screen activity that routes keys to whichever page is visible (loading, recommend pool,
 * video stream or media player) and drives the enter and exit marketing dialogs. Marketing type 1
 * is the enter dialog and type 2 is the exit dialog.
 */
public class Launcher extends BesTVBaseActivity implements
		MarketDataListener,
		GuideUiListener,
		MarketingHandler.MarketingInterface {

	private static final String TAG = "Launcher";

	private PowerManager.WakeLock mWakeLock;

	private FragmentManager mFragmentManager;

	private StreamContract.RecommendPoolViewController mRecommendPoolViewController;

	private BasePresenterImpl mPresenter;
	private RecmdPresenterImpl mLauncherPresenter;
	private LoadingFragment mLoadingFragment;
	private VideoStreamFragment mVideoStreamFragment;
	private MediaPlayerFragment mMediaPlayerFragment;
	private MarketingHandler mMarketingHandler;

	private BesTVMarketDialog mEnterMarketDialog;
	private BesTVMarketDialog mExitMarketDialog;

	private MarketRule mEnterMarketRule;
	private MarketRule mExitMarketRule;
	private boolean mCanExit;
	private boolean mEnterShown;
	
	private BroadcastReceiver mTimeChangeReceiver;
	
	private HomeKeyWatcher mHomeKeyWatcher;
	private BroadcastReceiver mConnectivityBroadcastReceiver;
	

	/**
	 * Time of the last Back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate " + hashCode());
		// Both receivers registered here are unregistered in onDestroy.
		registerConnectivityReceiver();
		registerTimeZoneReceiver();
		SmartPresenter mSmartPresenter = new SmartPresenter();
		mLauncherPresenter = new RecmdPresenterImpl();
		mRecommendPoolViewController = new RecommendPoolViewControllerImpl();
		// Creates the fragments that the setPresenter calls below rely on.
		initFragments(savedInstanceState, mSmartPresenter);

		mPresenter = new BasePresenterImpl();
		mPresenter.setRecmdPresenter(mLauncherPresenter);
		mPresenter.setSmartPresenter(mSmartPresenter);
		mLoadingFragment.setPresenter(mLauncherPresenter);
		mMediaPlayerFragment.setPresenter(mSmartPresenter);
		mVideoStreamFragment.setPresenter(mSmartPresenter);
		mMarketingHandler = new MarketingHandler(this);
		mLauncherPresenter.correctSystemVolume(this);
		// Takes the system out of touch mode, so focus stays visible for key navigation.
		Instrumentation inst = new Instrumentation();
		inst.setInTouchMode(false);
		
		initHomeWatcher();
		LogUtils.debug(TAG, "onCreate action = " + (getIntent() == null ? null : getIntent().getAction()));
		
		QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().setLauncherCanBack(true);

	}

	private void initHomeWatcher() {
		mHomeKeyWatcher = new HomeKeyWatcher(Launcher.this);
		mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				LogUtils.debug(TAG, "onHomePressed ");
				StreamContract.RecommendPoolView basicRecommendPoolView = mRecommendPoolViewController
						.getCurrentRecommendPoolView();
				if (basicRecommendPoolView != null && basicRecommendPoolView.isVisible()) {
					basicRecommendPoolView.cancelQuitAppDialog();
				}
			}

			@Override
			public void onHomeLongPressed() {
				LogUtils.debug(TAG, "onHomeLongPressed ");
			}
		});
		mHomeKeyWatcher.startWatch();
	}

	@Override
	protected void onPause() {
		// Drops a pending delayed enter-dialog show (message 2) so it cannot appear while paused.
		// Only delayToShowEnterLauncherMarketDialog schedules it again.
		if (mMarketingHandler.hasMessages(2)){
			mMarketingHandler.removeMessages(2);
		}
		super.onPause();

		// 去掉常亮flag
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 释放wakelock
		releaseWakeLock();
	}

	/**
	 * Releases only a held lock, because releasing an unheld wake lock throws.
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		turn.diaoyon(this);
		LogUtils.debug(TAG, "onResume");
		acquireWakeLock();
	}

	@SuppressLint("InvalidWakeLockTag")
	private void acquireWakeLock() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Launcher");
				mWakeLock.acquire();
			}
			// 避免多次获取，而未释放
			else if (mWakeLock != null && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		LogUtils.debug(TAG, "onRestart : " + mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()
				+ " " + mLoadingFragment.isVisible() + " " + mMediaPlayerFragment.isVisible());
		super.onRestart();
		// Only the first visible page, checked in this order, is told about the restart.
		if (mLoadingFragment.isVisible())
			mLoadingFragment.onActivityRestart();
		else if (mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible())
			mRecommendPoolViewController.getCurrentRecommendPoolView().onActivityRestart();
		else if (mMediaPlayerFragment.isVisible())
			mMediaPlayerFragment.onActivityRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null) {
			mRecommendPoolViewController.getCurrentRecommendPoolView().onWindowFocusChanged(hasFocus);
		}
		mVideoStreamFragment.onWindowFocusChanged(hasFocus);
		mMediaPlayerFragment.onWindowFocusChanged(hasFocus);
	}

	private void initFragments(Bundle savedInstanceState, SmartPresenter smartPresenter) {
		mFragmentManager = getFragmentManager();
		// Add order matters. The media player and video stream go in first and the loading
		// fragment last, so loading sits on top in the same content container. The video stream
		// starts hidden.
		addFragment(3, smartPresenter);
		addFragment(2, smartPresenter);
		mFragmentManager.beginTransaction().hide(mVideoStreamFragment).commitAllowingStateLoss();
		mRecommendPoolViewController.initFragments(mLauncherPresenter, this);
		Intent intent = getIntent();
		String action = intent.getAction();

		// A saved mode code wins over the intent. When one is present, the pool view is picked as
		// if the modechoose action arrived with that code. Otherwise the intent action and its
		// "param" extra decide.
		String toModeCode = SharedPrefsUtil.getLauncherMode("");
		LogUtils.debug(TAG, "initFragments record modeCode " + toModeCode);
		if (TextUtils.isEmpty(toModeCode)) {
			String params = intent.getStringExtra("param");
			mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, action, params);
		} else {//启动器从modechoose界面回来，action以modechoose为准
			mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, "bestv.ott.action.modechoose", toModeCode);
		}
		addFragment(0, smartPresenter);

		//监听引导接口
		GuideManager.getInstance().addGuideListener(this);
	}

	/**
	 * Tags are 0 for loading, 2 for video stream and 3 for media player. Any other value acts like
	 * 3. Existing fragments are reused, and isAdded keeps each one from being added twice.
	 */
	private void addFragment(int tag, SmartPresenter smartPresenter) {
		Fragment fragment;
		switch (tag) {
		case 0:
			if (mLoadingFragment == null) {
				mLoadingFragment = new LoadingFragment();
			}
			fragment = mLoadingFragment;
			break;
		case 3:
			mMediaPlayerFragment = (null == mMediaPlayerFragment) ? new MediaPlayerFragment()
					: mMediaPlayerFragment;
			mMediaPlayerFragment.setPresenter(smartPresenter);
			fragment = mMediaPlayerFragment;
			break;
		case 2:
			mVideoStreamFragment = (null == mVideoStreamFragment) ? new VideoStreamFragment()
					: mVideoStreamFragment;
			mVideoStreamFragment.setPresenter(smartPresenter);

			fragment = mVideoStreamFragment;
			break;
		default:
			mMediaPlayerFragment = (null == mMediaPlayerFragment) ? new MediaPlayerFragment()
					: mMediaPlayerFragment;
			mMediaPlayerFragment.setPresenter(smartPresenter);
			fragment = mMediaPlayerFragment;
			break;
		}
		if (!fragment.isAdded()) {
			mFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.debug(TAG, "onDestroy " + hashCode());
		// This does nothing once the enter dialog has shown, because showEnterLauncherMarketDialog
		// already unregistered the time receiver.
		unregisterConnectivityReceiver();
		unregisterTimeZoneReceiver();
		onMarketDialogDestroy();
		// A null token removes every pending message and callback, including the delayed
		// enter-dialog show.
		mMarketingHandler.removeCallbacksAndMessages(null);
		MarketDataCache.INSTANCE.removeMarketDataListener(this);

		mPresenter.onDestroy();
		mHomeKeyWatcher.stopWatch();
		super.onDestroy();
	}
	
	private void onMarketDialogDestroy(){
		if(null!=mEnterMarketDialog){
			if (mEnterMarketDialog.isShowing()){
				mEnterMarketDialog.dismiss();
			}
			mEnterMarketDialog.dispose();
		}
		
		if(null!=mExitMarketDialog){
			if (mExitMarketDialog.isShowing()){
				mExitMarketDialog.dismiss();
			}
			mExitMarketDialog.dispose();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean tResponsed = false;
		// Key-up reaches the media player only when neither the pool view nor the video stream is
		// visible. Unhandled events fall through to the default handling.
		if(!mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()
				&& !mVideoStreamFragment.isVisible()){
			tResponsed = mMediaPlayerFragment.onKeyUp(getCurrentFocus(), event);
		}
		return tResponsed || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.debug(TAG, "onKeyDown event = " + event + " view = " + getCurrentFocus());

		boolean tResponsed = false;

		// While the loading page is visible, no page gets the key.
		if(!mLoadingFragment.isVisible()){
			if (mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()) {
				tResponsed = mRecommendPoolViewController.getCurrentRecommendPoolView().onKeyDown(getCurrentFocus(),
						keyCode, event);
			} else if (mVideoStreamFragment.isVisible()) {
				tResponsed = mVideoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
			} else {
				tResponsed = mMediaPlayerFragment.onKeyDown(getCurrentFocus(), event);
			}
		}

		// Any key press while the pool view is visible is reported to the controller as use,
		// whether or not a page handled it.
		if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null
				&& mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()) {
			mRecommendPoolViewController.notifyUsing();
		}

		return tResponsed || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The video stream sees key-down events before normal dispatch. The event is still always
		// passed to super, which may also reach onKeyDown.
		if (mVideoStreamFragment.isVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
			mVideoStreamFragment.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		LogUtils.debug("Market:" + TAG, "[onBackPressed], mCanExit: " + mCanExit);
		
		// Back leads toward exit only when the pool view is visible and either does not consume
		// it, or consumes it while focus is on a tab and there is no smart container. Every other
		// case clears mCanExit, so the exit dialog can show again on a later attempt.
		if (mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()) {
			boolean consumed = mRecommendPoolViewController.getCurrentRecommendPoolView().onBackKeyDown();
			LogUtils.debug("Market:" + TAG, "[onBackPressed], consumed: " + consumed);
			
			if (!consumed) {
				showExitMarketDialogIfNeeded();//若不需要展示营销弹窗，直接退出
			} else {
				boolean hasSmartContainer = mRecommendPoolViewController.getCurrentRecommendPoolView().hasSmartContainer();
				boolean isFocusOnTab = mRecommendPoolViewController.getCurrentRecommendPoolView().isFocusOnTab();
				LogUtils.debug("Market:" + TAG, "[onBackPressed], hasSmartContainer: " + hasSmartContainer
						+ ", isFocusOnTab: " + isFocusOnTab);
				if (!hasSmartContainer && isFocusOnTab) {
					showExitMarketDialogIfNeeded();//若不需要展示营销弹窗，直接退出
				} else {
					mCanExit = false;
				}
			}
		} else {
			mCanExit = false;
		}
	}

	/**
	 * Exit is a two-step sequence. The first eligible Back shows the exit dialog and sets
	 * mCanExit. The next Back fails the !mCanExit check, clears the flag and continues to
	 * launcherOnKeyDownBack. If the dialog is absent, unloaded or not allowed, Back goes straight
	 * to exit.
	 */
	private void showExitMarketDialogIfNeeded() {
		LogUtils.debug("Market:" + TAG, "[showExitMarketDialogIfNeeded], enter");
		// When the quit helper says the launcher cannot go back, Back does nothing and mCanExit is
		// left unchanged.
		if(!QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().getLauncherCanBack()){
			LogUtils.showLog(TAG,"Can not go back");
			return;
		}


		if (mExitMarketDialog != null 
				&& !mExitMarketDialog.isShowing()
				&& mExitMarketDialog.isPageLoadFinished()
				&& mExitMarketDialog.shouldShow()
				&& MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule)
				&& !mCanExit) {
			LogUtils.debug("Market:" + TAG, "[showExitMarketDialogIfNeeded], show market dialog");
			mExitMarketDialog.show();
			mCanExit = true;
			MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
		} else {
			LogUtils.debug("Market:" + TAG, "[showExitMarketDialogIfNeeded], not show market dialog");
			mCanExit = false;
			launcherOnKeyDownBack();
		}

	}

	/**
	 * Exit behaviour depends on the target OEM code. Three codes need a double press. A second
	 * group must confirm in a dialog that force-quits. All others quit at once.
	 */
	void launcherOnKeyDownBack() {

		if ("HWSC".equals(ConfigProxy.getInstance().getTargetOEM())
				|| "DCWH".equals(ConfigProxy.getInstance().getTargetOEM())
				|| "CHTV".equals(ConfigProxy.getInstance().getTargetOEM())) {
			// A second press within 2000 ms quits. For example, presses at 10000 and 11500 quit. A
			// press at 12500 after one at 10000 shows the toast again and restarts the window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(Launcher.this);
			}

		} else {
			String TARGETOEM = ConfigProxy.getInstance().getTargetOEM();
			LogUtils.debug(TAG, "TARGETOEM=" + TARGETOEM);
			// 这些OEM按返回键时先弹出退出确认框
			if ("DBSC".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "JMTY".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "XMSC".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "KUKA".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "LNQD".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "LXQD".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "SYQD".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "XPQD".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "FXSC".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "JDFKID".equals(ConfigProxy.getInstance().getTargetOEM())
					|| "SFSC".equals(ConfigProxy.getInstance().getTargetOEM())
			) {
				LogUtils.debug(TAG, "ready exit.");
				new AlertDialog.Builder(this).setTitle("BesTV").setMessage("是否退出应用?")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().forceQuitApp(Launcher.this);

							}
						}).create().show();

			} else {
				QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(Launcher.this);
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents are ignored while the loading UI is up. Otherwise any visible player
		// fragment is hidden first.
		if (mPresenter.isLauncherLoadingUI()) {
			return;
		} else {
			hideOtherFragment();

		}

		String action = intent.getAction();
		if (!TextUtils.isEmpty(action) && !mPresenter.isLauncherLoadingUI()) {

			hideOtherFragment();

			if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null) {
				// MAIN sends the pool view home. The gw and modechoose actions switch the pool view
				// using their "param" extra. Any other action only hides the player.
				if (action.equals(Intent.ACTION_MAIN)) {
					mRecommendPoolViewController.getCurrentRecommendPoolView().goHome();
				} else if (action.equals("bestv.ott.action.launcher.gw")
						|| action.equals("bestv.ott.action.modechoose")) {
					String paramStr = intent.getStringExtra("param");
					mRecommendPoolViewController.setCurrentRecommendPoolViewByAction(this, action, paramStr);
				}
			}
		}
	}

	private void registerConnectivityReceiver() {
		if (mConnectivityBroadcastReceiver == null) {
			mConnectivityBroadcastReceiver = new LauncherConnectivityBroadcastReceiver();
		}
		IntentFilter mConnectivityFilter = new IntentFilter();
		mConnectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectivityBroadcastReceiver, mConnectivityFilter);
	}

	private void unregisterConnectivityReceiver() {
		unregisterReceiver(mConnectivityBroadcastReceiver);
	}

	private void onConnectivityChanged(boolean connected, boolean initialStickyBroadcast) {

		// Toasts appear only while a content page is visible. The player is stopped on disconnect
		// regardless.
		if ((mRecommendPoolViewController.getCurrentRecommendPoolView() != null
				&& mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible()) || mVideoStreamFragment.isVisible() || mMediaPlayerFragment.isVisible()) {
			if (connected) {
				makeToast(LauncherApplicationInitProxy.getInstance().getContext()
						.getString(R.string.connectivity_recovery));
			} else {
				LogUtils.debug(TAG, "onConnectivityChanged disconnect");
				makeToast(LauncherApplicationInitProxy.getInstance().getContext()
						.getString(R.string.connectivity_disconnected));
			}
		}
		if (!connected) {
			mPresenter.stopPlayer();
		}
		// Only the first visible page, in this order, receives the change.
		if (mRecommendPoolViewController.getCurrentRecommendPoolView() != null
				&& mRecommendPoolViewController.getCurrentRecommendPoolView().isVisible())
			mRecommendPoolViewController.getCurrentRecommendPoolView().onConnectivityChanged(connected);
		else if (mVideoStreamFragment.isVisible())
			mVideoStreamFragment.onConnectivityChanged(connected);
		else if (mMediaPlayerFragment.isVisible())
			mMediaPlayerFragment.onConnectivityChanged(connected);
	}
	
	public void makeToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private class LauncherConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts that arrive while mPresenter is null are ignored.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && mPresenter != null) {
				onConnectivityChanged(isConnected(), isInitialStickyBroadcast());
			}
		}

		public boolean isConnected() {
			boolean connected = false;
			ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cManager != null) {
				NetworkInfo info = cManager.getActiveNetworkInfo();
				// Connected requires an active network that is both available and connected. A
				// missing ConnectivityManager counts as disconnected.
				if (info != null && info.isAvailable() && info.isConnected()) {
					connected = true;
				}
			}
			return connected;
		}
	}

	/**
	 * 当一个新的action出现，Launcher需要去显示另一页功能，则隐藏当前页面，显示需要到的页面 隐藏播放器fragment
	 */

	private void hideOtherFragment() {
		// Switches from tag 2 or 3 to tag 1. Does nothing when neither player fragment is visible.
		if (mVideoStreamFragment.isVisible()) {
			mPresenter.switchFragmts(2, 1);
		} else if (mMediaPlayerFragment.isVisible()) {
			mPresenter.switchFragmts(3, 1);
		}
	}

	@Override
	public void onGuideUiChanged(IGuideState mCurrentGuideState) {
	}

	@Override
	public void onGuideFinished() {
		if(mRecommendPoolViewController!=null){
			mRecommendPoolViewController.onGuideFinished();
		}
	}

	@Override
	public void onGuideError(IGuideState currentGuideState) {

	}

	@Override
	public void onGuideInternetStatusChanged(IGuideState mCurrentGuideState,boolean isInternetStatusChanged) {

	}
	
	@Override
	public void onMarketDataChange() {
		getMarketingData();
	}
	
	@Override
	public void getMarketingData() {
		// Each rule's answer arrives separately through the callback below.
		getMarketingRule(1);
		getMarketingRule(2);
	}
	
	private void getMarketingRule(final int type) {
		LogUtils.debug("Market:" + TAG, "[getMarketingRule], type = " + type);
		MarketDataCache.INSTANCE.getMarketRuleByParams(type, "", "", new MarketDataCallback<MarketRule>() {
			@Override
			public void onReceiveMarketDataSuccess(MarketRule rule) {
				LogUtils.debug("Market:" + TAG, "[onReceiveMarketDataSuccess]");
				
				if (rule != null) {
					initMarketingDialog(rule, type);
				} else {
					LogUtils.debug("Market:" + TAG, " receive market rule, but rule is null !!");
				}
			}
			
			@Override
			public void onReceiveMarketDataFail(int errorType) {
				LogUtils.error("Market:" + TAG, "[onReceiveMarketDataFail], errorType: " + errorType);
				// A failed fetch clears the dialog and rule of that type, so the show checks see
				// null and skip it.
				resetMarketingDialog(type);
			}
		}, this);
	}

	private void initMarketingDialog(MarketRule rule, int type) {
		LogUtils.debug("Market:" + TAG, "[initMarketingDialog], type = " + type + ", rule = " + rule);
		
		// Each successful fetch builds a new dialog and starts loading its page. The enter dialog
		// is scheduled 3000 ms later, while the exit dialog waits for Back. Neither shows until
		// isPageLoadFinished is true.
		if (type == 1) {
			mEnterMarketDialog = new BesTVMarketDialog(this);
			mEnterMarketRule = rule;
			mEnterMarketDialog.setMarketRule(mEnterMarketRule);
			mEnterMarketDialog.loadUrl();
			delayToShowEnterLauncherMarketDialog();
		} else if (type == 2) {
			mExitMarketDialog = new BesTVMarketDialog(this);
			mExitMarketRule = rule;
			mExitMarketDialog.setMarketRule(mExitMarketRule);
			mExitMarketDialog.loadUrl();
		} else {
			LogUtils.debug("Market:" + TAG, ">> @ initMarketingDialog, unsupported type: " + type);
		}
	}

	private void delayToShowEnterLauncherMarketDialog() {
		LogUtils.debug("Market:" + TAG, ">> @ delayToShowMarketDialog");
		// Only one delayed show is kept. Repeated data changes replace message 2 and restart the
		// 3000 ms wait.
		if (mMarketingHandler.hasMessages(2)){
			mMarketingHandler.removeMessages(2);
		}
		Message msg = Message.obtain();
		msg.what = 2;
		mMarketingHandler.sendMessageDelayed(msg, 3000);
	}
	
	private void resetMarketingDialog(int type) {
		if (type == 1) {
			mEnterMarketRule = null;
			mEnterMarketDialog = null;
		} else if (type == 2) {
			mExitMarketDialog = null;
			mExitMarketRule = null;
		} else {
			LogUtils.debug("Market:" + TAG, ">> @ resetMarketingDialog, unsupported type: " + type);
		}
	}

	@Override
	public void showEnterLauncherMarketDialog() {
		LogUtils.debug("Market:" + TAG, "[showEnterLauncherMarketDialog], mEnterShown = " + mEnterShown);
		// This runs from the handler and from the time-changed receiver, so it can arrive after
		// the activity has finished.
		if (ImageUtils.isActivityFinished(this)) {
			LogUtils.debug(TAG, "showEnterLauncherMarketDialog, activity finished");
			return;
		}
		// The enter dialog shows at most once per activity instance.
		if (mEnterMarketDialog != null 
				&& !mEnterMarketDialog.isShowing()
				&& mEnterMarketDialog.isPageLoadFinished()
				&& mEnterMarketDialog.shouldShow()
				&& MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterMarketRule)
				&& !mEnterShown) {

			mEnterMarketDialog.show();

			// This must run before mEnterShown is set, because unregisterTimeZoneReceiver does
			// nothing once the flag is true. onDestroy then skips the unregister, so the receiver
			// is never unregistered twice.
			unregisterTimeZoneReceiver();
			mEnterShown = true;
			MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterMarketRule);
		}
	}

	private void registerTimeZoneReceiver() {
		// Registered at most once. A time change gives the enter dialog another chance to show.
		if (mTimeChangeReceiver == null) {
			mTimeChangeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action != null && action.equals(Intent.ACTION_TIME_CHANGED)) {
						LogUtils.debug("Market", "in launcher TIMEZONE");
						showEnterLauncherMarketDialog();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			registerReceiver(mTimeChangeReceiver, filter);
		}
	}

	private void unregisterTimeZoneReceiver() {
		// Together with the call in showEnterLauncherMarketDialog, this unregisters the receiver
		// at most once: either on first show or in onDestroy.
		if (!mEnterShown) {
			unregisterReceiver(mTimeChangeReceiver);
		}
	}

	/**
	 * 播放器已开始播放或引导视频正在播放时返回true
	 */
	private boolean allowShowThrottle() {
		// A null presenter means no dialog. Otherwise the current pool view must be set, because
		// it is queried directly.
		if(mPresenter == null){
			LogUtils.debug(TAG, "presenter is null.");
		} else {
			boolean isPlaying = mPresenter.isPlayerStartPlay();
			boolean guidePlaying = mRecommendPoolViewController.getCurrentRecommendPoolView().isGuideVideoPlaying();
			LogUtils.debug(TAG, "isPlaying=" + isPlaying + ",guideplaying=" + guidePlaying);
			if (isPlaying || guidePlaying) {
				LogUtils.debug(TAG, "throttle prepare showDialog");
				return true;
			}
		}
		return false;
	}

	@Override
	public void resumePlay() {
		// Resumes only while a playing UI is shown.
		if (mPresenter.isPlayingUI()) {
			mPresenter.resumePlay();			
		}
	}
	@Override
	public void stopPlay() {
		mPresenter.stopPlayer();
	}

	@Override
	public boolean canShowDialog() {
		return allowShowThrottle();
	}
	
	@Override
	public boolean allowThrottle() {
		return true;
	}

	@Override
	public int getThrottleIntervalMin(){
		AuthenProxy proxy = AuthenProxy.getInstance();

		// The defaults are 60 and 300. Each is replaced by its module setting unless that setting
		// is empty or "0". For example, " 15 " gives 15 after trimming. A non-numeric setting
		// makes parseInt throw NumberFormatException.
		int shortTime = Integer.valueOf("60");
        int Time =  Integer.valueOf("300");

		String module_short_video = proxy.getLocalModuleService("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN");
		String module_video = proxy.getLocalModuleService("TM_THROTTLE_VIDEO_WAIT_IN_MIN");

        if(!TextUtils.isEmpty(module_short_video) && !"0".equals(module_short_video)) {
            shortTime = Integer.parseInt(module_short_video.trim());
        }

        if(!TextUtils.isEmpty(module_video) && !"0".equals(module_video)){
            Time = Integer.parseInt(module_video.trim());
        }

        LogUtils.debug(TAG,"normalTime= " + Time + ",shortTime=" + shortTime);

		int normalTime = Time, shortVideoTime = shortTime;
		int intervalMin;

		if(mPresenter != null){
			int position = mPresenter.getCurViewTag();
			// The short interval applies only when the view tag is 1 and the guide is playing. A
			// null presenter falls back to the base class value.
			if ((position == 1) && mPresenter.isGuidePlaying()) {
				intervalMin = shortVideoTime;
			} else {
				intervalMin = normalTime;
			}
		}else{
			intervalMin = super.getThrottleIntervalMin();
		}

		return intervalMin;
	}

}
