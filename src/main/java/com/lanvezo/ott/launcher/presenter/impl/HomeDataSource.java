package com.lanvezo.ott.launcher.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The home page's reads from OttDataManager. Every answer is handed to its Result on the main
 * thread, with the data or, when the read failed, a non-null error.
 */
final class HomeDataSource {

    private static final String TAG = "HomeDataSource";

    /** Shortcut page types: the function menu and the mode menu. */
    static final int PAGE_TYPE_FUN_MENU = 5;
    static final int PAGE_TYPE_MODE_MENU = 6;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface Result<T> {
        void onResult(T data, Throwable error);
    }

    private HomeDataSource() {
    }

    /** The home tab row, in display order. */
    static void loadTabs(final Result<List<NavPageFlow>> result) {
        OttDataManager.INSTANCE.getLauncherTabs(new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                deliver(result, response, "getLauncherTabs");
            }
        });
    }

    /** The tabs of a personalised page flow, in the order of codes. */
    static void loadPageFlows(String[] codes, final Result<List<NavPageFlow>> result) {
        OttDataManager.INSTANCE.getPageFlows(codes, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                deliver(result, response, "getPageFlows");
            }
        });
    }

    /** The JX live channels by code. */
    static void loadJxChannels(final Result<JxChannelMap> result) {
        OttDataManager.INSTANCE.getJxChannels(new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                deliver(result, response, "getJxChannels");
            }
        });
    }

    /** The JX live categories by code. */
    static void loadJxCategories(final Result<JxCategoryMap> result) {
        OttDataManager.INSTANCE.getJxCategories(new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                deliver(result, response, "getJxCategories");
            }
        });
    }

    /** The smart channel floor; null data when the home page has none. */
    static void loadSmartFloor(final Result<Floor> result) {
        OttDataManager.INSTANCE.getSmartFloor(new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                deliver(result, response, "getSmartFloor");
            }
        });
    }

    /** One page of a tab: its floors and logos. */
    static void loadTabFloors(String tabCode, int pageIndex, final Result<HomeScreen> result) {
        OttDataManager.INSTANCE.getTabFloors(tabCode, pageIndex, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                deliver(result, response, "getTabFloors");
            }
        });
    }

    /** The message ticker lines. */
    static void loadMessages(final Result<List<String>> result) {
        OttDataManager.INSTANCE.getMessages(new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                deliver(result, response, "getMessages");
            }
        });
    }

    static void loadShortcutItems(int pageType, final Result<List<ShortcutItem>> result) {
        OttDataManager.INSTANCE.getShortcutPage(pageType, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult response) {
                final Throwable error = errorOf(response, "getShortcutPage");
                final ShortcutPage page = error == null ? (ShortcutPage) response.getResultObj() : null;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(page != null ? page.getShortcutItems() : null, error);
                    }
                });
            }
        });
    }

    /** One page (from 1) of a channel's programs. */
    static void loadChannelPrograms(String channelCode, int pageIndex, final Result<List<Program>> result) {
        try {
            OttDataManager.INSTANCE.getProgramPage(channelCode, pageIndex).subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult response) {
                    final Throwable error = errorOf(response, "getProgramPage");
                    final ProgramPage page = error == null ? (ProgramPage) response.getResultObj() : null;
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            result.onResult(page != null ? page.getPrograms() : null, error);
                        }
                    });
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable throwable) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            result.onResult(null, throwable);
                        }
                    });
                }
            });
        } catch (final RuntimeException e) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    result.onResult(null, e);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final Result<T> result, BesTVResult response, String what) {
        final Throwable error = errorOf(response, what);
        final T data = error == null ? (T) response.getResultObj() : null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                result.onResult(data, error);
            }
        });
    }

    private static Throwable errorOf(BesTVResult response, String what) {
        if (response == null || !response.isSuccessed()) {
            LogUtils.error(TAG, what + " failed: " + response);
            return new IllegalStateException(what + " failed");
        }
        return null;
    }

    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
