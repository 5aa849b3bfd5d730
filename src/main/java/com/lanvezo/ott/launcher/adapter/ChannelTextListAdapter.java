/*
 * Renders the channels of a channel page as text rows, writing each channel's name into the row.
 * Selection swaps between a focus style and a normal style, toggles the row's underline and
 * ellipsizing from the animation flag, and keeps the row height unchanged. Two helpers run the
 * text fade-in and fade-out animators on a view.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.view.UnderlineTextView;
import com.lanvezo.ott.smart.R;

public class ChannelTextListAdapter<T extends Channel> extends ChannelPageAdapter<T> {
    protected Context mContext;

    public ChannelTextListAdapter(Context ctx, ChannelPage channelPageInfo, int defaultIndex) {
        super(ctx, channelPageInfo, defaultIndex);
        mContext = ctx;
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        // Same dimension as the unfocused height, so the focused row does not grow.
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.channel_title_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Channel o, int currentIndex) {
        holder.setText(R.id.channel_name, o.getName());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View view, int position, boolean hasFocus, boolean animation) {
        if (hasFocus) {
            // The Context-taking setTextAppearance is used below API 23 (M), where the
            // single-argument form is unavailable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((TextView) view).setTextAppearance(view.getContext(), R.style.channel_name_focus_style);
            } else {
                ((TextView) view).setTextAppearance(R.style.channel_name_focus_style);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((TextView) view).setTextAppearance(view.getContext(), R.style.channel_name_normal_style);
            } else {
                ((TextView) view).setTextAppearance(R.style.channel_name_normal_style);
            }
        }
        ((UnderlineTextView) view).setShowUnderline(animation);
        // Underline and ellipsis are driven by the animation flag, not by hasFocus. The cast to
        // UnderlineTextView requires that the row root be that view type.
        setTextViewChildEllipsize((TextView) view, animation);
    }

    /**
     * Each call inflates a new animator from resources and starts it immediately on v.
     */
    public void fadeIn(View v) {
        Animator animator = AnimatorInflater.loadAnimator(v.getContext(), R.animator.text_fade_in);
        animator.setTarget(v);
        animator.start();
    }

    public void fadeOut(View v) {
        Animator animator = AnimatorInflater.loadAnimator(v.getContext(), R.animator.text_fade_out);
        animator.setTarget(v);
        animator.start();
    }
}
