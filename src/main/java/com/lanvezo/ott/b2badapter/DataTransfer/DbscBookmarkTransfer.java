/*
 * Copies every bookmark read from the bookmark provider URI into DataProxy, one insert per row.
 */
package com.lanvezo.ott.b2badapter.DataTransfer;

import android.net.Uri;
import android.util.Log;

import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;

import java.util.List;

public class DbscBookmarkTransfer extends BaseTransfer{
    
    final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.bookmark/bookmark");
    
    @Override
    public void transData() {
        Log.d("DbscBookmarkTransfer", "enter transData");
        List<Bookmark> bookmarks = DbscBookmarkDao.getInstance().queryAllByUri(URI);
        // A null or empty result is only logged as size 0 and nothing is inserted.
        if(null == bookmarks || bookmarks.size()<=0){
            Log.w("DbscBookmarkTransfer", "bookmarks.size() is "+(null == bookmarks ? 0 : bookmarks.size()));
            return;
        }
        instertData(bookmarks);
    }
    
    private void instertData(List<Bookmark> bookmarks){
        Log.d("DbscBookmarkTransfer", "enter instertData");
        // An exception from one insert ends the loop, and rows inserted before it stay inserted.
        for(Bookmark b : bookmarks){
            Log.d("DbscBookmarkTransfer", "bookmark title "+b.getItemTitle());
            DataProxy.getInstance().insertBookmark(b);
        }
    }

}
