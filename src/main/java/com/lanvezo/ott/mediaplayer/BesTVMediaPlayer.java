package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaproxy.MediaProxyService;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's player over {@link MediaPlayer}. It plays a list of clips: every clip before the last
 * one is an ad, the last one is the content. Events go to the {@link IBesTVMPEventListener} on the
 * thread that created the player (it needs a Looper); while playing, an info-track event is sent
 * every second.
 */
public class BesTVMediaPlayer {
    private static final String TAG = "BesTVMediaPlayer";
    private static final int TRACK_INTERVAL_MSEC = 1000;

    /** 0: play addresses as they are; 1: through the local {@link MediaProxyService}. */
    private static int sProxyType = 0;

    private final Context mContext;
    private final IBesTVMPEventListener mEventListener;
    private final Handler mHandler;
    private MediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private IPreparedListener mPreparedListener;
    private ICompletionListener mCompletionListener;

    private List<String> mClips = new ArrayList<>();
    private Map<String, String> mHeaders;
    private int mClipIndex;

    private boolean mOpened;
    private boolean mPrepared;
    private boolean mStartRequested;
    private boolean mFirstFrameSent;
    private boolean mReleased;

    private final Runnable mTrackTask = new Runnable() {
        @Override
        public void run() {
            onTrack();
        }
    };

    public static void setProxyType(int proxyType) {
        sProxyType = proxyType;
    }

    public BesTVMediaPlayer(Context context, IBesTVMPEventListener listener) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mEventListener = listener;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null && !mReleased) {
            try {
                mPlayer.setDisplay(holder);
            } catch (Exception e) {
                LogUtils.warn(TAG, "[setSurfaceHolder] " + e);
            }
        }
    }

    public void setOnPreparedListener(IPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(ICompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setPlayUrl(String url) {
        setPlayUrl(url, null);
    }

    public void setPlayUrl(String url, Map<String, String> headers) {
        setPlayList(Collections.singletonList(url), headers);
    }

    /**
     * Ad clips first, the content clip last.
     */
    public void setPlayList(List<String> urls, Map<String, String> headers) {
        mClips = new ArrayList<>(urls);
        mHeaders = headers;
        mClipIndex = 0;
        mOpened = false;
        mPrepared = false;
        mStartRequested = false;
        mFirstFrameSent = false;
    }

    /** Prepares the current clip without starting it. */
    public void preLoad() {
        if (mReleased || mClips.isEmpty()) {
            return;
        }
        openClip(mClipIndex);
    }

    /** Starts playback, at once when prepared, otherwise as soon as preparing ends. */
    public void play() {
        if (mReleased) {
            return;
        }
        mStartRequested = true;
        if (!mOpened) {
            preLoad();
        } else if (mPrepared) {
            startPlayer();
        }
    }

    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void unpause() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            startPlayer();
        }
    }

    public void seekTo(int msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mTrackTask);
        mStartRequested = false;
        if (mPlayer != null && mOpened) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.warn(TAG, "[stop] " + e);
            }
        }
        mPrepared = false;
        mOpened = false;
        mClipIndex = 0;
        mFirstFrameSent = false;
    }

    public void release() {
        mHandler.removeCallbacks(mTrackTask);
        mReleased = true;
        mPrepared = false;
        mOpened = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /** Position in the current clip, msec. */
    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    /** Length of the current clip, msec; 0 when unknown (live). */
    public int getDuration() {
        if (mPlayer == null || !mPrepared) {
            return 0;
        }
        int d = mPlayer.getDuration();
        return d < 0 ? 0 : d;
    }

    /** True while an ad clip plays. */
    public boolean ifAD() {
        return mClipIndex < mClips.size() - 1;
    }

    private void openClip(int index) {
        mClipIndex = index;
        mPrepared = false;
        mOpened = true;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onClipPrepared();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onClipCompleted();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onPlayError(what, extra);
                    return true;
                }
            });
            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return onPlayInfo(what);
                }
            });
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    send(new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_SEEK_COMPLETE));
                }
            });
        } else {
            mPlayer.reset();
        }
        String url = mClips.get(index);
        if (sProxyType == 1) {
            url = MediaProxyService.getProxyUrl(url);
        }
        LogUtils.debug(TAG, "[openClip] " + index + " " + url);
        if (mSurfaceHolder != null) {
            setSurfaceHolder(mSurfaceHolder);
        }
        try {
            if (mHeaders != null) {
                mPlayer.setDataSource(mContext, Uri.parse(url), mHeaders);
            } else {
                mPlayer.setDataSource(mContext, Uri.parse(url));
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.error(TAG, "[openClip] " + e);
            onPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void onClipPrepared() {
        if (mReleased) {
            return;
        }
        mPrepared = true;
        send(new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_PREPARED));
        if (mClipIndex == 0 && mPreparedListener != null) {
            mPreparedListener.onPrepared();
        }
        if (mStartRequested) {
            startPlayer();
        }
    }

    private void startPlayer() {
        mPlayer.start();
        mHandler.removeCallbacks(mTrackTask);
        mHandler.postDelayed(mTrackTask, TRACK_INTERVAL_MSEC);
    }

    private void onClipCompleted() {
        mHandler.removeCallbacks(mTrackTask);
        if (ifAD()) {
            BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_AD_END);
            event.param4 = getDuration() / 1000;
            event.param5 = mClipIndex;
            send(event);
            openClip(mClipIndex + 1);
            return;
        }
        mStartRequested = false;
        send(new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_COMPLETION));
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion();
        }
    }

    private void onPlayError(int what, int extra) {
        mHandler.removeCallbacks(mTrackTask);
        mPrepared = false;
        mStartRequested = false;
        BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_ERROR);
        event.param4 = what;
        event.param5 = extra;
        send(event);
    }

    private boolean onPlayInfo(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                sendFirstFrame();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                send(new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_BUFFERING_START));
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                send(new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_BUFFERING_END));
                return true;
            default:
                return false;
        }
    }

    private void sendFirstFrame() {
        if (!mFirstFrameSent) {
            mFirstFrameSent = true;
            send(new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_FIRST_FRAME));
        }
    }

    /**
     * Once a second while a clip is started. Players that do not report the rendering start get
     * their first frame here, once the position has moved.
     */
    private void onTrack() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        if (mPlayer.isPlaying()) {
            int position = mPlayer.getCurrentPosition();
            if (position > 0) {
                sendFirstFrame();
            }
            BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent(BesTVMediaPlayerEvent.EVENT_INFO_TRACK);
            event.param4 = getDuration() / 1000;
            event.param5 = position / 1000;
            event.param6 = ifAD() ? Math.max(0, (getDuration() - position) / 1000) : 0;
            send(event);
        }
        // The listener may have stopped or released the player meanwhile.
        if (mPlayer != null && mPrepared) {
            mHandler.postDelayed(mTrackTask, TRACK_INTERVAL_MSEC);
        }
    }

    private void send(BesTVMediaPlayerEvent event) {
        if (mEventListener != null && !mReleased) {
            mEventListener.onBesTVMediaPlayerEvent(event);
        }
    }
}
