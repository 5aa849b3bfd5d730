package com.lanvezo.smacksdk.xmpp.data;

import org.json.JSONObject;

/**
 * The body of a remote_search_cmd message: the search text, either plain or as a JSON object with
 * a "searchText" member.
 */
public class SearchInfo {

    public static String getSearchText(String body) {
        if (body == null) {
            return null;
        }
        String text = body.trim();
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text).optString("searchText", "");
            } catch (Exception e) {
                // not JSON: the body is the text itself
            }
        }
        return text;
    }
}
