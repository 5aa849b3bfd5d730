package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.utils.ImageUtils;

/**
 * Covers the video once the free preview is over: the program's poster, and (full cover) a panel
 * asking to order, with "Order" and "Channel list" buttons.
 */
public class OrderCoverView extends FrameLayout {
    private ImageView mImage;
    private View mInfo;
    private TextView mProgramName;
    private TextView mOrderButton;
    private TextView mListButton;
    private Callback mCallback;
    private Program mProgram;

    public OrderCoverView(Context context) {
        this(context, null);
    }

    public OrderCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.player_order_cover_view, this, true);
        mImage = (ImageView) findViewById(R.id.order_cover_image);
        mInfo = findViewById(R.id.order_cover_info);
        mProgramName = (TextView) findViewById(R.id.order_cover_program);
        mOrderButton = (TextView) findViewById(R.id.order_cover_order);
        mListButton = (TextView) findViewById(R.id.order_cover_list);
        mOrderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.doOrder(mProgram);
                }
            }
        });
        mListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.doShowList();
                }
            }
        });
        OnKeyListener keys = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left and right switch between the two buttons and are used up here.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? mOrderButton : mListButton).requestFocus();
                    }
                    return true;
                }
                return false;
            }
        };
        mOrderButton.setOnKeyListener(keys);
        mListButton.setOnKeyListener(keys);
        setVisibility(View.GONE);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Shows the poster of the program; with fullCover also the order panel, which takes the focus.
     */
    public void show(Program program, boolean fullCover) {
        mProgram = program;
        mProgramName.setText(program == null ? "" : program.getName());
        if (program != null) {
            ImageUtils.loadImageView(program.getPoster(), mImage, R.drawable.default_picture_small);
        } else {
            mImage.setImageResource(R.drawable.default_picture_small);
        }
        setVisibility(View.VISIBLE);
        if (fullCover) {
            mInfo.setVisibility(View.VISIBLE);
            mOrderButton.requestFocus();
        } else {
            hideInfoView();
        }
    }

    public void hide() {
        hideInfoView();
        setVisibility(View.GONE);
    }

    /** Keeps the poster, removes the order panel. */
    public void hideInfoView() {
        View focused = mInfo.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        mInfo.setVisibility(View.GONE);
    }

    public interface Callback {
        void doOrder(Program program);

        void doShowList();
    }
}
