/*
 * Holds the state of one video detail screen and turns it into display beans for the poster, the
 * description text and the operation buttons. That state covers the input parameters, the fetched
 * item detail, the bookmarks, the authorization and order results, and several flags. Callers fill
 * it through setters. getDescBean builds the description bean once and caches it in mDescBean.
 * After that, the update*OpBean methods rebuild single buttons inside the cached bean when order
 * status, favorite state or bookmarks change. Order status 1 drives the try-play title, the order
 * button and the price text, and status 2 drives the validity-period text. clean resets every
 * mutable field, so one instance can be reused for another item.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvezo.online.R;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoDetailModel {
    /**
     * Used for string and resource lookups in the description and operation beans, while
     * getTotalStr and getUpdateStr read strings through GlobalContext's context instead.
     */
    public final Context mAppContext;
    public VideoDetailInputParam mInputParam;
    public List<Advertising> mAdResources;
    public ItemDetail mItemDetail;
    /**
     * Chooses the favorite button's title and icon in getFavOpBean.
     */
    private boolean mIsFavorited;
    /**
     * Consulted only when mAutoBookmark is null, both in getBookMark and in
     * getRecordOrFirstEpisodeIndex.
     */
    private Bookmark mHistoryBookmark;
    private Bookmark mAutoBookmark;
    private VideoClip mAuthVideoClip;
    private String mAuthOriginalJson;
    private List<String> mPlayList;
    private String mPlayUrl;
    /**
     * When true, an order status of 1 no longer counts as needing an order for the play button, so
     * the normal play title is shown.
     */
    private boolean mIsAuthVideoClipLimitedFree;
    /**
     * Only matters when an order is needed: a positive value shows the play button with the
     * try-play title, and zero or a negative value hides it. A new instance starts at 0 and clean
     * sets -1, and both hide the button.
     */
    private int mTrySeeTime;
    private int mChargeType;
    /**
     * The shown code tests only 1 (order needed) and 2 (already ordered). Any other value hides
     * the order button and leaves the validity text empty.
     */
    private int mOrderStatus;
    private List<Product> mProductList;
    /**
     * Supplies the price, order type and order cycle for the order-needed text.
     */
    private Product mProductDisplay;
    /**
     * When non-null it is shown verbatim in place of the formatted validity dates. clean sets it
     * to an empty string, not null, so the date range is skipped until it is set to null.
     */
    private String mOrderValidDesc;
    private Date mOrderValidTime;
    private Date mOrderExpireTime;
    private String mProductCodeForQos;
    private boolean mNeedRefresh = true; // default need refresh.
    /**
     * Cache filled by the first getDescBean call and replaced in part by the update*OpBean
     * methods.
     */
    private VideoDetailDescBean mDescBean;
    /**
     * Volatile so a write made on one thread is seen by reads on another; this class only stores
     * and returns the value.
     */
    private volatile boolean mPreLoaded;
    private volatile boolean mPreLoadedAdd;
    private boolean mIsPlayFromOrderSuccess = false;
    private VideoDetailFlow mFlow;
    private boolean mIsDescShowed;
    private boolean mIsFirstPlay = true;

    public VideoDetailModel(Context context) {
        mAppContext = context;
    }

    public void setInputParam(VideoDetailInputParam inputParam) {
        mInputParam = inputParam;
    }

    public void setItemDetail(ItemDetail itemDetail) {
        mItemDetail = itemDetail;
    }

    /**
     * Returns an empty string rather than null while no input param is set, so callers need no
     * null check.
     */
    public String getItemCode() {
        return mInputParam != null ? mInputParam.getItemCode() : "";
    }

    public String getCategoryCode() {
        return mInputParam != null ? mInputParam.getCategoryCode() : "";
    }

    /**
     * 获取海报bean
     */
    public VideoDetailPosterBean getPosterBean() {
        // Stays null until setItemDetail has given a detail. Episode totals are added only for
        // series, not single videos.
        VideoDetailPosterBean model = null;
        if (mItemDetail != null) {
            model = new VideoDetailPosterBean();
            model.setMarkImagePos(mItemDetail.getMarkPosition());
            model.setMarkImageUrl(mItemDetail.getMarkImageUrl());
            model.setPosterUrl(mItemDetail.getPoster());
            if (!mItemDetail.isSingle()) {
                model.setTotalContent(getTotalStr());
                model.setUpdateContent(getUpdateStr());
            }
        }
        return model;
    }

    public String getTotalStr() {
        String totalStr = "";
        if (mItemDetail != null) {
            Context context = GlobalContext.getInstance().getContext();
            // Numeric update style formats the total episode count, for example 40. The other
            // style passes the updated count as a string to the total-number format.
            if (mItemDetail.isNumUpdateStyle()) {
                totalStr = String.format(context.getString(R.string.detail_video_episode_title_format), mItemDetail.getEpisodeNum());
            } else {
                totalStr = String.format(context.getString(R.string.enterntainment_detail_total_num), "" + mItemDetail.getUpdateEpisodeNum());
            }
        }
        return totalStr;
    }

    public String getUpdateStr() {
        String updateStr = "";
        if (mItemDetail != null) {
            Context context = GlobalContext.getInstance().getContext();
            // Example: with 40 episodes of 40 released, the fixed "all episodes" text is used.
            // With 12 of 40 released, numeric style formats "12", and the other style formats the
            // latest episode's title.
            if (mItemDetail.getEpisodeNum() == mItemDetail.getUpdateEpisodeNum()) {
                updateStr = context.getString(R.string.poster_episode_total);
            } else {
                if (mItemDetail.isNumUpdateStyle()) {
                    updateStr = String.format(context.getString(R.string.poster_episode_update_to), "" + mItemDetail.getUpdateEpisodeNum());
                } else {
                    updateStr = String.format(context.getString(R.string.video_update_to), mItemDetail.getUpdateEpisodeTitle());
                }
            }
        }
        return updateStr;
    }

    public void setAuthVideoClip(VideoClip videoClip) {
        mAuthVideoClip = videoClip;
    }

    public VideoClip getAuthVideoClip() {
        return mAuthVideoClip;
    }

    /**
     * Priority is the auto bookmark, then the history bookmark, then the first available clip. A
     * bookmark's index is returned even if no clip with that index exists.
     */
    public int getRecordOrFirstEpisodeIndex() {
        int episodeIndex = 1;
        if (mAutoBookmark != null) {
            episodeIndex = mAutoBookmark.getEpisodeIndex();
        } else if (mHistoryBookmark != null) {
            episodeIndex = mHistoryBookmark.getEpisodeIndex();
        } else {
            episodeIndex = getFirstAvailEpisodeIndex();
        }
        return episodeIndex;
    }

    private int getFirstAvailEpisodeIndex() {
        int episodeIndex = 1;
        // getVideoClips returns null when mItemDetail is null, so passing this check also
        // guarantees mItemDetail is non-null below.
        if (getVideoClips() != null && !getVideoClips().isEmpty()) {
            VideoClip videoClip;
            // Ascending lists take the first clip and the other order takes the last one. An empty
            // list or a null clip falls back to index 1.
            if (mItemDetail.isAscStyle()) {
                videoClip = getVideoClips().get(0);
            } else {
                int lastIndex = getVideoClips().size();
                videoClip = getVideoClips().get(lastIndex - 1);
            }
            if (videoClip != null) {
                episodeIndex = videoClip.getEpisodeIndex();
            }
        }
        return episodeIndex;
    }

    /**
     * Linear scan that returns the first clip whose index matches, skipping null entries. It
     * returns null when nothing matches or no detail is set.
     */
    public VideoClip getVideoClip(int episodeIndex) {
        if (getVideoClips() != null) {
            for (int i = 0; i < getVideoClips().size(); i++) {
                VideoClip videoClip = getVideoClips().get(i);
                if (videoClip != null) {
                    if (videoClip.getEpisodeIndex() == episodeIndex) {
                        return videoClip;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取描述Bean
     */
    public VideoDetailDescBean getDescBean() {
        // Once built, the cached bean is returned even if the item detail has changed since. It is
        // rebuilt only after setDescBean(null) or clean. The first build dereferences mItemDetail,
        // so the detail must be set before it.
        if (mDescBean != null) {
            return mDescBean;
        } else {
            VideoDetailDescBean bean = new VideoDetailDescBean();
            bean.setVideoName(mItemDetail.getName());
            bean.setVideoDesc(mItemDetail.getDesc());
            bean.setRatingLevel(mItemDetail.getRatingLevel());
            bean.setVideoLabel(getLabel());
            if (!TextUtils.isEmpty(mItemDetail.getDirector())) {
                // Commas become spaces and runs of whitespace split the names, so "A,B  C" gives
                // A, B and C. A leading space gives an empty first element.
                String targetStr = mItemDetail.getDirector().replace(",", " ");
                String[] dirs = targetStr.split("\\s+");
                bean.setDirectors(dirs);
                if (mItemDetail.isDirectorActorStyle()) {
                    bean.setDirectorLabel(mAppContext.getString(R.string.detail_video_director_title));
                } else {
                    bean.setDirectorLabel(mAppContext.getString(R.string.detail_video_director_desc_label));
                }
            }
            if (!TextUtils.isEmpty(mItemDetail.getActor())) {
                String actor = mItemDetail.getActor().replace(",", " ");
                String[] actors = actor.split("\\s+");
                bean.setActors(actors);
                if (mItemDetail.isDirectorActorStyle()) {
                    bean.setActorLabel(mAppContext.getString(R.string.detail_video_actor_title));
                } else {
                    bean.setActorLabel(mAppContext.getString(R.string.detail_video_actor_label));
                }
            }
            bean.setPlayOpBean(getPlayOpBean());
            bean.setOrderOpBean(getOrderOpBean());
            bean.setEpisodeOpBean(getEpisodeOpBean());
            bean.setFavOpBean(getFavOpBean());
            bean.setVideoFee(getOrderValid());
            mDescBean = bean;
            return bean;
        }
    }

    /**
     * Joins the present fields with the delimiter and adds each field only when it is non-empty.
     * Program-type semicolons become spaces.
     */
    private String getLabel() {
        StringBuilder sb = new StringBuilder();
        String delimiter = "  |  ";
        if (!TextUtils.isEmpty(mItemDetail.getProgramType())) {
            String progType = mItemDetail.getProgramType().replace(";", " ");
            sb.append(progType).append(delimiter);
        }
        if (!TextUtils.isEmpty(mItemDetail.getIssueYear())) {
            sb.append(mItemDetail.getIssueYear())
                    .append(mAppContext.getString(R.string.unit_year))
                    .append(delimiter);
        }
        if (!TextUtils.isEmpty(mItemDetail.getRegion())) {
            sb.append(mItemDetail.getRegion()).append(delimiter);
        }
        if (mItemDetail.isSingle() && mItemDetail.getLength() > 0) {
            String minute = mAppContext.getString(R.string.minute_text2);
            // Length is in seconds and is rounded up to whole minutes. 5400 gives 90, and 61 gives
            // ceil(1.02), which is 2.
            int mins = (int) Math.ceil(mItemDetail.getLength() / 60f);
            sb.append(mins).append(minute).append(delimiter);
        }
        if (!TextUtils.isEmpty(mItemDetail.getLanguage())) {
            sb.append(mItemDetail.getLanguage()).append(delimiter);
        }
        String label = sb.toString();
        // Every part ends with the delimiter, so its last occurrence is always the trailing one,
        // and cutting there removes it. An empty label stays empty.
        if (label.contains(delimiter)) {
            label = label.substring(0, label.lastIndexOf(delimiter));
        }
        return label;
    }

    public VideoDetailDescBean.OperationBean getPlayOpBean() {
        // Type 0 marks the play operation.
        VideoDetailDescBean.OperationBean bean = new VideoDetailDescBean.OperationBean(0);
        bean.mImgResId = R.drawable.icon_play;
        // video clip status is can try see,need show.
        boolean isAuthVideoClipNeedOrder = mOrderStatus == 1
                && !mIsAuthVideoClipLimitedFree;
        Resources res = mAppContext.getResources();
        // Three outcomes: order needed with positive try time shows the try-play title, order
        // needed without try time hides the button, and anything else shows a normal play title.
        if (isAuthVideoClipNeedOrder) {
            // VideoClip can try see.
            if (mTrySeeTime > 0) {
                markPlayOpVisible(bean, res, true);
            } else {
                // VideoClip can not try see.
                bean.mIsShow = false;
            }
        } else {
            // Free or Already ordered
            markPlayOpVisible(bean, res, false);
        }
        return bean;
    }

    /**
     * Replaces only the play slot of the cached description bean. If none is cached yet, the whole
     * bean is built first.
     */
    public void updatePlayOpBean() {
        getDescBean().setPlayOpBean(getPlayOpBean());
    }

    private void markPlayOpVisible(VideoDetailDescBean.OperationBean bean, Resources res,
                                   boolean isNeedOrder) {
        bean.mIsShow = true;
        // Single videos choose try-play, continue or play in that order. Series show the title of
        // the episode that would be resumed or started.
        if (mItemDetail.isSingle()) {
            if (isNeedOrder) {
                //有播放权限&需要点播
                bean.mTitle = res.getString(R.string.detail_video_tryplay_title);
            } else if (hasPlayRecord()) {
                //无需点播&有播放记录
                bean.mTitle = res.getString(R.string.detail_video_contiune_play_title);
            } else {
                bean.mTitle = res.getString(R.string.detail_video_play_title);
            }
        } else {
            //电视剧
            bean.mTitle = getEpisodePlayTitle(getRecordOrFirstEpisodeIndex());
        }
    }

    private String getEpisodePlayTitle(int episodeIndex) {
        String title = "";
        if (mItemDetail != null) {
            // Number-selection style shows the bare index, such as "5". Otherwise the clip's title
            // is used, and the result is empty when no clip has that index.
            if (mItemDetail.isNumSelectionStyle()) {
                title = String.valueOf(episodeIndex);
            } else {
                VideoClip videoClip = getVideoClip(episodeIndex);
                if (videoClip != null) {
                    title = getVideoClip(episodeIndex).getVideoTitle();
                }
            }
        }
        return title;
    }

    /**
     * 获取点播operationBean
     */
    public VideoDetailDescBean.OperationBean getOrderOpBean() {
        // Type 3 marks the order operation, shown only while the order status is 1.
        VideoDetailDescBean.OperationBean bean = new VideoDetailDescBean.OperationBean(3);
        if (mOrderStatus == 1) {
            bean.mIsShow = true;
            bean.mImgResId = R.drawable.icon_order;
            bean.mTitle = mAppContext.getResources().getString(R.string.video_title_order_title);
        } else {
            bean.mIsShow = false;
        }
        return bean;
    }

    public void updateOrderOpBean() {
        getDescBean().setOrderOpBean(getOrderOpBean());
    }

    private VideoDetailDescBean.OperationBean getEpisodeOpBean() {
        // Type 1 marks episode selection, shown only when a detail is loaded and it is not a
        // single video.
        VideoDetailDescBean.OperationBean bean = new VideoDetailDescBean.OperationBean(1);
        bean.mIsShow = mItemDetail != null && !mItemDetail.isSingle();
        bean.mTitle = mAppContext.getResources().getString(R.string.detail_video_played_title);
        bean.mImgResId = R.drawable.icon_episode_select;
        return bean;
    }

    public void updateEpisodeOpBean() {
        getDescBean().setEpisodeOpBean(getEpisodeOpBean());
    }

    public VideoDetailDescBean.OperationBean getFavOpBean() {
        // Type 4 marks favorite, which is always shown. Only its title and icon follow
        // mIsFavorited.
        VideoDetailDescBean.OperationBean bean = new VideoDetailDescBean.OperationBean(4);
        bean.mIsShow = true;
        bean.mTitle = mIsFavorited ? mAppContext.getResources().getString(R.string.detail_video_collected_title)
                : mAppContext.getResources().getString(R.string.detail_video_collect_title);
        bean.mImgResId = mIsFavorited ? R.drawable.detail_icon_favorited : R.drawable.detail_icon_favorite;
        return bean;
    }

    public void updateFavOpBean() {
        getDescBean().setFavOpBean(getFavOpBean());
    }

    /**
     * Each call writes its own slot of the cached bean, so their order does not change the result.
     */
    public void updatOpBeans() {
        updatePlayOpBean();
        updateEpisodeOpBean();
        updateOrderOpBean();
        updateFavOpBean();
    }

    /**
     * True only when the preferred bookmark, auto before history, has a play time above zero.
     */
    public boolean hasPlayRecord() {
        boolean res = false;
        Bookmark recordBookmark = getBookMark();
        if (recordBookmark != null) {
            res = recordBookmark.getPlayTime() > 0;
        }
        return res;
    }

    /**
     * Status 1 gives the price-and-validity text, status 2 gives the ordered period, and other
     * statuses give an empty string.
     */
    public String getOrderValid() {
        String orderValid = "";
        if (mOrderStatus == 1) {
            orderValid = getNeedOrderProductDesc();
        } else if (mOrderStatus == 2) {
            orderValid = getOrderedProductDesc();
        }
        return orderValid;
    }

    /**
     * 获取需要点播产品描述
     *
     * @return 需要点播描述
     */
    private String getNeedOrderProductDesc() {
        if (mProductDisplay == null) {
            return "";
        }
        // String concatenation never yields null, so the price check below always passes and the
        // price format is always applied.
        String price = mProductDisplay.getPrice() + mAppContext.getString(R.string.yuan);
        String time = "";
        String productTimeUnitString = "";
        String yueStr = mAppContext.getString(R.string.quantifier);
        int time_ = mProductDisplay.getOrderCycle();
        // Order type 0 has a cycle in hours. 30 is not a multiple of 24 and becomes 30/24+1 = 2
        // days, 48 becomes 2 days, 5 stays 5 hours, and 0 gives no time text.
        if (mProductDisplay.getOrderType() == 0) {
            if (time_ >= 24) {
                productTimeUnitString = mAppContext.getString(R.string.unit_day);
                if (time_ % 24 == 0) {
                    time_ = time_ / 24;
                } else {
                    time_ = time_ / 24 + 1;
                }
            } else {
                productTimeUnitString = mAppContext.getString(R.string.unit_hour);
            }
            time = (time_ == 0) ? "" : time_ + productTimeUnitString;
        } else if (mProductDisplay.getOrderType() == 1) {
            productTimeUnitString = mAppContext.getString(R.string.unit_month);
            time = time_ + yueStr + productTimeUnitString;
        }
        String productDesc = "";
        if (price != null) {
            productDesc = String.format(mAppContext.getString(R.string.online_danpian_dianbo), price);
        }
        // The space is always appended, so the result ends with a space when there is no time
        // text.
        productDesc += " ";
        if (StringUtils.isNotNull(time)) {
            productDesc += (time != null) ? String.format(mAppContext.getString(R.string.online_validtime), time) : "";
        }
        return productDesc;
    }

    private String getOrderedProductDesc() {
        String orderValid;
        // Priority is the explicit description, then the failure text if either date is missing,
        // then a formatted "begin-end" range.
        if (mOrderValidDesc != null) {
            orderValid = mOrderValidDesc;
        } else if (mOrderValidTime == null || mOrderExpireTime == null) {
            orderValid = mAppContext.getString(R.string.validtime_get_fail);
        } else {
            // The pattern keeps only the hour, and the hour unit is appended after each end of the
            // range. A new formatter on every call avoids sharing SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH");
            String unit = mAppContext.getString(R.string.time_unit);
            String begin = simpleDateFormat.format(mOrderValidTime);
            String end = simpleDateFormat.format(mOrderExpireTime);
            orderValid = mAppContext.getString(R.string.use_time);
            orderValid += begin + unit + "-" + end + unit;
        }
        return orderValid;
    }

    public boolean isFavorited() {
        return mIsFavorited;
    }

    public void setFavorited(boolean favorited) {
        this.mIsFavorited = favorited;
    }

    public Bookmark getHistoryBookmark() {
        return mHistoryBookmark;
    }

    public void setHistoryBookmark(Bookmark historyBookmark) {
        this.mHistoryBookmark = historyBookmark;
    }

    public Bookmark getAutoBookmark() {
        return mAutoBookmark;
    }

    public void setAutoBookmark(Bookmark autoBookmark) {
        this.mAutoBookmark = autoBookmark;
    }

    /**
     * Returns the auto bookmark if set, else the history bookmark, else null.
     */
    public Bookmark getBookMark() {
        Bookmark bookmark = null;
        if (mAutoBookmark != null) {
            bookmark = mAutoBookmark;
        } else if (mHistoryBookmark != null) {
            bookmark = mHistoryBookmark;
        } else if (mHistoryBookmark != null) {
            bookmark = mHistoryBookmark;
        }
        return bookmark;
    }

    /**
     * Returns null, not an empty list, until a detail is set, so callers must check for null.
     */
    public List<VideoClip> getVideoClips() {
        return mItemDetail != null ? mItemDetail.getVideoClip() : null;
    }

    public String getAuthOriginalJson() {
        return mAuthOriginalJson;
    }

    public void setAuthOriginalJson(String authOriginalJson) {
        this.mAuthOriginalJson = authOriginalJson;
    }

    public List<String> getPlayList() {
        return mPlayList;
    }

    public void setPlayList(List<String> playList) {
        this.mPlayList = playList;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.mPlayUrl = playUrl;
    }

    public boolean isAuthVideoClipLimitedFree() {
        return mIsAuthVideoClipLimitedFree;
    }

    public void setAuthVideoClipLimitedFree(boolean isAuthVideoClipLimitedFree) {
        this.mIsAuthVideoClipLimitedFree = isAuthVideoClipLimitedFree;
    }

    public int getTrySeeTime() {
        return mTrySeeTime;
    }

    public void setTrySeeTime(int trySeeTime) {
        this.mTrySeeTime = trySeeTime;
    }

    public int getChargeType() {
        return mChargeType;
    }

    public void setChargeType(int chargeType) {
        this.mChargeType = chargeType;
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.mOrderStatus = orderStatus;
    }

    public List<Product> getProductList() {
        return mProductList;
    }

    public void setProductList(List<Product> productList) {
        this.mProductList = productList;
    }

    public Product getProductDisplay() {
        return mProductDisplay;
    }

    public void setProductDisplay(Product productDisplay) {
        this.mProductDisplay = productDisplay;
    }

    public String getOrderValidDesc() {
        return mOrderValidDesc;
    }

    public void setOrderValidDesc(String orderValidDesc) {
        this.mOrderValidDesc = orderValidDesc;
    }

    public Date getOrderValidTime() {
        return mOrderValidTime;
    }

    public void setOrderValidTime(Date orderValidTime) {
        this.mOrderValidTime = orderValidTime;
    }

    public Date getOrderExpireTime() {
        return mOrderExpireTime;
    }

    public void setOrderExpireTime(Date orderExpireTime) {
        this.mOrderExpireTime = orderExpireTime;
    }

    public String getProductCodeForQos() {
        return mProductCodeForQos;
    }

    public void setProductCodeForQos(String productCodeForQos) {
        mProductCodeForQos = productCodeForQos;
    }

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.mNeedRefresh = needRefresh;
    }

    public void setDescBean(VideoDetailDescBean descBean) {
        this.mDescBean = descBean;
    }

    public boolean isPreLoaded() {
        return mPreLoaded;
    }

    public void setPreLoaded(boolean preLoaded) {
        mPreLoaded = preLoaded;
    }

    public boolean isPreLoadedAdd() {
        return mPreLoadedAdd;
    }

    public void setPreLoadedAdd(boolean preLoadedAdd) {
        mPreLoadedAdd = preLoadedAdd;
    }


    /**
     * Same test as the order-needed checks above. It does not consider
     * mIsAuthVideoClipLimitedFree.
     */
    public boolean isNeedOrder() {
        return (mOrderStatus == 1);
    }

    public boolean isPlayFromOrderSuccess() {
        return mIsPlayFromOrderSuccess;
    }

    public void setPlayFromOrderSuccess(boolean isPlayFromOrderSuccess) {
        mIsPlayFromOrderSuccess = isPlayFromOrderSuccess;
    }

    public VideoDetailFlow getFlow() {
        return mFlow;
    }

    public void setFlow(VideoDetailFlow flow) {
        this.mFlow = flow;
    }

    public boolean isDescShowed() {
        return mIsDescShowed;
    }

    public void setDescShowed(boolean isDescShowed) {
        this.mIsDescShowed = isDescShowed;
    }

    public boolean isFirstPlay() {
        return mIsFirstPlay;
    }

    public void setFirstPlay(boolean isFirstPlay) {
        mIsFirstPlay = isFirstPlay;
    }

    public void clean() {
        // Several values differ from a new instance: strings become empty instead of null, and
        // mTrySeeTime becomes -1 instead of 0. mAppContext is final and kept.
        mInputParam = null;
        mAdResources = null;
        mItemDetail = null;
        mIsFavorited = false;
        mHistoryBookmark = null;
        mAutoBookmark = null;
        mAuthVideoClip = null;
        mAuthOriginalJson = "";
        mPlayList = null;
        mPlayUrl = "";
        mIsAuthVideoClipLimitedFree = false;
        mTrySeeTime = -1;
        mChargeType = 0;
        mOrderStatus = 0;
        mProductList = null;
        mProductDisplay = null;
        mOrderValidDesc = "";
        mOrderValidTime = null;
        mOrderExpireTime = null;
        mProductCodeForQos = "";
        mNeedRefresh = true;
        // Dropping the cached bean makes the next getDescBean rebuild it from whatever detail is
        // set next.
        mDescBean = null;
        mPreLoaded = false;
        mPreLoadedAdd = false;
        mIsPlayFromOrderSuccess = false;

        mFlow = null;
        mIsDescShowed = false;
        mIsFirstPlay = true;
    }
}
