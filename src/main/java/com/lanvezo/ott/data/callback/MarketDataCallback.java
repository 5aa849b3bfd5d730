package com.lanvezo.ott.data.callback;

/** Answer of a MarketDataCache query, delivered on the main thread. */
public interface MarketDataCallback<T> {
    void onReceiveMarketDataSuccess(T data);

    void onReceiveMarketDataFail(int errorCode);
}
