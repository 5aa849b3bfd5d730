/*
 * Sends ad report URLs as HTTP GET requests through OkHttpUtils with callbacks. Failures are
 * logged and responses are ignored. Exposure (pv) and click arrays come from an AdInfoMessageView.
 * Each entry is walked in turn, given the prefix "http:" when it does not start with "http", and
 * requested. A JD variant rewrites the URL and appends a caller-supplied parameter. All paths go
 * through the getInstance singleton, which overwrites hostUrl on every call. The private helpers
 * call getInstance(hostUrl) again, so they keep the same instance and host.
 */
package com.obretro.video.library.model;

import android.util.Log;

import com.obretro.video.library.model.advertising.AdInfoMessageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告  点击事件和曝光上报
 *
 */
public class FenXiInterface {
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static FenXiInterface fenXiInterface = null;
    private String hostUrl;

    /**
     * Every call replaces hostUrl on the shared instance, even with null. The last caller's value
     * therefore wins.
     */
    public static FenXiInterface getInstance(String hostUrl) {
        if (fenXiInterface == null) {
            fenXiInterface = new FenXiInterface();
        }
        fenXiInterface.hostUrl = hostUrl;
        return fenXiInterface;
    }
    /**
     * A report response carries nothing needed, so only errors are acted on, and only by logging.
     */
    private  void fenxiPV(final String url){
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("vca", "---fenxiPV--onError--" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    private void fenxiClick(final String url){
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("vca", "---fenxiClick--onError--" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }
    /**
     * type =1 pv  type=2  click
     * @param array
     * @throws JSONException
     */
    private void fenxiNew(JSONArray array,int type) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            try {

                if(type==1) {
                if(array.get(i).toString().startsWith("http")) {
                    getInstance(hostUrl).fenxiPV(array.get(i).toString());
                }else{
                    getInstance(hostUrl).fenxiPV("http:"+array.get(i).toString());
                    }
                }else if(type==2){
                    if(array.get(i).toString().startsWith("http")) {
                        getInstance(hostUrl).fenxiClick(array.get(i).toString());
                    }else{
                        getInstance(hostUrl).fenxiClick("http:"+array.get(i).toString());
                    }
                }
                // Waits 2 ms between requests. An interrupt is printed and the loop goes on to the
                // next entry.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
    public void setOnAdClick(AdInfoMessageView bannerView) {
        JSONArray click = bannerView.getClick();
        // An empty click array sends nothing.
        if (click.length() != 0) {

            try {
                getInstance(hostUrl).fenxiNew(click,2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void setOnAdExposure(AdInfoMessageView bannerView){
        JSONArray pv = bannerView.getPv();
        if (pv.length() != 0) {
            try {
                getInstance(hostUrl).fenxiNew(pv,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 京东智能电视 点击上报和曝光上报使用同一个接口  不同的参数
     * @param bannerView
     */
    public void setOnAdJDSmart(AdInfoMessageView bannerView,String fromParam){
        // JD reports are built from the pv array for both clicks and exposures. fromParam is what
        // tells them apart.
        JSONArray record = bannerView.getPv();
        if (record.length() != 0) {
            try {
                getInstance(hostUrl).fenxiJD(record,fromParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void fenxiJD(JSONArray array,String fromParam) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            try {
                if(!array.get(i).toString().startsWith("http")) {
                    getInstance(hostUrl).jdSmartFenxi("http:"+array.get(i).toString(),fromParam);
                }
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private void jdSmartFenxi(String url, String fromParam){
        String oldStr = "record_pv";
        String newStr = "record";
        url = url.replaceAll(oldStr,newStr);
        url = url + fromParam;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("vca", "---jdSmartFenxiClick--onError--" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }
}
