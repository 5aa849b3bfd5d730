package com.lanvezo.baseplayer.utils

import com.lanvezo.ott.proxy.config.ConfigProxy

/**
 * The bit-rate dictionary switch: config value TM_BESTV_BITRATE_SWITCH, "1" is on.
 */
object BestvBitRateSwitch {
    private const val KEY_BITRATE_SWITCH = "TM_BESTV_BITRATE_SWITCH"

    fun isBitRateSwitchOpen(): Boolean {
        return "1" == ConfigProxy.getInstance().getConfigValue(KEY_BITRATE_SWITCH)
    }
}
