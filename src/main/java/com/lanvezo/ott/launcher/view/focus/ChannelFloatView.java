/*
 * Shows a floating channel card with the channel name, the current programme, a label built from
 * the type field, and a poster whose palette colours the container behind it. bindData caches the
 * incoming bean and redraws only when the bean's toString differs from the cached one, ignoring
 * case, or when resetView has raised the reset flag. refreshView fills the text at once and then
 * loads the poster asynchronously. Both image callbacks check that the cached bean still carries
 * the same poster URI, so a late load for an earlier bean cannot overwrite the current one.
 * Visibility changes are mirrored onto the wave view.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.launcher.bean.ChannelFloatBean;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.utils.SplitConcatUtil;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.PaletteUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.WaveView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ChannelFloatView extends RelativeLayout {
    @BindView(R.id.channel_float_waveview)
    WaveView mWaveView;
    @BindView(R.id.tv_channel)
    TextView mTvChannel;
    @BindView(R.id.tv_program)
    TextView mTvProgram;
    @BindView(R.id.frame_container)
    FrameLayout mFrameContainer;
    @BindView(R.id.simg_poster)
    SwitchImageView mSwitchImageView;
    @BindView(R.id.tv_label)
    TextView mTvLabel;

    /**
     * Set by resetView, which clears the views but keeps mChannelFloatBean, so the next bindData
     * redraws even when the new bean's text matches the cached one.
     */
    private boolean mIsResetData = false;

    /**
     * Last bean shown. It is null until the first bindData with non-null data, and the image
     * callbacks read it to detect stale loads.
     */
    private ChannelFloatBean mChannelFloatBean;

    public ChannelFloatView(Context context) {
        this(context, null);
    }

    public ChannelFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChannelFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout with this view as parent and then binds the annotated fields; every
     * bound field stays null until this runs, which is why each constructor calls it.
     */
    protected void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.channel_float_view, this);
        ButterKnife.bind(this, view);
    }

    /**
     * 只更新发生变化的数据
     */
    public void bindData(FloatBean data){
        // Equality is judged by toString compared ignoring case, so two beans with the same text
        // form count as unchanged; null data is ignored and leaves the current display as it is.
        if(data != null &&(mIsResetData || mChannelFloatBean == null ||
                !data.toString().equalsIgnoreCase(mChannelFloatBean.toString()))){
            mIsResetData = false;
            LogUtils.debug("ChannelFocusView", "bindData. data = " + data.toString());
            // Callers must pass a ChannelFloatBean here, since any other FloatBean subtype makes
            // this cast throw ClassCastException.
            mChannelFloatBean = (ChannelFloatBean) data;
            refreshView();
        }
    }

    /**
     * Requires mChannelFloatBean to be set, which bindData guarantees before it calls this.
     */
    public void refreshView(){

        mTvChannel.setText(mChannelFloatBean.getChannelName());
        mTvProgram.setText(mChannelFloatBean.getCurProgramName());
        // The type string is handed over with ";" as its separator and " / " as the joiner used
        // for the label text.
        SplitConcatUtil.displayMaxConcatInfo(mTvLabel, mChannelFloatBean.getType(), ";", " / ");


        //display poster image
        final String posterUri = mChannelFloatBean.getPosterUri();
        ImageUtils.displayImageBitmap(posterUri, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Drops the result if a bean with a different poster URI was bound meanwhile; for
                // example, if bean A's image arrives after bean B was bound, A's bitmap is not
                // shown.
                if(!isPosterUriChange(posterUri)){
                    mSwitchImageView.setImageDrawable(new BitmapDrawable(resource));

                    // The palette callback sets a drawable derived from this bitmap as the
                    // container background; titleColor is not used.
                    PaletteUtil.getInstance().init(resource, posterUri, new PaletteUtil.PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable drawable, int titleColor) {
                            // setBackgroundDrawable covers devices below API 16, and setBackground
                            // is used from JELLY_BEAN onward.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                mFrameContainer.setBackgroundDrawable(drawable);
                            } else {
                                mFrameContainer.setBackground(drawable);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(@NonNull Drawable errorDrawable) {
                // Same staleness check as the success path, so a failure for an old URI leaves the
                // current poster alone.
                if(!isPosterUriChange(posterUri)){
                    getResources().getDrawable(R.drawable.default_picture_small);
                    // Shows the drawable supplied on failure, while the background palette is
                    // built from the default picture resource rather than from the failed poster.
                    mSwitchImageView.setImageDrawable(errorDrawable);

                    PaletteUtil.getInstance().init(getResources(), R.drawable.default_picture_small, posterUri, new PaletteUtil.PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable drawable, int titleColor) {
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                mFrameContainer.setBackgroundDrawable(drawable);
                            } else {
                                mFrameContainer.setBackground(drawable);
                            }
                        }
                    });
                }
            }
        }, R.drawable.default_picture_small);

    }

    /**
     * Clears the three texts and shows the default picture; the container background and cached
     * bean stay as they were, and the flag forces the next bindData to redraw.
     */
    public void resetView(){
        mIsResetData = true;
        mTvChannel.setText("");
        mTvProgram.setText("");
        mTvLabel.setText("");
        mSwitchImageView.setImageResource(R.drawable.default_picture_small);
    }

    /**
     * Returns true when no bean is bound or when the bound bean's poster URI differs from
     * prePostUri, compared ignoring case.
     */
    private boolean isPosterUriChange(String prePostUri){
        return mChannelFloatBean == null ? true : !mChannelFloatBean.getPosterUri().equalsIgnoreCase(prePostUri);
    }

    public void setShowFocusline(boolean isfocus){
        mSwitchImageView.setShowFocus(isfocus);
    }

    /**
     * The null check covers calls made before binding has assigned mWaveView.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(mWaveView != null){
            mWaveView.setVisibility(visibility);
        }
    }
}
