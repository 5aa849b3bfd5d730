package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;

import java.util.List;

import kotlin.Pair;

/**
 * View contract for the recommend pool screen. Smart data (a Tab/Floor pair) and normal HomeScreen
 * data are bound, read back and fail through separate methods, so one can fail while the other is
 * still bound.
 */
public interface RecommendPoolView {

    boolean isVisible();

    /**
     * 将Smart数据绑定到View
     * @param smart Pair<Tab, Floor>
     */
    void bindSmartScreen(Pair<Tab, Floor> smart);

    /**
     * 将普通数据绑定到View
     * @param homeScreen HomeScreen
     */
    void bindNormalScreen(HomeScreen homeScreen);

    Pair<Tab, Floor> getSmartScreen();

    HomeScreen getNormalScreen();

    void bindFunMenu(List<ShortcutItem> items);

    void bindMessage(List<String> messages);

    void onSmartError(Throwable t);

    void onNormalError(Throwable t);

    /**
     * 播放一个频道节目
     * @param needPlay SmartPlayItemBean
     * @param currentPlayType 当前播放的类型
     */
    void playProgram(SmartPlayItemBean needPlay, int currentPlayType);

    /**
     * 尝试去更新界面
     * @param pair Pair<Tab, Floor>
     * @param homeScreen HomeScreen 普通的数据
     */
    void tryRefreshScreen(Pair<Tab, Floor> pair, HomeScreen homeScreen);

    /**
     * 判断当前获得的数据是否为空数据
     * @return boolean
     */
    boolean isRecommendPoolEmpty();

    /**
     * 当前焦点是否在第一个楼层上？
     * @return boolean
     */
    boolean isFocusOnFirstFloor();
}
