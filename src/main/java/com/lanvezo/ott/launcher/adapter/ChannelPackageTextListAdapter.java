/*
 * Lists channel packages as plain text rows and restyles each row on selection. Focused and
 * unfocused rows get different text appearances, and an underline plus ellipsizing follow the
 * animation flag. Rows keep the same height focused or not. fadeIn and fadeOut run the text fade
 * animators on any view passed to them.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.view.UnderlineTextView;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class ChannelPackageTextListAdapter<T extends ChannelPackage> extends CommonAdapter<T> {
    protected Context mContext;
    /**
     * Holds the same list reference given to the constructor, so it reflects any change the caller
     * makes to that list.
     */
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public ChannelPackageTextListAdapter(Context ctx, List<T> data) {
        super(ctx, data);
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        this.mDatas = data;
    }
    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        // Returns the same dimension as getItemHeight, so a focused text row does not change size.
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.channel_title_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, ChannelPackage o, int currentIndex) {
        holder.setText(R.id.channel_name, o.getName());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View view, int position, boolean hasFocus, boolean animation) {
        // Logs each selection change with its focus and animation flags.
        LogUtils.showLog("cstest:", "onItemFocused select:" + hasFocus + ",focus:" + animation);
        TextView ch_name = ((TextView) view);
        if (hasFocus) {
            // setTextAppearance(int) exists only from API 23 (M); older releases need the overload
            // that also takes a Context.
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
        // The underline set above and this ellipsize call both follow the animation flag rather
        // than hasFocus, so a row can carry the focus style without an underline. The view is cast
        // to UnderlineTextView, so the row layout's root view must be of that type.
        setTextViewChildEllipsize((TextView) view, animation);
    }

    /**
     * Loads a fresh animator from the resource on each call and starts it on the given view.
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
