package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;

import java.util.List;

/**
 * The personalised page flow as PersonalRecmdPoolPresenter sees it.
 */
public interface PersonalRecommendPool extends FunMenuBinder, MessageBinder {
    void bindPersonalizedTabs(List<NavPageFlow> tabs);

    void showErrorDialog(Throwable throwable);
}
