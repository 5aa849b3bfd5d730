package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.view.LayoutInflater;

import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;

import java.util.List;

/**
 * List adapter for channel-package rows (see {@link SelectedRowAdapter} for selection, focus and row heights).
 */
public abstract class CommonAdapter<T> extends SelectedRowAdapter {
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, List<T> datas) {
        super(context, 0);
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract void convert(ChannelViewHolder holder, ChannelPackage o, int position);

    public T getItem(int position) {
        return mDatas == null || position < 0 || position >= mDatas.size() ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected void bindItem(ChannelViewHolder holder, int position) {
        convert(holder, (ChannelPackage) mDatas.get(position), position);
    }

    public interface OnItemListener {
        void onItemFocused(int position);

        void onItemClick(int position);
    }
}
