package com.lanvezo.ott.launcher;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * Full-screen player of a guide-video cell (show type 9, live). Extras: "play_url" (the url the
 * cell was playing), "channel_code" (authorised for a play url when there is none) and "is_live".
 * Back, the end of the video or a play error closes it.
 */
public class GuideVideoPlayerActivity extends BesTVBaseActivity {

    private static final String TAG = "GuideVideoPlayerActivity";

    private VideoView mVideoView;
    private boolean mResumed;
    private String mPlayUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.debug(TAG, "play completed");
                finish();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.error(TAG, "play error " + what + "/" + extra);
                onPlayFailed();
                return true;
            }
        });

        String playUrl = getIntent().getStringExtra("play_url");
        final String channelCode = getIntent().getStringExtra("channel_code");
        LogUtils.debug(TAG, "onCreate url=" + playUrl + " channel=" + channelCode
                + " live=" + getIntent().getBooleanExtra("is_live", false));

        if (!TextUtils.isEmpty(playUrl)) {
            play(playUrl);
        } else if (!TextUtils.isEmpty(channelCode)) {
            // Type 2: a live channel.
            OttDataManager.INSTANCE.auth("", channelCode, "", "1", 2, "", new EpgDataCallBackWithParam() {
                @Override
                public void onReceiveEpgData(final BesTVResult result, Object[] extra) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String url = playUrlOf(result);
                            if (isFinishing()) {
                                return;
                            }
                            if (TextUtils.isEmpty(url)) {
                                LogUtils.error(TAG, "no play url for " + channelCode);
                                onPlayFailed();
                            } else {
                                play(url);
                            }
                        }
                    });
                }
            });
        } else {
            onPlayFailed();
        }
    }

    private static String playUrlOf(BesTVResult result) {
        if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof AuthResult)) {
            return null;
        }
        List<String> urls = ((AuthResult) result.getResultObj()).getPlayURLs();
        return urls != null && !urls.isEmpty() ? urls.get(0) : null;
    }

    private void play(String url) {
        mPlayUrl = url;
        mVideoView.setVideoURI(Uri.parse(url));
        if (mResumed) {
            mVideoView.start();
        }
    }

    private void onPlayFailed() {
        Toast.makeText(this, R.string.launcher_play_error_toast_str, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mPlayUrl != null && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public boolean allowThrottle() {
        return true;
    }

    @Override
    public boolean canShowDialog() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    @Override
    public void stopPlay() {
        mVideoView.pause();
    }

    @Override
    public void resumePlay() {
        mVideoView.start();
    }

    @Override
    public int getThrottleIntervalMin() {
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
    }
}
