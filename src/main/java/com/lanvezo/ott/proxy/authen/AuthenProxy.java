/*
 * Acts as a single shared client that forwards account, login, play-authorization and ordering
 * requests to content providers and caches the user's login state. Each request goes through
 * doAuthen, which sends the parameter as JSON in the query selection and the timeout as its only
 * selection argument, then parses the single "Result" column back into a result object. init must
 * run first, because every provider call uses the context it stores. Until a login is seen, the
 * status flags are re-read from the user-profile provider on each status getter call. Afterwards,
 * a login broadcast and a content observer keep listeners and the cached profile up to date.
 */
package com.lanvezo.ott.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.intf.IAuth;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Before init, mCT is null, so provider calls throw inside their try blocks; request methods then
 * return the preset exception result, and status getters return the default flags.
 */
public class AuthenProxy implements IAuth {
	/**
	 * The module-service query passes its arguments in the projection array, not in the selection.
	 */
	private static final String MODULE_URI = "content://com.lanvezo.ott.gw.provider.module";
	private static final String MODULE_SERVICE_URI = MODULE_URI + "/moduleservice";
	private static final String TAG = "AuthenProxy";
	private static final String AUTHEN_BASE_URI = "content://com.lanvezo.ott.gw.provider.authen";
	private static final String AUTH_BASE_URI = "content://com.lanvezo.ott.gw.provider.auth";

	/**
	 * Column read from the first row of every cursor the authen, auth and module providers return;
	 * it holds a JSON string or plain text.
	 */
	private static final String KEY_RESULT = "Result";

	private static final String BIND_ACCOUNT_URI = AUTHEN_BASE_URI + "/bindAccount";
	private static final String UN_BIND_ACCOUNT_URI = AUTHEN_BASE_URI + "/unBindAccount";
	private static final String OPER_LOGIN_URI = AUTHEN_BASE_URI + "/operLogin";
	private static final String OPER_OPEN_URI = AUTHEN_BASE_URI + "/operOpen";

	private static final String OSS_LOGIN_URI = AUTHEN_BASE_URI + "/ossLogin";
	private static final String OSS_OPEN_URI = AUTHEN_BASE_URI + "/ossOpen";

	private static final String CHANGE_DEV_URI = AUTHEN_BASE_URI + "/changeDevice";
	private static final String CHANGE_PWD_URI = AUTHEN_BASE_URI + "/changeUserPwd";
	// 鉴权接口
	private static final String PLAY_URI = AUTH_BASE_URI + "/play";
	/**
	 * Endpoints from here down go through doPsAuthen, so their result carries an AuthResult in
	 * resultObj.
	 */
	private static final String GET_PLAY_LIST_URI = AUTH_BASE_URI + "/getPlayList";
	private static final String GET_M3U_PLAY_LIST_URI = AUTH_BASE_URI + "/getM3UPlayList";
	private static final String LOCAL_AUTH_URI = AUTH_BASE_URI + "/localAuth";

	private static final String GET_PRODUCTS_URI = AUTH_BASE_URI + "/getProducts";
	private static final String ORDER_URI = AUTH_BASE_URI + "/order";
	private static final String GET_ORDER_RECORD_URI = AUTH_BASE_URI + "/getOrderRecord";
	private static final String GET_ORDERS_OF_PRODUCTS_URI = AUTH_BASE_URI + "/getOrdersOfProducts";
	private static final String OPER_AUTH_URI = AUTH_BASE_URI + "/operAuth";
	private static final String OPER_BATCH_AUTH_URI = AUTH_BASE_URI + "/operBatchAuth";
	private static final String ORDER_INT_URI = AUTH_BASE_URI + "/orderInt";
	private static final String SUBSCRIBE_URI = AUTH_BASE_URI + "/subscribe";
	private static final String UNSUBSCRIBE_URI = AUTH_BASE_URI + "/unsubcribe";
	private static final String AUTH_URI = AUTH_BASE_URI + "/auth";
	private static final String GET_TIMESHIFT_URI = AUTH_BASE_URI + "/getTimeshiftUrl";

	/**
	 * Both the status refresh and the content observer query this URI.
	 */
	public static final String USER_PROFILE_URI = "content://com.lanvezo.ott.gw.provider.user/userprofile";
	private static final String USER_URI = "content://com.lanvezo.ott.gw.provider.user";

	// 本位，运营商，供应商的授权状态
	public static final int AUTHEN_STATUS_NOT_OPEN = 1;
	public static final int AUTHEN_STATUS_OPENED = 2;
	public static final int AUTHEN_STATUS_LOGINED = 3;

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static AuthenProxy mInstance = null;
	Context mCT = null;

	/**
	 * Filled by init, which skips a listener already present according to equals; listeners are
	 * only ever told onOssLogined.
	 */
	List<IAuthenListener> mListeners = new ArrayList<IAuthenListener>();
	UserProfile mUserProfile = new UserProfile();

	/**
	 * Cached copies of the profile row's flags; once mbOssLogined is true, refreshStatus stops
	 * re-reading, so all four keep their last values.
	 */
	boolean mbOperOpened = false;
	boolean mbOperLogined = false;
	boolean mbOssOpened = false;
	boolean mbOssLogined = false;

	AuthenStatusReceiver mReceiver = null; // 监听登录的消息
	/**
	 * Set only during a refresh that finds the user logged in; stays false before that.
	 */
	boolean mbFirstRun = false;
	UserProfileObserver mObserver = null;
	final Uri mUserProfileUri = Uri.parse(USER_PROFILE_URI);

	/**
	 * The receiver is built here, but only init registers it, and only while not logged in.
	 */
	private AuthenProxy() {
		mReceiver = new AuthenStatusReceiver();
	}

	public static AuthenProxy getInstance() {
		if (mInstance == null) {
			mInstance = new AuthenProxy();
		}
		return mInstance;
	}

	/**
	 * 登录后工作搞完
	 */
	void doAfterLogined(IAuthenListener listener, boolean all) {
		// Does nothing until logged in. With listener null and all true, every registered listener
		// is told. Otherwise only the given listener is told, so (null, false) notifies no one.
		// For example, init passes (listener, false), and the receiver passes (null, true).
		if (mbOssLogined) {
			// 通知观察者
			if (listener == null && all) {
				for (IAuthenListener ls : mListeners) {
					if (ls != null) {
						ls.onOssLogined();
					}
				}
			} else {
				if (listener != null) {
					listener.onOssLogined();
				}
			}
		}
	}

	/**
	 * 刷新登录状态
	 */
	private synchronized void refreshStatus() {
		// The guard makes login sticky: after one successful read, no query runs, and a later
		// logout in the provider is not reflected in these flags.
		if (mbOssLogined == false) { // 只有未登录时候，才去查询
			Cursor cursor = null;
			LogUtils.debug(TAG, "enter refreshStatus", new Object[] {});
			try {
				cursor = getUserProfileCursor();
				if (cursor != null) {
					// Only the first row is read; the moveToFirst result is not checked, so an
					// empty cursor ends in the catch below.
					cursor.moveToFirst();

					// 四个是否相关的字段
					mbOperOpened = DBUtils.getStringToBoolean(cursor, "IsOperOpened", false);
					mbOperLogined = DBUtils.getStringToBoolean(cursor, "IsOperLogined", false);
					// The Oss flags come from the unprefixed IsOpened and IsLogined columns, and
					// the Oper flags from the IsOper* columns.
					mbOssOpened = DBUtils.getStringToBoolean(cursor, "IsOpened", false);
					mbOssLogined = DBUtils.getStringToBoolean(cursor, "IsLogined", false);
					if (mbOssLogined) { // 只要登录成功就读取用户信息
						// Profile details and the first-run flag are copied only once the row
						// reports logged in.
						mUserProfile.init(cursor);
						mbFirstRun = DBUtils.getStringToBoolean(cursor, "IsFirstRun", false);
						cursor.close();
					}
				}
			} catch (Throwable e) {
				// On any failure, flags keep the values they had before this call.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			LogUtils.debug(TAG, "leave refreshStatus : " + mbOssLogined, new Object[] {});
		}
	}

	@Override
	public void init(Context ct) {
		// Defaults to no listener and registers the content observer.
		init(ct, null, true);
	}

	/**
	 * 初始化，必须调用的
	 * 
	 * @param ct
	 */
	public void init(Context ct, IAuthenListener listener) {
		init(ct, listener, true);
	}

	/**
	 * Safe to call repeatedly: the listener is not added twice, the observer is created only once,
	 * and the receiver's own flag prevents double registration.
	 */
	public void init(Context ct, IAuthenListener listener, boolean observe) {
		try {
			// The application context is stored before refreshStatus, because both the refresh and
			// the receiver registration use mCT.
			mCT = ct.getApplicationContext();
			if (listener != null) {
				if (!mListeners.contains(listener)) {
					mListeners.add(listener);
				}
			}

			refreshStatus();

			// Already logged in: only the caller's listener is notified immediately. Otherwise,
			// all listeners are notified later, when the login broadcast arrives.
			if (mbOssLogined) {
				doAfterLogined(listener, false);
			} else {
				mReceiver.register(mCT);
			}

			if (observe) {
				try {
					if (mObserver == null) {
						// new Handler() binds to the calling thread's Looper and throws on a
						// thread without one; that exception is caught below, and no observer is
						// registered.
						mObserver = new UserProfileObserver(new Handler());
						// notifyForDescendants is true, so changes to any URI under the profile
						// path also trigger onChange.
						mCT.getContentResolver().registerContentObserver(mUserProfileUri, true, mObserver);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 鉴权返回的结果，数据部分转成对应的结构
	 * 
	 * @param result
	 * @return
	 */
	private BesTVResult convertHttpResult(BesTVResult result) {
		try {
			// The payload may already be a JSON string or a generically deserialized object. A
			// non-string is serialized again so it can be rebound to the typed HTTP result class.
			// If parsing fails, obj keeps its previous value.
			if (result.getObj() != null) {
				Object httpResultObj = result.getObj();
				String httpJson;
				if (result.getObj() instanceof String) {
					httpJson = (String) httpResultObj;
				} else {
					httpJson = JsonUtils.ObjToJson(httpResultObj);
				}
				BesTVHttpResult httpResult = JsonUtils.ObjFromJson(httpJson, BesTVHttpResult.class);
				result.setObj(httpResult);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 鉴权返回的结果，数据部分转成对应的结构
	 * 
	 * @param result
	 * @return
	 */
	private BesTVResult convertAuthResult(BesTVResult result) {
		try {
			// Same rebinding as convertHttpResult, applied to resultObj to produce an AuthResult;
			// on failure, resultObj is left unchanged.
			Object resultObj = result.getResultObj();
			String authenJson;
			if (result.getResultObj() instanceof String) {
				authenJson = (String) resultObj;
			} else {
				authenJson = JsonUtils.ObjToJson(resultObj);
			}
			AuthResult authResult = JsonUtils.ObjFromJson(authenJson, AuthResult.class);
			result.setResultObj(authResult);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从鉴权结果中获取业务结果
	 * 
	 * @param result
	 * @return
	 */
	public AuthResult getAuthResult(BesTVResult result) {
		// Returns null for a null result or payload, and also when conversion left resultObj as
		// some other type.
		AuthResult authResult = null;
		if (result != null && result.getResultObj() != null) {
			if (result.getResultObj() instanceof AuthResult) {
				authResult = (AuthResult) result.getResultObj();
			}
		} else {
			authResult = null;
		}
		return authResult;
	}

	/**
	 * <p class="detail">
	 * 功能: 通信调用
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.doAuthen
	 * @param uri
	 * @param param
	 * @param timeout
	 * @return
	 */
	private BesTVResult doAuthen(Uri uri, Object param, long timeout) {
		LogUtils.debug(TAG, "enter doAuthen", new Object[] {});
		BesTVResult ret = new BesTVResult();
		Cursor cursor = null;
		// Preset so that a null cursor or any exception returns this exception result rather than
		// null.
		ret.setExceptionReturn();
		try {
			String selection = null;
			if (param != null) {
				// A null param leaves the selection null; otherwise the whole parameter object
				// travels as JSON.
				selection = JsonUtils.ObjToJson(param);
			}
			// The timeout travels as text, e.g. 5000 becomes {"5000"}.
			String[] args = {"" + timeout};
			cursor = mCT.getContentResolver().query(uri, null, selection, args, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// The whole result is replaced by what the provider returned, then its obj payload
				// is typed.
				ret = JsonUtils.ObjFromJson(cursor.getString(cursor.getColumnIndex(KEY_RESULT)), BesTVResult.class);
				ret = convertHttpResult(ret);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogUtils.debug(TAG, "leave doAuthen", new Object[] {});
		return ret;
	}

	/**
	 * <p class="detail">
	 * 功能: AuthResult数据解析
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.doPsAuthen
	 * @param uri
	 * @param param
	 * @param timeout
	 * @return
	 */
	private BesTVResult doPsAuthen(Uri uri, Object param, long timeout) {
		// Two conversion layers: obj becomes the HTTP result in doAuthen, then resultObj becomes
		// an AuthResult.
		BesTVResult ret = doAuthen(uri, param, timeout);
		return convertAuthResult(ret);
	}

	/**
	 * <p class="detail">
	 * 功能: 获取鉴权保存数据库
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.getUserProfileCursor
	 * @return
	 */
	private Cursor getUserProfileCursor() {
		// The only selection argument sent with the profile query; no selection or projection is
		// given.
		String[] argsStrings = { "1" };
		return mCT.getContentResolver().query(mUserProfileUri, null, null, argsStrings, null);
	}

	/**
	 * 获取用户状态信息
	 * 
	 * @return
	 */
	@Override
	public UserProfile getUserProfile() {
		// Returns the same shared instance each time, updated in place by refreshStatus and the
		// observer.
		refreshStatus();
		return mUserProfile;
	}

	/**
	 * 获取服务器当前的时间
	 * 
	 * @return
	 */
	public long getServerTime() {
		refreshStatus();
		return mUserProfile.getSvrTime();
	}

	/**
	 * 获取模块服务
	 * 
	 * @param serviceCode
	 *            服务编号
	 * @return 服务数据，该数据参考JSON
	 * @notice 使用时注意把数据按照指定格式进行解析
	 */
	public String getModuleService(String serviceCode) {
		LogUtils.showLog(TAG, "getModuleService ," + "serviceCode=" + serviceCode, new Object[] {});
		// Passes "0" as useLocalCache, whereas getLocalModuleService passes "1".
		return loadModuleService(serviceCode, "0");
	}

	/**
	 * 获取模块服务，本地模式
	 * 
	 * @param serviceCode
	 *            服务编号
	 * @return
	 */
	public String getLocalModuleService(String serviceCode) {
		LogUtils.showLog(TAG, "getLocalModuleService ," + "serviceCode=" + serviceCode, new Object[] {});
		return loadModuleService(serviceCode, "1");
	}

	private String loadModuleService(String serviceCode, String useLocalCache) {
		String ret = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(MODULE_SERVICE_URI);
			// Service code and cache flag are carried as the two projection entries.
			String[] projection = { serviceCode, useLocalCache };
			cursor = mCT.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// Stays null when the provider returns no cursor or the read throws.
				ret = cursor.getString(cursor.getColumnIndex(KEY_RESULT));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * <p class="detail">
	 * 功能: 获取供应商开通状态
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.isOssOpened
	 * @return
	 */
	public boolean isOssOpened() {
		// Each status getter refreshes first, so it reflects the provider until the first
		// logged-in read.
		LogUtils.debug(TAG, "call isOssOpened", new Object[] {});
		refreshStatus();
		LogUtils.debug(TAG, "isOssOpened : " + mbOssOpened, new Object[] {});
		return mbOssOpened;
	}

	/**
	 * <p class="detail">
	 * 功能: 获取供应商鉴权状态
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.isOssLogined
	 * @return
	 */
	public boolean isOssLogined() {
		refreshStatus();
		return mbOssLogined;
	}

	/**
	 * <p class="detail">
	 * 功能: 获取运营商开通状态
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.isOperOpened
	 * @return
	 */
	public boolean isOperOpened() {
		refreshStatus();
		return mbOperOpened;
	}

	/**
	 * <p class="detail">
	 * 功能: 获取运营商鉴权状态
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.isOperLogined
	 * @return
	 */
	public boolean isOperLogined() {
		refreshStatus();
		return mbOperLogined;
	}

	/**
	 * <b>功能：</b>供应商开通<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult ossOpen(Object param, long timeout) {
		// Account-side calls return the raw result with only the HTTP payload typed; callers
		// inspect it themselves.
		Uri URI = Uri.parse(OSS_OPEN_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>供应商鉴权<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult ossLogin(Object param, long timeout) {
		Uri URI = Uri.parse(OSS_LOGIN_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>运营商开通<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult operOpen(Object param, long timeout) {
		Uri URI = Uri.parse(OPER_OPEN_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>运营商登录<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult operLogin(Object param, long timeout) {
		Uri URI = Uri.parse(OPER_LOGIN_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>换绑<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult changeDevice(Object param, long timeout) {
		Uri URI = Uri.parse(CHANGE_DEV_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>密码修改<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult changeUserPwd(Object param, long timeout) {
		Uri URI = Uri.parse(CHANGE_PWD_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>绑定帐号<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult bindAccount(Object param, long timeout) {
		Uri URI = Uri.parse(BIND_ACCOUNT_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>解绑帐号<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult unBindAccount(Object param, long timeout) {
		Uri URI = Uri.parse(UN_BIND_ACCOUNT_URI);
		return doAuthen(URI, param, timeout);
	}

	/**
	 * <b>功能：</b>鉴权及播放地址<br>
	 * 
	 * @param param
	 * @return 鉴权结果
	 */
	public AuthResult play(AuthParam param, long timeout) {
		Uri URI = Uri.parse(PLAY_URI);
		// Null when the request failed or the payload did not become an AuthResult.
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}

	/**
	 * @param param
	 * @param timeout
	 * @return 播放地址
	 */
	public String playEx(AuthParam param, long timeout) {
		// Yields "" only when authResult is null; a present result may still return a null play
		// URL.
		String ret = "";
		AuthResult authResult = play(param, timeout);
		if (authResult != null) {
			ret = authResult.getPlayURL();
		}
		return ret;
	}

	/**
	 * <b>功能：</b>获取播放地址列表<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult getPlayListRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(GET_PLAY_LIST_URI);
		return doPsAuthen(URI, param, timeout);
	}

	public AuthResult getPlayList(AuthParam param, long timeout) {
		return getAuthResult(getPlayListRe(param, timeout));
	}
	public List<String> getPlayListEx(AuthParam param, long timeout) {
		// Null when the request failed.
		List<String> ret = null;
		AuthResult authResult = getPlayList(param, timeout);
		if (authResult != null) {
			ret = authResult.getPlayURLs();
		}
		return ret;
	}

	/**
	 * <b>功能：</b>获取M3U播放地址列表<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult getM3UPlayListRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(GET_M3U_PLAY_LIST_URI);
		return doPsAuthen(URI, param, timeout);
	}

	public AuthResult getM3UPlayList(AuthParam param, long timeout) {
		return getAuthResult(getM3UPlayListRe(param, timeout));
	}

	public List<String> getM3UPlayListEx(AuthParam param, long timeout) {
		// Falls back to the single play URL. For example, a result with null URL list and play URL
		// u returns [u]; a failed request returns null.
		List<String> ret = null;
		AuthResult authResult = getM3UPlayList(param, timeout);
		if (authResult != null) {
			ret = authResult.getPlayURLs();
			if (ret == null) {
				ret = new ArrayList<String>();
			}
			if (ret.size() == 0) {
				ret.add(authResult.getPlayURL());
			}
		}
		return ret;
	}

	/**
	 * <b>功能：</b>本地鉴权<br>
	 * 
	 * @param param
	 * @return
	 */
	public AuthResult localAuth(AuthParam param, long timeout) {
		Uri URI = Uri.parse(LOCAL_AUTH_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}

	/**
	 * <b>功能：</b>鉴权<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult authRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	public AuthResult auth(AuthParam param, long timeout) {
		return getAuthResult(authRe(param, timeout));
	}

	/**
	 * <b>功能：</b>订购<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult orderRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(ORDER_URI);
		return doPsAuthen(URI, param, timeout);
	}
	public AuthResult order(AuthParam param, long timeout) {
		return getAuthResult(orderRe(param, timeout));
	}

	/**
	 * <b>功能：</b>获取产品列表<br>
	 * 
	 * @param param
	 * @return
	 */
	public AuthResult getProducts(AuthParam param, long timeout) {
		Uri URI = Uri.parse(GET_PRODUCTS_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}

	/**
	 * <b>功能：</b>查询订购记录<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult getOrderRecordRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(GET_ORDER_RECORD_URI);
		return doPsAuthen(URI, param, timeout);
	}
	public AuthResult getOrderRecord(AuthParam param, long timeout) {
		return getAuthResult(getOrderRecordRe(param, timeout));
	}

	/**
	 * <b>功能：</b>查询一个或多个产品的订购记录<br>
	 * 
	 * @param param
	 * @return
	 */
	public AuthResult getOrdersOfProducts(AuthParam param, long timeout) {
		Uri URI = Uri.parse(GET_ORDERS_OF_PRODUCTS_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}

	/**
	 * <b>功能：</b>产品订购状态查询<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult operAuthRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(OPER_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	public AuthResult operAuth(AuthParam param, long timeout) {
		return getAuthResult(operAuthRe(param, timeout));
	}
	

	/**
	 * <b>功能：</b>批量查询一组列产品的订购状态<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult operBatchAuthRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(OPER_BATCH_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	public AuthResult operBatchAuth(AuthParam param, long timeout) {
		return getAuthResult(operBatchAuthRe(param, timeout));
	}

	/**
	 * <b>功能：</b>产品无条件订购<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult orderIntRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(ORDER_INT_URI);
		return doPsAuthen(URI, param, timeout);
	}
	public AuthResult orderInt(AuthParam param, long timeout) {
		return getAuthResult(orderIntRe(param, timeout));
	}

	/**
	 * <b>功能：</b>订阅<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult subcribeRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(SUBSCRIBE_URI);
		return doPsAuthen(URI, param, timeout);
	}
	public AuthResult subcribe(AuthParam param, long timeout) {
		return getAuthResult(subcribeRe(param, timeout));
	}

	/**
	 * <b>功能：</b>取消订阅<br>
	 * 
	 * @param param
	 * @return
	 */
	public BesTVResult unsubcribeRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(UNSUBSCRIBE_URI);
		return doPsAuthen(URI, param, timeout);
	}

	public AuthResult unsubcribe(AuthParam param, long timeout) {
		return getAuthResult(unsubcribeRe(param, timeout));
	}

	/**
	 * <b>功能：</b>返回当前是否需要去前贴广告<br>
	 * 
	 * @return 如果返回true则表示需要去前贴广告
	 */
	public boolean needRemovePreAd() {
		// Reads the cached profile without calling refreshStatus, so it sees whatever the last
		// refresh or observer update left.
		boolean ret = UserProfileExtendKt.canRemovePreAd(mUserProfile);
		return ret;
	}

	public BesTVResult getTimeShiftUrlRe(AuthParam param, long timeout) {
		Uri URI = Uri.parse(GET_TIMESHIFT_URI);
		return doPsAuthen(URI, param, timeout);
	}

	public AuthResult getTimeShiftUrl(AuthParam param, long timeout) {
		return getAuthResult(getTimeShiftUrlRe(param, timeout));
	}

	/**
	 * <p class="detail">
	 * 功能: 返回当前登录用户，是否首次登录
	 * </p>
	 * 
	 * @ClassPath com.lanvezo.ott.proxy.authen.AuthenProxy.isFirstRun
	 * @return
	 */
	public boolean isFirstRun() {
		// No refresh here; the value is false until some refresh has seen the logged-in state.
		return mbFirstRun;
	}

	/**
	 * 监听登录成功的广播，收到后刷新状态并通知观察者
	 */
	class AuthenStatusReceiver extends BroadcastReceiver {
		/**
		 * Tracks registration so register is a no-op when already registered; regCT keeps the
		 * context used, for unregister.
		 */
		boolean bReg = false;
		Context regCT = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug("enter AuthenStatusReceiver.onReceive action=" + intent.getAction());
			try {
				// The action is compared case-insensitively.
				if ("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())) { // 如果为登录成功
					// Refreshing before notifying lets listeners read updated flags inside
					// onOssLogined; unregistering afterwards stops repeat notifications.
					refreshStatus();
					doAfterLogined(null, true);
					unregister();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			LogUtils.debug("leave AuthenStatusReceiver.onReceive");
		}

		public void register(Context ct) {
			if (!bReg) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("bestv.ott.action.logined");
				// Registered on the application context passed by init.
				ct.registerReceiver(this, filter);
				regCT = ct;
				bReg = true;
			}
		}

		public void unregister() {
			// Must use the same context the receiver was registered with, hence regCT.
			regCT.unregisterReceiver(this);
			bReg = false;
		}

	}

	/**
	 * 观察用户信息，应对用户信息进行统一管理，所以所有相关修改的地方也应该在该位置写
	 * 
	 */
	class UserProfileObserver extends ContentObserver {
		/**
		 * The handler comes from init, so onChange runs on the thread that called init.
		 */
		public UserProfileObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.debug(TAG, "AuthenInfo Changed, update info.", new Object[] {});
			// Re-reads only the profile details; the four status flags and mbFirstRun are not
			// touched here.
			Cursor cursor = getUserProfileCursor();
			try {
				if (cursor != null) {
					// The profile is updated only when the cursor has a row; an empty result
					// leaves the old values.
					if (cursor.moveToFirst()) {
						mUserProfile.init(cursor);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
}
