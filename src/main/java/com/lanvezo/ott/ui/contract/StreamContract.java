/*
 * Contract interfaces for an MVP-style stream and launcher UI. View and BasePresenter pair through
 * setPresenter and setView, and specialised views and presenters extend them with playback state,
 * recommendation-pool queries and smart-channel access. Bridge interfaces expose the current play
 * item, content changes and current view across that pairing. RecommendPoolViewController builds
 * fragments against a BasePresenter and picks the current pool view by action and page.
 */
package com.lanvezo.ott.ui.contract;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.proxy.authen.AuthResult;

import java.util.List;

public interface StreamContract {
  /**
   * T bounds only setPresenter; the sub-interfaces below extend the raw View, so their own type
   * parameters do not constrain it.
   */
  interface View<T extends BasePresenter> {

    /**
     * 显示界面
     */
    void show(int type, boolean bShow, boolean bIsFullscreen, String text, String name);

    /**
     * 隐藏界面
     */
    void hide(int type);

    /**
     * 提示message
     */
    void makeToast(CharSequence message);

    /**
     * 设置Presenter
     */
    void setPresenter(T presenter);

    /**
     * 播放出错
     */
    void onPlayError(int code, String errorString);

    /**
     * 首帧播放
     */
    void onFirstFramePlay();
    void onFilmOrTryseePlayEnd();
    void onActivityRestart();
    void onConnectivityChanged(boolean bConnected);
    void onWindowFocusChanged(boolean hasFocus);
  }

  interface BasePresenter {
    /**
     * Takes the raw View, so any View sub-interface can be attached.
     */
    void setView(StreamContract.View view);
    void switchFragmts(int from, int to);
    /**
     * Also carries the separate-mode flag, uri and program code for the target page.
     */
    default void switchFragmts(int from, int to, boolean isSeparateMode, String uri, String programCode) {
      // Drops the separate-mode flag, uri and program code and calls the two-argument form, so
      // implementers that need them must override this overload.
      switchFragmts(from, to);
    }
    void showErrorToast(Context context, int errorCode);
    void onDestroy();
  }

  interface SmartPresenterBridge {
    SmartPlayItemBean getCrtPlayItemBean();
    /**
     * Unlike the four-argument play in RecmdPresenter, this form also carries a playNow flag and a
     * vipOp value.
     */
    void play(SmartPlayItemBean smartPlayItemBean, boolean mustAuth, boolean playNow, int playType, int vipOp);
  }

  interface LauncherPresenterBridge  {
    void onPlayContentChange(SmartPlayItemBean oldSmartPlayItemBean, SmartPlayItemBean newSmartPlayItemBean);
  }

  /**
   * Adds no members; it only marks a View as the loading view.
   */
  interface LoadingView<T extends BasePresenter> extends View {
  }

  interface MediaPlayerView<T extends BasePresenter> extends View {
    boolean isPlayerStartPlay();
    boolean isPlaying();
    void hideNotOrderCoverView(boolean fromLauncher);
    void showNotOrderCoverView(boolean fromLauncher);
    void stopPlayer();
    /**
     * Receives the authentication result together with the play task and an allowed IP list, so
     * playback starts only after authentication has produced a result.
     */
    void doPlay(AuthResult authResult, PlayTask playTask, boolean checkController, List<String> allowIpList);
    void requestLicences(String programCode);
    void onSpotPlayEnd(SmartPlayItemBean oldSmartPlayItem);
    /**
     * Same signature as LauncherPresenterBridge's method, taking the previous and the new play
     * item.
     */
    void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem);
  }

  interface VideoStreamView<T extends BasePresenter> extends View{
    void onFilmAuthSuccess(SmartPlayItemBean mCurrItem, AuthResult authResult, String programCode);
    void onPlayStateChange(SmartPlayItemBean playItem, int state);
    void onFavStateChange(SmartPlayItemBean mCurrItem, boolean isFavorite);
  }

  /**
   * Adds player-state queries and controls to BasePresenter for presenters that drive a launcher
   * player.
   */
  interface BaseLauncherPresenter extends BasePresenter {
    boolean isPlaying();
    boolean isPlayerStartPlay();
    void resumePlay();
    void stopPlayer();
  }

  interface RecommendPoolView extends View {
    boolean hasSmartContainer();
    boolean hasWholeBg();
    boolean isAllShow();
    boolean isPaused();
    boolean isVisible();
    boolean goHome();
    boolean isFocusOnTab();
    boolean isGuideVideoPlaying();
    void onPlayContentChange(SmartPlayItemBean oldSmartPlayItemBean, SmartPlayItemBean newSmartPlayItemBean);
    void cancelQuitAppDialog();
    void notifyCouldShow();
    void notifyHadBeenFilter();
    void setToFocusFloorCode(String floorCode);
    void playProgram(SmartPlayItemBean mCurrItem, int action);
    /**
     * android.view.View is written in full because inside this contract View names
     * StreamContract.View.
     */
    boolean onKeyDown(android.view.View v, int keyCode, KeyEvent event);
    boolean onBackKeyDown();
    void onLowEndDeviceConfigUpdated(boolean ignoreLowEnd);
  }

  interface RecmdPresenter extends BaseLauncherPresenter{
    /**
     * Returns a StreamContract.View chosen by index, not an Android view.
     */
    View getView(int index);
    SmartPlayItemBean getCrtPlayItemBean();
    boolean isGuidePlaying();
    boolean isPlayingUI();
    boolean isLoadingUI();
    void play(SmartPlayItemBean smartPlayItemBean, boolean mustAuth, boolean auth, int authType);
    /**
     * Links this presenter to another BasePresenter; SmartChannelPresenter declares the same
     * setter.
     */
    void setBasePresenter(StreamContract.BasePresenter basePresenter);

    void updateLowEndDeviceConfig();
  }

  interface PersonalizeRecmdPresenter extends BasePresenter {
    void updateLowEndDeviceConfig();
  }

  interface PersonalizeRecommendPoolView<T extends BasePresenter> extends View {

  }

  interface SmartChannelPresenter extends BaseLauncherPresenter {
    View getView(int index);
    SmartPlayItemBean getCrtPlayItemBean();
    void setBasePresenter(BasePresenter basePresenter);
  }

  interface BasePresenterBridge {
    /**
     * The two flags record whether a channel switch or a content change happened in the play view.
     */
    void setChannelSwitchedInPlayView(boolean channelSwitched);
    void setContentChangedInPlayView(boolean contentChanged);
    View  getCurView();
    int getCurViewTag();
  }

  interface RecommendPoolViewController {
    /**
     * Fragments are built against the given presenter and root activity, before the current pool
     * view is selected by action and page.
     */
    void initFragments(BasePresenter basePresenter, Activity rootActivity);
    void onGuideFinished();
    void setCurrentRecommendPoolViewByAction(Activity rootActivity, String action, String page);
    RecommendPoolView getCurrentRecommendPoolView();
    void notifyUsing();
  }

}
