/*
 * Copies every favorite read from the favorite provider URI into DataProxy through one
 * insertFavorite call per row.
 */
package com.lanvezo.ott.b2badapter.DataTransfer;

import android.net.Uri;
import android.util.Log;

import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;

import java.util.List;

public class DbscFavoriteTransfer extends BaseTransfer {

    final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.favorite/bookmark");

    @Override
    public void transData() {
        Log.d("DbscBookmarkTransfer", "enter transData");
        List<Favorite> favorites = DbscFavoriteDao.getInstance().queryAllByUri(URI);
        // Both a null and an empty result are logged as size 0, and the method returns without
        // inserting.
        if (null == favorites || favorites.size() <= 0) {
            Log.w("DbscBookmarkTransfer", "favorites.size() is " + (null == favorites ? 0 : favorites.size()));
            return;
        }
        instertData(favorites);
    }

    private void instertData(List<Favorite> favorites) {
        Log.d("DbscBookmarkTransfer", "enter instertData");
        // Inserts run in list order. A throwing insert stops the loop but keeps the rows already
        // inserted.
        for (Favorite b : favorites) {
            Log.d("DbscBookmarkTransfer", "favorites title " + b.getItemTitle());
            DataProxy.getInstance().insertFavorite(b);
        }
    }

}
