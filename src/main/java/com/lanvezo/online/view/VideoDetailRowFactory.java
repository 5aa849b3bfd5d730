/*
 * Maps RowType values to row layouts, item views and per-row item limits, and supplies the adapter
 * for horizontally scrolling rows. Row and view types travel as RowType ordinals: makeRow and
 * ScrollRowAdapter turn an int back into a RowType through values(). The enum's declaration order
 * must therefore match every ordinal that is passed around. makeRowItemView picks the title, star
 * or poster view, and the poster view takes the type to choose its own size and data mapping.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.utils.GlobalContext;

/**
 * Description:电影详情页Row工厂类
 */
public class VideoDetailRowFactory {

    /**
     * Declaration order matters because ordinals serve as view types and as indexes into values().
     */
    public enum RowType {
        /**
         * 支持类型
         */
        TITLE, PROGRAM, SPOTLIGHT, STAR, POSITION_1X2, POSITION_1X1, ALBUM
    }

    /**
     * Read once when the class initialises, through the global context, so that context must exist
     * before any row or item view first touches this class.
     */
    public static final int ROW_ITEM_GAP = GlobalContext.getInstance().getContext().getResources()
            .getDimensionPixelOffset(R.dimen.px30);

    /**
     * 创建ROW视图
     */
    public static View makeRow(ViewGroup parent, int type) {
        // A type outside 0..6 throws ArrayIndexOutOfBoundsException.
        RowType rowType = RowType.values()[type];
        int resId;
        // Only STAR and SPOTLIGHT use the scrolling layout; every other type, including any added
        // later, falls through to the fixed layout.
        switch (rowType) {
            case STAR:
            case SPOTLIGHT:
                resId = R.layout.video_detail_scroll_row;
                break;
            case POSITION_1X1:
            case ALBUM:
            case POSITION_1X2:
            case PROGRAM:
            case TITLE:
            default:
                resId = R.layout.video_detail_fixed_row;
                break;
        }
        // attachToRoot false applies the parent's layout params but leaves adding the view to the
        // caller.
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    /**
     * 创建ROW 单项视图
     */
    public static IItemView makeRowItemView(Context context, RowType type) {
        IItemView itemView;
        // TITLE and STAR have their own views; every other type shares VideoDetailPosterView,
        // which switches on the type itself.
        if (type == RowType.TITLE) {
            itemView = new VideoDetailTitleView(context);
        } else {
            if (type == RowType.STAR) {
                itemView = new VideoDetailStarView(context);
            } else {
                itemView = new VideoDetailPosterView(context, type);
            }
        }
        return itemView;
    }

    /**
     * 获取ROW支持的最大数目
     */
    public static int getMaxCount(RowType rowType) {
        // STAR and SPOTLIGHT have no case and get Integer.MAX_VALUE, so only the two scrolling
        // types are unbounded.
        int count;
        switch (rowType) {
            case ALBUM:
                count = 3;
                break;
            case POSITION_1X2:
                count = 2;
                break;
            case POSITION_1X1:
            case TITLE:
                count = 1;
                break;
            case PROGRAM:
                count = 6;
                break;
            default:
                count = Integer.MAX_VALUE;
                break;
        }
        return count;
    }

    /**
     * 创建横向滚动ROW的Adapter
     */
    public static RecyclerView.Adapter makeScrollAdapter(VideoDetailRowBean bean) {
        return new ScrollRowAdapter(bean);
    }

    public static class ScrollRowAdapter extends RecyclerView.Adapter<ScrollRowItemViewHolder> {
        private VideoDetailRowBean mRowBean;

        /**
         * The bean may be null; getItemCount then returns 0, so no bind is requested.
         */
        public ScrollRowAdapter(VideoDetailRowBean bean) {
            mRowBean = bean;
        }

        @Override
        public ScrollRowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the ordinal from getItemViewType, so it maps back to the row's own type.
            IItemView itemView = makeRowItemView(parent.getContext(), RowType.values()[viewType]);
            return new ScrollRowItemViewHolder(itemView.get());
        }

        @Override
        public void onBindViewHolder(ScrollRowItemViewHolder holder, int position) {
            ((IItemView) holder.itemView).bindData(mRowBean.mElements.get(position));
            // The bind above dereferences mRowBean before this null check; that works only because
            // getItemCount returns 0 for a null bean. One listener is shared by every item in the
            // row.
            if (mRowBean != null && mRowBean.mOnClickListener != null) {
                holder.itemView.setOnClickListener(mRowBean.mOnClickListener);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the row's type, so a scrolling row never mixes item views.
            return mRowBean.mType.ordinal();
        }

        @Override
        public int getItemCount() {
            return mRowBean != null && mRowBean.mElements != null ? mRowBean.mElements.size() : 0;
        }
    }

    public static class ScrollRowItemViewHolder extends RecyclerView.ViewHolder {

        public ScrollRowItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
