/*
 * Hosts a full-screen stream player made of a media player fragment and a video stream fragment,
 * added to the content area and driven by one SmartPresenter. The activity reaches that presenter
 * through a SmartPresenterWrapper, which it also uses for playback and teardown. Launch data comes
 * from the intent's "param" and "programCode" extras; parseIntent turns them into a switch to view
 * tag 2, or finishes the activity when "param" is missing or empty. Key events go to whichever
 * fragment is in front, decided by whether the video stream fragment is visible. Home and system
 * keys, watched from creation, close the activity.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;

public class SmartActivity extends BesTVBaseActivity {

    private static final String TAG = "SmartActivity";

    // Fragment
    private FragmentManager mFragmentManager;
    /**
     * addFragment reuses these fields across onNewIntent, so each fragment instance is created and
     * added once per activity instance.
     */
    private MediaPlayerFragment mMediaPlayerFragment;
    private VideoStreamFragment mVideoStreamFragment;

    // Presenter
    private SmartPresenterWrapper mPresenter;

    // KeyWatcher
    private HomeKeyWatcher mHomeKeyWatcher;
    private SysKeyWatcher mSysKeyWatcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        initKeyWatcher();
        initVars();
        // Parsing is queued on the UI thread rather than run here, so it happens after onCreate
        // returns and after the fragment transactions from initVars have been scheduled.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                parseIntent(getIntent());
            }
        });
    }

    private void initKeyWatcher() {
        //Home键
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        // A Home press finishes the activity; a long press is only logged.
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "onHomePressed ");
                SmartActivity.this.finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
        //系统按键
        mSysKeyWatcher = new SysKeyWatcher(this);
        // Any key reported by the system-key watcher finishes the activity, whatever the key code.
        mSysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
            @Override
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug(TAG, "onSysKeyPressed keyCode = " + keyCode);
                SmartActivity.this.finish();
            }
        });
        mSysKeyWatcher.startWatch();
    }

    private void initVars() {
        // Presenter
        mPresenter = new SmartPresenterWrapper(this);
        // setSmartPresenter also registers the wrapper as the presenter's base presenter, so the
        // two reference each other before any fragment uses them.
        SmartPresenter smartPresenter = new SmartPresenter();
        mPresenter.setSmartPresenter(smartPresenter);
        // Fragment
        initFragments(smartPresenter);
        // These calls repeat the setPresenter calls already made in addFragment; both fragments
        // end up with the same SmartPresenter instance as the wrapper.
        mMediaPlayerFragment.setPresenter(smartPresenter);
        mVideoStreamFragment.setPresenter(smartPresenter);
    }

    @Override
    protected void onNewIntent(Intent it) {
        LogUtils.debug(TAG, "[onNewIntent]");
        super.onNewIntent(it);
        // On a new intent the wrapper and presenter are rebuilt and handed to the existing
        // fragments, which addFragment reuses without adding them again; the intent is then parsed
        // at once, unlike the deferred parse in onCreate.
        initVars();
        parseIntent(it);
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(TAG, "[onRestart]");
        // The media player fragment is told about the restart before the framework's onRestart
        // runs.
        if (mMediaPlayerFragment != null) {
            mMediaPlayerFragment.onActivityRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        LogUtils.debug(TAG, "[onStop]");
        super.onStop();
        if (mVideoStreamFragment != null) {
            // Both fragments are hidden with tag -1 when the activity stops.
            mVideoStreamFragment.hide(-1);
        }
        if (mMediaPlayerFragment != null) {
            mMediaPlayerFragment.hide(-1);
        }

    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy " + hashCode());
        mPresenter.onDestroy();
        if(mHomeKeyWatcher != null) mHomeKeyWatcher.stopWatch();
        if(mSysKeyWatcher != null) mSysKeyWatcher.stopWatch();
        super.onDestroy();
    }

    /**
     * Parse the data from {@link Intent}, then open the video stream
     *
     * @param intent the launching intent
     */
    private void parseIntent(Intent intent) {
        LogUtils.debug(TAG, "[parseIntent]");
        // A null intent or a missing "param" extra ends the activity without touching the
        // presenter.
        if ((intent == null) || (((intent.getStringExtra("param")) == null))) {
            LogUtils.debug(TAG, "[parseIntent] return intent == null");
            this.finish();
            return;
        }
        String action = intent.getStringExtra("param");
        String programCode = intent.getStringExtra("programCode");
        // An empty "param" also finishes the activity; programCode may be null and is passed on as
        // it is.
        if(TextUtils.isEmpty(action)) {
            this.finish();
        }else {
            // For example, param "live1" becomes "bestv.ott.action.online.stream:live1", which is
            // passed as the uri of a switch from tag -1 to tag 2, the video stream view, in
            // separate mode.
            action = "bestv.ott.action.online.stream:" + action;
            mPresenter.switchFragmts(-1, 2, true, action, programCode);
        }
    }

    /**
     * Initialization fragment
     *
     * @param smartPresenter SmartPresenter
     */
    private void initFragments(SmartPresenter smartPresenter) {
        mFragmentManager = this.getFragmentManager();
        // The media player fragment (type 3) is added before the video stream fragment (type 2),
        // and the video stream fragment is then hidden, so it stays out of sight until it is
        // shown.
        addFragment(3, smartPresenter);
        addFragment(2, smartPresenter);
        mFragmentManager.beginTransaction().hide(mVideoStreamFragment).commitAllowingStateLoss();
    }

    private void addFragment(int type, SmartPresenter smartPresenter) {
        Fragment fragment;
        switch (type) {
            // Type 2 and any unknown type both yield the video stream fragment; an existing
            // instance is reused and only rebound to the given presenter.
            case 2:
                mVideoStreamFragment = (mVideoStreamFragment == null) ? new VideoStreamFragment()
                        : mVideoStreamFragment;
                mVideoStreamFragment.setPresenter(smartPresenter);
                fragment = mVideoStreamFragment;
                break;
            case 3:
                mMediaPlayerFragment = (mMediaPlayerFragment == null) ? new MediaPlayerFragment()
                        : mMediaPlayerFragment;
                mMediaPlayerFragment.setPresenter(smartPresenter);
                fragment = mMediaPlayerFragment;
                break;
            default:
                mVideoStreamFragment = (mVideoStreamFragment == null) ? new VideoStreamFragment()
                        : mVideoStreamFragment;
                mVideoStreamFragment.setPresenter(smartPresenter);
                fragment = mVideoStreamFragment;
                break;
        }
        // This check keeps a reused fragment from being added a second time when initVars runs
        // again from onNewIntent.
        if (!fragment.isAdded()) {
            mFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean status = false;
        // Key-up goes only to the media player fragment, and only while the video stream fragment
        // is not visible; otherwise the default handling decides.
        if (!mVideoStreamFragment.isVisible()) {
            status = mMediaPlayerFragment.onKeyUp(getCurrentFocus(), event);
        }
        return status || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status;
        // Key-down goes to the visible video stream fragment, or else to the media player
        // fragment; a true result consumes the event, and false falls back to the framework.
        if (mVideoStreamFragment.isVisible()) {
            status = mVideoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        } else {
            status = mMediaPlayerFragment.onKeyDown(getCurrentFocus(), event);
        }
        return status || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Down events also go to the video stream fragment here while it is visible, but they are
        // not consumed: super still dispatches them, and that dispatch can reach onKeyDown as
        // well.
        if (mVideoStreamFragment.isVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
            mVideoStreamFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 允许阻碍，true则阻碍
     **/
    @Override
    public boolean allowThrottle() {
        return true;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {
        if(mPresenter != null){
            mPresenter.resumePlay();
        }
    }

    @Override
    public void stopPlay() {
        if(mPresenter != null){
            mPresenter.stopPlayer();
        }
    }

    @Override
    public int getThrottleIntervalMin() {
        // The interval is read under the given key, with "300" as the fallback string passed to
        // the base activity.
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN","300");
    }
}
