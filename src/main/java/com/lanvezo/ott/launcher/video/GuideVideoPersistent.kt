/*
 * Keeps in-memory caches keyed by the hashCode of a Recommend or GuideVideoItem: each recommend's
 * item list, its current play index, and each item's authorized URL. An unset index reads as 0,
 * and only the URL cache can be cleared.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.entity.stream.Recommend

class GuideVideoPersistent {


    //缓存所有的播放列表
    private val guideItems = HashMap<Int, List<GuideVideoItem>>()

    //缓存当前正在播放的栏目
    private val guideIndex = HashMap<Int, Int>()

    //缓存url的授权地址
    private val cachedAuthUrl = HashMap<Int, String>()

    /**
     * Returns false both when no list is stored and when the stored list is empty.
     */
    fun isRecommendItemsCached(recommend: Recommend) = guideItems[recommend.getKey()].run {
        this != null && isNotEmpty()
    }

    fun getCachedItems(recommend: Recommend): List<GuideVideoItem>? {
        return guideItems[recommend.getKey()]
    }

    fun setCachedItems(recommend: Recommend, items: List<GuideVideoItem>) {
        guideItems[recommend.getKey()] = items
    }

    fun setCurrentIndex(recommend: Recommend, index: Int) {
        this.guideIndex[recommend.getKey()] = index
    }

    fun getCurrentIndex(recommend: Recommend): Int {
        return guideIndex[recommend.getKey()] ?: 0
    }

    fun getCachedAuthUrl(item: GuideVideoItem) = cachedAuthUrl[(item.getItemUrlKey())]

    fun cacheAuthUrl(item: GuideVideoItem, url: String) {
        cachedAuthUrl[item.getItemUrlKey()] = url
    }

    fun clearCachedAuthUrls() {
        cachedAuthUrl.clear()
    }

    /**
     * Recommends with equal hashCode values share one entry in each cache.
     */
    private fun Recommend.getKey(): Int {
        return this.hashCode()
    }

    private fun GuideVideoItem.getItemUrlKey(): Int {
        return this.hashCode()
    }
}
