package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

/**
 * The episode line of a series ("Episode 3 of 24"), shown with the up/down keys; it hides itself
 * after a few seconds. Template and order are kept for the episode list; this line shows the
 * current episode and the count only.
 */
public class TVchooseView extends TextView implements ITVchooseView {
    private static final long SHOW_TIME = 5000;
    private IBaseControl mBaseControl;
    private int mTemplate;
    private boolean mAsc = true;
    private ItemDetail mItemDetail;
    private int mCrtEpisode = 1;

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TVchooseView(Context context) {
        super(context);
    }

    public TVchooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItemDisplayTemplate(int template) {
        mTemplate = template;
    }

    @Override
    public void setItemDisplayAsc(boolean asc) {
        mAsc = asc;
    }

    @Override
    public void setTotalEpisode(ItemDetail itemDetail) {
        mItemDetail = itemDetail;
        updateText();
    }

    @Override
    public void setCrtEpisode(int crtEpisode) {
        mCrtEpisode = crtEpisode;
        updateText();
    }

    private void updateText() {
        String total = mItemDetail == null ? "?" : String.valueOf(mItemDetail.getEpisodeNum());
        setText(getResources().getString(R.string.player_episode_line, mCrtEpisode, total));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ITVchooseView getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, SHOW_TIME);
    }

    @Override
    public void hide() {
        removeCallbacks(mHideTask);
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

    @Override
    public void clearMessageTask() {
        removeCallbacks(mHideTask);
    }
}
