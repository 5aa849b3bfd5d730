package com.lanvezo.online.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.AlbumViewHolder;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;

import java.util.List;

/**
 * The items of an album along the bottom of the topic page (AlbumViewHolder cells). Each cell is tagged with
 * its AlbumItem; clicks and focus changes go to the page.
 */
public class TopicVideoPlusAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
    private final List<AlbumItem> mItems;
    private final View.OnClickListener mOnClickListener;
    private final View.OnFocusChangeListener mOnFocusChangeListener;
    private AlbumItem mSelected;
    private AlbumViewHolder mSelectedHolder;

    public TopicVideoPlusAdapter(List<AlbumItem> items, View.OnClickListener onClickListener,
                                 View.OnFocusChangeListener onFocusChangeListener) {
        mItems = items;
        mOnClickListener = onClickListener;
        mOnFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topic_video_plus_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    /**
     * The focused cell is drawn focused; the item last focused (the one the page shows) is drawn selected.
     */
    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        bind(holder, holder.itemView.hasFocus());
        holder.itemView.setOnClickListener(mOnClickListener);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int pos = holder.getAdapterPosition();
                if (hasFocus && pos != RecyclerView.NO_POSITION) {
                    AlbumViewHolder previous = mSelectedHolder;
                    mSelected = mItems.get(pos);
                    mSelectedHolder = holder;
                    if (previous != null && previous != holder) {
                        bind(previous, false);
                    }
                }
                bind(holder, hasFocus);
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    private void bind(AlbumViewHolder holder, boolean hasFocus) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            pos = holder.getLayoutPosition();
        }
        if (pos >= 0 && pos < getItemCount()) {
            holder.bindView(mItems.get(pos), mSelected, pos, hasFocus ? pos : -1);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }
}
