package com.lanvezo.ott.data.callback;

import com.lanvezo.ott.beans.BesTVResult;

/** Answer of an OttDataManager query, delivered on the main thread. */
public interface EpgDataCallBack {
    void onReceiveEpgData(BesTVResult result);
}
