package com.lanvezo.ott.launcher.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.adapter.ChannelPackageTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelTextListAdapter;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.launcher.view.UnderlineTextView;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The channel list over the video (view tag 2): channel packages, the channels of the focused
 * package and the programs of the focused channel. OK on a channel plays it, OK on a program
 * plays that program, both in the full-screen player; BACK returns to the view it came from.
 * A uri "bestv.ott.action.online.stream:&lt;channel code&gt;" opens on that channel and plays it
 * (programCode: that program of it).
 */
public class VideoStreamFragment extends Fragment implements StreamContract.VideoStreamView {
    private static final String TAG = "VideoStreamFragment";
    private static final String STREAM_URI_PREFIX = "bestv.ott.action.online.stream:";
    private static final long FOCUS_LOAD_DELAY_MSEC = 300;
    private static final int ACTION_LIST = 3;

    ImageView mLeftArrow;
    ImageView mRightArrow;
    FloatFocusView mFloatFocusView;
    View mPackageAndChannelLayer;
    View mRootView;
    TvVerticalGridView mChannelPkgRecyclerView;
    TvVerticalGridView mChannelRecyclerView;
    TvVerticalGridView mProgramRecyclerView;
    TextView mTvLoading;

    private Unbinder mUnbinder;
    private SmartPresenter mSmartPresenter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private List<ChannelPackage> mPackages = new ArrayList<>();
    private List<Channel> mChannels = new ArrayList<>();
    private Channel mProgramsChannel;
    private ProgramListAdapter mProgramAdapter;
    private ChannelTextListAdapter<Channel> mChannelAdapter;
    private ChannelPackageTextListAdapter<ChannelPackage> mPackageAdapter;

    private int mFromTag = -1;
    /** show() came before the view existed: load once it does. */
    private boolean mPendingLoad;
    /** Channel and program to open on (and play) once the lists are loaded. */
    private String mTargetChannelCode;
    private String mTargetProgramCode;
    private boolean mPlayTarget;
    private String mPlayingChannelCode;
    private String mPlayingProgramCode;
    private final Set<String> mFavoriteCodes = new HashSet<>();
    /** Raised by every list request, so that answers for an older focus are dropped. */
    private int mChannelsSeq;
    private int mProgramsSeq;

    private final Runnable mMoveFocusFrame = new Runnable() {
        @Override
        public void run() {
            moveFocusFrame();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_stream_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mChannelPkgRecyclerView.setItemAnimator(null);
        mChannelRecyclerView.setItemAnimator(null);
        mProgramRecyclerView.setItemAnimator(null);
        mProgramAdapter = new ProgramListAdapter();
        mProgramRecyclerView.setAdapter(mProgramAdapter);
        if (mPendingLoad) {
            mPendingLoad = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadPackages();
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mChannelAdapter = null;
        mPackageAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        mSmartPresenter = (SmartPresenter) presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
    }

    // ---------------------------------------------------------------- show / hide

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        LogUtils.debug(TAG, "[show] from " + from + " uri " + uri + " program " + programCode);
        mFromTag = from;
        mTargetChannelCode = null;
        mTargetProgramCode = null;
        mPlayTarget = false;
        String param = parseStreamParam(uri);
        if (!TextUtils.isEmpty(param)) {
            mTargetChannelCode = param;
            mTargetProgramCode = programCode;
            mPlayTarget = true;
        } else if (mSmartPresenter != null && mSmartPresenter.getCrtPlayItemBean() != null) {
            mTargetChannelCode = mSmartPresenter.getCrtPlayItemBean().channelCode;
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().show(this).commitAllowingStateLoss();
        }
        if (mRootView != null) {
            loadPackages();
        } else {
            mPendingLoad = true;
        }
    }

    @Override
    public void hide(int type) {
        mHandler.removeCallbacksAndMessages(null);
        if (mFloatFocusView != null) {
            mFloatFocusView.hide();
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null && !isHidden()) {
            fm.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    private static String parseStreamParam(String uri) {
        if (uri == null || !uri.startsWith(STREAM_URI_PREFIX)) {
            return null;
        }
        return Uri.decode(uri.substring(STREAM_URI_PREFIX.length())).trim();
    }

    // ---------------------------------------------------------------- keys

    public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return false;
    }

    /** Every key down: the focus frame follows the focus once the key has moved it. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        mHandler.removeCallbacks(mMoveFocusFrame);
        mHandler.post(mMoveFocusFrame);
        return false;
    }

    /** Back to the player while something plays (or when it came from there), else home. */
    private void leave() {
        if (mSmartPresenter == null) {
            return;
        }
        boolean playing = mSmartPresenter.getCrtPlayItemBean() != null;
        int to = mFromTag == 1 ? 1 : (mFromTag == 3 || playing ? 3 : 1);
        mSmartPresenter.switchFragmts(2, to);
    }

    void onClickArrowView(View view) {
        if (view == mLeftArrow) {
            mChannelRecyclerView.requestFocus();
        } else if (view == mRightArrow) {
            mProgramRecyclerView.requestFocus();
        }
        mHandler.post(mMoveFocusFrame);
    }

    private void moveFocusFrame() {
        if (mRootView == null || getActivity() == null) {
            return;
        }
        View focused = getActivity().getCurrentFocus();
        if (focused != null && isDescendant(mRootView, focused)) {
            mFloatFocusView.moveTo(focused);
            boolean inPrograms = isDescendant(mProgramRecyclerView, focused);
            mLeftArrow.setVisibility(inPrograms ? View.VISIBLE : View.INVISIBLE);
            mRightArrow.setVisibility(inPrograms || mProgramAdapter.getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            mFloatFocusView.hide();
        }
    }

    private static boolean isDescendant(View ancestor, View view) {
        View v = view;
        while (v != null) {
            if (v == ancestor) {
                return true;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }

    // ---------------------------------------------------------------- lists

    private void loadPackages() {
        if (mSmartPresenter == null || mRootView == null) {
            return;
        }
        mTvLoading.setText(R.string.player_loading_text);
        mTvLoading.setVisibility(View.VISIBLE);
        mSmartPresenter.loadChannelPackages(new SmartPresenter.DataCallback<List<ChannelPackage>>() {
            @Override
            public void onData(List<ChannelPackage> packages) {
                if (mRootView == null) {
                    return;
                }
                mPackages = new ArrayList<>(packages);
                if (mPackages.isEmpty()) {
                    mTvLoading.setText(R.string.player_channel_empty);
                    return;
                }
                mTvLoading.setVisibility(View.GONE);
                mPackageAdapter = new ChannelPackageTextListAdapter<>(getActivity(), mPackages);
                mPackageAdapter.setOnItemListener(new CommonAdapter.OnItemListener() {
                    @Override
                    public void onItemFocused(final int position) {
                        mHandler.removeCallbacks(mLoadFocusedPackage);
                        mHandler.postDelayed(mLoadFocusedPackage, FOCUS_LOAD_DELAY_MSEC);
                    }

                    @Override
                    public void onItemClick(int position) {
                        mChannelRecyclerView.requestFocus();
                    }
                });
                mChannelPkgRecyclerView.setAdapter(mPackageAdapter);
                findTargetPackage(0);
            }

            @Override
            public void onError() {
                if (mRootView != null) {
                    mTvLoading.setText(R.string.player_channel_empty);
                }
            }
        });
    }

    private final Runnable mLoadFocusedPackage = new Runnable() {
        @Override
        public void run() {
            // Only while the user is on the package list: the focus it got when the list showed has
            // moved on to the target channel, whose list must stay.
            if (mPackageAdapter != null && mChannelPkgRecyclerView.hasFocus()) {
                ChannelPackage pkg = mPackageAdapter.getItem(mPackageAdapter.getSelectedIndex());
                if (pkg != null) {
                    loadChannels(pkg.getCode(), null, false);
                }
            }
        }
    };

    /** Opens the first package (from index) that holds the target channel, else the first one. */
    private void findTargetPackage(final int index) {
        if (TextUtils.isEmpty(mTargetChannelCode) || index >= mPackages.size()) {
            selectPackage(0, null);
            return;
        }
        final String packageCode = mPackages.get(index).getCode();
        mSmartPresenter.loadChannels(packageCode, new SmartPresenter.DataCallback<List<Channel>>() {
            @Override
            public void onData(List<Channel> channels) {
                if (indexOfChannel(channels, mTargetChannelCode) >= 0) {
                    selectPackage(index, mTargetChannelCode);
                } else {
                    findTargetPackage(index + 1);
                }
            }

            @Override
            public void onError() {
                findTargetPackage(index + 1);
            }
        });
    }

    private void selectPackage(int index, String channelCode) {
        if (mRootView == null || mPackageAdapter == null) {
            return;
        }
        mPackageAdapter.setSelectedIndex(index);
        mChannelPkgRecyclerView.setSelectedPosition(index);
        loadChannels(mPackages.get(index).getCode(), channelCode, true);
    }

    private void loadChannels(String packageCode, final String selectChannelCode, final boolean focus) {
        final int seq = ++mChannelsSeq;
        mSmartPresenter.loadChannels(packageCode, new SmartPresenter.DataCallback<List<Channel>>() {
            @Override
            public void onData(List<Channel> channels) {
                if (mRootView == null || seq != mChannelsSeq) {
                    return;
                }
                mChannels = new ArrayList<>(channels);
                int selected = Math.max(0, indexOfChannel(mChannels, selectChannelCode));
                ChannelPage page = new ChannelPage();
                page.setChannels(mChannels);
                mChannelAdapter = new ChannelTextListAdapter<>(getActivity(), page, selected);
                mChannelAdapter.setOnItemListener(new CommonAdapter.OnItemListener() {
                    @Override
                    public void onItemFocused(int position) {
                        mHandler.removeCallbacks(mLoadFocusedChannel);
                        mHandler.postDelayed(mLoadFocusedChannel, FOCUS_LOAD_DELAY_MSEC);
                    }

                    @Override
                    public void onItemClick(int position) {
                        playChannel(mChannelAdapter.getItem(position), null);
                    }
                });
                mChannelRecyclerView.setAdapter(mChannelAdapter);
                mChannelRecyclerView.setSelectedPosition(selected);
                if (focus) {
                    mChannelRecyclerView.requestFocus();
                }
                if (!mChannels.isEmpty()) {
                    Channel channel = mChannels.get(selected);
                    loadPrograms(channel);
                } else {
                    mProgramAdapter.setPrograms(null, null);
                }
                mHandler.post(mMoveFocusFrame);
            }

            @Override
            public void onError() {
                if (mRootView != null && seq == mChannelsSeq) {
                    mChannels = new ArrayList<>();
                    mChannelRecyclerView.setAdapter(null);
                    mProgramAdapter.setPrograms(null, null);
                }
            }
        });
    }

    private final Runnable mLoadFocusedChannel = new Runnable() {
        @Override
        public void run() {
            if (mChannelAdapter != null) {
                Channel channel = mChannelAdapter.getItem(mChannelAdapter.getSelectedIndex());
                if (channel != null) {
                    loadPrograms(channel);
                }
            }
        }
    };

    /** The first page of the channel's programs (it starts with the program on air). */
    private void loadPrograms(final Channel channel) {
        final int seq = ++mProgramsSeq;
        mSmartPresenter.loadProgramPage(channel.getCode(), 1, new SmartPresenter.DataCallback<ProgramPage>() {
            @Override
            public void onData(ProgramPage page) {
                if (mRootView != null && seq == mProgramsSeq) {
                    mProgramsChannel = channel;
                    mProgramAdapter.setPrograms(channel, page.getPrograms());
                    playTarget(channel);
                }
            }

            @Override
            public void onError() {
                if (mRootView != null && seq == mProgramsSeq) {
                    mProgramsChannel = channel;
                    mProgramAdapter.setPrograms(channel, null);
                    playTarget(channel);
                }
            }
        });
    }

    /** Plays the target of show() once the programs of its channel are known. */
    private void playTarget(Channel channel) {
        if (mPlayTarget && channel.getCode().equals(mTargetChannelCode)) {
            mPlayTarget = false;
            playChannel(channel, mTargetProgramCode, false);
        }
    }

    private void playChannel(Channel channel, String programCode) {
        playChannel(channel, programCode, true);
    }

    /**
     * Plays the channel (the given program of it when it is on the channel's first page), in the
     * full-screen player when toPlayer.
     */
    private void playChannel(final Channel channel, String programCode, final boolean toPlayer) {
        if (channel == null || mSmartPresenter == null) {
            return;
        }
        if (!TextUtils.isEmpty(programCode) && channel == mProgramsChannel) {
            List<Program> programs = mProgramAdapter.mPrograms;
            for (int i = 0; i < programs.size(); i++) {
                if (programCode.equals(programs.get(i).getCode())) {
                    playProgram(channel, programs.get(i), i, toPlayer);
                    return;
                }
            }
        }
        mSmartPresenter.resolveChannelItem(channel, ACTION_LIST, new SmartPresenter.DataCallback<SmartPlayItemBean>() {
            @Override
            public void onData(SmartPlayItemBean item) {
                mSmartPresenter.play(item, false, false, 2, ACTION_LIST);
            }

            @Override
            public void onError() {
                mSmartPresenter.showErrorToast(getActivity(), 18);
            }
        });
        if (toPlayer) {
            mSmartPresenter.switchFragmts(2, 3);
        }
    }

    private void playProgram(Channel channel, Program program, int indexInPage, boolean toPlayer) {
        mSmartPresenter.play(mSmartPresenter.createChannelItem(channel, program, 1, indexInPage, ACTION_LIST),
                false, false, 2, ACTION_LIST);
        if (toPlayer) {
            mSmartPresenter.switchFragmts(2, 3);
        }
    }

    private static int indexOfChannel(List<Channel> channels, String code) {
        if (code == null) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (code.equals(channels.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- view contract

    @Override
    public void onFilmAuthSuccess(SmartPlayItemBean item, AuthResult authResult, String contentId) {
        onPlayStateChange(item, 1);
    }

    /** Marks the playing program in the program list. */
    @Override
    public void onPlayStateChange(SmartPlayItemBean playItem, int state) {
        mPlayingChannelCode = playItem == null ? null : playItem.channelCode;
        mPlayingProgramCode = playItem == null || playItem.program == null ? null : playItem.program.getCode();
        if (mProgramAdapter != null) {
            mProgramAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavStateChange(SmartPlayItemBean item, boolean isFavorite) {
        if (item == null || item.program == null) {
            return;
        }
        if (isFavorite) {
            mFavoriteCodes.add(item.program.getCode());
        } else {
            mFavoriteCodes.remove(item.program.getCode());
        }
        if (mProgramAdapter != null) {
            mProgramAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void makeToast(CharSequence message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlayError(int code, String errorString) {
        if (mSmartPresenter != null && isVisible()) {
            mSmartPresenter.showErrorToast(getActivity(), code);
        }
    }

    @Override
    public void onFirstFramePlay() {
    }

    @Override
    public void onFilmOrTryseePlayEnd() {
    }

    @Override
    public void onActivityRestart() {
    }

    /** Reloads the lists that failed while the network was down. */
    @Override
    public void onConnectivityChanged(boolean bConnected) {
        if (bConnected && isVisible() && mPackages.isEmpty()) {
            loadPackages();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && isVisible()) {
            mHandler.post(mMoveFocusFrame);
        }
    }

    /** Program rows: the playing one starts with "▶", favourites end with "♥". */
    private class ProgramListAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
        List<Program> mPrograms = new ArrayList<>();
        private Channel mChannel;

        void setPrograms(Channel channel, List<Program> programs) {
            mChannel = channel;
            mPrograms = programs == null ? new ArrayList<Program>() : new ArrayList<>(programs);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mPrograms.size();
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ChannelViewHolder holder = ChannelViewHolder.createViewHolder(parent.getContext(), parent,
                    R.layout.channel_title_item);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mChannel != null) {
                        playProgram(mChannel, mPrograms.get(position), position, true);
                    }
                }
            });
            holder.getConvertView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ((UnderlineTextView) v).setShowUnderline(hasFocus);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            Program program = mPrograms.get(position);
            boolean playing = mChannel != null && mChannel.getCode().equals(mPlayingChannelCode)
                    && program.getCode().equals(mPlayingProgramCode);
            String text = (playing ? "▶ " : "") + program.getName()
                    + (mFavoriteCodes.contains(program.getCode()) ? " ♥" : "");
            holder.setText(R.id.channel_name, text);
        }
    }
}
