package com.lanvezo.ott.launcher.presenter.impl;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.launcher.fragment.listener.ContentViewWrapper;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.launcher.presenter.TabContentPresenter;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page of a tab's floors for a tab page (ContentViewImpl). The page is reached through
 * the wrapper's weak reference, so a page that is gone by the time the answer arrives is skipped.
 */
public class TabContentPresenterImpl implements TabContentPresenter {

    private static final String TAG = "TabContentPresenterImpl";

    @Override
    public void queryFloorPageByTabAndIndex(final String tabCode, int pageIndex, final ContentViewWrapper wrapper) {
        LogUtils.debug(TAG, "queryFloorPageByTabAndIndex " + tabCode + " page " + pageIndex);
        HomeDataSource.loadTabFloors(tabCode, pageIndex, new HomeDataSource.Result<HomeScreen>() {
            @Override
            public void onResult(HomeScreen page, Throwable error) {
                List<Floor> floors = page != null ? page.getFloors() : null;
                if (error != null || floors == null || floors.isEmpty()) {
                    LogUtils.error(TAG, "no floors for tab " + tabCode + ": " + error);
                    wrapper.notifyFloorBindIfError(tabCode, false);
                    return;
                }
                ContentView contentView = wrapper.getContentView().get();
                if (contentView != null) {
                    List<Logo> logos = page.getLogos();
                    contentView.bindFloors(tabCode, floors, logos != null ? logos : new ArrayList<Logo>());
                    wrapper.notifyFloorBindIfError(tabCode, true);
                }
            }
        });
    }
}
