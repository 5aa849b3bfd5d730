/*
 * Wraps one item to be played, either a SmartPlayItemBean or a SpotLight, and answers playback and
 * QoS questions about it. The type is fixed in the constructor: a non-null SpotLight makes it a
 * spot task, otherwise it is a play-item task. Each getter branches on that type and falls back to
 * an empty string, 0, or a fixed default when the source object is missing. Charge and
 * authorisation answers come from the play item's AuthResult, read through its charge type and
 * return code.
 */
package com.lanvezo.ott.launcher.bean;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.LogUtils;

public class PlayTask {
    private final String TAG = PlayTask.class.getSimpleName();

    private int mTaskType;
    public SmartPlayItemBean mPlayItemBean;
    public SpotLight mSpotLight;
    public static final int PLAY_CONTENT_TYPE_SPOT = 11003;
    public static final int PLAY_CONTENT_TYPE_PLAY_ITEM = 11005;

    public PlayTask (SmartPlayItemBean playItemBean, SpotLight spotLight) {
        // Any non-null spotLight selects the spot type even when playItemBean is also given, so
        // both objects can be set on one task.
        mTaskType = spotLight == null ? PLAY_CONTENT_TYPE_PLAY_ITEM : PLAY_CONTENT_TYPE_SPOT;
        this.mPlayItemBean = playItemBean;
        this.mSpotLight = spotLight;
    }

    public String getChannelPackageCode() {
        String result = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            // Both task types take the package code from the play item bean, so a spot task also
            // needs that bean to return a value.
            result = mPlayItemBean == null ? "" : mPlayItemBean.channelPackageCode;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            result = mPlayItemBean == null ? "" : mPlayItemBean.channelPackageCode;
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return result;
    }

    public String getChannelCode() {
        String result = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            result = mPlayItemBean == null ? "" : mPlayItemBean.channelCode;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            // For spot tasks the channel code is the SpotLight category path rather than a channel
            // code.
            result = mSpotLight == null ? "" : mSpotLight.getCategoryPath();
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return result;
    }

    public int getPlayStartAction() {
        // Falls back to 3 whenever there is no play item bean, for either task type.
        int actionType = mPlayItemBean == null ? 3 : mPlayItemBean.startPlayAction;

        return actionType;
    }

    public String getProgramCode() {
        String result = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            result = mPlayItemBean == null || mPlayItemBean.program == null ? "" : mPlayItemBean.program.getCode();
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            result = mSpotLight == null ? "" : mSpotLight.getCode();
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return result;
    }

    public String getVideoClipCode() {
        String result = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            result = mPlayItemBean == null ? "" : mPlayItemBean.playVideoClipCode;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            result = "";
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return result;
    }

    public int getProgramType() {
        int programType = 0;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            // Spot tasks keep the default of 0, as do play items with no program.
            programType = mPlayItemBean == null || mPlayItemBean.program == null ? 0 : mPlayItemBean.program.getType();
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
        }
        return programType;
    }

    public int getPlayType() {
        // Spot tasks keep the default of 1, while only the unknown-type branch sets 0.
        int playType = 1;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            playType = mPlayItemBean == null ? 1 : mPlayItemBean.playType;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
            playType = 0;
        }
        return playType;
    }

    public int getVideoType() {
        int videoType = 1;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            videoType = 1;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            // Play items report video type 1 and spot tasks report 3.
            videoType = 3;
        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
        }
        return videoType;
    }

    public String getStartDuration() {
        String result = "";

        return result;
    }

    public String getEndDuration() {
        String result = "";

        return result;
    }

    /**
     * Builds a ';'-terminated list of product codes, only for charge type 1. Return code 0 lists
     * the AuthResult's order products, and codes 1 and 2 list the user's order entries. For
     * example, products P1 and P2 give "P1;P2;". Any other return code, or a null authResult,
     * gives "".
     */
    private String getProductCodeForQos(AuthResult authResult) {
        String result = "";
        String seperator = ";";
        if (authResult == null) {
            result = "";
        } else {
            LogUtils.debug(TAG, "[getProductCodeForQos] " + authResult.getChargeType() + "|" + authResult.getReturnCode());
            if (authResult.getChargeType() == 1) {
                if (authResult.getReturnCode() == 0) { // return the list of products
                    for (Product product : authResult.getOrderProduct()) {
                        result += product.getCode() + seperator;
                    }
                } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                    for (UserOrder userOrder : authResult.getOrderList()) {
                        result += userOrder.getProductCode() + seperator;
                    }
                }
            }
        }
        return result;
    }

    public String getProductCode() {
        String result = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {

            if (mPlayItemBean == null || mPlayItemBean.authResult == null) {
                result = "";
            } else {
                // Charge type 0 yields no codes. Charge type 1 yields the joined list. Any other
                // charge type is logged and leaves "".
                if (mPlayItemBean.authResult.getChargeType() == 0) {
                    result = "";
                } else if (mPlayItemBean.authResult.getChargeType() == 1) {
                    result = getProductCodeForQos(mPlayItemBean.authResult);
                } else {
                    LogUtils.error(TAG, "[isOrderTypeFree] wrong charge type");
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    public String getProgramTitle() {
        String result = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            // Prefers the bean's own programTitle and falls back to the program's name when that
            // is empty. The result is "" if there is neither a bean nor a program.
            result = mPlayItemBean == null ? "" : TextUtils.isEmpty(mPlayItemBean.programTitle) ? (mPlayItemBean.program == null ? "" : mPlayItemBean.program.getName()) : mPlayItemBean.programTitle;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            result = mSpotLight == null ? "" : mSpotLight.getTitle();
        } else {
            LogUtils.error(TAG, "[getProgramTitle] wrong taskType");
        }
        return result;
    }

    public boolean isPlayFilmOrTrysee() {
        // True exactly for play-item tasks, whatever the bean contents.
        return this.mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM ? true : false;
    }

    public boolean isLive() {
        boolean result = false;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            result = mPlayItemBean == null ? false : mPlayItemBean.isLiveChannel();
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
        } else {
            LogUtils.error(TAG, "[isLiveChannel] wrong taskType");
        }
        return result;
    }


    public String getChannelName() {
        String name = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM || mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            // Both task types read the channel name from the play item bean.
            name = mPlayItemBean == null ? "" : mPlayItemBean.channelName;
        } else {
            LogUtils.error(TAG, "[getProgramTitle] wrong taskType");
        }
        return name;
    }

    public boolean isTrySee() {
        boolean result = false;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            // Play-item tasks count only when authorisation returned 0 and the result is not
            // marked limited free. Spot tasks always report false.
            result = mPlayItemBean != null
                    && mPlayItemBean.authResult != null
                    && mPlayItemBean.authResult.getReturnCode() == 0
                    && !mPlayItemBean.authResult.isLimitedFree();
        }
        LogUtils.debug(TAG, "[isTrySee] " + result);
        return result;
    }

    public boolean isOrderTypeFree() {
        // Defaults to free. Only a play item whose charge type is 1 reports false. An unexpected
        // charge type is logged and keeps true.
        boolean result = true;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {

            if (mPlayItemBean == null || mPlayItemBean.authResult == null) {
                result = true;
            } else {
                if (mPlayItemBean.authResult.getChargeType() == 0) {
                    result = true;
                } else if (mPlayItemBean.authResult.getChargeType() == 1) {
                    result = false;
                } else {
                    LogUtils.error(TAG, "[isOrderTypeFree] wrong charge type");
                }
            }
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            result = true;
        }
        LogUtils.debug(TAG, "[isTrySee] " + result);
        return result;
    }

    /**
     * Returns an int flag, not a boolean. It is 1 only for a play item with charge type 1 whose
     * return code is neither 1 nor 2. For example, return code 0 gives 1, and return code 2 gives
     * 0.
     */
    public int isPay() {
        int result = 0;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {

            if (mPlayItemBean != null && mPlayItemBean.authResult != null) {
                if (mPlayItemBean.authResult.getChargeType() == 1) {

                   if (mPlayItemBean.authResult.getReturnCode() == 2 || mPlayItemBean.authResult.getReturnCode() == 1) {
                       result = 0;
                   } else {
                       result = 1;
                   }
                }
            }
        }
        LogUtils.debug(TAG, "[isPay] " + result);
        return result;
    }
}
