package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.online.R;

/**
 * The dark bands behind the overlay texts: its children from top_container (cover_up at the top,
 * cover_down at the bottom).
 */
public class UpDownCoverView extends FrameLayout implements IUpDownCoverView {
    private IBaseControl mBaseControl;
    private View mUp;
    private View mDown;

    public UpDownCoverView(Context context) {
        super(context);
    }

    public UpDownCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUp = findViewById(R.id.cover_up);
        mDown = findViewById(R.id.cover_down);
    }

    @Override
    public void showUp() {
        setVisibility(View.VISIBLE);
        mUp.setVisibility(View.VISIBLE);
        mDown.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IUpDownCoverView getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        mUp.setVisibility(View.VISIBLE);
        mDown.setVisibility(View.VISIBLE);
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
