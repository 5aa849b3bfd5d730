/*
 * Switches the launcher between one full tabbed recommendation page and a simplified page for a
 * single mode, and holds the mode menu and tab filters those pages read. initFragments must run
 * first: it creates both fragments, adds them over the activity content and links each to the
 * shared presenter and to this controller. Intents and left-menu clicks resolve a mode code from
 * the action and params. A non-empty code shows the simplified page; otherwise the full page is
 * shown and focused. Menu updates recompute the supported mode codes and tell the current page
 * whether it may still be shown.
 */
package com.lanvezo.ott.launcher.fragment.controller;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.launcher.fragment.RecommendPoolFragment;
import com.lanvezo.ott.launcher.fragment.SimpleRecommendPoolFragment;
import com.lanvezo.ott.launcher.fragment.view.FunMenuConsumer;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.presenter.TabFilterInterceptor;
import com.lanvezo.ott.launcher.presenter.impl.RecommendPoolPresenterImpl;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.ModeActionUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendPoolViewControllerImpl implements ModeSwitcher, FunMenuConsumer,
        TabFilterInterceptor, StreamContract.RecommendPoolViewController {

    private static final String TAG = "RecommendPoolViewControllerImpl";

    private RecommendPoolFragment recommendPoolView;
    private SimpleRecommendPoolFragment simpleRecommendPoolView;

    /**
     * Null or empty means the full tabbed page is active; otherwise holds the mode code shown by
     * the simplified page.
     */
    private String modeCode;
    /**
     * Stays null until the first checkFunMenuUpdate, so getModeItem can return null before then.
     */
    private List<ShortcutItem> supportModeItems;
    private List<String> supportModeCodes;

    /**
     * Points at whichever fragment was last shown and is null until the first switch;
     * actionAllTabFragment and checkFunMenuUpdate dereference it without a check.
     */
    private StreamContract.RecommendPoolView mCurrentPoolView;

    private final RecommendPoolPresenter recommendPoolPresenter = new RecommendPoolPresenterImpl();

    private List<String> mFilterCodes = new ArrayList<>();
    private boolean isGuideFinished = false;

    /**
     * Registers this controller with the presenter so the presenter can read tab filter codes
     * through getTabFilterCodes.
     */
    public RecommendPoolViewControllerImpl() {
        recommendPoolPresenter.setTabFilterInterceptor(this);
    }

    @Override
    public void initFragments(StreamContract.BasePresenter presenter, Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        //添加推荐池tab页view
        recommendPoolView = new RecommendPoolFragment();
        recommendPoolView.bindRecommendPoolPresenter(recommendPoolPresenter);
        recommendPoolView.setPresenter(presenter);
        recommendPoolView.setModeSwitch(this);
        // Both fragments go into the same content container, each in its own transaction, and they
        // share one presenter and this controller as mode switcher.
        fragmentManager.beginTransaction().add(android.R.id.content, recommendPoolView).commit();

        //添加特殊入口view
        simpleRecommendPoolView = new SimpleRecommendPoolFragment();
        simpleRecommendPoolView.bindRecommendPoolPresenter(recommendPoolPresenter);
        simpleRecommendPoolView.setPresenter(presenter);
        simpleRecommendPoolView.setModeSwitch(this);
        fragmentManager.beginTransaction().add(android.R.id.content, simpleRecommendPoolView).commit();
        LogUtils.debug(TAG,"initFragments");
    }

    @Override
    public StreamContract.RecommendPoolView getCurrentRecommendPoolView() {
        return mCurrentPoolView;
    }

    /**
     * 根据点击事件所传达的Action和Param,切换当前推荐池页面
     */
    @Override
    public void setCurrentRecommendPoolViewByAction(Activity activity, String action, String paramStr) {
        LogUtils.debug(TAG, "setCurrentRecommendPoolViewByAction action = " + action + " param = " + paramStr);
        // The mode code decides the branch: non-empty opens the simplified page for that mode,
        // empty shows the full page.
        String toModeCode = ModeActionUtils.getModeCode(action, paramStr);
        boolean isChild = ModeActionUtils.getChildFlag(action, paramStr);

        if (!TextUtils.isEmpty(toModeCode)) {
            //需要跳转到其他模式的TAB
            switchToSimpleModeByModeCode(activity, toModeCode, isChild);
        } else {
            //需要跳转到默认模式的TAB的FLOOR
            initFilterCodes(action, paramStr);
            switchToAllTabMode(activity);

            actionAllTabFragment(action, paramStr);
        }
    }

    /**
     * Hides the full page, makes the simplified page current, shows it, then passes it the mode
     * code and child flag. It does not persist the mode; switchToMode does that itself.
     */
    private void switchToSimpleModeByModeCode(Activity activity, String toModeCode, boolean isChild) {
        LogUtils.debug(TAG,"switchToSimpleModeByModeCode");
        modeCode = toModeCode;

        if(null != recommendPoolView){
            recommendPoolView.hide(1);
        }

        mCurrentPoolView = simpleRecommendPoolView;
        if(simpleRecommendPoolView!=null){
            simpleRecommendPoolView.show(activity);
            simpleRecommendPoolView.setModeCode(toModeCode);
            simpleRecommendPoolView.setIsChild(isChild);
        }
    }

    private void switchToAllTabMode(Activity activity) {
        LogUtils.debug(TAG,"switchToAllTabMode");
        // Clearing modeCode marks all-tab mode, which couldShowCurrentRecommendPoolView always
        // accepts.
        modeCode = null;

        if (null != simpleRecommendPoolView) {
            simpleRecommendPoolView.hide(0);
        }
        mCurrentPoolView = recommendPoolView;
        if(null != recommendPoolView){
            recommendPoolView.show(activity);
        }
    }

    private void actionAllTabFragment(String action, String paramStr) {
        String floorCode = getFloorCodeFromIntent(paramStr);
        LogUtils.debug(TAG, "onNewIntent action:" + action);
        LogUtils.debug(TAG, "floorCode:" + floorCode);
        // A floor code found in the params takes priority. Otherwise only Intent.ACTION_MAIN sends
        // the page home.
        if (!TextUtils.isEmpty(floorCode)) {
            mCurrentPoolView.setToFocusFloorCode(floorCode);
        } else {
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(Intent.ACTION_MAIN) || action.equals("bestv.ott.action.launcher.gw")) {
                    if (action.equals(Intent.ACTION_MAIN)) {
                        mCurrentPoolView.goHome();
                    }
                }
            }
        }

    }

    @Override
    public void onGuideFinished() {
        LogUtils.debug(TAG,"onGuideFinished");
        // Sets the flag before the presenter calls, so isGuideFinished already returns true when
        // the mode-menu query starts.
        isGuideFinished = true;
        recommendPoolPresenter.initUpdateDuration();
        recommendPoolPresenter.queryModeMenu(this);
    }

    @Override
    public void notifyUsing() {
        if (null != recommendPoolPresenter) {
            recommendPoolPresenter.delayTriggerModeCheck(this);
        }
    }

    /**
     * Splits the params on '|' and picks a part by count: one part gives part 0, two give part 1,
     * three or more give part 2. For example "a|b" yields "b", and "a|b|c|d" yields "c".
     * String.split drops trailing empty parts, so "a|" yields "a". Null or empty params return
     * null.
     */
    private String getFloorCodeFromIntent(String paramStr) {
        String code = null;
        if(!TextUtils.isEmpty(paramStr)){
            String [] parmASplit = paramStr.split("\\|");
            if (parmASplit != null && parmASplit.length > 0) {
                code = parmASplit.length <= 1 ? parmASplit[0] : parmASplit.length <= 2 ? parmASplit[1]
                        : parmASplit[2];
            }
        }
        return code;
    }

    @Override
    public void checkFunMenuUpdate(List<ShortcutItem> menuItem) {
        // Mode items are kept only if some item URL contains the same action string that
        // actionAllTabFragment checks; otherwise both lists are emptied, which hides the mode
        // menu.
        boolean hasStandardMode = false;
        if (null != menuItem) {
            for (ShortcutItem item : menuItem) {
                if (null != item && !TextUtils.isEmpty(item.getUrl())) {
                    if (item.getUrl().contains("bestv.ott.action.launcher.gw")) {
                        hasStandardMode = true;
                        break;
                    }
                }
            }
        }
        LogUtils.debug(TAG, "checkFunMenuUpdate hasStandardMode = " + hasStandardMode);

        if (hasStandardMode) {
            supportModeItems = menuItem;
            supportModeCodes = getSupportModeCodes(menuItem);
        } else {
            supportModeItems = new ArrayList<>();
            supportModeCodes = new ArrayList<>();
        }

        //处理左侧菜单的更新
        setSupportModeMenu();

        //判断左侧菜单更新后，当前的特殊入口tab是否展示
        if (couldShowCurrentRecommendPoolView(modeCode, supportModeCodes)) {
            mCurrentPoolView.notifyCouldShow();
        } else {
            mCurrentPoolView.notifyHadBeenFilter();
        }
    }

    private void setSupportModeMenu() {
        recommendPoolView.setMenuModeSwitchData(supportModeItems);
        simpleRecommendPoolView.setMenuModeSwitchData(supportModeItems);
    }

    /**
     * Null items, empty URLs and URLs with no mode code are skipped. The result can be empty but
     * is never null.
     */
    private List<String> getSupportModeCodes(List<ShortcutItem> menuItem) {
        List<String> codes = new ArrayList<>();
        if(null != menuItem && !menuItem.isEmpty()){
            for (ShortcutItem item : menuItem) {
                if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                    String code = ModeActionUtils.getModeCode(item.getUrl());
                    if (!TextUtils.isEmpty(code)) {
                        codes.add(code);
                    }
                }
            }
        }
        return codes;
    }

    /**
     * Returns false only when a mode is active, the code list is non-null and it lacks that mode.
     * For example, mode "A" with codes ["B"] gives false, while a null mode always gives true.
     */
    private boolean couldShowCurrentRecommendPoolView(String toModeCode, List<String> codes) {
        boolean couldShow = true;
        if (!TextUtils.isEmpty(toModeCode) && (codes !=null) && !codes.contains(toModeCode)) {
            couldShow = false;
        }
        LogUtils.debug(TAG, "couldShowCurrentRecommendPoolView toModeCode = " + toModeCode
                + " couldShow = " + couldShow + " codes = " + codes);
        return couldShow;
    }

    /**
     * Clears the filter list before adding, and adds each code at most once.
     */
    private void initFilterCodes(String action, String paramStr) {
        clearFilterCodes();
        String[] codes = getFilterCodesFromActionAndParam(action, paramStr);
        for (int i=0; i<codes.length; i++) {
            if (!mFilterCodes.contains(codes[i])) {
                mFilterCodes.add(codes[i]);
            }
        }
        LogUtils.debug(TAG, "initFilterCodes codes = " + codes + " mFilterCodes = " + mFilterCodes);
    }

    private String[] getFilterCodesFromActionAndParam(String action, String param) {
        String[] codes = new String[0];
        return codes;
    }

    private void clearFilterCodes() {
        mFilterCodes.clear();
    }

    /**
     * 由左侧导航引起的模式切换,需要记录切换后的启动模式
     */
    @Override
    public void switchToMode(Activity activity, String action, String params) {
        LogUtils.debug(TAG,"switchToMode now is from "+modeCode+" action "+action);
        String toModeCode = ModeActionUtils.getModeCode(action, params);
        boolean isChild = ModeActionUtils.getChildFlag(action, params);
        if (TextUtils.isEmpty(toModeCode)) {
            if (!TextUtils.isEmpty(modeCode)) {
                clearFilterCodes();
                SharedPrefsUtil.setLauncherMode("");
                switchToAllTabMode(activity);
            }
        } else {
            if (!toModeCode.equals(modeCode)) {
                SharedPrefsUtil.setLauncherMode(params);
                switchToSimpleModeByModeCode(activity, toModeCode, isChild);
            }
        }
    }

    @Override
    public List<ShortcutItem> getModeItem() {
        return supportModeItems ;
    }

    @Override
    public String getCurrentMode() {
        return modeCode;
    }

    @Override
    public boolean isGuideFinished() {
        return isGuideFinished;
    }

    @Override
    public List<String> getTabFilterCodes() {
        return mFilterCodes;
    }
}
