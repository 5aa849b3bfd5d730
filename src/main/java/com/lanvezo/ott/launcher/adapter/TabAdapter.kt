/*
 * A RecyclerView adapter for a row of navigation tabs. Item height, padding and text size scale
 * with screen width against a 1920-pixel baseline. The adapter is also each item's focus listener.
 * Focus marks one tab as selected, switches the title between a bold marquee and an ellipsized
 * style, and reports the adapter position to an optional listener. Binding tags each item view
 * with its NavPageFlow and loads a state-based icon when all three icon URLs are present.
 */
package com.lanvezo.ott.launcher.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.launcher.pool.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils

class TabAdapter(context: Context) : RecyclerView.Adapter<TabAdapter.TabViewHolder>(), View.OnFocusChangeListener {

    /**
     * This list belongs to the adapter; setTabs copies the given tabs into it.
     */
    private val tabs = ArrayList<NavPageFlow>()
    private val itemWidth: Int
    val itemHeight: Int
    private val itemPaddingV: Int
    private val itemPaddingH: Int

    val textSize: Float

    private var lastFocusView: View? = null

    private var onTabFocusChangedListener: OnTabFocusChangedListener? = null

    init {
        val width = DisplayUtils.getScreenWidth(context)
        itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        // Integer maths truncates. A width of 1920 gives height 72, vertical padding 18,
        // horizontal padding 36 and text size 72 - 36 = 36 px. A width of 1280 gives 48, 12, 24
        // and 24 px.
        itemHeight = width * 72 / 1920
        itemPaddingV = width * 18 / 1920
        itemPaddingH = width * 72 / 1920 / 2
        textSize = (itemHeight - itemPaddingV * 2).toFloat()
    }

    /**
     * No notify call is made here, so the caller must refresh the RecyclerView after replacing the
     * tabs.
     */
    fun setTabs(tabs: List<NavPageFlow>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)
    }

    val hPadding: Int
        get() = itemPaddingH

    /**
     * This returns the live backing list, not a copy, so changes made through it change the
     * adapter's data.
     */
    val allTabs: ArrayList<NavPageFlow>
        get() = tabs

    fun setTabFocusChangedListener(onTabFocusChangedListener: OnTabFocusChangedListener?) {
        this.onTabFocusChangedListener = onTabFocusChangedListener
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // Inflating without a parent leaves layoutParams unset, so the first branch normally
        // creates new ones.
        val view = View.inflate(parent.context, R.layout.launcher_tab_item_layout, null)
        var lp: ViewGroup.LayoutParams? = view.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(itemWidth, itemHeight)
            view.layoutParams = lp
        } else {
            lp.width = itemWidth
            lp.height = itemHeight
        }
        val titleView = view.findViewById<View>(R.id.tab_item_title) as TextView
        titleView.maxEms = 6
        titleView.setPadding(itemPaddingH, 0, itemPaddingH, 0)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        view.onFocusChangeListener = this
        return TabViewHolder(view)
    }

    fun getItemAtPosition(position: Int): NavPageFlow? {
        // Returns null for a negative position or one at or past the tab count, instead of
        // throwing.
        return if (position < 0 || itemCount - 1 < position) null else tabs.get(position)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bindTabBean(getItemAtPosition(position))
    }

    override fun onFocusChange(view: View, focused: Boolean) {
        if (focused) {
            setSelectedTab(view)
        }
        val titleView = view.findViewById<View>(R.id.tab_item_title) as TextView
        if (focused) {
            titleView.paint.isFakeBoldText = true
            titleView.isSingleLine = true
            titleView.ellipsize = TextUtils.TruncateAt.MARQUEE //设置跑马灯效果
            titleView.marqueeRepeatLimit = -1 //设置跑马灯的循环次数：-1表示一直循环
        } else {
            titleView.paint.isFakeBoldText = false
            titleView.isSingleLine = false
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END //设置省略号效果
            titleView.marqueeRepeatLimit = 0 //设置跑马灯的循环次数
        }
        // The listener is told only for views bound to a real tab, and only when the view has an
        // adapter position. That position is negative while the item is unattached.
        if (onTabFocusChangedListener != null && view.tag is NavPageFlow) {
            val lp = view.layoutParams
            if (lp is RecyclerView.LayoutParams) {
                if (lp.viewAdapterPosition >= 0) {
                    onTabFocusChangedListener!!.onTabFocusChanged(lp.viewAdapterPosition, focused)
                }
            }
        }
    }

    /**
     * At most one item view is selected at a time. Focusing the same view again changes nothing.
     * lastFocusView is not cleared when focus leaves, so the last tab stays selected.
     */
    fun setSelectedTab(childView: View) {
        LogUtils.debug(TAG, "before setSelectedTab " + childView)
        if (childView != lastFocusView) {
            if (lastFocusView != null) {
                lastFocusView!!.isSelected = false
            }
            lastFocusView = childView
            childView.isSelected = true
            LogUtils.debug(TAG, "after setSelectedTab " + childView.isSelected + " " + childView)
        }
    }

    inner class TabViewHolder(tabView: View) : RecyclerView.ViewHolder(tabView) {
        val tabLogoView: ImageView = tabView.findViewById(R.id.tab_item_logo)
        val tabTitleView: TextView = tabView.findViewById(R.id.tab_item_title)

        /**
         * The tag is set even when the tab is null; onFocusChange then skips the listener for that
         * view.
         */
        fun bindTabBean(tabBean: NavPageFlow?) {
            LogUtils.debug(TAG, "bindTabBean---" + tabBean?.name + ", " + tabTitleView)

            itemView.tag = tabBean
            if (tabBean == null) {
                tabTitleView.text = ""
                tabLogoView.setImageDrawable(null)
            } else {
                tabTitleView.visibility = View.VISIBLE
                tabTitleView.text = tabBean.name
                tabLogoView.setImageDrawable(null)
                tabLogoView.tag = null
                // The icon loads only when all three URLs are non-empty; otherwise the logo stays
                // blank after being cleared above.
                if (!TextUtils.isEmpty(tabBean.icon)
                    && !TextUtils.isEmpty(tabBean.unselectedIcon)
                    && !TextUtils.isEmpty(tabBean.selectedIcon)
                ) {
                    // Maps view states to icon URLs: enabled uses the unselected icon, selected
                    // uses the selected icon, and focused uses the plain icon.
                    val map = mapOf(
                        Pair(android.R.attr.state_enabled, tabBean.unselectedIcon),
                        Pair(android.R.attr.state_selected, tabBean.selectedIcon),
                        Pair(android.R.attr.state_focused, tabBean.icon)
                    )
                    // The logo's tag was cleared above, so a recycled view keeps no value from its
                    // previous tab before this URL is recorded.
                    tabLogoView.tag = tabBean.unselectedIcon
                    ImageUtils.displayStateListDrawable(tabLogoView, map, TabBindDrawableListener(this, map), itemHeight)

                }
            }
        }

    }

    /**
     * Receives the adapter position and new focus state of a bound tab.
     */
    interface OnTabFocusChangedListener {
        fun onTabFocusChanged(position: Int, hasFocus: Boolean)
    }

    companion object {

        private const val TAG = "TabAdapter"
    }
}
