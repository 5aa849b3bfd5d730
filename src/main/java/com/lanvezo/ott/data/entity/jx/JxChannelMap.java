package com.lanvezo.ott.data.entity.jx;

import java.util.HashMap;

/** JX live channels by channel code. */
public class JxChannelMap extends HashMap<String, JxChannel> {
}
