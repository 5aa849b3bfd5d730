package com.lanvezo.ott.data.callback;

/** Told when MarketDataCache got rules that differ from the ones it had. */
public interface MarketDataListener {
    void onMarketDataChange();
}
