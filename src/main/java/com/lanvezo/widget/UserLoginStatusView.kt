/*
 * Shows a signed-in or signed-out icon that follows the user's login state. The constructor hides
 * the view unless the app's sign view is showing, and picks the first icon from the current
 * profile's user ID. While the view is attached, a broadcast receiver for the user-center status
 * action swaps the icon using the userId extra. mAttachFlag pairs each registration with one
 * unregistration, so repeated attach or detach callbacks neither register twice nor unregister a
 * receiver that is not registered.
 */
package com.lanvezo.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.AppUtils

class UserLoginStatusView : ImageView {
    private var mAttachFlag: Boolean = false
    private val mUserLoginStatusListener = UserLoginStatusListener()
    private val filter: IntentFilter = IntentFilter("bestv.ott.action.usercenter.status")

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setVisibility(if (AppUtils.isUserSignViewShowing()) View.VISIBLE else View.GONE)
        val authenticationProxy = AuthenProxy.getInstance()
        val userProfile = authenticationProxy.userProfile
        updateUserLoginStatus(userProfile.userID)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("UserLoginStatusView", "onAttachedToWindow")
        if (!mAttachFlag) {
            mAttachFlag = true
            context.registerReceiver(mUserLoginStatusListener, filter)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("UserLoginStatusView", "onDetachedFromWindow")
        if (mAttachFlag) {
            context.unregisterReceiver(mUserLoginStatusListener)
            mAttachFlag = false
        }
    }

    private fun updateUserLoginStatus(info: String?) {
        setImageDrawableWithDensity(if (isSigned(info)) R.drawable.signin else R.drawable.signout)
    }

    private fun setImageDrawableWithDensity(resId: Int) {
        val drawable = resources.getDrawable(resId)
        if (drawable is BitmapDrawable) {
            // Targeting the default density makes the drawable's intrinsic size follow the
            // bitmap's density relative to 160 dpi instead of the screen density.
            drawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT)
        }
        this.setImageDrawable(drawable)
    }

    private fun isSigned(userId: String?): Boolean {
        // A null or empty user ID counts as signed out, and any other string as signed in.
        return !TextUtils.isEmpty(userId)
    }

    private inner class UserLoginStatusListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without the userId extra yields null, which switches the icon to signed
            // out.
            val userId = intent!!.getStringExtra("userId")
            this@UserLoginStatusView.updateUserLoginStatus(userId)
        }
    }
}
