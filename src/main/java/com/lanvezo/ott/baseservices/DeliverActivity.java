/*
 * Builds a new intent from the extras of the intent that opened this activity, launches it and
 * closes. handleIntent picks one source from the extras in a fixed priority. Each startActivityBy…
 * helper builds an intent, passes it to parseParam for extras and launches it through
 * startActivitySafely. If that launch reports failure, the "defuri" extra is tried as a uri before
 * finish() is called.
 */
package com.lanvezo.ott.baseservices;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.utils.uiutils;

public class DeliverActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A throw from building or launching is only printed, so bad extras do not crash onCreate.
        try {
            handleIntent();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds extras to the given intent in place and returns that same object. An optional prefix
     * before the first ':' with no '=' in it replaces the action. The rest is read as
     * '&'-separated pairs split at the first '=' and stored as String extras. For example,
     * "VIEW:a=1&b=x=y" sets action VIEW, a="1" and b="x=y".
     */
    protected Intent parseParam(String param, Intent intent) {
        try {
            if (!TextUtils.isEmpty(param)){

                if (param.contains(":")){
                    String[] arrayStrings = param.split(":", 2);
                    // A prefix holding '=' is not an action, so "x=1:y" keeps its action and gives
                    // the extra x="1:y".
                    if (arrayStrings != null && arrayStrings.length > 1 && !arrayStrings[0].contains("=")) {
                        intent.setAction(arrayStrings[0]);
                        param = arrayStrings[1];
                    }
                }

                if(param.contains("=")){
                    // 是否包含=号
                    String params[] = param.split("&");
                    for (String s : params) {
                        String keyvalue[] = s.split("=", 2);
                        // Once the param holds an '=' anywhere, segments without one are skipped,
                        // so "a=1&flag" adds only a.
                        if (keyvalue.length > 1) {
                            Log.d("DeliverActivity", "11 putExtra("+keyvalue[0]+", "+keyvalue[1]);
                            intent.putExtra(keyvalue[0], keyvalue[1]);
                        }
                    }
                }else{// 如果不包含=号
                    Log.d("DeliverActivity", "12 putExtra(param, "+param);
                    // A param with no '=' is stored whole under the key "param", e.g. "hello"
                    // gives param="hello".
                    intent.putExtra("param", param);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return intent;
    }

    private void handleIntent(){

        Intent intent = getIntent();
        String inUri = intent.getStringExtra("Uri");
        String inAction = intent.getStringExtra("action");
        String inParam = intent.getStringExtra("param");

        String inPackageName = intent.getStringExtra("PackageName");
        String inClassName = intent.getStringExtra("ClassName");
        String defUri = intent.getStringExtra("defuri");

        boolean result = false;

        if (TextUtils.isEmpty(inUri)) {
            inUri = intent.getStringExtra("uri");
        }

        Log.d("DeliverActivity", "handleIntent: "+" inUri: " +inUri+" inAction: "+inAction+" inParam: "+inParam+" inPackageName:"+inPackageName+" inClassName: "+inClassName+" defUr: "+defUri);

        // Only the first non-empty source is used, in this order: "Uri" (or "uri"), "action" with
        // "param", "PackageName" with optional "ClassName", and finally "param" read as a uri.
        if (!TextUtils.isEmpty(inUri)) {
            result = startActivityByUri(inUri);
        } else if (!TextUtils.isEmpty(inAction)) {
            result = startActivityByAction(inAction, inParam);
        } else if (!TextUtils.isEmpty(inPackageName)) {
            if (!TextUtils.isEmpty(inClassName)) {
                result = startActivityByPackageAndClass(inPackageName, inClassName, inParam);
            } else {
                result = startActivityByPackage(inPackageName, inParam);
            }
        } else if (!TextUtils.isEmpty(inParam)) {
            result = startActivityByUri(inParam);
        }

        // result starts false, so defuri is also tried when no source extra was given at all.
        if (!result && !TextUtils.isEmpty(defUri)) {
            Log.d("DeliverActivity", "start default uri: " + defUri);
            startActivityByUri(defUri);
        }

        finish();
    }

    // uri 格式：action
    // uri 格式：action:param
    // param: key1=value1&key2=value2
    private boolean startActivityByUri(String Uri){
        boolean ret = false;
        // The split limit of 2 keeps later ':' in the param part. For example, "A:B:k=v" gives
        // action A and param "B:k=v", which parseParam turns into action B with k="v".
        String[] arryStrings = Uri.split(":", 2);
        int len = arryStrings.length;
        len = Math.min(len, 3); // 防止Uri或param中带有':'导致的干扰
        if(len < 1){
            Log.e("DeliverActivity", "parser uri error, len is "+len);
        }else {
            Intent intent = new Intent();
            intent.setAction(arryStrings[0]);
            if (len > 1) { // param 存在
                intent = parseParam(arryStrings[1], intent);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ret = startActivitySafely(intent);
        }
            return ret;
    }

    // param: key1=value1&key2=value2
    private boolean startActivityByAction(String action, String param) {
        Intent intent = new Intent(action);
        if(!TextUtils.isEmpty(param)){
            intent = parseParam(param, intent);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivitySafely(intent);
    }

    private boolean startActivityByPackageAndClass(String packageName, String className, String param){
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        if(!TextUtils.isEmpty(param)){
            intent = parseParam(param, intent);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivitySafely(intent);
    }

    private boolean startActivityByPackage(String packageName, String param){
        boolean ret = false;
        PackageManager pm = getPackageManager();
        // getLaunchIntentForPackage gives null for a package that is not installed or has no
        // launcher entry; the method then returns false so defuri can be tried.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if(intent != null){
            if(!TextUtils.isEmpty(param)){
                intent = parseParam(param, intent);
            }
            // setFlags overwrites the flags the launch intent came with, leaving only NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ret = startActivitySafely(intent);
        }
        return ret;
    }

    /**
     * handleIntent takes this boolean from uiutils as the launch outcome when deciding whether to
     * try defuri.
     */
    private boolean startActivitySafely(Intent intent) {
        return uiutils.startActivitySafely(this, intent);
    }
}
