/*
 * Generic content-provider base that keeps one kind of record in a local SQLite table from Dao.
 * Subclasses supply the table, its row cap, the ordering column, the duplicate-matching selection
 * and the URI authority. insert updates a matching row, or trims the oldest rows to stay under the
 * cap and then adds a new one. update, delete and the clear paths change the local table and then
 * call online hooks, empty here, that subclasses can use to forward changes. Changes notify
 * observers of the URI, and query waits briefly while CloudProxy reports pending data.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanvezo.ott.datacenter.cloud.CloudProxy;
import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public abstract class BaseProvider extends ContentProvider 
{	
	/**
	 * Instance matcher filled by the constructor with main path 0, count 1, delOldest 2, clear 3
	 * and clearLocal 4; delete and query switch on these codes.
	 */
	private final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	abstract String getTableName();
	/**
	 * Row cap enforced by insert: when the table already holds this many rows, the oldest are
	 * removed first.
	 */
	abstract int getMaxCount();
	/**
	 * Column used both to order rows and to pick the oldest; its ascending order defines which
	 * rows are oldest.
	 */
	abstract String getOrderField();
	/**
	 * @description:查询条件，where后面接的语句，不含null
	 * @return String where后面接的语句不含null
	 * @param ContentValues values
	 * */
	abstract String getSelection(ContentValues values);
	/**
	 * @description:查询条件参数
	 * @return String数组,可以null
	 * @param ContentValues values
	 * */
	abstract String[] getSelectionArgs(ContentValues values);
	abstract String getAuthorities();
	abstract String getMainPath();

	
	/**
	 * @description:通过接口得到删除最旧的数据
	 * @param:args 一般形式为类似“ {"1"} ”
	 * */
	String getDelOldestSql(String[]args,int needDeleteNum){		
		// The row count comes from args[0] when given, otherwise from needDeleteNum when above 1,
		// else 1. For example, (null, 3) gives limit 3, ({" 5 "}, 1) gives 5, and ({"abc"}, 1)
		// gives 0, which deletes nothing.
		String sql="";
		String tableName=getTableName();
		String orderField=getOrderField();
		String subCount = "1";		
		if(needDeleteNum>1){
			subCount = ""+ needDeleteNum;
		}		
		if((null != args) && (args.length > 0)){
			subCount = args[0];
			// 只接受整数，防止拼接进SQL语句
			if (subCount == null || !subCount.trim().matches("-?\\d+")) {
				subCount = "0";
			} else {
				subCount = subCount.trim();
			}
		}		
		// Deletes the rows whose order-field value is among the first subCount in ascending order.
		sql = "delete from " + tableName + " where " + orderField + " in (select " + orderField + " from " + tableName
				+ " order by " + orderField + " limit " + subCount + " )";
		return sql;
	}
	
	/**
	 * @description:通过接口得到清空数据库的语句
	 * */
	private String getClearSql(){
		return "delete from " + getTableName();
	}
	
	public String getTAG(){
		return "BaseProvoider";
	}
	
	
	private String getQueryCountSql(String where){
		String ret = "select count(*) from " + getTableName();
		if (StringUtils.isNotNull(where)) {
			ret += " where " + where;
		}
		return ret;
	}
	
	private SQLiteQueryBuilder newQueryBuilder() {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(getTableName());
		// Strict mode makes SQLiteQueryBuilder validate the caller's selection before running it;
		// the count and default query paths use this builder.
		builder.setStrict(true);
		return builder;
	}
	
	private Cursor getCountCursor(String selection, String[] selectionArgs) {
		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
		
		// Returns a one-row cursor whose only column is the count of rows matching selection; the
		// caller must close it.
		return newQueryBuilder().query(db, new String[] { "count(*)" }, selection, selectionArgs, null, null, null);
	}
	
	/**
	 * Counts the whole table; returns 0 if the cursor is empty or the query fails, and closes the
	 * cursor either way.
	 */
	private int getCount(){
		int ret = 0;
		Cursor cursor = null;
		try
		{
			cursor = getCountCursor(null, null);
			if ((cursor == null) || (!cursor.moveToFirst())) {
			} else {
				ret = cursor.getInt(0);
			}			
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		LogUtils.debug("BaseProvoider", "getCount() return "  + ret);	
		return ret;
	}
	
	/**
	 * 获取数据库游标
	 * @param selection sql查询条件
	 * @param selectionArgs	sql查询条件参数，没有传null
	 * @return
	 */
	protected Cursor getCursor(String selection, String[] selectionArgs) {
		Cursor ret = null;
		try
		{
			SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
			// Selects all columns of the matching rows; insert uses this to find an existing row
			// that duplicates the new values. Returns null if the query throws.
			Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
			if(cursor != null)
			{
				ret = cursor;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}		
		LogUtils.debug("BaseProvoider", "getCursor(" + selection  + ", " + selectionArgs  
				+ ") return " + ret);
		return ret;
	}
	
	
	protected int getCount(Cursor cursor){
		int ret = 0;		
		try
		{
			if(cursor != null)
			{
				ret = cursor.getCount();
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "getCount(" + cursor 
				+ ") return " + ret);
		return ret;
	}
	
	/**
	 * 删除最旧的数据
	 * @param selectionArgs 要删除的个数参数，可以传null
	 * @param needDeleteNum 需要删除的个数
	 * */	
	private int delOldestRow(String[] selectionArgs,int needDeleteNum){
		// Stays -1 if the database or SQL step throws; otherwise it holds whatever DBUtils.exeSql
		// returns.
		int ret = -1;
		try
		{
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
			String sql = getDelOldestSql(selectionArgs,needDeleteNum);
			ret = DBUtils.exeSql(db, sql);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "call delOldestRow(" + selectionArgs 
				+ ") return " + ret);		
		return ret;
	}
	
	/**
	 * 清空本地数据库。
	 * */
	private int clear(){
		int ret = -1;
		try
		{
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
			String sql = getClearSql();
			ret = DBUtils.exeSql(db, sql);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "call clear() return " + ret);
		return ret;
	}
	

	/**
	 *  
	 *@see android.content.ContentProvider#delete(Uri uri, String selection, String[] selectionArgs) 	
	 * 
	 * delOldest 删除最旧数据，selectionArgs 可以给出要删除的个数，默认1个
	 * clear 清空数据库（同时清空线上数据），clearLocal 仅清空本地数据库
	 * 主路径按 selection 和 selectionArgs 删除
	 *  
	 */
	public int delete(Uri uri,String selection,String[] selectionArgs) {

		int ret = 0;
		// Fetched before the try block, so a failure to open the database reaches the caller
		// instead of being logged.
		SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
		LogUtils.debug(getTAG(), "enter delete (" + uri + ", " + selection 
				+ ", " + selectionArgs);		
		try
		{
			switch (URI_MATCHER.match(uri)) {

			case 2:// DELOLDEST
				// selectionArgs is read as the number of rows to remove, not as WHERE arguments;
				// null or empty removes one.
				ret = delOldestRow(selectionArgs,1);
				break;
			case 3: // CLEAR
				//清空向服务器提交的数据
				onlineClear();
				//清空本地数据				
				ret=clear();
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case 4: // CLEAR_LOCAL ——仅清空本地数据库				
				ret=clear();
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:			
				ret = db.delete(getTableName(), selection, selectionArgs);		
				// The notified URI carries the number of deleted rows as its id, e.g. deleting 3
				// rows notifies .../3.
				Uri retUri = ContentUris.withAppendedId(uri, ret);
				LogUtils.debug("BaseProvoider", "retUri: " + retUri.toString());
				getContext().getContentResolver().notifyChange(retUri, null);
				// 本地删除后再提交线上；无参数时没有可提交的 ItemCode
				if ((null != selectionArgs) && (selectionArgs.length > 0)) {
					onlineDelete(selectionArgs);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		LogUtils.debug(getTAG(), "leave delete, return " + ret);
		return ret;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	public String getType(Uri arg0) {

		return null;
	}

	/**
	 * @description:对ContentValues进行处理，子类可根据需求重写
	 * @param:数据源
	 * */
	public ContentValues beforeInsert(ContentValues values){
		// insert ignores the returned object, so an override must change values in place to have
		// an effect.
		return values;
	}
	
	/**
	 * 重复插入需要更新时，对比更新数据源和数据库查询出来的数据，判断是否需要更新。子类可以重写此方法对比需要更新的字段。
	 * @param:values 插入的数据源
	 * @param:cursor 数据源搜索数据库的结果
	 * */	
	public boolean needUpdate(ContentValues values,Cursor cursor){
		// Returning true means every duplicate insert overwrites the stored row.
		return true;
	}
	
	
	/**
	 * 插入本地数据库，先判断如果存在，就更新。本地满时先删除最旧的，再插入。
	 */
	public synchronized Uri insert(Uri uri,ContentValues values) {		
		// synchronized, so the duplicate check, trimming and insert of one call finish before
		// another insert on this provider starts.
		LogUtils.debug(getTAG(), "enter insert(" + uri + ", " + values + ")");
		boolean cloudFlag = false;
		Uri ret = null;
		Cursor cursor = null;
		SQLiteDatabase db = Dao.getInstance().getWritableDatabase();	
		try
		{		
			beforeInsert(values);
			boolean fromCloud = false;
			if (values != null) {
				// Id is dropped so the database assigns the row id and an update of a duplicate
				// never rewrites its key.
				values.remove("Id");
				try{
					// getAsInteger returns null when Type is missing, and unboxing that throws;
					// the empty catch then leaves fromCloud false.
					int type = values.getAsInteger("Type"); 
					LogUtils.debug("BaseProvoider", "type : " + type);
					
					if(type == 2)//用于标志是否是从云端插入
					{
						fromCloud = true;
					}
				}catch(Throwable e){
					
				}
				
				
				// Rows marked as coming from the cloud, by Type 2 or CloudFlag true, are stored
				// locally but not sent back through onlineInsert.
				if (!fromCloud) {
					try{
						fromCloud = values.getAsBoolean("CloudFlag");
					}catch(Throwable e){
						fromCloud = false;
					}
				}
				// CloudFlag 不是表中的列，无论 Type 如何都要去掉
				values.remove("CloudFlag");

			}
			// Subclasses build the duplicate check from the incoming values; values may be null
			// here when the caller passed none.
			String selection = getSelection(values);
			String[] selectionArgs = getSelectionArgs(values);
			cursor = getCursor(selection, selectionArgs);	
			
			if (getCount(cursor) > 0) {// 重复,
		
				if (values != null) {
					try {
						// Status is dropped so updating a duplicate keeps the stored status.
						values.remove("Status");
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				int updateRet = 0;
				boolean updateFlag = needUpdate(values, cursor);
				LogUtils.debug(getTAG(), "updateFlag: " + updateFlag);
				if(updateFlag){					
					// Updates every row matching the duplicate selection, not only the first.
					updateRet = db.update(getTableName(), values, selection,
							selectionArgs);					
				}
				
				getContext().getContentResolver().notifyChange(uri, null);
				LogUtils.debug(getTAG(), "update return " + updateRet);
				
			} else {
				LogUtils.debug(getTAG(), "getCount()= " + getCount() + ",getMaxCount()=" + getMaxCount());
				// Trims so the new row fits under the cap. With a cap of 100 and 100 rows,
				// exceedNum is 0 and one row goes; with 103 rows, four go, leaving 99 before the
				// insert.
				int exceedNum=getCount() - getMaxCount();				
				if (exceedNum>= 0){
					//本地已满，删除最旧的数据腾出位置
					delOldestRow(null,exceedNum+1);
				}
				// SQLite insert returns -1 on failure; ret then stays null and nothing is
				// notified. The duplicate path also returns null.
				long rowId = Dao.getInstance().getWritableDatabase().insert(getTableName(), null, values);
				if (rowId > 0) {
					ret = ContentUris.withAppendedId(uri, rowId);
					LogUtils.debug("BaseProvoider", "ret : " + ret);
					
					getContext().getContentResolver().notifyChange(ret, null);
				}				
			}		
			if(cursor!=null){
				cursor.close();
			}
			// Runs for both updated and new rows, after the cursor is closed; if an earlier step
			// throws, the online call is skipped.
			if (fromCloud == false) {
				onlineInsert(values);
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			if(cursor!=null){
				cursor.close();
			}
		}		
		LogUtils.debug(getTAG(), "leave insert, return = " + ret);		
		return ret;
	}

	

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	public boolean onCreate() {
		// Android runs onCreate before the first query or change on the provider, so OttContext is
		// set up before any table work.
		OttContext.getInstance().init(getContext().getApplicationContext());
		return true;
	}

	/**
	 * 注册URI匹配规则
	 * */
	public BaseProvider(){
		// Subclass overrides of getAuthorities and getMainPath run here, before the subclass's own
		// fields are initialised, so they must not depend on instance fields.
		URI_MATCHER.addURI(getAuthorities(), getMainPath(), 0);
		URI_MATCHER.addURI(getAuthorities(), "count", 1);
		URI_MATCHER.addURI(getAuthorities(), "delOldest", 2);
		URI_MATCHER.addURI(getAuthorities(), "clear", 3);
		URI_MATCHER.addURI(getAuthorities(), "clearLocal", 4);
	}
	
	
	/**
	 * @description:某些类，可能需要同时向线上提交，否则我们默认认为修改仅修改本地数据库
	 */	
	public void onlineInsert(ContentValues values){
		
	}
	/**
	 * @description:某些类，可能需要同时向线上提交，否则我们默认认为修改仅修改本地数据库
	 */
	public void onlineUpdate(ContentValues values){
		
	}
	/**
	 * @description:某些类，可能需要同时向线上提交，否则我们默认认为修改仅修改本地数据库
	 */
	public void onlineDelete(String[] selectionArgs){
		
	}
	
	/**
	 * @description: 某些类，可能需要同时向线上提交，否则我们默认认为修改仅修改本地数据库
	 */
	public void onlineClear(){
		
	}

	/**
	 * 查询主路径数据
	 * count 表示返回当前记录个数
	 * 
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LogUtils.debug("BaseProvoider", "enter query(" + uri + ", " + projection + ", " + selection
				+ ", " + selectionArgs + ", " + sortOrder + ")");
		Cursor cursor = null;
		
		// Waits once for 500 ms while CloudProxy reports pending data, then reads whatever is
		// stored, whether or not the refresh finished.
		if (CloudProxy.INSTANCE.needUpdateData()) {
			LogUtils.showLog("BaseProvoider", "query, localDataNeed update, so wait......");
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
		try
		{
			switch (URI_MATCHER.match(uri)) {
			case 1:// count
				// count honours selection and selectionArgs; projection and sortOrder are ignored.
				cursor = getCountCursor(selection, selectionArgs);
				break;
			default:
				// Other URIs query the whole table with the caller's projection, selection and
				// sort order. The caller owns the cursor and must close it; null comes back if the
				// query throws.
				cursor = newQueryBuilder().query(db, projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "leave query, cursor = " + cursor);
		return cursor;		
	}

	/**
	 * 按 selection 和 selectionArgs 更新本地数据，之后调用 onlineUpdate
	 */
	public int update(Uri uri, ContentValues values, String selection,
	          String[] selectionArgs) {
		LogUtils.debug("BaseProvoider", "enter update(" + uri + ", " + values 
				+ ", " + selection + ", " + selectionArgs + ")");	
		int ret = 0;
		
		
		try
		{
			if (values != null) {
				// Id is dropped so an update never changes row keys.
				values.remove("Id");
			}		
			ret = Dao.getInstance().getWritableDatabase().update(getTableName(), values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			// onlineUpdate gets the values without Id and is not told which rows matched.
			onlineUpdate(values);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "leave upgrade, return " + ret);
		return ret;
		
	}

}
