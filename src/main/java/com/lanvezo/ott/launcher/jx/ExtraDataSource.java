/*
 * Holds the latest JX channel and category data and pushes it to the cell handlers that show those
 * items. Cells register their handlers by code through the cache methods. Each new data set
 * replaces the stored map and then walks the registered handlers, giving each one the item for its
 * key. Channel and category data use separate map pairs and are checked with type 1 and type 2
 * identifiers. The instance is created eagerly and shared through getInstance.
 */
package com.lanvezo.ott.launcher.jx;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.JXCellViewHandler;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JxScheduleWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ExtraDataSource implements JXDataInterface {

    private static final ExtraDataSource ourInstance = new ExtraDataSource();
    /**
     * The cells' JX handlers are held weakly so this singleton does not keep them alive. A refresh skips entries
     * whose cell has been collected.
     */
    private HashMap<String, WeakReference<JXCellViewHandler>> mChannelViews;
    private HashMap<String, WeakReference<JXCellViewHandler>> mCategoryViews;
    private HashMap<String, JxChannel> mChannelData;
    private HashMap<String, JxCategory> mCategoryData;

    public static ExtraDataSource getInstance(){
        return ourInstance;
    }

    private ExtraDataSource() {
        mChannelViews = new HashMap<>();
        mCategoryViews = new HashMap<>();
        mChannelData = new HashMap<>();
        mCategoryData = new HashMap<>();
    }

    //获取页面刷新时间
    public static int getJXUIRefreshTime(){
        // Reads the configured refresh interval. An empty or missing value gives the default of 5.
        // The value is trimmed before parsing, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        String jxString = AuthenProxy.getInstance().getLocalModuleService("TM_JX_PROGRAM_REFRESH_INTERVAL_MIN");

        int jx_update = Integer.valueOf("5");
        if(!TextUtils.isEmpty(jxString)){
            jx_update = Integer.parseInt(jxString.trim());
        }

        return jx_update;
    }


    public void setChannelDatas(JxChannelMap data) {
        // The old data is cleared before the copy, so a null map leaves no channels, and the
        // refresh then hands each registered handler the wrapper built from a null entry.
        mChannelData.clear();
        if (data != null) {
            mChannelData.putAll(data);
        }

        refreshChannel();
    }

    public void setCatogeryDatas(JxCategoryMap data) {
        mCategoryData.clear();
        if (data != null) {
            mCategoryData.putAll(data);
        }
        refreshCategory();
    }

    public void refreshCategory() {
        // Keys are item codes. A handler receives data only if it is still alive and isSameJX
        // accepts the type-2 identifier for its key, which skips a handler now showing a different
        // item.
        Set<String> set = mCategoryViews.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null) {
                WeakReference<JXCellViewHandler>  weakReference = mCategoryViews.get(key);
                if (weakReference != null && weakReference.get() != null) {
                    // Calls weakReference.get() again on each use. The first non-null check is
                    // what lets these later calls reach the handler.
                    if (weakReference.get().isSameJX(format(key, 2))) {
                        weakReference.get().setJXBean(JxScheduleWrapper.updateDetailCategroy(mCategoryData.get(key)), true);
                    }
                }

            }
        }
    }

    public void refreshChannel() {
        Set<String> set = mChannelViews.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null) {
                WeakReference<JXCellViewHandler>  weakReference = mChannelViews.get(key);
                if (weakReference != null && weakReference.get() != null) {
                    // For key "C1" the identifier checked here is "type=1&code=C1".
                    if (weakReference.get().isSameJX(format(key, 1))) {
                        weakReference.get().setJXBean(JxScheduleWrapper.updateDetailChannel(mChannelData.get(key)), true);
                    }
                }

            }
        }
    }


    private String format(String key, int channelType) {
        String formatString = "type=%d&code=%s";
        return String.format(formatString, channelType, key);
    }


    public void emptyLiveData() {
        LogUtils.debug("ExtraDataSource", "emptyLiveData");
        // Only the data maps are cleared. Registered handlers stay, so a later setChannelDatas or
        // setCatogeryDatas still reaches them.
        mChannelData.clear();
        mCategoryData.clear();
    }

    /**
     * These getters return the singleton's own maps, so a caller that changes them changes the
     * state used by the refresh methods.
     */
    public HashMap<String, WeakReference<JXCellViewHandler>> getLiveViews() {
        return mChannelViews;
    }

    public HashMap<String, WeakReference<JXCellViewHandler>> getmCategoryViews() {
        return mCategoryViews;
    }

    public HashMap<String, JxCategory> getmCategoryDatas() {
        return mCategoryData;
    }

    public HashMap<String, JxChannel> getmChannelDatas() {
        return mChannelData;
    }

    public JxCategory getCategoryBean(String key) {
        return mCategoryData.get(key);
    }

    public JxChannel getChannelBean(String key) {
        return mChannelData.get(key);
    }

    /**
     * Registers the JX handler of a cell showing channel key, so refreshChannel reaches it.
     */
    @Override
    public void cacheChannelViews(String key, JXCellViewHandler handler) {
        // A second registration for the same key replaces the earlier handler, so only one cell
        // per code is refreshed.
        mChannelViews.put(key, new WeakReference<>(handler));
    }

    @Override
    public void cacheCategoryViews(String key, JXCellViewHandler handler) {
        mCategoryViews.put(key, new WeakReference<>(handler));
    }

    @Override
    public JxScheduleWrapper getChannelItem(String key) {
        // Builds a fresh wrapper from the current data on each call. An unknown key passes null to
        // updateDetailChannel.
        return JxScheduleWrapper.updateDetailChannel(mChannelData.get(key));
    }

    @Override
    public JxScheduleWrapper getCategoryItem(String key) {
        return JxScheduleWrapper.updateDetailCategroy(mCategoryData.get(key));
    }
}
