/*
 * Contract for a view that receives floors and logos for a tab code, the full and first-level tab
 * lists, and per-tab floor errors, in addition to message binding.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;

import java.util.List;

public interface FloorViewConsumer extends MessageBinder {
    void bindFloors(String tabCode, List<Floor> floors, List<Logo> logos);
    void bindTab(List<NavPageFlow> allTabs, List<NavPageFlow> firstTabs);
    void notifyFloorError(String tabCode);
}
