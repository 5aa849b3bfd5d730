package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the channels of a channel page. The row at defaultIndex starts as the selected
 * row (see {@link CommonAdapter} for selection, focus and row heights).
 */
public abstract class ChannelPageAdapter<T extends Channel> extends RecyclerView.Adapter<ChannelViewHolder> {
    protected Context mContext;
    protected List<Channel> mChannels = new ArrayList<>();
    private int mSelectedIndex;
    private CommonAdapter.OnItemListener mListener;

    public ChannelPageAdapter(Context context, ChannelPage channelPage, int defaultIndex) {
        mContext = context;
        if (channelPage != null && channelPage.getChannels() != null) {
            mChannels.addAll(channelPage.getChannels());
        }
        mSelectedIndex = defaultIndex;
    }

    protected abstract int getItemViewLayoutId();

    protected abstract void convert(ChannelViewHolder holder, Channel o, int currentIndex);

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

    public Channel getItem(int position) {
        return position < 0 || position >= mChannels.size() ? null : mChannels.get(position);
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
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
        convert(holder, mChannels.get(position), position);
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
        if (marquee) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSingleLine(true);
            textView.setSelected(true);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSelected(false);
        }
    }
}
