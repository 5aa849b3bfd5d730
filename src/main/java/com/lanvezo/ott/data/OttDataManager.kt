package com.lanvezo.ott.data

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.DataCache
import com.lanvezo.ott.data.callback.EpgDataCallBack
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam
import com.lanvezo.ott.data.entity.config.MappingCodeResult
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxChannelMap
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult
import com.lanvezo.ott.data.entity.onlinevideo.ADResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage
import com.lanvezo.ott.data.entity.stream.ChannelPackage
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.utils.EpgParamSignature
import com.lanvezo.ott.data.utils.UserEnv
import com.lanvezo.ott.plugin.manager.PluginSync
import com.lanvezo.ott.proxy.authen.AuthParam
import com.lanvezo.ott.proxy.authen.UserProfile
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The app's data layer: the queries of the OTT content (EPG) server. Each query is an HTTP request
 * (OkHttp) to the server addresses of the signed-in user's profile; the answer's JSON
 * ({"Response":{"Header":{"RC","RM"},"Body":{...}}}, or {"errorCode","message"} for an error) is
 * parsed (Gson) into the entity that becomes the BesTVResult's resultObj. The home page queries
 * are cached (DataCache), the tab row and smart floor also on disk as the "local stream".
 * Callbacks are called on the main thread; Observables answer on an io thread.
 */
object OttDataManager {
    private const val TAG = "OttDataManager"

    // Paths of the EPG server.
    const val PATH_UI_LAYOUT = "/OttService/QueryUiLayout"
    const val PATH_SMART_FLOORS = "/epgService/v6/screen/smartFloors"
    const val PATH_NORMAL_FLOORS = "/epgService/v6/screen/normalFloors"
    const val PATH_PAGE_FLOWS = "/epgService/v6/screen/pageFlows"
    const val PATH_CHANNEL_PACKAGES = "/epgService/v6/channelPackages"
    const val PATH_CHANNELS = "/epgService/v6/channels"
    const val PATH_PROGRAMS = "/epgService/v6/programs"
    const val PATH_RECOMMEND = "/epgService/v6/recommend"
    const val PATH_MESSAGE = "/OttService/GetMessage"
    const val PATH_SHORTCUT = "/OttService/ShortcutMenu"
    const val PATH_CODE_MAPPING = "/OttService/QueryCodeMapping"
    const val PATH_PROGRAMEE = "/OttService/QueryProgramee"
    const val PATH_CATEGORY_PROGRAM = "/OttService/QueryCategoryProgram"
    const val PATH_ITEM_DETAIL = "/OttService/QueryItemDetail"
    const val PATH_ALBUM = "/OttService/QueryAlbum"
    const val PATH_JX_LIVE = "/OttService/QueryJxLive"
    const val PATH_APP_ADDRESS = "/OttService/QueryAPPAdress"
    const val PATH_PLUGIN = "/OttService/QueryPlugin"
    const val PATH_AD_CONTENT = "/QueryAdContent"
    const val PATH_MARKETING = "/QueryMarketingInfo"

    /** Module setting with the marketing server; when empty the EPG server's MarketService serves. */
    private const val MARKET_SERVER_KEY = "TM_MARKET_SRV"
    private const val PAUSE_AD_SERVICE = "PAUSE_AD"
    private const val AUTH_TIMEOUT_MS = 15000L

    /** How long a cached answer is used without asking the server again. */
    private const val HOME_MAX_AGE_MS = 5 * 60 * 1000L
    private const val PROGRAM_MAX_AGE_MS = 60 * 1000L

    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

    private class CachePolicy(val maxAgeMs: Long, val persist: Boolean)

    // ---------------------------------------------------------------------------------------
    // Start-up and login steps

    /** Loads the local stream (the home data cached on disk) so the first queries can answer from it. */
    fun initLocalStream() {
        DataCache.getInstance().init(GlobalContext.getInstance().context)
    }

    /** After login: re-reads the home page's tab row and smart floor into the cache, off the caller's thread. */
    fun updateContainer() {
        Schedulers.io().scheduleDirect {
            val tabs = queryLauncherTabs(true)
            val smart = querySmartFloor(true)
            LogUtils.info(TAG, "[updateContainer] tabs=${tabs.isSuccessed} smartFloor=${smart.isSuccessed}")
        }
    }

    // ---------------------------------------------------------------------------------------
    // Home page

    /** resultObj: the home tab row, List<NavPageFlow>. */
    fun getLauncherTabs(callBack: EpgDataCallBack?) {
        async(callBack) { queryLauncherTabs(false) }
    }

    /** resultObj: the smart channel Floor, or null when the home page has none. */
    fun getSmartFloor(callBack: EpgDataCallBack?) {
        async(callBack) { querySmartFloor(false) }
    }

    /** resultObj: page pageIndex (from 0) of tab tabCode, a HomeScreen (floors and logos). */
    fun getTabFloors(tabCode: String?, pageIndex: Int, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParamV6()
            params["TabCode"] = tabCode ?: ""
            params["PageIndex"] = pageIndex.toString()
            query(Method.GET, msgServer(), PATH_NORMAL_FLOORS, params, CachePolicy(HOME_MAX_AGE_MS, true)) {
                gson.fromJson(it, HomeScreen::class.java)
            }
        }
    }

    /** resultObj: the tabs (List<NavPageFlow>) of a personalised page flow, in the order of codes; unknown codes are left out. */
    fun getPageFlows(codes: Array<String>?, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParamV6()
            params["Codes"] = codes?.joinToString(",") ?: ""
            query(Method.GET, msgServer(), PATH_PAGE_FLOWS, params, CachePolicy(HOME_MAX_AGE_MS, false)) {
                jsonList<NavPageFlow>(it?.asJsonObject?.get("tabs"))
            }
        }
    }

    /** resultObj: the message ticker lines, List<String>, newest first. */
    fun getMessages(callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["LastPublishTime"] = ""
            query(Method.POST, msgServer(), PATH_MESSAGE, params, null) { body ->
                val lines = ArrayList<String>()
                body?.asJsonObject?.getAsJsonArray("messages")?.forEach { m ->
                    val content = m.asJsonObject.get("content")
                    if (content != null && !content.isJsonNull) lines.add(content.asString)
                }
                lines
            }
        }
    }

    /** resultObj: the ShortcutPage of pageType (5 function menu, 6 mode menu). */
    fun getShortcutPage(pageType: Int, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["PageType"] = pageType.toString()
            query(Method.POST, epgServer(), PATH_SHORTCUT, params, CachePolicy(HOME_MAX_AGE_MS, true)) {
                gson.fromJson(it, ShortcutPage::class.java)
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Smart channels and programs

    /** resultObj: the channel packages, List<ChannelPackage>. */
    fun getChannelPackages(callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParamV6()
            params["ChannelPolicy"] = "1"
            params["ProgramPolicy"] = "1"
            query(Method.GET, msgServer(), PATH_CHANNEL_PACKAGES, params, CachePolicy(HOME_MAX_AGE_MS, false)) {
                jsonList<ChannelPackage>(it?.asJsonObject?.get("channelPackages"))
            }
        }
    }

    /** resultObj: page pageIndex (from 1) of the channels of a package, a ChannelPage. */
    fun getChannelPage(channelPackageCode: String?, pageIndex: Int, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParamV6()
            params["ChannelPackageCode"] = channelPackageCode ?: ""
            params["PageIndex"] = pageIndex.toString()
            query(Method.GET, msgServer(), PATH_CHANNELS, params, CachePolicy(HOME_MAX_AGE_MS, false)) {
                gson.fromJson(it, ChannelPage::class.java)
            }
        }
    }

    /**
     * resultObj: page pageIndex (from 1) of a channel's programs, a ProgramPage; page 1 starts
     * with the program on air now.
     */
    fun getProgramPage(channelCode: String?, pageIndex: Int): Observable<BesTVResult<Any?>> {
        return Observable.fromCallable {
            val params = basicParamV6()
            params["ChannelCode"] = channelCode ?: ""
            params["PageIndex"] = pageIndex.toString()
            query(Method.GET, msgServer(), PATH_PROGRAMS, params, CachePolicy(PROGRAM_MAX_AGE_MS, false)) {
                gson.fromJson(it, ProgramPage::class.java)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * resultObj: the programs recommended for a cell's aiContentType, best first, a ProgramPage;
     * each program's recommendStatus has the recommendation id and its click log parameter.
     */
    fun getRecommendPrograms(aiContentType: String?, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParamV6()
            params["ContentType"] = aiContentType ?: ""
            query(Method.GET, msgServer(), PATH_RECOMMEND, params, CachePolicy(PROGRAM_MAX_AGE_MS, false)) {
                gson.fromJson(it, ProgramPage::class.java)
            }
        }
    }

    /** resultObj: the MappingCodeResult (dictionary) of dictCode, e.g. "BITRATE". */
    fun getCodeMapping(dictCode: String?): Observable<BesTVResult<Any?>> {
        return Observable.fromCallable {
            val params = basicParam()
            params["DictCode"] = dictCode ?: ""
            query(Method.POST, epgServer(), PATH_CODE_MAPPING, params, CachePolicy(HOME_MAX_AGE_MS, false)) {
                gson.fromJson(it, MappingCodeResult::class.java)
            }
        }.subscribeOn(Schedulers.io())
    }

    /** resultObj: the programs of a loop category (news loop cell), an ItemResult. */
    fun getLoopProgramsForLauncher(categoryCode: String?, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["CategoryCode"] = categoryCode ?: ""
            params["PageIndex"] = "1"
            params["PageSize"] = "10"
            query(Method.POST, epgServer(), PATH_PROGRAMEE, params, CachePolicy(PROGRAM_MAX_AGE_MS, false)) {
                gson.fromJson(it, ItemResult::class.java)
            }
        }
    }

    /** resultObj: the program of itemCode (in categoryCode, any category when empty), a CategroyProgramList. */
    fun queryCategoryProgram(categoryCode: String?, itemCode: String?, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["CategoryCode"] = categoryCode ?: ""
            params["ItemCode"] = itemCode ?: ""
            query(Method.POST, epgServer(), PATH_CATEGORY_PROGRAM, params, null) {
                gson.fromJson(it, CategroyProgramList::class.java)
            }
        }
    }

    /** resultObj: the ItemDetail (texts, episodes) of itemCode. */
    fun getItemDetail(categoryCode: String?, itemCode: String?, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["CategoryCode"] = categoryCode ?: ""
            params["ItemCode"] = itemCode ?: ""
            query(Method.POST, epgServer(), PATH_ITEM_DETAIL, params, CachePolicy(PROGRAM_MAX_AGE_MS, false)) {
                gson.fromJson(it, ItemDetail::class.java)
            }
        }
    }

    /** resultObj: the items of album (topic) albumCode, List<AlbumItem>. */
    fun getAlbumItems(albumCode: String?, callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["AlbumCode"] = albumCode ?: ""
            query(Method.POST, epgServer(), PATH_ALBUM, params, CachePolicy(PROGRAM_MAX_AGE_MS, false)) {
                jsonList<AlbumItem>(it?.asJsonObject?.get("Items"))
            }
        }
    }

    /** resultObj: the JX live channels by code, a JxChannelMap. */
    fun getJxChannels(callBack: EpgDataCallBack?) {
        async(callBack) {
            queryJx()?.let { it.first } ?: jxError()
        }
    }

    /** resultObj: the JX live categories by code, a JxCategoryMap. */
    fun getJxCategories(callBack: EpgDataCallBack?) {
        async(callBack) {
            queryJx()?.let { it.second } ?: jxError()
        }
    }

    /**
     * Play authorisation of an item through the gateway's auth provider (AuthenProxy.authRe):
     * resultObj is the AuthResult (play address, or what must be ordered). The arguments come back
     * as extra: categoryCode, itemCode, videoClipCode, authType, type, episodeIndex.
     */
    fun auth(categoryCode: String?, itemCode: String?, videoClipCode: String? = "", authType: String? = "",
             type: Int = 0, episodeIndex: String? = "", callBack: EpgDataCallBackWithParam?) {
        val extra = arrayOf<Any?>(categoryCode, itemCode, videoClipCode, authType, type, episodeIndex)
        Schedulers.io().scheduleDirect {
            val param = AuthParam()
                    .setCategoryCode(categoryCode ?: "")
                    .setItemCode(itemCode ?: "")
                    .setVideoClipCode(videoClipCode ?: "")
                    .setItemType(type)
            val result: BesTVResult<*> = try {
                UserEnv.auth(param, AUTH_TIMEOUT_MS) ?: exceptionResult("no auth answer")
            } catch (e: Throwable) {
                LogUtils.error(TAG, "[auth] $itemCode: $e")
                exceptionResult(e.toString())
            }
            if (callBack != null) {
                mainHandler.post { callBack.onReceiveEpgData(result, extra) }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Ads, marketing, plugins

    /** resultObj: the address (String) of the pause ad server. */
    fun getPauseAdServer(callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["partner"] = ""
            params["authenticator"] = ""
            params["serviceCode"] = PAUSE_AD_SERVICE
            query(Method.POST, moduleServer(), PATH_APP_ADDRESS, params, CachePolicy(HOME_MAX_AGE_MS, false)) {
                it?.asJsonObject?.get("address")?.asString
            }
        }
    }

    /** resultObj: the ADResult of ad slot position for itemCode, asked of the ad server adServer. */
    fun getAdContent(adServer: String?, categoryCode: String?, itemCode: String?, position: String?, extra: String?,
                     callBack: EpgDataCallBack?) {
        async(callBack) {
            val params = basicParam()
            params["CategoryCode"] = categoryCode ?: ""
            params["ItemCode"] = itemCode ?: ""
            params["Position"] = position ?: ""
            params["Extra"] = extra ?: ""
            query(Method.POST, adServer, PATH_AD_CONTENT, params, null) {
                gson.fromJson(it, ADResult::class.java)
            }
        }
    }

    /** Synchronous: resultObj is the MarketRuleResult (marketing rules and their MD5). */
    fun queryMarketRules(lastMd5: String?): BesTVResult<Any?> {
        val params = basicParam()
        params["MD5"] = lastMd5 ?: ""
        return query(Method.POST, marketServer(), PATH_MARKETING, params, null) {
            gson.fromJson(it, MarketRuleResult::class.java)
        }
    }

    /** Synchronous: resultObj is the plugin list of the server, List<PluginSync.SyncInfo>. */
    fun queryPluginList(): BesTVResult<Any?> {
        return query(Method.POST, moduleServer(), PATH_PLUGIN, basicParam(), null) {
            jsonList<PluginSync.SyncInfo>(it?.asJsonObject?.get("plugins"))
        }
    }

    // ---------------------------------------------------------------------------------------
    // Plain requests: obj is the BesTVHttpResult (body text in its obj)

    fun syncPostWithParamMap(url: String?, params: Map<String, String>?): BesTVResult<Any?> {
        return toResult(execute(Method.POST, url, params))
    }

    fun syncGetWithParamMap(url: String?, params: Map<String, String>?): BesTVResult<Any?> {
        return toResult(execute(Method.GET, url, params))
    }

    fun postWithParamMap(url: String?, params: Map<*, *>?): Observable<BesTVResult<Any?>> {
        return Observable.fromCallable { syncPostWithParamMap(url, stringMap(params)) }.subscribeOn(Schedulers.io())
    }

    fun getWithParamMap(url: String?, params: Map<*, *>?): Observable<BesTVResult<Any?>> {
        return Observable.fromCallable { syncGetWithParamMap(url, stringMap(params)) }.subscribeOn(Schedulers.io())
    }

    // ---------------------------------------------------------------------------------------
    // Internals

    private enum class Method { GET, POST }

    private fun queryLauncherTabs(refresh: Boolean): BesTVResult<Any?> {
        val params = basicParam()
        params["tabType"] = "all"
        params["lastUiUpdateTime"] = ""
        return query(Method.POST, epgServer(), PATH_UI_LAYOUT, params,
                CachePolicy(if (refresh) 0 else HOME_MAX_AGE_MS, true)) {
            jsonList<NavPageFlow>(it?.asJsonObject?.get("tabs"))
        }
    }

    private fun querySmartFloor(refresh: Boolean): BesTVResult<Any?> {
        val params = basicParamV6()
        params["ChannelPackagePolicy"] = "1"
        params["ChannelPolicy"] = "1"
        params["ProgramPolicy"] = "1"
        return query(Method.GET, msgServer(), PATH_SMART_FLOORS, params,
                CachePolicy(if (refresh) 0 else HOME_MAX_AGE_MS, true)) {
            jsonList<Floor>(it?.asJsonObject?.get("floors")).firstOrNull()
        }
    }

    private fun queryJx(): Pair<BesTVResult<Any?>, BesTVResult<Any?>>? {
        var channels: JxChannelMap? = null
        var categories: JxCategoryMap? = null
        val result = query(Method.POST, epgServer(), PATH_JX_LIVE, basicParam(), CachePolicy(PROGRAM_MAX_AGE_MS, false)) {
            val body = it?.asJsonObject
            channels = gson.fromJson(body?.get("channels"), JxChannelMap::class.java) ?: JxChannelMap()
            categories = gson.fromJson(body?.get("categories"), JxCategoryMap::class.java) ?: JxCategoryMap()
            body
        }
        if (!result.isSuccessed) {
            return Pair(result, result)
        }
        val channelResult = BesTVResult<Any?>()
        channelResult.obj = result.obj
        channelResult.setResultObj(channels)
        val categoryResult = BesTVResult<Any?>()
        categoryResult.obj = result.obj
        categoryResult.setResultObj(categories)
        return Pair(channelResult, categoryResult)
    }

    private fun jxError(): BesTVResult<Any?> = exceptionResult("jx query failed")

    private inline fun <reified T> jsonList(json: JsonElement?): List<T> {
        if (json == null || json.isJsonNull) return ArrayList()
        return gson.fromJson<List<T>>(json, object : TypeToken<ArrayList<T>>() {}.type) ?: ArrayList()
    }

    /** Runs query on an io thread and hands its result to callBack on the main thread. */
    private fun async(callBack: EpgDataCallBack?, query: () -> BesTVResult<Any?>) {
        Schedulers.io().scheduleDirect {
            val result = try {
                query()
            } catch (e: Throwable) {
                LogUtils.error(TAG, "[query] failed: $e")
                exceptionResult(e.toString())
            }
            if (callBack != null) {
                mainHandler.post { callBack.onReceiveEpgData(result) }
            }
        }
    }

    /**
     * One EPG query: the cached answer while it is young enough, else the server's (cached when
     * it came), else an older cached answer, else the error.
     */
    private fun query(method: Method, server: String?, path: String, params: Map<String, String>,
                      cache: CachePolicy?, parse: (JsonElement?) -> Any?): BesTVResult<Any?> {
        if (server.isNullOrEmpty()) {
            return errorResult(BesTVResult.RET_NET_ERROR, -1, "no server address for $path (not signed in)", null)
        }
        val url = server.trimEnd('/') + path
        val key = cacheKey(url, params)
        if (cache != null && cache.maxAgeMs > 0) {
            val body = DataCache.getInstance().get(key, cache.maxAgeMs)
            if (body != null) {
                parsed(body, null, parse)?.let { return it }
            }
        }
        val http = execute(method, url, params)
        if (http.resultCode == BesTVHttpResult.RESULT_OK) {
            val body = http.obj as String
            val result = parsed(body, http, parse)
            if (result != null) {
                if (cache != null) DataCache.getInstance().put(key, body, cache.persist)
                return result
            }
            return errorResult(BesTVResult.RET_PARSE_ERROR, -1, "bad answer from $path", http)
        }
        if (cache != null && http.resultCode == BesTVHttpResult.RESULT_NET_ERROR) {
            val stale = DataCache.getInstance().get(key, -1)
            if (stale != null) {
                LogUtils.warn(TAG, "[query] $path: server not reached, cached answer used")
                parsed(stale, http, parse)?.let { return it }
            }
        }
        val retCode = if (http.resultCode == BesTVHttpResult.RESULT_NET_ERROR) BesTVResult.RET_NET_ERROR
        else BesTVResult.RET_SERVER_ERROR
        return errorResult(retCode, serverCode(http), http.resultMsg, http)
    }

    private fun parsed(body: String, http: BesTVHttpResult?, parse: (JsonElement?) -> Any?): BesTVResult<Any?>? {
        return try {
            val data = parse(BesTVResult.bodyOf(body))
            val result = BesTVResult<Any?>()
            result.obj = http
            result.setResultObj(data)
            result
        } catch (e: RuntimeException) {
            LogUtils.error(TAG, "[parse] $e")
            null
        }
    }

    /** The HTTP exchange; resultCode 0 when the server answered without an error. */
    private fun execute(method: Method, url: String?, params: Map<String, String>?): BesTVHttpResult {
        val http = BesTVHttpResult()
        http.requestUrl = url
        http.requestParam = params?.toString() ?: ""
        http.requestTime = System.currentTimeMillis()
        try {
            val request = when (method) {
                Method.GET -> {
                    val builder = HttpUrl.parse(url ?: "")?.newBuilder()
                            ?: throw IllegalArgumentException("bad url $url")
                    params?.forEach { (k, v) -> builder.addQueryParameter(k, v) }
                    Request.Builder().url(builder.build()).get().build()
                }
                Method.POST -> {
                    val form = FormBody.Builder()
                    params?.forEach { (k, v) -> form.add(k, v) }
                    Request.Builder().url(url ?: "").post(form.build()).build()
                }
            }
            client.newCall(request).execute().use { response ->
                val body = response.body()?.string()
                http.reponseTime = System.currentTimeMillis()
                http.statusCode = response.code()
                http.obj = body
                val error = errorOf(body)
                when {
                    error != null -> {
                        http.resultCode = BesTVHttpResult.RESULT_SERVER_ERROR
                        http.resultMsg = error
                    }
                    !response.isSuccessful -> {
                        http.resultCode = BesTVHttpResult.RESULT_HTTP_ERROR
                        http.resultMsg = "HTTP ${response.code()}"
                    }
                    else -> {
                        http.resultCode = BesTVHttpResult.RESULT_OK
                        http.resultMsg = "OK"
                    }
                }
            }
        } catch (e: Exception) {
            http.reponseTime = System.currentTimeMillis()
            http.resultCode = BesTVHttpResult.RESULT_NET_ERROR
            http.resultMsg = e.toString()
            LogUtils.warn(TAG, "[execute] $url: $e")
        }
        return http
    }

    /** The server's error message when body is an error answer, else null. */
    private fun errorOf(body: String?): String? {
        val root = parseObject(body) ?: return null
        if (root.has("errorCode")) {
            return "${root.get("errorCode")?.asString}: ${root.get("message")?.asString}"
        }
        val header = root.getAsJsonObject("Response")?.getAsJsonObject("Header") ?: return null
        val rc = header.get("RC")?.asInt ?: 0
        return if (rc != 0) "$rc: ${header.get("RM")?.asString}" else null
    }

    /** The server's numeric code of an error answer (-1 when it has none). */
    private fun serverCode(http: BesTVHttpResult): Int {
        val root = parseObject(http.obj as? String) ?: return if (http.statusCode != 0) -http.statusCode else -1
        return try {
            root.get("errorCode")?.asString?.toInt()
                    ?: root.getAsJsonObject("Response")?.getAsJsonObject("Header")?.get("RC")?.asInt ?: -1
        } catch (e: RuntimeException) {
            -1
        }
    }

    private fun parseObject(body: String?): JsonObject? {
        if (body.isNullOrEmpty()) return null
        return try {
            val root = JsonParser().parse(body)
            if (root.isJsonObject) root.asJsonObject else null
        } catch (e: RuntimeException) {
            null
        }
    }

    private fun toResult(http: BesTVHttpResult): BesTVResult<Any?> {
        val result = BesTVResult<Any?>()
        result.obj = http
        result.resultMsg = http.resultMsg
        when (http.resultCode) {
            BesTVHttpResult.RESULT_OK -> result.retCode = BesTVResult.RET_OK
            BesTVHttpResult.RESULT_NET_ERROR -> result.retCode = BesTVResult.RET_NET_ERROR
            else -> {
                result.retCode = BesTVResult.RET_SERVER_ERROR
                result.resultCode = serverCode(http)
            }
        }
        return result
    }

    private fun errorResult(retCode: Int, resultCode: Int, msg: String?, http: BesTVHttpResult?): BesTVResult<Any?> {
        val result = BesTVResult<Any?>()
        result.retCode = retCode
        result.resultCode = resultCode
        result.resultMsg = msg
        result.obj = http
        LogUtils.warn(TAG, "[query] failed: retCode=$retCode resultCode=$resultCode msg=$msg")
        return result
    }

    private fun exceptionResult(msg: String): BesTVResult<Any?> {
        val result = BesTVResult<Any?>()
        result.setExceptionReturn()
        result.resultMsg = msg
        return result
    }

    /** The cache key: the URL and the parameters that select the data (not nonces, signs or tokens). */
    private fun cacheKey(url: String, params: Map<String, String>): String {
        val selecting = params.filterKeys { it !in VOLATILE_PARAMS }.toSortedMap()
        return "$url?$selecting"
    }

    private val VOLATILE_PARAMS = setOf("NonceStr", "Sign", "UserToken", "BmsUserToken")

    private fun stringMap(params: Map<*, *>?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        params?.forEach { (k, v) -> if (k != null) map[k.toString()] = v?.toString() ?: "" }
        return map
    }

    private fun profile(): UserProfile? = UserEnv.profile()

    private fun epgServer(): String? = profile()?.epgSrvAddress

    private fun msgServer(): String? = profile()?.msgSrvAddress.takeUnless { it.isNullOrEmpty() } ?: epgServer()

    private fun moduleServer(): String? = profile()?.moduleAddress.takeUnless { it.isNullOrEmpty() } ?: epgServer()

    private fun marketServer(): String? {
        val configured = UserEnv.localModuleService(MARKET_SERVER_KEY)
        if (!configured.isNullOrEmpty()) return configured
        return epgServer()?.let { it.trimEnd('/') + "/MarketService" }
    }

    /** The parameters every OttService request carries: the user and the box. */
    private fun basicParam(): HashMap<String, String> {
        val profile = profile()
        val sys = try {
            ConfigProxy.getInstance().sysConfig
        } catch (e: RuntimeException) {
            null
        }
        val params = HashMap<String, String>()
        params["UserGroup"] = profile?.userGroup ?: ""
        params["UserID"] = profile?.userID ?: ""
        params["UserToken"] = profile?.userToken ?: ""
        params["STBID"] = sys?.stbID ?: ""
        params["BmsUserToken"] = profile?.operToken ?: ""
        params["TV_ID"] = sys?.tvID ?: ""
        params["TV_PROFILE"] = sys?.tvProfile ?: ""
        params["TVID"] = sys?.tvID ?: ""
        params["TVProfile"] = sys?.tvProfile ?: ""
        return params
    }

    /** The parameters of the V6 EPG requests: the user, the box profile and a signed nonce. */
    private fun basicParamV6(): HashMap<String, String> {
        val profile = profile()
        var userId = profile?.userID
        if (userId.isNullOrEmpty()) {
            val tvId = try {
                ConfigProxy.getInstance().sysConfig?.tvID
            } catch (e: RuntimeException) {
                null
            }
            userId = "GUEST_" + (tvId ?: "")
        }
        val sign = EpgParamSignature.signParam(userId)
        val params = HashMap<String, String>()
        params["UserGroup"] = profile?.userGroup ?: ""
        params["UserID"] = userId
        params["TVProfile"] = try {
            ConfigProxy.getInstance().tvProfile ?: ""
        } catch (e: RuntimeException) {
            ""
        }
        params["NonceStr"] = sign.first
        params["Sign"] = sign.second
        return params
    }
}
