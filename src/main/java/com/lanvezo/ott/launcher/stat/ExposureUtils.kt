package com.lanvezo.ott.launcher.stat

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.TypeChangeCellViewGroup
import com.lanvezo.widget.floor.FloorView

/**
 * Exposure log of the home page: which cells of which floors are on screen once a list settles.
 * Each cell is logged once per floor binding (a floor rebound with other data logs again).
 */
object ExposureUtils {

    private const val TAG = "ExposureLog"

    private val exposed = HashSet<String>()
    private val rect = Rect()

    /**
     * view is a single FloorView (the smart floor) or a list whose children are FloorViews.
     */
    fun collectVisibleFloorExposureLog(view: View?) {
        view ?: return
        if (view is FloorView<*>) {
            collectFloor(view)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child is FloorView<*>) {
                    collectFloor(child)
                }
            }
        }
    }

    private fun collectFloor(floorView: FloorView<*>) {
        if (!floorView.isShown || !floorView.getGlobalVisibleRect(rect)) {
            return
        }
        val floorBean = floorView.floorBean
        val floorCode = floorBean?.code ?: ""
        for (i in 0 until floorView.childCount) {
            val cell = floorView.getChildAt(i) as? TypeChangeCellViewGroup ?: continue
            if (!cell.isShown || !cell.getGlobalVisibleRect(rect)) {
                continue
            }
            val recommend = cell.getRecommendBean() ?: continue
            val item = cell.getItem()
            val key = "$floorCode|${System.identityHashCode(floorBean)}|${recommend.uniqueCode}"
            if (exposed.add(key)) {
                LogUtils.info(TAG, "exposure floor=$floorCode cell=${recommend.uniqueCode} item=${item?.itemCode} uri=${item?.uri}")
            }
        }
    }
}
