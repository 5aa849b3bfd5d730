package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;

/**
 * The row list of the channel lists ({@link CommonAdapter}, ChannelPageAdapter). One row is the selected one (the
 * list's current row, kept when the focus leaves the list); rows are told through onItemSelected whether they are the
 * selected row and whether they have the focus, and the selected row takes getFocusItemHeight().
 */
public abstract class SelectedRowAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    protected Context mContext;
    private int mSelectedIndex;
    private CommonAdapter.OnItemListener mListener;

    protected SelectedRowAdapter(Context context, int selectedIndex) {
        mContext = context;
        mSelectedIndex = selectedIndex;
    }

    protected abstract int getItemViewLayoutId();

    /** Fills the row at position with its item. */
    protected abstract void bindItem(ChannelViewHolder holder, int position);

    /**
     * @param hasFocus  the row is the selected row
     * @param animation the row has the focus
     */
    public abstract void onItemSelected(ChannelViewHolder holder, View view, int position, boolean hasFocus, boolean animation);

    public abstract int getItemHeight();

    public abstract int getFocusItemHeight();

    public void setOnItemListener(CommonAdapter.OnItemListener listener) {
        mListener = listener;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        int old = mSelectedIndex;
        mSelectedIndex = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ChannelViewHolder holder = ChannelViewHolder.createViewHolder(mContext, parent, getItemViewLayoutId());
        View itemView = holder.getConvertView();
        itemView.setFocusable(true);
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (hasFocus && position != mSelectedIndex) {
                    int old = mSelectedIndex;
                    mSelectedIndex = position;
                    notifyItemChanged(old);
                }
                applyState(holder, position);
                if (hasFocus && mListener != null) {
                    mListener.onItemFocused(position);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        bindItem(holder, position);
        applyState(holder, position);
    }

    private void applyState(ChannelViewHolder holder, int position) {
        View itemView = holder.getConvertView();
        boolean selected = position == mSelectedIndex;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp != null) {
            lp.height = selected ? getFocusItemHeight() : getItemHeight();
            itemView.setLayoutParams(lp);
        }
        onItemSelected(holder, itemView, position, selected, itemView.hasFocus());
    }

    /** Marquee for the focused row, an ellipsis otherwise. */
    protected void setTextViewChildEllipsize(TextView textView, boolean marquee) {
        MarqueeSwitcher.setMarquee(textView, marquee);
    }
}
