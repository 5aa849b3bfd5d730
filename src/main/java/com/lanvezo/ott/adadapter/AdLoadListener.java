package com.lanvezo.ott.adadapter;

import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;

import java.util.List;

/**
 * The outcome of AdProxy.loadAdContent, on the main thread.
 */
public interface AdLoadListener {
    void onLoadAdSuccess(ADTYPE adtype, List<Advertising> list);

    void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo);
}
