package com.lanvezo.online.adapter;

import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.view.IItemView;
import com.lanvezo.online.view.VideoDetailRowFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's grid: the header at position 0, then the rows (VideoDetailRowFactory makes a row and its
 * cells: a fixed row holds at most getMaxCount cells side by side, a scroll row is a sideways grid).
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1;

    private View mHeader;
    private final List<VideoDetailRowBean> mRows = new ArrayList<>();

    private static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /** The header becomes position 0 (replacing one set before). */
    public void addHeader(View header) {
        mHeader = header;
        notifyDataSetChanged();
    }

    public void addRows(List<VideoDetailRowBean> rows) {
        if (rows != null) {
            mRows.addAll(rows);
        }
    }

    /** Drops the header and the rows. */
    public void clean() {
        mHeader = null;
        mRows.clear();
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeader != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return mRows.get(position - headerCount()).mType.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(holder);
        }
        View row = VideoDetailRowFactory.makeRow(parent, viewType);
        if (row instanceof HorizontalGridView) {
            // The row is as high as its cells.
            ((HorizontalGridView) row).setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headerCount()) {
            // The header cell holds the current header view (initAdapter may have made a new one).
            FrameLayout holderView = (FrameLayout) holder.itemView;
            if (holderView.getChildCount() != 1 || holderView.getChildAt(0) != mHeader) {
                holderView.removeAllViews();
                if (mHeader.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mHeader.getParent()).removeView(mHeader);
                }
                holderView.addView(mHeader);
            }
            return;
        }
        VideoDetailRowBean bean = mRows.get(position - headerCount());
        View row = holder.itemView;
        if (row instanceof RecyclerView) {
            ((RecyclerView) row).setAdapter(VideoDetailRowFactory.makeScrollAdapter(bean));
        } else if (row instanceof LinearLayout) {
            bindFixedRow((LinearLayout) row, bean);
        }
    }

    /** Each cell takes an equal share of the row: 1 of getMaxCount. */
    private void bindFixedRow(LinearLayout row, VideoDetailRowBean bean) {
        row.removeAllViews();
        int max = VideoDetailRowFactory.getMaxCount(bean.mType);
        int count = bean.mElements == null ? 0 : Math.min(max, bean.mElements.size());
        row.setWeightSum(max);
        for (int i = 0; i < count; i++) {
            IItemView itemView = VideoDetailRowFactory.makeRowItemView(row.getContext(), bean.mType);
            View view = itemView.get();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            LinearLayout.LayoutParams rowLp = lp instanceof ViewGroup.MarginLayoutParams
                    ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (rowLp.width == 0) {
                rowLp.weight = 1;
            }
            itemView.bindData(bean.mElements.get(i));
            if (bean.mOnClickListener != null) {
                view.setOnClickListener(bean.mOnClickListener);
            }
            row.addView(view, rowLp);
        }
    }
}
