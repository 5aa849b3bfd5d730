/*
 * Shows the descriptive part of a video detail page: the title, a label line, the description, the
 * rating, director and actor chips, a fee line and a row of operation buttons, all filled from a
 * VideoDetailDescBean. Callers hand over the bean with bindDataToView and then call updateView.
 * updateView fills the texts, rebuilds both FlowLayouts through DirectorActorAdapter, updates the
 * play, episode, order and collect buttons, and focuses the first visible one. The buttons are
 * created on first need, appended to mLinearOperations and reused afterwards. User actions are
 * forwarded to a DescViewClickListener, and every update method does nothing while no bean is
 * bound.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 说明: 点播详情页: 信息展示界面 </br>
 */
public class VideoDetailDescView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "VideoDetailDescView";
    /**
     * Set only by bindDataToView and null until then; isDataValid tests it, and every update
     * method checks isDataValid before reading it.
     */
    private VideoDetailDescBean mBean;
    
    /**
     * These fields are filled by ButterKnife in initView, which runs from onFinishInflate, so they
     * are null until inflation of the view's children has finished.
     */
    @BindView TextView mTvName;
    @BindView TextView mTvLabel;
    @BindView LinearLayout mLinearDirectors;
    @BindView LinearLayout mLinearActors;
    @BindView LinearLayout mLinearOperations;
    @BindView TextView mTvDirectors;
    @BindView TextView mTvActors;
    @BindView MoreView mMoreDesc;
    @BindView FlowLayout mFlowDirectors;
    @BindView FlowLayout mFlowActors;
    @BindView TextView mTvFee;
    @BindView TextView mTvRatingLevel;
    @BindView TextView mTvRatingSrc;

    /**
     * Each button is created and added to mLinearOperations on the first update that needs it,
     * then reused; the order of first creation fixes its position in the row.
     */
    VideoDetailButton mBtnPlay;
    VideoDetailButton mBtnEpisodeTrailer;
    VideoDetailButton mBtnOrder;
    VideoDetailButton mBtnCollect;

    /**
     * Told about every focus change among descendants, after the framework has handled it.
     */
    private OnRequestChildFocusListener mOnRequestChildFocusListener;

    /**
     * Receives every user action from this view; all calls are skipped while no listener is set.
     */
    public interface DescViewClickListener {
        void onPlayClick();
        void onDescMoreClick();
        void onSelectEpisode();
        void onOrderClick();
        void onFavoriteClick();
        void onDirectorClick(String directorName);
        void onActorClick(String actorName);
    }

    private DescViewClickListener mDescViewClickListener;

    public VideoDetailDescView(Context context) {
        this(context, null);
    }

    public VideoDetailDescView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailDescView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The call to super comes first so the focus change is already recorded before the
        // listener sees it.
        super.requestChildFocus(child, focused);
        if (mOnRequestChildFocusListener != null) {
            mOnRequestChildFocusListener.onRequestChildFocus(this, child, focused);
        }
    }

    public OnRequestChildFocusListener getOnRequestChildFocusListener() {
        return mOnRequestChildFocusListener;
    }

    public void setOnRequestChildFocusListener(OnRequestChildFocusListener onRequestChildFocusListener) {
        mOnRequestChildFocusListener = onRequestChildFocusListener;
    }

    public void initView () {
        ButterKnife.bind(this);
    }

    /**
     * Only stores the bean, so nothing changes on screen until updateView runs; a BaseViewBean of
     * another type makes the cast throw ClassCastException.
     */
    public void bindDataToView(BaseViewBean baseBean) {
        mBean = (VideoDetailDescBean) baseBean;
    }

    /**
     * Refreshes the whole view from mBean; with no bean bound it logs and leaves every view
     * unchanged.
     */
    public void updateView() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        setTextOrInvisible(mTvName, mBean.getVideoName());
        setTextOrInvisible(mTvLabel, getLabel());
        setTextOrInvisible(mMoreDesc, mBean.getVideoDesc());
        setTextOrInvisible(mTvRatingLevel, mBean.getRatingLevel());
        setTextOrInvisible(mTvRatingSrc, mBean.getRatingSource());
        updateDirectorsView();
        updateActorsView();
        updateOperationView();
        updateFeeView();

        // Focus is requested last, because only after all four buttons have been updated is it
        // known which of them are visible.
        VideoDetailButton btn = getFirstOperationBtn();
        if (btn != null) {
            btn.requestFocus();
        }
    }

    /**
     * A null or empty text hides the view with INVISIBLE rather than GONE, so it keeps its space
     * and the layout around it does not shift.
     */
    private void setTextOrInvisible(TextView tv, String text) {
        if (tv != null) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Chosen for mMoreDesc by its declared type, because MoreView takes a click callback along
     * with the text; that callback forwards to onDescMoreClick.
     */
    private void setTextOrInvisible(MoreView tv, String text) {
        if (tv != null) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDescViewClickListener != null) {
                            mDescViewClickListener.onDescMoreClick();
                        }
                    }
                });
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Joins type, year with its unit, region, duration in minutes and language, skipping empty
     * fields, with "  |  " between them. For example, a type "Film", duration 95, videoType 0 and
     * language "English" give "Film  |  95<minute>  |  English".
     */
    private String getLabel() {
        StringBuilder sbLabel = new StringBuilder();
        String sLabelSep = "  |  ";
        if (!TextUtils.isEmpty(mBean.getVideoTypeDesc())) {
            sbLabel.append(mBean.getVideoTypeDesc()).append(sLabelSep);
        }
        if (!TextUtils.isEmpty(mBean.getIssueYear())) {
            sbLabel.append(mBean.getIssueYear()).append(getContext().getString(R.string.unit_year)).append(sLabelSep);
        }
        if (!TextUtils.isEmpty(mBean.getRegion())) {
            sbLabel.append(mBean.getRegion()).append(sLabelSep);
        }
        // The duration appears only when it is positive and videoType is 0; for any other type it
        // is left out even if it is set.
        if (mBean.getVideoDuration() > 0 && mBean.getVideoType() == 0) {
            String sMinute = getResources().getString(R.string.minute_text2);
            sbLabel.append(mBean.getVideoDuration()).append(sMinute).append(sLabelSep);
        }
        if (!TextUtils.isEmpty(mBean.getVideoLang())) {
            sbLabel.append(mBean.getVideoLang()).append(sLabelSep);
        }

        String strLabel = sbLabel.toString();
        // delete last sLabelSep.
        if (strLabel.contains(sLabelSep)) {
            strLabel = strLabel.substring(0, strLabel.lastIndexOf(sLabelSep));
        }
        return strLabel;
    }

    /**
     * Builds one chip per director in mFlowDirectors and shows the director row, or hides the row
     * with INVISIBLE when there is no name.
     */
    private void updateDirectorsView() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        if (!TextUtils.isEmpty(mBean.getVideoDirector())) {
            String sRegex = ",";
            String sRepl = " ";
            String sSplitRegex = "\\s+";

            // Commas become spaces and the text is then split on runs of whitespace, so "A,B  C"
            // gives ["A","B","C"]. A value made only of commas, such as ",", turns into " ", which
            // splits to an empty array and takes the INVISIBLE branch.
            String directors = mBean.getVideoDirector().replace(sRegex, sRepl);
            String[] arrayDirectors = directors.split(sSplitRegex);
            if (arrayDirectors != null && arrayDirectors.length > 0) {
                // Tag type 1 marks every chip as a director; onClick switches on that tag.
                DirectorActorAdapter directorAdapter = new DirectorActorAdapter(arrayDirectors, 1);
                directorAdapter.setOnItemClickListener(this);
                mFlowDirectors.setAdapter(directorAdapter);
                // The flag only chooses which title string goes in front of the chips; the chips
                // themselves are built the same way either way.
                if (mBean.isDisplayDirectorActor()) {
                    mTvDirectors.setText(getContext().getString(R.string.detail_video_director_title));
                } else {
                    mTvDirectors.setText(getContext().getString(R.string.detail_video_director_desc_label));
                }
                mLinearDirectors.setVisibility(View.VISIBLE);
            } else {
                mLinearDirectors.setVisibility(View.INVISIBLE);
            }
        } else {
            mLinearDirectors.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works like updateDirectorsView, with actor names, mFlowActors and tag type 2.
     */
    private void updateActorsView() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        if (!TextUtils.isEmpty(mBean.getVideoActor())) {
            String sRegex = ",";
            String sRepl = " ";
            String sSplitRegex = "\\s+";

            String actors = mBean.getVideoActor().replace(sRegex, sRepl);
            String[] arrayActors = actors.split(sSplitRegex);
            if (arrayActors != null && arrayActors.length > 0) {
                DirectorActorAdapter  actorAdapter  = new DirectorActorAdapter(arrayActors, 2);
                actorAdapter.setOnItemClickListener(this);
                mFlowActors.setAdapter(actorAdapter);
                if (mBean.isDisplayDirectorActor()) {
                    mTvActors.setText(getContext().getString(R.string.detail_video_actor_title));
                } else {
                    mTvActors.setText(getContext().getString(R.string.detail_video_actor_label));
                }
                mLinearActors.setVisibility(View.VISIBLE);
            } else {
                mLinearActors.setVisibility(View.INVISIBLE);
            }
        } else {
            mLinearActors.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The call order play, episode, order, collect is the order in which the buttons are first
     * appended to the row, and so their left-to-right position.
     */
    private void updateOperationView() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        LogUtils.debug(TAG, "updateOperationView");
        updatePlayBtn();
        updateEpisodeSelectBtn();
        updateOrderBtn();
        updateCollectBtn();

        // The row is shown even when every button in it is GONE.
        mLinearOperations.setVisibility(VISIBLE);
    }

    /**
     * Public so the play button can be refreshed on its own once the bean changes, for example
     * after a play record is added.
     */
    public void updatePlayBtn() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        /**
         * 播放按钮:
         * 1.1 有播放记录:
         *      1.1.1 多集显示记录的集数或标题
         *      1.1.2 单片显示继续播放
         * 1.2 没有播放记录:
         *      1.2.1 需要订购且试看时长小于0, 不显示
         *      1.2.2 多集显示第一个可用剧集, 没有视频资源, 不显示
         *      1.2.3 收费单片有试看时长显示试看, 否则不显示
         *      1.2.4 免费单片显示"播放"
         */
        if (mBtnPlay == null) {
            mBtnPlay = createOperationBtn();
            LogUtils.debug(TAG, "add play.");
            addOperationBtn(mBtnPlay);
            mBtnPlay.setImageResId(R.drawable.icon_play);
            mBtnPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDescViewClickListener != null) {
                        mDescViewClickListener.onPlayClick();
                    }
                }
            });
        }
        // A play record wins over every order rule, so a recorded video always shows the play
        // button.
        if (mBean.isRecorded()) {
            // 播放历史记录
            mBtnPlay.setText(getPlayTextWhenRecorded());
        } else {
            // A paid video with a try-see time below zero is hidden whether it is a single film or
            // a series. With a try-see time of exactly 0, a series still shows its first clip,
            // while a single film is hidden by the <= 0 check further down.
            if (mBean.isNeedOrder() && mBean.getTrySeeTime() < 0) {
                // 需要订购,没有试看时长,不显示
                mBtnPlay.setVisibility(View.GONE);
                return;
            }
            if (mBean.isSeveral()) {
                // 多集或系列剧, 播放第一集,没有视频资源,不显示
                VideoClip firstClip = mBean.getFirstAvailVideoClip();
                if (firstClip == null) {
                    // 没有获取到视频资源, 不显示
                    mBtnPlay.setVisibility(View.GONE);
                    return;
                }
                mBtnPlay.setText(getVideoClipFormatTitle(firstClip));
            } else {
                // 单片
                if (mBean.isNeedOrder()) {
                    // 收费单片
                    if (mBean.getTrySeeTime() <= 0) {
                        // 没有体验时长, 不显示
                        mBtnPlay.setVisibility(View.GONE);
                        return;
                    }
                    // 体验
                    mBtnPlay.setText(getTrySeeTitle());
                } else {
                    // 免费单片: 播放
                    mBtnPlay.setText(getContext().getString(R.string.detail_video_play_title));
                }
            }
        }
        // Every branch that hides the button returns first, so reaching this line means a text was
        // just set.
        mBtnPlay.setVisibility(View.VISIBLE);
    }
    /**
     * For a series this gives the recorded episode number or its title, depending on
     * isEpisodeDisplayNum; for a single film it gives the continue-play string.
     */
    private String getPlayTextWhenRecorded() {
        return mBean.isSeveral() ?
                mBean.isEpisodeDisplayNum() ? getIndexTitle(mBean.getRecordEpisodeIndex()) : mBean.getRecordedEpisodeTitle() :
                getContext().getString(R.string.detail_video_contiune_play_title);
    }
    /**
     * Gives the plain decimal number, so index 3 becomes "3".
     */
    private String getIndexTitle(int index) {
        return index + "";
    }
    private String getTrySeeTitle() {
        return getContext().getString(R.string.detail_video_tryplay_title);
    }
    /**
     * Returns null for a null clip; updatePlayBtn only calls it after checking that the clip is
     * not null.
     */
    private String getVideoClipFormatTitle(VideoClip clip) {
        String sTitle = null;
        if (clip != null) {
            sTitle = mBean.isEpisodeDisplayNum() ? getIndexTitle(clip.getEpisodeIndex()) : clip.getVideoTitle();
        }
        return sTitle;
    }

    /**
     * The button is created even for single films, and then simply set to GONE, so it always takes
     * its place in the row.
     */
    public void updateEpisodeSelectBtn() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        /**
         * 选集按钮:
         * 2.1 单片不显示
         * 2.2 多集显示, 需要订购且试看时长小于0时不显示
         */
        if (mBtnEpisodeTrailer == null) {
            mBtnEpisodeTrailer = createOperationBtn();
            addOperationBtn(mBtnEpisodeTrailer);
        }

        if (mBean.isSeveral()) {
            if (mBean.isNeedOrder() && mBean.getTrySeeTime() < 0) {
                // 没有试看时长,不显示
                mBtnEpisodeTrailer.setVisibility(View.GONE);
            } else {
                // 多集
                mBtnEpisodeTrailer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDescViewClickListener != null) {
                            if (mBtnEpisodeTrailer.getType() == 1) {
                                ImageUtils.loadRes(R.drawable.video_detail_operation_btn_normal, mBtnEpisodeTrailer);
                                mDescViewClickListener.onSelectEpisode();
                            }
                        }
                    }
                });
                mBtnEpisodeTrailer.setImageResId(R.drawable.icon_episode_select);
                mBtnEpisodeTrailer.setType(1);
                mBtnEpisodeTrailer.setText(getContext().getString(R.string.detail_video_played_title));
                mBtnEpisodeTrailer.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnEpisodeTrailer.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other buttons, this one is created only once the order status is 1. If that first
     * happens after the collect button exists, it is appended after collect.
     */
    public void updateOrderBtn() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        /**
         * 3.订购按钮：
         * 3.1 订购状态为可订购时显示
         * 3.2 其他状态不显示
         */
        if (mBean.getOrderStatus() == 1) {
            if (mBtnOrder == null) {
                mBtnOrder = createOperationBtn();
                LogUtils.debug(TAG, "add order.");
                addOperationBtn(mBtnOrder);
                mBtnOrder.setType(3);
                mBtnOrder.setImageResId(R.drawable.icon_order);
                mBtnOrder.setText(getContext().getString(R.string.video_title_order_title));
                mBtnOrder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDescViewClickListener != null) {
                            mDescViewClickListener.onOrderClick();
                        }
                    }
                });
            }
        }

        // The button is shown only while the status is 1; for any other status an existing button
        // is set to GONE.
        if (mBean.getOrderStatus() == 1) {
            setVisibleOrGone(mBtnOrder, true);
        } else {
            setVisibleOrGone(mBtnOrder, false);
        }
    }

    /**
     * Accepts null because the order button may never have been created.
     */
    private void setVisibleOrGone(View view, boolean success) {
        if (view != null) {
            view.setVisibility(success ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Never hidden here; only its icon and text switch between the collected and not-collected
     * states.
     */
    public void updateCollectBtn() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        /**
         * 收藏按钮，永远显示
         * 收藏 or 已收藏
         */
        if (mBtnCollect == null) {
            mBtnCollect = createOperationBtn();
            LogUtils.debug(TAG, "add collect.");
            addOperationBtn(mBtnCollect);
            mBtnCollect.setType(4);
            mBtnCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDescViewClickListener != null) {
                        mDescViewClickListener.onFavoriteClick();
                    }
                }
            });
            // Keeps the focus from leaving the row when the user presses right on the last button.
            mBtnCollect.setOnKeyListener(mUnHandleRightKeyListener);
        }
        int iResId = mBean.isCollect() ? R.drawable.detail_icon_favorited : R.drawable.detail_icon_favorite;
        mBtnCollect.setImageResId(iResId);
        int iString = mBean.isCollect() ? R.string.detail_video_collected_title : R.string.detail_video_collect_title;
        mBtnCollect.setText(getContext().getString(iString));
        // -1 is View.NO_ID, which clears any explicit right neighbour so FocusFinder decides, and
        // the key listener can then consume the press.
        mBtnCollect.setNextFocusRightId(-1);
    }

    /**
     * Inflates with mLinearOperations as parent but without attaching, so the layout params fit
     * the row; addOperationBtn adds the view later. The focus listener turns the marquee on the
     * text on while focused and off otherwise.
     */
    private VideoDetailButton createOperationBtn() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_detail_operation_button, mLinearOperations, false);
        final TextView textView = (TextView) view.findViewById(R.id.video_button_text);
        view.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MarqueeSwitcher.INSTANCE.marquee(textView, hasFocus);
            }
        });
        // The cast holds only while the root of video_detail_operation_button is a
        // VideoDetailButton.
        return (VideoDetailButton) view;
    }

    private void addOperationBtn(VideoDetailButton view) {
        mLinearOperations.addView(view);
    }

    /**
     * Shows the product price and validity while an order is needed. When the video is already
     * ordered (status 2) it shows the success string plus the ordered period, and in every other
     * case it hides the fee line.
     */
    public void updateFeeView() {
        if (!isDataValid()) {
            LogUtils.debug(TAG, "data is null,return .");
            return;
        }

        if (mTvFee == null) {
            return;
        }

        /*
            资费显示:
            需要订购: 显示产品资费及有效期
            已订购: "订购成功"+订购时长描述
            其他: 不显示
         */
        if (mBean.isNeedOrder()) { //需要消费
            // When an order is needed but the product is null, mTvFee keeps whatever text and
            // visibility it had before.
            if (mBean.getVideoProduct() != null) {
                String sProductDescription = getProductDescription(mBean.getVideoProduct());
                mTvFee.setText(sProductDescription);
                mTvFee.setVisibility(View.VISIBLE);
            }
        } else {
            if (mBean.getOrderStatus() == 2) {
                StringBuilder sb = new StringBuilder(getContext().getResources().getString(R.string.order_success));
                sb.append(getOrderDescription(mBean.getValidTimeDesc(), mBean.getOrderedValidTime(), mBean.getOrderedExpireTime()));
                mTvFee.setText(sb.toString());
                mTvFee.setVisibility(View.VISIBLE);
            } else {
                mTvFee.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the price part from online_danpian_dianbo and adds the validity from online_validtime
     * when there is one. Order type 0 counts hours and rounds up to whole days from 24 on: a cycle
     * of 30 gives 30/24 = 1 with a remainder, so 2 days, while 48 gives exactly 2 days. Order type
     * 1 counts months, so 3 gives "3" plus the quantifier and the month unit.
     */
    private String getProductDescription(Product product) {
        String sDescription;

        if (product == null) {
            sDescription = "";
        } else {
            String sPrice = product.getPrice() + getContext().getString(R.string.yuan);
            String sQuantifier = getContext().getString(R.string.quantifier);

            String sUnitCn;
            int iOrderMonth = product.getOrderCycle();

            String sUseTime = "";
            if (product.getOrderType() == 0) {
                // 按小时计, 满24小时按天(向上取整)
                if (iOrderMonth >= 24) {
                    sUnitCn = getContext().getString(R.string.unit_day);

                    if (iOrderMonth % 24 == 0) {
                        iOrderMonth = iOrderMonth / 24;
                    } else {
                        iOrderMonth = iOrderMonth / 24 + 1;
                    }

                } else {
                    sUnitCn = getContext().getString(R.string.unit_hour);
                }
                // A cycle of 0 hours leaves the validity empty, so only the price part and a
                // trailing space are returned.
                sUseTime = iOrderMonth == 0 ? "" : iOrderMonth + sUnitCn;

            } else if(product.getOrderType() == 1) {
                // 包月
                sUnitCn = getContext().getString(R.string.unit_month);
                sUseTime = iOrderMonth + sQuantifier + sUnitCn;

            }

            if (sPrice != null) {
                sDescription = String.format(getContext().getString(R.string.online_danpian_dianbo), sPrice);
            } else {
                sDescription = "";
            }

            // The space is added even when no validity follows.
            sDescription = sDescription + " ";
            if (StringUtils.isNotNull(sUseTime)) {
                sDescription = sDescription + (sUseTime != null ?
                        String.format(getContext().getString(R.string.online_validtime), sUseTime) : "");
            }
        }

        return sDescription;
    }

    /**
     * Uses the bean's ready-made description first. Otherwise it formats both dates as "yyyy.MM.dd
     * HH" plus the time unit, joined by "-", after the use-time prefix, which needs both dates to
     * be non-null. With neither available it returns the failure string.
     */
    private String getOrderDescription(String desc, Date orderValidTime, Date orderExpireTime) {
        String sOrderDescription = null;
        if (desc != null) {
            sOrderDescription = desc;
            LogUtils.debug(TAG, "==> getOrderDescription. validTimeDesc = " + desc);
        } else if (orderValidTime != null && orderExpireTime != null) {
            LogUtils.debug(TAG, "==> getOrderDescription. orderedValidTime = " + orderValidTime.toString() + "," +
                    "orderedExpireTime = " + orderExpireTime.toString());
            // SimpleDateFormat formats in the device's default time zone, so the hours shown
            // follow that zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH");
            String sTimeUnit = getContext().getString(R.string.time_unit);
            String sUseTimePrefix = getContext().getString(R.string.use_time);
            sOrderDescription = sUseTimePrefix + simpleDateFormat.format(orderValidTime) + sTimeUnit + "-" +
                    simpleDateFormat.format(orderExpireTime) + sTimeUnit;
        } else {
            sOrderDescription = getContext().getString(R.string.validtime_get_fail);
        }
        return sOrderDescription;
    }

    public DescViewClickListener getDescViewClickListener() {
        return mDescViewClickListener;
    }

    public void setDescViewClickListener(DescViewClickListener descViewClickListener) {
        mDescViewClickListener = descViewClickListener;
    }

    // 导演演员点击事件
    @Override
    public void onClick(View v) {
        if (v != null) {
            final int iTag = (int) v.getTag();
            switch (iTag) {
                case 1:
                    if (mDescViewClickListener != null) {
                        String sDirectorName;
                        try {
                            TextView tvDirector = (TextView) v;
                            sDirectorName = tvDirector.getText().toString();
                            mDescViewClickListener.onDirectorClick(sDirectorName);
                        } catch (Exception e) {
                            LogUtils.error(TAG, "exception in get director name. exception = " + e.getMessage());
                        }
                    }

                    break;
                case 2:
                    if (mDescViewClickListener != null) {
                        String sActorName;
                        try {
                            TextView tvActor = (TextView) v;
                            sActorName = tvActor.getText().toString();
                            mDescViewClickListener.onActorClick(sActorName);
                        } catch (Exception e) {
                            LogUtils.error(TAG, "exception in get actor name. exception =" + e.getMessage());
                        }
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Returns the first child with VISIBLE state in row order, or null if none is visible. The
     * cast relies on addOperationBtn being the only place that adds children to the row.
     */
    public VideoDetailButton getFirstOperationBtn() {
        if (mLinearOperations != null && mLinearOperations.getChildCount() > 0) {
            for (int index = 0; index < mLinearOperations.getChildCount(); index++) {
                VideoDetailButton btn = (VideoDetailButton) mLinearOperations.getChildAt(index);
                if (btn.getVisibility() == View.VISIBLE) {
                    return btn;
                }
            }
        }
        return null;
    }

    /**
     * Returns null both when the button was never created and when it is hidden.
     */
    public VideoDetailButton getEpisodeSelectBtn(){
        return (mBtnEpisodeTrailer != null && mBtnEpisodeTrailer.getVisibility() == View.VISIBLE) ? mBtnEpisodeTrailer : null;
    }

    /**
     * When right is pressed down and FocusFinder finds nothing to the right inside the view's
     * parent, the event is consumed so focus stays put. In every other case it returns false and
     * the normal key handling runs.
     */
    private View.OnKeyListener mUnHandleRightKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (v != null && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewGroup parent = (ViewGroup) v.getParent();
                View view = FocusFinder.getInstance().findNextFocus(parent, v, View.FOCUS_RIGHT);
                if (view == null) {
                    return true;
                }
            }
            return false;
        }
    };

    // 导演or演员
    class DirectorActorAdapter extends BaseAdapter {

        View.OnClickListener onItemClickListener;
        String[] names;
        int type;

        DirectorActorAdapter(String[] names, int type) {
            this.names = names;
            this.type = type;
        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getCount() {
            // The count includes entries that are blank after trimming, even though those produce
            // no TextView.
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new view is inflated on every call and convertView is ignored. For a name that is
         * blank after trimming, no TextView is made and null is returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = names[position];
            TextView textView;
            if (name.trim().length() < 1) {
                textView = null;
            } else {
                textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.video_detail_director_actor_tv, parent, false);
                ImageUtils.loadRes(R.drawable.video_detail_director_actor_btn_bg, textView);
                textView.setText(name);
                // The tag is stored as an Integer; onClick unboxes it to choose between the
                // director and actor callbacks.
                textView.setTag(type);
                if (onItemClickListener != null) {
                    textView.setOnClickListener(onItemClickListener);
                }
                textView.setOnKeyListener(mUnHandleRightKeyListener);
            }
            return textView;
        }
    }

    /**
     * Only checks that a bean is bound; it does not look at any of the bean's fields.
     */
    private boolean isDataValid() {
        return mBean != null;
    }
}
