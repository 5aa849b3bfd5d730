package com.lanvezo.ott.launcher.adapter

import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import com.lanvezo.ott.ui.utils.ImageUtils

/**
 * Receives the tab icon built by ImageUtils.displayStateListDrawable from the url map (state ->
 * url) and puts it on the holder's logo, unless the holder has meanwhile been bound to another tab
 * (its logo tag is the enabled-state url of the tab it shows).
 */
class TabBindDrawableListener(
    private val holder: TabAdapter.TabViewHolder,
    private val urls: Map<Int, String?>
) : ImageUtils.StateListDrawableListener {

    override fun onStateListDrawableLoaded(imageView: ImageView?, drawable: StateListDrawable?) {
        if (holder.tabLogoView.tag == urls[android.R.attr.state_enabled]) {
            holder.tabLogoView.setImageDrawable(drawable)
        }
    }
}
