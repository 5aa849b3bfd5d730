package com.lanvezo.ott.data.callback;

import com.lanvezo.ott.beans.BesTVResult;

/** Answer of an OttDataManager query with the query's own arguments handed back in extra. */
public interface EpgDataCallBackWithParam {
    void onReceiveEpgData(BesTVResult result, Object[] extra);
}
