package com.lanvezo.smacksdk.xmpp.data;

/**
 * Told of the remote-control commands of a bound phone: a key, or a search text.
 */
public interface SearchRequestListener {
    void onRemote(String command);

    void onSearch(String searchText);
}
