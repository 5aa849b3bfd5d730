/*
 * Shows a function menu over this activity's window and fills it from two shortcut-page requests
 * to OttDataManager. The menu is created first, then page 5 fills its function items and page 6
 * fills its mode items. Both callbacks reach the activity through a weak reference and show the
 * menu even when the request fails.
 */
package com.lanvezo.ott.launcher

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.callback.EpgDataCallBack
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.function.FunMenu
import java.lang.ref.WeakReference

class ModeMenuActivity : Activity() {

    private var mFunMenu: FunMenu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The menu must exist before the requests start; otherwise the safe calls in the callbacks
        // would drop the items without any error.
        initFunMenu()
        // The callbacks hold only a weak reference, so a finished activity can still be collected;
        // get() then returns null and binding is skipped.
        val wRef = WeakReference<ModeMenuActivity>(this)
        // page type 5: top function menu
        OttDataManager.getShortcutPage(5, EpgDataCallBack() { result ->
            if (result != null && result.isSuccessed) {
                // On success, resultObj is taken to be a ShortcutPage.
                val page = result.resultObj as ShortcutPage
                val items = page.shortcutItems
                wRef.get()?.bindFunMenu(items)
            } else {
                LogUtils.error("ModeMenuActivity", "[error] getShortcutPage PAGE_TYPE_TOP_FUN_MENU return null")
                // On failure, null is still bound, so the menu is shown anyway.
                wRef.get()?.bindFunMenu(null)
            }
        })

        // page type 6: mode menu
        OttDataManager.getShortcutPage(6, EpgDataCallBack() { result ->
            if (result != null && result.isSuccessed) {
                val page = result.resultObj as ShortcutPage
                val items = page.shortcutItems
                LogUtils.debug("ModeMenuActivity", "queryModeMenu " + items)
                wRef.get()?.checkFunMenuUpdate(items)
            } else {
                LogUtils.error("ModeMenuActivity", "queryModeMenu return null")
                wRef.get()?.checkFunMenuUpdate(null)
            }
        })
    }

    /**
     * Each callback calls show, so the menu is shown once per arriving result. The two results may
     * arrive in either order.
     */
    internal fun checkFunMenuUpdate(items: List<ShortcutItem>?) {
        mFunMenu?.setModeItems(items, "")
        mFunMenu?.show(true, true)
    }

    internal fun bindFunMenu(items: List<ShortcutItem>?) {
        mFunMenu?.setFunItems(items)
        mFunMenu?.show(true, true)
    }

    private fun initFunMenu(): Unit {
        mFunMenu = FunMenu(this)
        mFunMenu!!.setPageName("LauncherPage")
        // The menu is attached to the decor view, so it lies over the whole window.
        mFunMenu!!.init(window.decorView as ViewGroup)
        mFunMenu?.setModeClickListener({ v ->
            LogUtils.debug("ModeMenuActivity", "mode click $v")
        })
        mFunMenu?.setOutMenuClickListener({ v ->
            LogUtils.debug("ModeMenuActivity", "menu click $v")
            // A click outside the menu only hides it; the activity stays open.
            mFunMenu?.hide(true)
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Pressing down while the function row is shown moves focus to the mode row. The key is
        // still passed on to super.
        if (mFunMenu != null && mFunMenu!!.isFunShow && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            mFunMenu!!.focusToMode()
        }
        return super.onKeyDown(keyCode, event)
    }

}
