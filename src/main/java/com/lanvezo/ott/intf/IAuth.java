package com.lanvezo.ott.intf;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.UserProfile;

/**
 * The sign-in state of the app (AuthenProxy).
 */
public interface IAuth {
    void init(Context context);

    UserProfile getUserProfile();
}
