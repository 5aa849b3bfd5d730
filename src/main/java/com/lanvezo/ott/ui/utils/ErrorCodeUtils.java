package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.utils.GlobalContext;

/**
 * The errors the screens show, each with its report (mapping) code, title and text.
 */
public class ErrorCodeUtils {

    public enum ErrorType {
        ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL("110001", R.string.core_err_recommend_pool_title, R.string.core_err_recommend_pool_msg),
        ERROR_PERSONALITY_PARAM_ERROR("110002", R.string.core_err_personality_param_title, R.string.core_err_personality_param_msg),
        ERROR_TYPE_GET_PROGRAMME_FAIL("120001", R.string.core_err_programme_title, R.string.core_err_programme_msg),
        ERROR_TYPE_GET_AUTH_RESULT_FAIL("130001", R.string.core_err_auth_fail_title, R.string.core_err_auth_fail_msg),
        ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR("130002", R.string.core_err_auth_ps_title, R.string.core_err_auth_ps_msg),
        ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL("130003", R.string.core_err_auth_op_title, R.string.core_err_auth_op_msg),
        ERROR_TYPE_PLAY_URL_INVALID("130004", R.string.core_err_play_url_title, R.string.core_err_play_url_msg),
        ERROR_TYPE_GET_PLAY_URL_TIME_OUT("130005", R.string.core_err_play_url_timeout_title, R.string.core_err_play_url_timeout_msg);

        final String mappingCode;
        final int titleRes;
        final int messageRes;

        ErrorType(String mappingCode, int titleRes, int messageRes) {
            this.mappingCode = mappingCode;
            this.titleRes = titleRes;
            this.messageRes = messageRes;
        }
    }

    public static ErrMappingInfo getErrorInfo(Context context, ErrorType type, int code) {
        return getSpecialErrorInfo(context, type, code, null);
    }

    /**
     * The type's code and text; a non-zero code is added in brackets and a message on its own line.
     */
    public static ErrMappingInfo getSpecialErrorInfo(Context context, ErrorType type, int code, String msg) {
        if (type == null) {
            return new ErrMappingInfo("", msg == null ? "" : msg);
        }
        if (context == null) {
            context = GlobalContext.getInstance().getContext();
        }
        StringBuilder text = new StringBuilder(context == null ? "" : context.getString(type.messageRes));
        if (code != 0) {
            text.append(" (").append(code).append(')');
        }
        if (!TextUtils.isEmpty(msg)) {
            text.append('\n').append(msg);
        }
        return new ErrMappingInfo(type.mappingCode, text.toString());
    }

    static String getTitle(Context context, ErrorType type) {
        return context.getString(type.titleRes);
    }
}
