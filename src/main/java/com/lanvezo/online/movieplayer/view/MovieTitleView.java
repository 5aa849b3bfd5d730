/*
 * Shows a movie title in a FrameLayout whose contents are inflated from a layout resource holding
 * one TextView. The constructors fill in that content, setTitle writes the text, and show, hide
 * and isShow toggle and query the whole view's visibility.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.online.R;

public class MovieTitleView extends FrameLayout implements IMovieTitleView {
    private IBaseControl mIBaseControl = null;

    private TextView titleTextView = null;

    public MovieTitleView (Context context) {
        super(context);
        initView();
    }
    public MovieTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MovieTitleView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Each of the three constructors calls this. Inflating with attach set to true makes the
     * layout's views children of this frame, which is why the findViewById on this view below can
     * find the title TextView.
     */
    private void initView() {
        Context con = this.getContext();
        LayoutInflater.from(con).inflate(R.layout.movie_title_view, this, true);

        if (null == titleTextView) {
            titleTextView = (TextView) this.findViewById(R.id.movie_title);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IMovieTitleView getInterface() {
        return this;
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden title takes no layout space.
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        // Only VISIBLE counts as shown, so both GONE and INVISIBLE give false.
        if (this.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

    public void setTitle(String string) {
        // The field stays null if the inflated layout has no view with that id, and then the title
        // is dropped without error.
        if (null != titleTextView) {
                titleTextView.setText(string);
        }
    }
}
