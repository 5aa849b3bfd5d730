package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shown by BACK in the full-screen player (a second BACK exits): exit, add or remove the playing
 * program from the favourites, or open another program of the same channel. The other programs
 * are fetched once per channel and kept until clearRecommendCache().
 */
public class ExitOpView extends FrameLayout {
    private static final String TAG = "ExitOpView";
    private static final int MAX_RECOMMEND = 4;

    private TextView mExitButton;
    private TextView mFavoriteButton;
    private TextView mRecommendTitle;
    private LinearLayout mRecommendList;
    private Callback mCallback;
    private SmartPlayItemBean mPlayBean;

    private String mRecommendChannel;
    private List<Program> mRecommendCache;
    private Disposable mRequest;
    /** Whether the playing program is in the favourites, read when the view shows. */
    private boolean mIsFavorite;

    public ExitOpView(Context context) {
        this(context, null);
    }

    public ExitOpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExitOpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.player_exit_op_view, this, true);
        mExitButton = (TextView) findViewById(R.id.exit_op_exit);
        mFavoriteButton = (TextView) findViewById(R.id.exit_op_favorite);
        mRecommendTitle = (TextView) findViewById(R.id.exit_op_recommend_title);
        mRecommendList = (LinearLayout) findViewById(R.id.exit_op_recommend_list);
        mExitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mCallback != null) {
                    mCallback.doExitToRecommendPoolOrOut();
                }
            }
        });
        mFavoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFavorite();
            }
        });
        mExitButton.setOnKeyListener(mKeyListener);
        mFavoriteButton.setOnKeyListener(mKeyListener);
        setVisibility(View.GONE);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPlayBean(SmartPlayItemBean bean) {
        mPlayBean = bean;
        mIsFavorite = false;
        updateFavoriteButton();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        mIsFavorite = mPlayBean != null && mPlayBean.program != null
                && DataProxy.getInstance().queryFavorite(mPlayBean.program.getCode()) != null;
        updateFavoriteButton();
        loadRecommends();
        mExitButton.requestFocus();
    }

    public void hide() {
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        setVisibility(View.GONE);
    }

    public void clearRecommendCache() {
        if (mRequest != null) {
            mRequest.dispose();
            mRequest = null;
        }
        mRecommendChannel = null;
        mRecommendCache = null;
        mRecommendList.removeAllViews();
    }

    private void updateFavoriteButton() {
        boolean canFavorite = mPlayBean != null && mPlayBean.program != null
                && (mCallback == null || !mCallback.isLivePlay());
        mFavoriteButton.setVisibility(canFavorite ? View.VISIBLE : View.GONE);
        if (canFavorite) {
            mFavoriteButton.setText(mIsFavorite ? R.string.player_unfavorite_button : R.string.player_favorite_button);
        }
    }

    private void switchFavorite() {
        if (mPlayBean == null || mPlayBean.program == null) {
            return;
        }
        SmartPlayItemBean bean = mPlayBean;
        Program program = bean.program;
        if (mIsFavorite) {
            DataProxy.getInstance().deleteFavorite(program.getCode());
            mIsFavorite = false;
            if (mCallback != null) {
                mCallback.onDelFavSuccess(bean);
            }
        } else {
            Favorite favorite = new Favorite();
            favorite.setItemCode(program.getCode());
            favorite.setItemTitle(program.getName());
            favorite.setType(program.getType());
            favorite.setBigIcon(program.getPoster());
            favorite.setUri(program.onlineUri());
            DataProxy.getInstance().insertFavorite(favorite);
            mIsFavorite = true;
            if (mCallback != null) {
                mCallback.onAddFavSuccess(bean);
            }
        }
        updateFavoriteButton();
    }

    private void loadRecommends() {
        final String channelCode = mPlayBean == null ? null : mPlayBean.channelCode;
        if (channelCode == null) {
            showRecommends(null);
            return;
        }
        if (channelCode.equals(mRecommendChannel) && mRecommendCache != null) {
            showRecommends(mRecommendCache);
            return;
        }
        if (mRequest != null) {
            mRequest.dispose();
        }
        mRecommendChannel = channelCode;
        mRecommendCache = null;
        showRecommends(null);
        mRequest = OttDataManager.INSTANCE.getProgramPage(channelCode, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) {
                        List<Program> programs = new ArrayList<>();
                        if (result != null && result.getResultObj() instanceof ProgramPage
                                && ((ProgramPage) result.getResultObj()).getPrograms() != null) {
                            programs.addAll(((ProgramPage) result.getResultObj()).getPrograms());
                        }
                        if (channelCode.equals(mRecommendChannel)) {
                            mRecommendCache = programs;
                            showRecommends(programs);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.warn(TAG, "[loadRecommends] " + throwable);
                        mRecommendChannel = null;
                        showRecommends(null);
                    }
                });
    }

    /** Up to MAX_RECOMMEND programs other than the playing one. */
    private void showRecommends(List<Program> programs) {
        mRecommendList.removeAllViews();
        String playing = mPlayBean != null && mPlayBean.program != null ? mPlayBean.program.getCode() : null;
        if (programs != null) {
            for (final Program program : programs) {
                if (mRecommendList.getChildCount() >= MAX_RECOMMEND) {
                    break;
                }
                if (program == null || (playing != null && playing.equals(program.getCode()))) {
                    continue;
                }
                TextView item = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.player_exit_recommend_item, mRecommendList, false);
                item.setText(program.getName());
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                        if (mCallback != null) {
                            mCallback.doRecommendAction(program, "");
                        }
                    }
                });
                item.setOnKeyListener(mKeyListener);
                mRecommendList.addView(item);
            }
        }
        int visibility = mRecommendList.getChildCount() > 0 ? View.VISIBLE : View.GONE;
        mRecommendTitle.setVisibility(visibility);
        mRecommendList.setVisibility(visibility);
    }

    /**
     * The arrows move the focus inside this view only, BACK exits; both are used up here so that
     * the player does not act on them.
     */
    private final OnKeyListener mKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // A second BACK leaves as the exit button does; the release of the BACK that
                // opened this view reaches it too and is only used up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mExitButton.performClick();
                }
                return true;
            }
            int direction = ShakeFocusUtil.focusDirection(keyCode);
            if (direction == 0) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View next = FocusFinder.getInstance().findNextFocus(ExitOpView.this, v, direction);
                if (next != null) {
                    next.requestFocus();
                }
            }
            return true;
        }
    };

    public interface Callback {
        void doExitToRecommendPoolOrOut();

        void doRecommendAction(Program program, String recId);

        void onAddFavSuccess(SmartPlayItemBean playItemBean);

        void onDelFavSuccess(SmartPlayItemBean playItemBean);

        boolean isLivePlay();
    }
}
