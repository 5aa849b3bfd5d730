package com.lanvezo.ott.baseservices;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The history and favourites page that ChooseHistoryAndFavoriteActivity routes to (local and
 * cloud: CloudProxy copies the cloud lists into the local tables). It lists the bookmark rows, or
 * the favourite rows for goto=favorite, newest first; OK on a row opens it like a home cell.
 */
public class HistoryAndFavoriteActivity extends BesTVBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisfav_activity);
        boolean favorite = "favorite".equals(getIntent().getStringExtra("goto"));
        final List<RecommendItem> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        Cursor cursor = getContentResolver().query(
                Uri.parse(favorite ? DataProxy.FAVORITE_URI : DataProxy.BOOKMARK_URI),
                new String[]{"ItemCode", "ItemTitle", "Uri", "CategoryCode"}, null, null,
                "CreateTime DESC, Id DESC");
        while (cursor != null && cursor.moveToNext()) {
            RecommendItem item = new RecommendItem();
            item.setItemCode(cursor.getString(0));
            item.setUri(cursor.getString(2));
            item.setCategoryCode(cursor.getString(3));
            items.add(item);
            titles.add(cursor.getString(1));
        }
        if (cursor != null) {
            cursor.close();
        }
        ListView list = (ListView) findViewById(R.id.hisfav_list);
        list.setEmptyView(findViewById(R.id.hisfav_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        final RecommendViewJumpUtil jumpUtil = new RecommendViewJumpUtil(this);
        list.setOnItemClickListener((parent, view, position, id) -> jumpUtil.jump(items.get(position)));
    }
}
