package com.lanvezo.ott.launcher.presenter;

import java.util.List;

/**
 * Supplies the tab codes to leave out of the home tab row.
 */
public interface TabFilterInterceptor {
    List<String> getTabFilterCodes();
}
