package com.lanvezo.ott.guide.constant;

/**
 * The guide's states, in their order.
 */
public enum GuideStateConstant {
    INIT,
    OPER_OPEN,
    OPEN,
    OPER_LOGIN,
    LOGIN,
    UPGRADE,
    GUIDE_DONE
}
