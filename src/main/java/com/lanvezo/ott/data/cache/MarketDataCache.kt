package com.lanvezo.ott.data.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.callback.MarketDataCallback
import com.lanvezo.ott.data.callback.MarketDataListener
import com.lanvezo.ott.data.entity.marketing.MarketRule
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The marketing rules of the server (pop-up and corner campaigns), kept after the last update, and
 * how often each rule has been shown: a rule shows only inside [timeStart, timeEnd] (0 = open) and,
 * when its frequency is above 0, at most that many times a day.
 */
object MarketDataCache {
    private const val TAG = "MarketDataCache"
    private const val PREFS = "market_rule_shows"

    /** Fail codes of getMarketRuleByParams. */
    const val ERROR_NO_DATA = 1
    const val ERROR_NO_MATCH = 2

    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<MarketDataListener>()
    private val waiting = ArrayList<() -> Unit>()

    @Volatile
    private var rules: MarketRuleResult? = null
    private var updating = false

    /** Asks the server for the rules; listeners hear of rules that differ from the ones kept. */
    fun tryUpdateMarketRules() {
        synchronized(this) {
            if (updating) return
            updating = true
        }
        Schedulers.io().scheduleDirect {
            var changed = false
            try {
                val result = OttDataManager.queryMarketRules(rules?.getMD5())
                val fresh = result.resultObj as? MarketRuleResult
                if (result.isSuccessed && fresh != null) {
                    val old = rules
                    if (fresh.isDifferentFrom(old)) {
                        rules = fresh
                        changed = old != null
                    }
                    LogUtils.debug(TAG, "[tryUpdateMarketRules] md5=${fresh.getMD5()} changed=$changed")
                } else {
                    LogUtils.warn(TAG, "[tryUpdateMarketRules] failed: ${result.resultMsg}")
                }
            } finally {
                val answers: List<() -> Unit>
                synchronized(this) {
                    updating = false
                    answers = ArrayList(waiting)
                    waiting.clear()
                }
                mainHandler.post {
                    answers.forEach { it() }
                    if (changed) listeners.forEach { it.onMarketDataChange() }
                }
            }
        }
    }

    /**
     * The rule of type (and category and item, for the types that match on them) goes to
     * callback on the main thread; rules not loaded yet are asked for first. listener is told of
     * later rule changes.
     */
    fun getMarketRuleByParams(type: Int, categoryCode: String?, itemCode: String?,
                              callback: MarketDataCallback<MarketRule>?, listener: MarketDataListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
        val answer: () -> Unit = {
            val current = rules
            if (current == null) {
                callback?.onReceiveMarketDataFail(ERROR_NO_DATA)
            } else {
                val rule = current.getMatchedMarketRule(type, categoryCode, itemCode)
                if (rule != null) callback?.onReceiveMarketDataSuccess(rule)
                else callback?.onReceiveMarketDataFail(ERROR_NO_MATCH)
            }
        }
        if (rules != null) {
            mainHandler.post { answer() }
            return
        }
        synchronized(this) { waiting.add(answer) }
        tryUpdateMarketRules()
    }

    fun removeMarketDataListener(listener: MarketDataListener?) {
        listeners.remove(listener)
    }

    /** Whether rule may show now: inside its time window and below its daily count. */
    fun shouldShowMarkRule(rule: MarketRule?): Boolean {
        if (rule == null) return false
        val now = System.currentTimeMillis()
        if (rule.timeStart > 0 && now < rule.timeStart) return false
        if (rule.timeEnd > 0 && now > rule.timeEnd) return false
        if (rule.frequency <= 0) return true
        return shownToday(rule) < rule.frequency
    }

    /** Counts one showing of rule for today. */
    fun notifyShowMarketRule(rule: MarketRule?) {
        if (rule == null) return
        val prefs = prefs() ?: return
        prefs.edit().putInt(countKey(rule), shownToday(rule) + 1).apply()
    }

    private fun shownToday(rule: MarketRule): Int = prefs()?.getInt(countKey(rule), 0) ?: 0

    private fun countKey(rule: MarketRule): String {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        return "${rule.id}_$day"
    }

    private fun prefs() = GlobalContext.getInstance().context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
