/*
 * Exposes authentication, playback list, ordering, subscription and time-shift requests to other
 * apps as content-provider queries, each answered with one text result. The URI path is mapped to
 * a numeric code, and query switches on that code to call the matching DoAuth method. That method
 * gets the selection string as its request, plus a timeout, and the returned string is stored in
 * an AuthCursor. onCreate sets up OttContext first; insert, update, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthProvider extends ContentProvider{
	/**
	 * Maps each path under the provider's authority to the code that query switches on; an
	 * unmatched URI gives UriMatcher.NO_MATCH (-1), which falls to the default branch.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "play", 10);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "getPlayList", 11);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "localAuth", 12);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "auth", 13);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "order", 14);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "getProducts", 15);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "getOrderRecord", 16);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "getM3UPlayList", 17);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "asyn_auth", 18);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "orderInt", 19);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "getOrdersOfProducts", 20);
		
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "operAuth", 30);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "operBatchAuth", 31);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "subscribe", 50);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "unsubcribe", 51);
		URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.auth", "getTimeshiftUrl", 60);
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public String getType(Uri arg0) {
		return null;
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Android calls onCreate before any query on this provider, so OttContext is initialised
		// with the application context before DoAuth handles a request.
		LogUtils.debug("AuthProvoider", "enter onCreate");
		//初始化全局值
		OttContext.getInstance().init(getContext().getApplicationContext());
		LogUtils.debug("AuthProvoider", "leave onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LogUtils.debug("AuthProvoider", "enter query(" + uri + ", " + projection + ", " + selection
				+ ", " + selectionArgs + ", " + sortOrder + ")");
		AuthCursor cursor = null;
		cursor = new AuthCursor();
		// ret starts as the DoAuth default result, which is what the caller receives when no call
		// replaces it or the call throws.
		DoAuth doAuthen = DoAuth.getInstance();
		String ret = doAuthen.getDefResult();
		try
		{
			cursor.setResult(ret);
			// Timeout handed to every DoAuth call: 30000 unless the caller supplies
			// selectionArgs[0], e.g. {"5000"} gives 5000 via StringUtils.stringToInt.
			int outTime = 30000;
			if(selectionArgs != null && selectionArgs.length > 0)
			{
				outTime = StringUtils.stringToInt(selectionArgs[0]);
			}
			int num = URI_MATCHER.match(uri);
			LogUtils.showLog("AuthProvoider", "num = " + num);
			switch (num)
			{
				case 10:
					ret = doAuthen.play(selection, outTime);
				break;
				case 11:
					ret = doAuthen.getPlayList(selection, outTime);
				break;
				case 12:
					ret = doAuthen.localAuth(selection, outTime);
				break;
				case 13:
					ret = doAuthen.auth(selection, outTime);
				break;
				// asyn_auth calls nothing here, so its cursor holds the default result.
				case 18:
				break;
				case 14:
					ret = doAuthen.order(selection, outTime);
				break;
				case 15:
					ret = doAuthen.getProducts(selection, outTime);
				break;
				case 16:
					ret = doAuthen.getOrderRecord(selection, outTime);
				break;
				case 17:
					ret = doAuthen.getM3UPlayList(selection, outTime);
				break;
				case 19:
					ret = doAuthen.orderInt(selection, outTime);
				break;
				case 20:
					ret = doAuthen.getOrdersOfProducts(selection, outTime);
				break;
				case 30:
					ret = doAuthen.operAuth(selection, outTime);
				break;
				case 31:
					ret = doAuthen.operBatchAuth(selection, outTime);
				break;
				case 50:
					ret = doAuthen.subscribe(selection, outTime);
					break;
				case 51:
					ret = doAuthen.unsubscribe(selection, outTime);
					break;
				case 60:
					ret = doAuthen.getTimeShiftUrl(selection, outTime);
					break;
				default:
					// Unknown paths return a null cursor rather than one holding the default
					// result; the finally block skips setResult because cursor is null.
					cursor = null;
				break;
			}
		}
		catch(Throwable e)
		{
			// Any Throwable from DoAuth is swallowed and replaced by the default result, so the
			// caller still gets a cursor rather than an exception.
			e.printStackTrace();
			ret = doAuthen.getDefResult();
		}
		finally
		{
			if(cursor != null)
			{
				// Runs after success and after failure, so a non-null cursor ends up holding the
				// final ret.
				cursor.setResult(ret);
			}
		}
		LogUtils.debug("AuthProvoider", "leave query");
		return cursor;		
	}

	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2,
			String[] arg3) {
		return 0;
	}

}
