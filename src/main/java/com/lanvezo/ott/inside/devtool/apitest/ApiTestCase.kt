/*
 * Assembles a fixed list of developer-tool API checks, each pairing a localized label with a
 * function that builds the URL and parameter map for one server call. Most builders take a server
 * address from the current AuthenProxy user profile, append a path, and start from one of two
 * shared parameter maps. buildBasicParam carries user, token and device fields, and
 * buildBasicParamV6 carries a nonce and signature for the v6 EPG endpoints. The marketing builders
 * take their address and credentials from PowerOnAdsLoader, and the open and login builders
 * compute an encrypted authenticator through createAuthenticator. No state is kept between calls,
 * so every build reads the profile and config again.
 */
package com.lanvezo.ott.inside.devtool.apitest

import com.lanvezo.ott.data.utils.EpgParamSignature
import com.lanvezo.ott.inside.devtool.R
import com.lanvezo.ott.kit.loadingbg.PowerOnAdsLoader
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.NetworkUtils
import com.lanvezo.ott.utils.SecretKeyUtil
import com.lanvezo.ott.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Date

object ApiTestCase {

    /**
     * Returns 22 items in the order they are added. Each builder is wrapped in a lambda and not
     * called here, so making the list builds no request and reads only the context used for the
     * labels.
     */
    fun buildTestCase(): List<ApiTestItem> {
        val context = GlobalContext.getInstance().context
        val result = ArrayList<ApiTestItem>()
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_open)) { buildOpenItem() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_login)) { buildLoginItem() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_poweronimage)) { buildPowerOnImgRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_poweron_ad)) { buildPowerOnAdRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_market_screen_saver)) { buildMarketScreenSaver() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_marketinfo)) { buildMarketInfo() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_config)) { buildConfigRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_module)) { buildModuleRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_simqueryversion)) { buildUpgradeItem() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_brick_layout)){ buildLauncherLayoutRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_smartflooor)){ buildSmartFloorRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_normalflooor)){ buildNormalFloorRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_channel_package)){ buildChannelPackageRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_shortcut)){ buildShortcutRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_req_msg)){ buildMessageRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_container)){ buildContainerItem() })
        result.add(ApiTestItem(context.getString(R.string.devtool_req_position)){ buildPositionRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_req_search_params)){ buildSearchRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_req_re_condition)){ buildRetrieveConditionRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_req_retrieve_params)){ buildRetrieveRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_category)){ buildCategoryRequest() })
        result.add(ApiTestItem(context.getString(R.string.devtool_api_test_programme)){ buildProgramRequest() })
        return result
    }

    /**
     * The smart and normal floor requests differ only in their path. Both add the three policy
     * flags set to "1" on top of the signed v6 base map and pass RequestType.GET explicitly.
     */
    private fun buildSmartFloorRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.msgSrvAddress}/epgService/v6/screen/smartFloors"
        val params = buildBasicParamV6()
        params["ChannelPackagePolicy"] = "1"
        params["ChannelPolicy"] = "1"
        params["ProgramPolicy"] = "1"
        return RequestParam(url, params, RequestType.GET)
    }

    private fun buildNormalFloorRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.msgSrvAddress}/epgService/v6/screen/normalFloors"
        val params = buildBasicParamV6()
        params["ChannelPackagePolicy"] = "1"
        params["ChannelPolicy"] = "1"
        params["ProgramPolicy"] = "1"
        return RequestParam(url, params, RequestType.GET)
    }

    /**
     * Built like the floor requests but without ChannelPackagePolicy.
     */
    private fun buildChannelPackageRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.msgSrvAddress}/epgService/v6/channelPackages"
        val params = buildBasicParamV6()
        params["ChannelPolicy"] = "1"
        params["ProgramPolicy"] = "1"
        return RequestParam(url, params, RequestType.GET)
    }

    /**
     * Uses msgSrvAddress like the v6 builders, but with an OttService path and the unsigned base
     * map. LastPublishTime is sent as a present key with an empty value.
     */
    private fun buildMessageRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.msgSrvAddress}/OttService/GetMessage"
        val params = buildBasicParam()
        params["LastPublishTime"] = ""
        return RequestParam(url, params)
    }

    /**
     * The position, search, retrieve-condition and retrieve queries all go to epgSrvAddress with
     * the basic map plus fixed sample values.
     */
    private fun buildPositionRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.epgSrvAddress}/OttService/QueryPosition"
        val params = buildBasicParam()
        params["Code"] = "BESTV_LAUNCHER_GUIDE"
        return RequestParam(url, params)
    }

    private fun buildSearchRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.epgSrvAddress}/OttService/SearchPrograms"
        val params = buildBasicParam()
        params["Keywords"] = "霍比特"
        // The method and type strings are passed through exactly as written, with no parsing here.
        params["SearchMethod"] = "000000000010"
        params["SearchType"] = "0000000000000001"
        return RequestParam(url, params)
    }

    private fun buildRetrieveConditionRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.epgSrvAddress}/OttService/QueryRetrieveCondition"
        val params = buildBasicParam()
        return RequestParam(url, params)
    }

    private fun buildRetrieveRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.epgSrvAddress}/OttService/RetrievePrograms"
        val params = buildBasicParam()
        params["Tag"] = "科幻"
        params["Area"] = "美国"
        params["IssueYear"] = "2012"
        params["ActorDisplay"] = "Emma"
        params["SearchType"] = "0"
        return RequestParam(url, params)
    }

    /**
     * The three marketing checks share buildMarketRequest and differ only in the path appended to
     * the marketing address.
     */
    private fun buildPowerOnAdRequest(): RequestParam {
        return buildMarketRequest("/QueryPowerOnInfo")
    }

    private fun buildMarketScreenSaver(): RequestParam {
        return buildMarketRequest("/QueryScreenSaversInfo")
    }

    private fun buildMarketInfo(): RequestParam {
        return buildMarketRequest("/QueryMarketingInfo")
    }

    /**
     * The address, account and code come from PowerOnAdsLoader rather than the user profile. The
     * path is concatenated directly, so apiName needs its own leading slash, as every caller's
     * value has. UserAccount and Code do not occur in the basic map, so adding them overwrites
     * nothing.
     */
    private fun buildMarketRequest(apiName: String): RequestParam {
        val url = PowerOnAdsLoader.getMarketingServiceAddress() + apiName
        val userAccount = PowerOnAdsLoader.getUserAccount()
        val verifyCode = PowerOnAdsLoader.getVerifyCode()

        val params = buildBasicParam()
        params["UserAccount"] = userAccount
        params["Code"] = verifyCode
        return RequestParam(url, params)
    }

    private fun buildShortcutRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.epgSrvAddress}/OttService/ShortcutMenu"
        val params = buildBasicParam()
        return RequestParam(url, params)
    }

    /**
     * Asks for every tab type, with an empty last-update time.
     */
    private fun buildLauncherLayoutRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.epgSrvAddress}/OttService/QueryUiLayout"
        val params = buildBasicParam()
        params["tabType"] = "all"
        params["lastUiUpdateTime"] = ""
        return RequestParam(url, params)
    }

    /**
     * Uses moduleAddress instead of the EPG address, and sends partner, authenticator and
     * serviceCode as empty keys.
     */
    private fun buildModuleRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = "${userProfile.moduleAddress}/OttService/QueryAPPAdress"
        val params = buildBasicParam()
        params["partner"] = ""
        params["authenticator"] = ""
        params["serviceCode"] = ""
        return RequestParam(url, params)
    }

    /**
     * Goes to the address returned by getAAASrvAddress, with a fixed module code and an empty
     * LastVersionNo.
     */
    private fun buildConfigRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = userProfile.getAAASrvAddress() + "/OttService/Config"
        val params = buildBasicParam()
        params["ModuleCode"] = "OTT_TERMINAL"
        params["LastVersionNo"] = ""
        return RequestParam(url, params)
    }

    /**
     * Calls UpgradeRes on upgradeSrvAddress with only the basic map. buildUpgradeItem uses the
     * same server with UpgradeOS.
     */
    private fun buildPowerOnImgRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = userProfile.upgradeSrvAddress + "/OttService/UpgradeRes"
        val params = buildBasicParam()
        return RequestParam(url, params)
    }

    /**
     * Asks for the first page of ten. The category code holds two '#'-terminated codes, while
     * buildCategoryRequest passes only the first of them.
     */
    private fun buildProgramRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = userProfile.epgSrvAddress + "/OttService/QueryProgramee"
        val params = buildBasicParam()
        params["CategoryCode"] = "SMG_1005#SMG_1030#"
        params["PageIndex"] = "1"
        params["PageSize"] = "10"
        return RequestParam(url, params)
    }

    private fun buildCategoryRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = userProfile.epgSrvAddress + "/OttService/QueryCategoryV2"
        val params = buildBasicParam()
        params["CategoryCode"] = "SMG_1005#"
        params["PageIndex"] = "1"
        params["PageSize"] = "10"
        return RequestParam(url, params)
    }

    private fun buildContainerItem(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        // Sends only the basic map, with no extra keys.
        val url = userProfile.epgSrvAddress + "/OttService/ContaineResV2"
        val params = buildBasicParam()
        return RequestParam(url, params)
    }

    /**
     * Builds the signed base map for the v6 endpoints. Unlike buildBasicParam, it carries no
     * tokens or STB ID and reads TVProfile from ConfigProxy.getTVProfile instead of the system
     * config. A fresh map is returned on each call, so callers can add keys freely.
     */
    private fun buildBasicParamV6(): HashMap<String, String> {
        val userProfile = AuthenProxy.getInstance().userProfile
        var muserId = userProfile.getUserID()
        // A null or empty user ID falls back to a guest ID built from the TV ID; for example, TV
        // ID A1 gives GUEST_A1.
        if (muserId.isNullOrEmpty()) {
            val cfg = ConfigProxy.getInstance().getSysConfig()
            muserId = "GUEST_" + StringUtils.safeString(cfg.getTvID())
        }
        // The signature takes only the resolved user ID, guest fallback included, and the same
        // value is sent as UserID below. The pair's first part is the nonce and its second part
        // the sign.
        val paramSign = EpgParamSignature.signParam(muserId);
        val nonceStr = paramSign.first
        val sign = paramSign.second

        val params = HashMap<String, String>()
        params["UserGroup"] = StringUtils.safeString(userProfile.getUserGroup())
        params["UserID"] = StringUtils.safeString(muserId)
        params["TVProfile"] = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())
        params["NonceStr"] = nonceStr
        params["Sign"] = sign
        return params
    }


    /**
     * Builds the unsigned base map used by every builder that does not hit a v6 endpoint. Each
     * value goes through StringUtils.safeString, and a new map is returned per call so builders
     * can add their own keys.
     */
    private fun buildBasicParam(): HashMap<String, String> {
        val userProfile = AuthenProxy.getInstance().userProfile
        val cfg = ConfigProxy.getInstance().getSysConfig()

        val params = HashMap<String, String>()
        params["UserGroup"] = StringUtils.safeString(userProfile.getUserGroup())
        params["UserID"] = StringUtils.safeString(userProfile.getUserID())
        params["UserToken"] = StringUtils.safeString(userProfile.getUserToken())
        params["STBID"] = StringUtils.safeString(cfg.getStbID())
        params["BmsUserToken"] = StringUtils.safeString(userProfile.getOperToken())

        // The TV ID and TV profile are each sent twice, under underscored and camel-case keys with
        // identical values, so an endpoint reading either spelling finds them.
        params["TV_ID"] = StringUtils.safeString(cfg.getTvID())
        params["TV_PROFILE"] = StringUtils.safeString(cfg.getTvProfile())

        params["TVID"] = StringUtils.safeString(cfg.getTvID())
        params["TVProfile"] = StringUtils.safeString(cfg.getTvProfile())
        return params
    }

    /**
     * Queries UpgradeOS on the upgrade server with Mode set to "0".
     */
    private fun buildUpgradeItem(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val url = userProfile.upgradeSrvAddress + "/OttService/UpgradeOS"
        val params = buildBasicParam()
        params["Mode"] = "0"
        return RequestParam(url, params)
    }

    /**
     * Targets the first OSS open URL from the auth config. The authenticator is derived from the
     * fixed user ID "000000" with an empty IP and message, while the UserID parameter is read from
     * the profile.
     */
    private fun buildOpenItem(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val userID = "000000"
        val openURL = StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().getOssOpenUrl(0))
        val tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID())
        val tvProfile = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())
        val cfg = ConfigProxy.getInstance().getSysConfig()
        val mac = StringUtils.safeString(cfg.getMac())
        // The SHA1 of the user ID string becomes the encryption key handed to createAuthenticator.
        val permentKey = SecretKeyUtil.SHA1(userID)
        var ip = ""
        var authMsg = ""
        var authenticator: String? = createAuthenticator(permentKey, userID, ip, tvID, authMsg)
        val params = HashMap<String, String>()
        params["TVID"] = tvID
        // BCTIVersion is the same fixed value that buildLoginItem sends.
        params["BCTIVersion"] = "1201"
        params["TVProfile"] = tvProfile
        params["MAC"] = mac
        params["Authenticator"] = authenticator ?: ""
        params["UserID"] = userProfile.getUserID() ?: ""
        params["UserToken"] = userProfile.getUserToken() ?: ""
        params["BmsUserToken"] = userProfile.getOperToken() ?: ""
        return RequestParam(openURL, params)
    }

    /**
     * Targets the first OSS login URL. The profile user ID feeds both the key and the UserID
     * parameter, and the IP is read from the eth0 interface. The TV ID enters the authenticator,
     * but no TVID parameter is sent.
     */
    private fun buildLoginItem(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val userID = StringUtils.safeString(userProfile.getUserID())
        val loginURL = StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().getOssLoginUrl(0))
        val cfg = ConfigProxy.getInstance().getSysConfig()
        val mac = StringUtils.safeString(cfg.getMac())
        val permentKey = SecretKeyUtil.SHA1(userID)
        val ip = StringUtils.safeString(NetworkUtils.getIPAddress("eth0"))
        val tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID())
        val authMsg = ""
        var authenticator = createAuthenticator(permentKey, userID, ip, tvID, authMsg)
        val tvProfile = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())
        val params = HashMap<String, String>()
        params["UserID"] = userID
        params["BCTIVersion"] = "1201"
        params["TVProfile"] = tvProfile
        params["MAC"] = mac
        params["Authenticator"] = authenticator ?: ""
        params["UserToken"] = userProfile.getUserToken() ?: ""
        params["BmsUserToken"] = userProfile.getOperToken() ?: ""
        return RequestParam(loginURL, params)
    }

    /**
     * Joins a random number, user ID, TV ID, IP, message and local timestamp with '$', then
     * appends a fixed trailing segment. The bytes are encrypted with DESede under keyValue's bytes
     * and hex-encoded. Returns null when crypt returns null, and both callers turn that into an
     * empty Authenticator parameter.
     */
    private fun createAuthenticator(keyValue: String, userID: String, ip: String, tvid: String, authMsg: String): String? {
        LogUtils.debug("ApiTestCase", "enter createAuthenticator($userID, $ip, $tvid, $authMsg).")
        var authenticator: String? = null
        // Yields 0 to 99999999. For example, Math.random() returning 0.1234 gives 12340000,
        // formatted without padding, so the field length varies.
        val random = (Math.random() * 100000000).toInt()
        val strRandom = String.format("%d", random)

        // Uses 24-hour hours in the device's default time zone. The formatter is created per call,
        // so nothing is shared between calls.
        val myfmt = SimpleDateFormat("yyyyMMddHHmmss")
        val currTime = Date()
        val strTime = myfmt.format(currTime)

        // With random 42, user U, TV T and empty IP and message, the source reads 42$U$T$$$
        // followed by the time and the suffix. Empty fields leave adjacent separators, so every
        // field keeps its position.
        val authSource = strRandom + "$" + StringUtils.safeString(userID) + "$" +
                StringUtils.safeString(tvid) + "$" + StringUtils.safeString(ip) +
                "$" + StringUtils.safeString(authMsg) + "$" + strTime + "\$BesTV"
        LogUtils.debug("ApiTestCase", "    authenticator source : $authSource")

        // Kotlin's toByteArray defaults to UTF-8, for both the key and the source.
        val key = StringUtils.safeString(keyValue).toByteArray()
        val src = authSource.toByteArray()
        val destByte = SecretKeyUtil.crypt(key, src, "DESede")

        if (destByte != null) {
            authenticator = StringUtils.byteArrayToHexString(destByte, 0, destByte.size)
        }
        return authenticator
    }
}
