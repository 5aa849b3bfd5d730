package com.lanvezo.ott.ui.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app's alert dialog: a title, an optional content text, a confirm button and an optional
 * cancel button (shown once it has a text). Without a listener, confirm and cancel just close the
 * dialog. Types: 0 normal, 1 error, 2 success, 3 warning, 5 progress (a spinner, no buttons).
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final int mAlertType;
    private View mRoot;
    private TextView mTitleView;
    private TextView mContentView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private int mBackgroundRes = 0;
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;
    private boolean mDismissing = false;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.core_sweet_alert_dialog);
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweet_alert_dialog);
        mRoot = findViewById(R.id.sweet_root);
        mTitleView = (TextView) findViewById(R.id.sweet_title);
        mContentView = (TextView) findViewById(R.id.sweet_content);
        mConfirmButton = (Button) findViewById(R.id.sweet_confirm);
        mCancelButton = (Button) findViewById(R.id.sweet_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        if (mAlertType == PROGRESS_TYPE) {
            findViewById(R.id.sweet_progress).setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.GONE);
        }
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        setBackGround(mBackgroundRes);
        if (mConfirmButton.getVisibility() == View.VISIBLE) {
            mConfirmButton.requestFocus();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleView != null) {
            mTitleView.setText(text == null ? "" : text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentView != null) {
            mContentView.setText(text == null ? "" : text);
            mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && !TextUtils.isEmpty(text)) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null) {
            mCancelButton.setText(text == null ? "" : text);
            mCancelButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /** Drawable resource behind the dialog (0 keeps the default). */
    public SweetAlertDialog setBackGround(int resId) {
        mBackgroundRes = resId;
        if (mRoot != null && resId != 0) {
            mRoot.setBackgroundResource(resId);
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v == mCancelButton) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Fades the dialog out, then closes it.
     */
    public void dismissWithAnimation() {
        if (mDismissing) {
            return;
        }
        if (mRoot == null || !isShowing()) {
            dismiss();
            return;
        }
        mDismissing = true;
        mRoot.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                mDismissing = false;
                try {
                    dismiss();
                } catch (Throwable ignored) {
                }
            }
        }).start();
    }
}
