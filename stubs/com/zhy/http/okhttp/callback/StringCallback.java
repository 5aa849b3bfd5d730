/* Stand-in for okhttputils' StringCallback (com.zhy, not served): the two answers OkHttpUtils hands back. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
