package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * Finds what the full-screen player plays next: the channel above or below in the channel's
 * package (up/down keys), the next program of the channel (end of a program, or a play error),
 * or the current item again (resume). Answers go to the Callback on the main thread.
 */
public class MediaPlayerPresenter {
    private static final String TAG = "MediaPlayerPresenter";
    /** startPlayAction of a channel switch by key and of an automatic next item. */
    private static final int ACTION_KEY = 3;
    private static final int ACTION_AUTO_NEXT = 4;

    private final Callback mCallback;
    private final SmartPresenter mSmartPresenter;

    public MediaPlayerPresenter(Callback callback, SmartPresenter smartPresenter) {
        mCallback = callback;
        mSmartPresenter = smartPresenter;
    }

    /**
     * The channel after (down) or before (up) the item's channel in its package, wrapping at the
     * ends; the channel resumes from its play record.
     */
    public void getDataOnSwitchUpOrDownChannel(final SmartPlayItemBean bean, final boolean down) {
        if (bean == null || mSmartPresenter == null) {
            mCallback.onRequestError(18);
            return;
        }
        findChannels(bean, new SmartPresenter.DataCallback<List<Channel>>() {
            @Override
            public void onData(List<Channel> channels) {
                int index = indexOf(channels, bean.channelCode);
                if (channels.isEmpty()) {
                    mCallback.onRequestError(18);
                    return;
                }
                int next = index < 0 ? 0 : (index + (down ? 1 : -1) + channels.size()) % channels.size();
                mSmartPresenter.resolveChannelItem(channels.get(next), ACTION_KEY,
                        new SmartPresenter.DataCallback<SmartPlayItemBean>() {
                            @Override
                            public void onData(SmartPlayItemBean item) {
                                mCallback.onSwitchChannelDataGet(item);
                            }

                            @Override
                            public void onError() {
                                mCallback.onRequestError(18);
                            }
                        });
            }

            @Override
            public void onError() {
                mCallback.onRequestError(18);
            }
        });
    }

    /** A live channel plays again; a channel of programs goes on with its next program. */
    public void getDataOnAutoPlayNext(SmartPlayItemBean bean) {
        if (bean == null || mSmartPresenter == null) {
            mCallback.onRequestError(13);
            return;
        }
        SmartPresenter.DataCallback<SmartPlayItemBean> answer = new SmartPresenter.DataCallback<SmartPlayItemBean>() {
            @Override
            public void onData(SmartPlayItemBean item) {
                mCallback.onAutoPlayNextDataGet(item);
            }

            @Override
            public void onError() {
                mCallback.onRequestError(13);
            }
        };
        if (bean.isLiveChannel()) {
            mSmartPresenter.resolveChannelItem(bean.channelPackageCode, bean.channelCode, bean.channelName, true,
                    ACTION_AUTO_NEXT, answer);
        } else {
            mSmartPresenter.loadProgramAt(bean.channelPackageCode, bean.channelCode, bean.channelName,
                    Math.max(1, bean.programPageIndex), bean.programListIndexInPage + 1, ACTION_AUTO_NEXT, true, answer);
        }
    }

    public void getDataOnResumePlay(SmartPlayItemBean bean) {
        if (bean == null) {
            mCallback.onRequestError(19);
            return;
        }
        mCallback.onResumePlayDataGet(bean);
    }

    /**
     * The channels of the item's package; without a package, of the first package holding the
     * channel.
     */
    private void findChannels(final SmartPlayItemBean bean, final SmartPresenter.DataCallback<List<Channel>> callback) {
        if (bean.channelPackageCode != null && !bean.channelPackageCode.isEmpty()) {
            mSmartPresenter.loadChannels(bean.channelPackageCode, callback);
            return;
        }
        mSmartPresenter.loadChannelPackages(new SmartPresenter.DataCallback<List<ChannelPackage>>() {
            @Override
            public void onData(List<ChannelPackage> packages) {
                searchPackages(packages, 0, bean.channelCode, callback);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    private void searchPackages(final List<ChannelPackage> packages, final int index, final String channelCode,
                                final SmartPresenter.DataCallback<List<Channel>> callback) {
        if (index >= packages.size()) {
            LogUtils.warn(TAG, "[searchPackages] no package holds " + channelCode);
            callback.onError();
            return;
        }
        mSmartPresenter.loadChannels(packages.get(index).getCode(), new SmartPresenter.DataCallback<List<Channel>>() {
            @Override
            public void onData(List<Channel> channels) {
                if (indexOf(channels, channelCode) >= 0) {
                    callback.onData(channels);
                } else {
                    searchPackages(packages, index + 1, channelCode, callback);
                }
            }

            @Override
            public void onError() {
                searchPackages(packages, index + 1, channelCode, callback);
            }
        });
    }

    private static int indexOf(List<Channel> channels, String channelCode) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getCode().equals(channelCode)) {
                return i;
            }
        }
        return -1;
    }

    public interface Callback {
        void onSwitchChannelDataGet(SmartPlayItemBean crtPlayItem);

        void onAutoPlayNextDataGet(SmartPlayItemBean crtPlayItem);

        void onResumePlayDataGet(SmartPlayItemBean crtPlayItem);

        void onRequestError(int toastType);
    }
}
