/*
 * Contract for a view that binds a smart floor together with the first-level tabs, where a check
 * method decides beforehand whether given data may be bound. It also exposes the current UI data,
 * normal floor updates and error dialogs.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;

import java.util.List;

public interface RecommendConsumer extends FunMenuBinder, MessageBinder {
    boolean couldBindSmartFloorAndFirstTab(SmartFloorAndTabBean bean);
    void bindSmartFloorAndFirstTab(Floor smartFloor,List<NavPageFlow> firstTabs);
    boolean triggerNormalFloorUpdate();

    SmartFloorAndTabBean getCurrentUiData();
    void showErrorDialog(Throwable e);
    void tryBindSmartFloorAndFirstTab(SmartFloorAndTabBean data);

}
