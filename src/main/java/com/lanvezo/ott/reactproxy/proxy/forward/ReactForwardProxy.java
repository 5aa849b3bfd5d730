/*
 * Starts activities from a JSON description of a forward target, and returns stored forward
 * descriptions as JSON strings. The constructor keeps the application context and initializes the
 * shared ForwardProxy with the context it was given.
 */
package com.lanvezo.ott.reactproxy.proxy.forward;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class ReactForwardProxy {
    Context mContext;

    public ReactForwardProxy(Context context) {
        // Launching from the application context needs FLAG_ACTIVITY_NEW_TASK, which
        // startActivityByForwardInfo sets.
        this.mContext = context.getApplicationContext();
        ForwardProxy.getInstance().init(context);
    }

    public boolean startActivityByForwardInfo(String forwardInfo) {
        boolean sucess = false;
        Context ct = mContext;
        // The JSON is parsed into AppForwardInfo; the action, component and extras are each
        // applied only when they are present.
        AppForwardInfo fw = JsonUtils.ObjFromJson(forwardInfo, AppForwardInfo.class);
        if (ct == null) {
            return sucess;
        }
        Intent intent = new Intent();
        if (StringUtils.isNotNull(fw.ActionName)) {
            intent.setAction(fw.ActionName);
        }
        // The explicit component is set only when both names pass isNotNull; otherwise the intent
        // relies on its action.
        if (StringUtils.isNotNull(fw.PackageName) && StringUtils.isNotNull(fw.ClassName)) {
            intent.setClassName(fw.PackageName, fw.ClassName);
        }
        // Null entries in ParamList are skipped; every other entry adds one extra from its key and
        // value.
        for (AppForwardParam param : fw.ParamList) {
            if (param != null) {
                intent.putExtra(param.key, param.value);
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The result is whatever startActivitySafely reports; it stays false only when the context
        // is null.
        sucess = uiutils.startActivitySafely(ct, intent);
        return sucess;
    }

    public String getAppForwardInfo(String appName) {
        // Looks up the stored forward info by app name and serializes it to JSON.
        AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(appName);
        return JsonUtils.ObjToJson(info);
    }

}
