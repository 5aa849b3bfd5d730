package com.lanvezo.ott.launcher.presenter.impl;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.utils.PatternUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The programs of the channels shown in channel cells. A channel's first program page is read once
 * and kept; each channel has a current program index that advances when the channel moves on. A
 * live channel (uri "Umai:CHAN..."/"Umai:SCHE...") has no program list.
 */
final class ChannelProgramSource {

    private static final String TAG = "ChannelProgramSource";

    interface BeanListener {
        /** bean is null when nothing of the channel can be played. */
        void onPlayItem(SmartPlayItemBean bean);
    }

    private final Map<String, List<Program>> mPrograms = new HashMap<>();
    private final Map<String, Integer> mIndexes = new HashMap<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, List<Object>> mWaiting = new HashMap<>();

    /**
     * Channel names come from the floor's cells: the first item's title of each recommend.
     */
    void setChannelNames(Floor floor) {
        if (floor == null || floor.getRecmds() == null) {
            return;
        }
        for (Recommend recommend : floor.getRecmds()) {
            String code = TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
            if (!TextUtils.isEmpty(code)) {
                RecommendItem item = recommend.getItems().get(0);
                mNames.put(code, item.getTitle() != null ? item.getTitle() : "");
            }
        }
    }

    static boolean isLive(String channelCode) {
        return channelCode != null && PatternUtils.parseLive(channelCode);
    }

    String getChannelName(String channelCode) {
        String name = mNames.get(channelCode);
        return name != null ? name : "";
    }

    /**
     * The current program of the channel goes to the consumer, after the first read when needed.
     */
    void getProgram(final String channelCode, final TypeChangeCellViewGroup.ChannelConsumerInterface consumer) {
        if (TextUtils.isEmpty(channelCode) || consumer == null) {
            return;
        }
        if (isLive(channelCode)) {
            consumer.bindProgram(null, getChannelName(channelCode));
            return;
        }
        load(channelCode, consumer);
    }

    /**
     * Builds the play item of the channel's current program.
     */
    void getPlayItem(final String channelCode, final BeanListener listener) {
        if (TextUtils.isEmpty(channelCode)) {
            listener.onPlayItem(null);
            return;
        }
        if (isLive(channelCode)) {
            listener.onPlayItem(buildBean(channelCode, null, 0));
            return;
        }
        load(channelCode, listener);
    }

    /**
     * Moves the channel to its next program, wrapping to the first. Returns false when the channel
     * has no program list (live, or not read yet).
     */
    boolean increaseIndex(String channelCode) {
        List<Program> programs = mPrograms.get(channelCode);
        if (programs == null || programs.isEmpty()) {
            return false;
        }
        int index = (getIndex(channelCode) + 1) % programs.size();
        mIndexes.put(channelCode, index);
        LogUtils.debug(TAG, "increaseIndex " + channelCode + " -> " + index);
        return true;
    }

    private int getIndex(String channelCode) {
        Integer index = mIndexes.get(channelCode);
        return index != null ? index : 0;
    }

    private Program currentProgram(String channelCode) {
        List<Program> programs = mPrograms.get(channelCode);
        if (programs == null || programs.isEmpty()) {
            return null;
        }
        int index = getIndex(channelCode);
        if (index >= programs.size()) {
            index = 0;
            mIndexes.put(channelCode, 0);
        }
        return programs.get(index);
    }

    /**
     * Answers the waiter at once when the programs are known; otherwise queues it and reads the
     * channel's first page once, answering every queued waiter.
     */
    private void load(final String channelCode, Object waiter) {
        if (mPrograms.containsKey(channelCode)) {
            answer(channelCode, waiter);
            return;
        }
        List<Object> waiting = mWaiting.get(channelCode);
        if (waiting != null) {
            waiting.add(waiter);
            return;
        }
        waiting = new ArrayList<>();
        waiting.add(waiter);
        mWaiting.put(channelCode, waiting);
        HomeDataSource.loadChannelPrograms(channelCode, 1, new HomeDataSource.Result<List<Program>>() {
            @Override
            public void onResult(List<Program> programs, Throwable error) {
                List<Object> waiters = mWaiting.remove(channelCode);
                if (error == null) {
                    mPrograms.put(channelCode, programs != null ? programs : new ArrayList<Program>());
                }
                if (waiters != null) {
                    for (Object w : waiters) {
                        answer(channelCode, w);
                    }
                }
            }
        });
    }

    private void answer(String channelCode, Object waiter) {
        Program program = currentProgram(channelCode);
        if (waiter instanceof TypeChangeCellViewGroup.ChannelConsumerInterface) {
            ((TypeChangeCellViewGroup.ChannelConsumerInterface) waiter).bindProgram(program, getChannelName(channelCode));
        } else if (waiter instanceof BeanListener) {
            ((BeanListener) waiter).onPlayItem(program != null ? buildBean(channelCode, program, getIndex(channelCode)) : null);
        }
    }

    private SmartPlayItemBean buildBean(String channelCode, Program program, int index) {
        SmartPlayItemBean bean = new SmartPlayItemBean();
        bean.channelCode = channelCode;
        bean.channelName = getChannelName(channelCode);
        bean.liveChannel = program == null;
        bean.program = program;
        bean.programTitle = program != null && program.getName() != null ? program.getName() : bean.channelName;
        bean.programPageIndex = 1;
        bean.programListIndexInPage = index;
        bean.playType = 1;
        bean.startPlayAction = 1;
        return bean;
    }
}
