package com.lanvezo.ott.ui.utils;

import android.app.Activity;
import android.content.Context;

import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The one error dialog and the one progress dialog the app shows at a time, with the context that
 * shows them.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";
    private static final DialogUtils INSTANCE = new DialogUtils();

    private Context mContext;
    private SweetAlertDialog mErrorDialog;
    private SweetAlertDialog mProgressDialog;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /** Whether the dialogs shown now belong to this context. */
    public boolean isCrtContext(Context context) {
        return context != null && context == mContext;
    }

    /** Closes both dialogs. */
    public void reset() {
        cancelProgressDialog();
        if (mErrorDialog != null) {
            safeDismiss(mErrorDialog);
            mErrorDialog = null;
        }
        mContext = null;
    }

    public void showProgressDlg(Context context) {
        if (!canShow(context)) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing() && mContext == context) {
            return;
        }
        cancelProgressDialog();
        mContext = context;
        mProgressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        mProgressDialog.setTitleText(context.getString(R.string.core_dialog_loading));
        mProgressDialog.setCancelable(false);
        safeShow(mProgressDialog);
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null) {
            safeDismiss(mProgressDialog);
            mProgressDialog = null;
        }
    }

    public void showErrorDlg(Context context, ErrorCodeUtils.ErrorType type) {
        showErrorDlg(context, type, 0, "");
    }

    public void showErrorDlg(Context context, ErrorCodeUtils.ErrorType type, int errorCode) {
        showErrorDlg(context, type, errorCode, "");
    }

    /**
     * An error dialog with one OK button that closes it.
     */
    public void showErrorDlg(Context context, ErrorCodeUtils.ErrorType type, int errorCode, String errorMsg) {
        SweetAlertDialog dialog = buildErrorDialog(context, type, errorCode, errorMsg);
        if (dialog != null) {
            show(context, dialog);
        }
    }

    /**
     * An error dialog whose confirm button reports the problem and whose cancel button closes it;
     * the listeners decide what each does.
     */
    public void showErrorDlg(Context context, ErrorCodeUtils.ErrorType type,
                             SweetAlertDialog.OnSweetClickListener confirmListener,
                             SweetAlertDialog.OnSweetClickListener cancelListener) {
        showErrorDlg(context, type, confirmListener, cancelListener, null);
    }

    public void showErrorDlg(Context context, ErrorCodeUtils.ErrorType type,
                             SweetAlertDialog.OnSweetClickListener confirmListener,
                             SweetAlertDialog.OnSweetClickListener cancelListener, String cancelText) {
        SweetAlertDialog dialog = buildErrorDialog(context, type, 0, null);
        if (dialog == null) {
            return;
        }
        dialog.setConfirmText(context.getString(R.string.core_dialog_report));
        dialog.setConfirmClickListener(confirmListener);
        dialog.setCancelText(cancelText != null ? cancelText : context.getString(R.string.core_dialog_close));
        dialog.setCancelClickListener(cancelListener);
        dialog.setCancelable(false);
        show(context, dialog);
    }

    private SweetAlertDialog buildErrorDialog(Context context, ErrorCodeUtils.ErrorType type, int errorCode, String errorMsg) {
        if (!canShow(context) || type == null) {
            return null;
        }
        ErrMappingInfo info = ErrorCodeUtils.getSpecialErrorInfo(context, type, errorCode, errorMsg);
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(ErrorCodeUtils.getTitle(context, type));
        dialog.setContentText(info.Message + "\n" + context.getString(R.string.core_error_code, info.MappingCode));
        dialog.setConfirmText(context.getString(R.string.core_dialog_ok));
        return dialog;
    }

    private void show(Context context, SweetAlertDialog dialog) {
        cancelProgressDialog();
        if (mErrorDialog != null) {
            safeDismiss(mErrorDialog);
        }
        mContext = context;
        mErrorDialog = dialog;
        safeShow(dialog);
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !ImageUtils.isActivityFinished((Activity) context);
    }

    private static void safeShow(SweetAlertDialog dialog) {
        try {
            dialog.show();
        } catch (Throwable e) {
            LogUtils.error(TAG, "show failed: " + e);
        }
    }

    private static void safeDismiss(SweetAlertDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            LogUtils.error(TAG, "dismiss failed: " + e);
        }
    }
}
