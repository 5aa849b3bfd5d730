/*
 * Routes account requests such as opening, login, device change, password change and account
 * binding from content-provider queries to DoAuthen, returning one text result in an AuthenCursor.
 * The path code selects the DoAuthen method, which gets the selection string and a timeout.
 * Failures fall back to DoAuthen's default result, and unknown paths yield a null cursor. The
 * other provider operations do nothing.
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

public class AuthenProvider extends ContentProvider{
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Authority shared by every path registered below.
	 */
	private static final String playPath = "com.lanvezo.ott.gw.provider.authen";
	static
	{
		// Codes start at 0; UriMatcher.NO_MATCH is -1, so code 0 stays distinct from an unmatched
		// URI.
		URI_MATCHER.addURI(playPath, "operOpen", 0);
		URI_MATCHER.addURI(playPath, "operLogin", 1);
		URI_MATCHER.addURI(playPath, "ossOpen", 2);
		URI_MATCHER.addURI(playPath, "ossLogin", 3);
		URI_MATCHER.addURI(playPath, "changeDevice", 4);
		URI_MATCHER.addURI(playPath, "changeUserPwd", 5);
		URI_MATCHER.addURI(playPath, "bindAccount", 6);
		URI_MATCHER.addURI(playPath, "unBindAccount", 7);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		LogUtils.debug("AuthenProvoider", "enter onCreate");
		//初始化全局值
		OttContext.getInstance().init(getContext().getApplicationContext());
		LogUtils.debug("AuthenProvoider", "leave onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LogUtils.debug("AuthenProvoider", "enter query(" + uri + ", " + projection + ", " + selection
				+ ", " + selectionArgs + ", " + sortOrder + ")");
		AuthenCursor cursor = null;
		cursor = new AuthenCursor();
		DoAuthen doAuthen = DoAuthen.getInstance();
		String ret = doAuthen.getDefResult();
		try
		{
			cursor.setResult(ret);
			// 30000 unless selectionArgs[0] supplies another value, parsed by
			// StringUtils.stringToInt.
			int outTime = 30000;
			if(selectionArgs != null && selectionArgs.length > 0)
			{
				outTime = StringUtils.stringToInt(selectionArgs[0]);
			}
			int num = URI_MATCHER.match(uri);
			switch (num)
			{
				case 0:
					ret = doAuthen.operOpen(selection, outTime);
				break;
				case 1:
					ret = doAuthen.operLogin(selection, outTime);
				break;
				// Paths ossOpen and ossLogin map to DoAuthen.open and DoAuthen.login.
				case 2:
					ret = doAuthen.open(selection, outTime);
				break;
				case 3:
					ret = doAuthen.login(selection, outTime);
				break;
				case 4:
					ret = doAuthen.changeDevice(selection, outTime);
				break;
				case 5:
					ret = doAuthen.changeUserPwd(selection, outTime);
				break;
				case 6:
					ret = doAuthen.bindAccount(selection, outTime);
					break;
				case 7:
					ret = doAuthen.unBindAccount(selection, outTime);
					break;
				default:
					// Unmatched paths make query return null instead of a cursor.
					cursor = null;
				break;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			// Errors are swallowed and replaced by the default result, which the finally block
			// writes into the cursor.
			ret = doAuthen.getDefResult();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.setResult(ret);
			}
		}
		LogUtils.debug("AuthenProvoider", "leave query");
		return cursor;		
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
