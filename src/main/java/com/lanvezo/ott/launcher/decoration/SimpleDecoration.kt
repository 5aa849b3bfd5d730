/*
 * Reserves vertical space above RecyclerView rows and paints a white bold floor title into that
 * gap. Titles are matched to rows by adapter position, so the list given to addFloor must be in
 * adapter order and cover every visible position before a draw. getItemOffsets reserves
 * floorTitleHeight above every row but the first, whose gap depends on showFirstFloor and
 * firstTitleHeight, and adds the same height below the last row. onDraw then draws each title
 * marginBottom pixels above its row's top edge, inside that reserved gap.
 */
package com.lanvezo.ott.launcher.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.utils.LogUtils

class SimpleDecoration(
    private val floorTitleHeight: Int, titleSize: Int,
    private val marginBottom: Int, private val marginLeft: Int,
    /** 是否显示楼层第一个标题 */
    private var showFirstFloor: Boolean
) : RecyclerView.ItemDecoration() {

    private val mPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = titleSize.toFloat()
        isFakeBoldText = true
        textAlign = Paint.Align.LEFT
    }
    private val floors = ArrayList<Floor>()
    /** 第一个楼层标题显示的高度 */
    private var firstTitleHeight = 0

    constructor(
        floorTitleHeight: Int, titleSize: Int,
        marginBottom: Int, marginLeft: Int
    ) : this(
        floorTitleHeight, titleSize,
        marginBottom, marginLeft, false
    )

    /**
     * Replaces rather than appends: the earlier list is dropped first.
     */
    fun addFloor(floors: List<Floor>) {
        clearFloor()
        this.floors.addAll(floors)
    }

    fun clearFloor() {
        floors.clear()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val left = parent.paddingLeft
        // This counts attached children, not adapter positions: with the first title hidden,
        // only the child at adapter position 0 is skipped.
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val index = parent.getChildAdapterPosition(view)
            if (index < 0 || (index == 0 && !showFirstFloor)) {
                continue
            }
            // The !! throws if a floor's title is null, and an adapter position beyond the floor
            // list also throws.
            val text = floors[index].title!!
            if (!TextUtils.isEmpty(text)) {
                c.drawText(
                    text, (left + marginLeft).toFloat(),
                    view.top.toFloat() - marginBottom, mPaint
                )
            }
        }
    }

    /** 设置第一个楼层标题显示的高度 */
    fun setFirstItemDecorationHeight(height: Int) {
        firstTitleHeight = height
    }

    /**
     * Only stores the values; getItemOffsets and onDraw read them on their next call.
     */
    fun showFirstTitle(
        showFirstFloor: Boolean,
        titleHeight: Int
    ) {
        this.showFirstFloor = showFirstFloor
        this.firstTitleHeight = titleHeight
    }

    /**
     * 为每个item设置offset
     * 一个个item调用
     */
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // A view being removed reports position -1, which falls through to the else branch and
        // gets floorTitleHeight.
        if (position == 0) {
            // 第一个楼层图标高度
            if (showFirstFloor) {
                outRect.top = firstTitleHeight
            }
        } else {
            outRect.top = floorTitleHeight
        }
        // 最后一个楼层底部留白
        if (position == parent.adapter!!.itemCount - 1) {
            outRect.bottom = floorTitleHeight
        }

        LogUtils.debug(
            "SimpleDecoration",
            "getItemOffsets position = " + position + " rect = " + outRect.toShortString()
        )
    }
}
