package com.lanvezo.ott.proxy.authen

/**
 * Only a VIP account may skip the pre-roll ad.
 */
fun canRemovePreAd(userProfile: UserProfile?): Boolean {
    return userProfile != null && userProfile.vipFlag == 1
}
