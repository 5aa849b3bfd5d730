/*
 * Turns an AuthResult into text and error data for the UI. isCorrect treats return codes 0, 1 and
 * 2 as usable; from maps every other code, or a missing result, to an AuthErrorInfo whose error
 * type depends on the code. getChargeFeeInfo picks fee text by code: the PPV product description
 * from ProductUtils for code 0, or the validity text from getOrderedProductDescription for codes 1
 * and 2. Strings come from resources through the global application context, and the text methods
 * return an empty string when that context or the result is missing.
 */
package com.lanvezo.online.utils;

import android.content.Context;

import com.lanvezo.online.R;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;

public class AuthResultUtils {
	
	private static final String TAG = "AuthResultUtils";

	/**
	 * Value holder for a failed auth result; its three fields line up with the parameters of
	 * VideoDetailContract.View.showError.
	 */
	public static class AuthErrorInfo {
		public ErrorCodeUtils.ErrorType mErrorType;
		public int mErrorCode;
		public String mErrorMsg;

		public AuthErrorInfo(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg) {
			this.mErrorType = errorType;
			this.mErrorCode = errorCode;
			this.mErrorMsg = errorMsg;
		}
	}
	
    public static String getOrderedProductDescription(AuthResult authResult) {
        String orderDescription = "";

        Context context = GlobalContext.getInstance().getContext();
        if(null == context || null == authResult){
            return orderDescription;
        }
        
        // A ready-made validity description in the result wins over formatting the two times.
        if (authResult.getValidTimeDesc() != null) {
            orderDescription = authResult.getValidTimeDesc();
            LogUtils.debug(TAG, "==> getOrderDescription. validTimeDesc = " + orderDescription);
        } else { 
            if (authResult.getOrderedValidTime() != null && authResult.getOrderedExpireTime() != null) {
                LogUtils.debug(TAG, "==> getOrderDescription. orderedValidTime = " +
                authResult.getOrderedValidTime() + ",orderedExpireTime = " + authResult.getOrderedExpireTime());

                // Hour precision: minutes are dropped, and SimpleDateFormat applies the device's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH");
                String unit = context.getString(R.string.time_unit);
                String start = sdf.format(authResult.getOrderedValidTime());
                String end = sdf.format(authResult.getOrderedExpireTime());
                // The result is use_time, then start and end each followed by time_unit, joined by
                // a hyphen.
                orderDescription = context.getString(R.string.use_time) + start + unit + "-" + end + unit;
            } else {
                // Missing either time yields the fetch-failure message rather than an empty
                // string.
                orderDescription = context.getString(R.string.validtime_get_fail);
            }
        }
        return orderDescription;
    }

 	public static boolean isCorrect(AuthResult result) {
 		if (result != null ) {
			 // These are the three states getChargeFeeInfo handles: not bought, bought and
			 // expired.
			 if (result.getReturnCode() == 1 ||
                    result.getReturnCode() == 2
                    || result.getReturnCode() == 0) {
                 return true;
             }
		}
 		return false;
	}
    
    public static AuthErrorInfo from(AuthResult result) {
    	// A null return means no error, so callers must check for null before reading the fields.
    	if (isCorrect(result)) return null;
    	
    	ErrorCodeUtils.ErrorType errorType;
		int errorCode;
		String errorMsg;
    	
    	// A missing result is reported as a timeout with code 0 and an empty message.
    	if (result == null) {
    		errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT;
    		errorCode = 0;
    		errorMsg = "";
    		return new AuthErrorInfo(errorType, errorCode, errorMsg);
    	}
    	
		int returnCode = result.getReturnCode();
		String resultMsg = result.getReturnDec();
		LogUtils.debug(TAG, "==> from. returnCode = " + returnCode + ",resultMsg = " + resultMsg);
		
		// -1 is tested before the magnitude check, so it stays a timeout.
		if (returnCode == -1) {
			errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT;
			errorCode = returnCode;
			errorMsg = resultMsg;
			return new AuthErrorInfo(errorType, errorCode, errorMsg);
		} 
		
		// The magnitude test covers both signs, so 1500 and -1500 both give the PS error type;
		// because this runs first, codes above 1000 never reach the returnCode > 5 branch.
		if (returnCode == 4 || Math.abs(returnCode) > 1000) {
			if (Math.abs(returnCode) > 1000) {
				errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR;
			} else {
				errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL;
			}
			errorCode = returnCode;
			errorMsg = resultMsg;
			return new AuthErrorInfo(errorType, errorCode, errorMsg);
		} 
		
		if ( result.getReturnCode() == 10 ) {
			LogUtils.debug(TAG, "onOrderCallBack, AUTH_RESULT_OPERAUTH_FIALED, resultMsg = " + resultMsg);
			
			errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL;
			// Code 10 reports error code 0 rather than 10, keeping only the message.
			errorCode = 0;
			errorMsg = resultMsg;
			return new AuthErrorInfo(errorType, errorCode, errorMsg);
		} 
		
		// Codes above 5 are auth failures. Anything left (3, 5, negatives from -2 to -1000) falls
		// through to the timeout type.
		if (returnCode > 5) {
			errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL;
			errorCode = returnCode;
			errorMsg = resultMsg;
			return new AuthErrorInfo(errorType, errorCode, errorMsg);
		}
		
		errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT;
		errorCode = returnCode;
		errorMsg = resultMsg;
		return new AuthErrorInfo(errorType, errorCode, errorMsg);
	}
	
	public static String getChargeFeeInfo(AuthResult authResult) {
		if (authResult == null){
			return "";
		}
		String money = "";
		// Looked up even for free or ordered results, though only code 0 uses it.
		Product ppvProduct = ProductUtils.getPPVProduct(authResult);
        boolean isFree = authResult.isFree();
        // Free content gets no fee text, whatever the code.
        if (!isFree) {
            int returnCode = authResult.getReturnCode();

            switch (returnCode) {
                case 0: // 暂未购买
                    if (ppvProduct != null) {
                        money = ProductUtils.getProductDescription(ppvProduct);
                    }
                    break;
                case 1: // 已购买
                case 2: // 产品过期
                    money = getOrderedProductDescription(authResult);
                    break;
                // Codes outside 0 to 2 give an empty string.
                default:
                    break;
            }
        }
		return money;
	}
}
