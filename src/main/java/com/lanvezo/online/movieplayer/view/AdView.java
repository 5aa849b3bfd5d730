package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.online.R;

/**
 * The pause ad: its children from top_container (ad_pic picture, ad_close button).
 */
public class AdView extends FrameLayout implements IAdView {
    private IBaseControl mBaseControl;
    private ImageView mPicture;
    private Button mClose;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPicture = (ImageView) findViewById(R.id.ad_pic);
        mClose = (Button) findViewById(R.id.ad_close);
    }

    @Override
    public void setCloseBtnClickListener(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    @Override
    public void setAdPic(Drawable picture) {
        mPicture.setImageDrawable(picture);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IAdView getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mBaseControl = ctrl;
    }
}
