package com.lanvezo.ott.data.entity.jx;

import java.util.HashMap;

/** JX live categories by category code. */
public class JxCategoryMap extends HashMap<String, JxCategory> {
}
