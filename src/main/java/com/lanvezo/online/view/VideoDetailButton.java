package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;

/**
 * An operation button of the detail and topic pages (root of video_detail_operation_button): an icon and a
 * word; its type (0 play, 1 episodes, 3 order, 4 favourite) tells the page what a click does.
 */
public class VideoDetailButton extends LinearLayout {
    private int mType;
    private ImageView mImgIcon;
    private TextView mTvText;

    public VideoDetailButton(Context context) {
        this(context, null);
    }

    public VideoDetailButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImgIcon = (ImageView) findViewById(R.id.video_button_img);
        mTvText = (TextView) findViewById(R.id.video_button_text);
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setText(String text) {
        if (mTvText != null) {
            mTvText.setText(text);
        }
    }

    /** 0 removes the icon. */
    public void setImageResId(int resId) {
        if (mImgIcon != null) {
            if (resId != 0) {
                mImgIcon.setImageResource(resId);
                mImgIcon.setVisibility(VISIBLE);
            } else {
                mImgIcon.setImageDrawable(null);
                mImgIcon.setVisibility(GONE);
            }
        }
    }

    /** The button's word, as shown. */
    public CharSequence getText() {
        return mTvText != null ? mTvText.getText() : "";
    }
}
