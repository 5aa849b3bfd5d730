package com.lanvezo.ott.launcher.bean;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.authen.AuthResult;

/**
 * One item of the smart channel stream: the channel it belongs to, the program and clip to play,
 * where the program sits in the channel's program pages, and the play authorisation once known.
 */
public class SmartPlayItemBean {
    /** Play stage: 24 idle, 28 stopped (set by PlayDataManager). */
    public int mPlayStage;

    public String channelPackageCode;
    public String channelCode;
    public String channelName;
    /** True for a live channel, false for a channel of on-demand programs. */
    public boolean liveChannel;

    public Program program;
    public String programTitle;
    /** Page of the channel's program list that holds the program, and its index in that page. */
    public int programPageIndex;
    public int programListIndexInPage;

    public String playVideoClipCode;
    /** Second clip of a two-clip program, empty otherwise. */
    public String playNextVideoClipCode;

    /** 1 play the item, 2 play its spotlight. */
    public int playType = 1;
    /** How playback was started: 1 preview on the home page, 3 key in the player, 4 auto next. */
    public int startPlayAction;
    /** Play from the start instead of the saved position. */
    public boolean isPlayFrom0;

    public AuthResult authResult;
    public String authOrigenalResultJson;

    public boolean isLiveChannel() {
        return liveChannel;
    }

    public boolean isMultiVodType() {
        return !TextUtils.isEmpty(playNextVideoClipCode);
    }

    @Override
    public String toString() {
        return "SmartPlayItemBean{" + channelPackageCode + "|" + channelCode + "|" + channelName
                + "|" + (program == null ? null : program.getCode()) + "|" + programTitle
                + "|" + programPageIndex + "/" + programListIndexInPage + "|live=" + liveChannel + "}";
    }
}
