package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.ui.model.BaseViewBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the description part of the detail header shows (video_detail_header_desc): texts, the director and
 * actor names, the fee line, the ad position and the four operation buttons.
 */
public class VideoDetailDescBean extends BaseViewBean {

    /**
     * One operation button. mOpType: 0 play, 1 episodes, 3 order, 4 favourite; mImgResId is its icon.
     */
    public static class OperationBean {
        public int mOpType;
        public boolean mIsShow;
        public String mTitle;
        public int mImgResId;

        public OperationBean(int opType) {
            mOpType = opType;
        }
    }

    private String mVideoName;
    private String mVideoDesc;
    private String mVideoLabel;
    private String mRatingLevel;
    private String mRatingSrc;
    private String mVideoFee;
    private String[] mDirectors;
    private String mDirectorLabel;
    private String[] mActors;
    private String mActorLabel;
    private LitePosition mAdPosition;
    private OperationBean mPlayOpBean;
    private OperationBean mEpisodeOpBean;
    private OperationBean mOrderOpBean;
    private OperationBean mFavOpBean;

    public String getVideoName() {
        return mVideoName;
    }

    public void setVideoName(String videoName) {
        mVideoName = videoName;
    }

    public String getVideoDesc() {
        return mVideoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        mVideoDesc = videoDesc;
    }

    public String getVideoLabel() {
        return mVideoLabel;
    }

    public void setVideoLabel(String videoLabel) {
        mVideoLabel = videoLabel;
    }

    public String getRatingLevel() {
        return mRatingLevel;
    }

    public void setRatingLevel(String ratingLevel) {
        mRatingLevel = ratingLevel;
    }

    public String getRatingSrc() {
        return mRatingSrc;
    }

    public void setRatingSrc(String ratingSrc) {
        mRatingSrc = ratingSrc;
    }

    public String getVideoFee() {
        return mVideoFee;
    }

    public void setVideoFee(String videoFee) {
        mVideoFee = videoFee;
    }

    public String[] getDirectors() {
        return mDirectors;
    }

    public void setDirectors(String[] directors) {
        mDirectors = directors;
    }

    public String getDirectorLabel() {
        return mDirectorLabel;
    }

    public void setDirectorLabel(String directorLabel) {
        mDirectorLabel = directorLabel;
    }

    public String[] getActors() {
        return mActors;
    }

    public void setActors(String[] actors) {
        mActors = actors;
    }

    public String getActorLabel() {
        return mActorLabel;
    }

    public void setActorLabel(String actorLabel) {
        mActorLabel = actorLabel;
    }

    public LitePosition getAdPosition() {
        return mAdPosition;
    }

    public void setAdPosition(LitePosition adPosition) {
        mAdPosition = adPosition;
    }

    public void setPlayOpBean(OperationBean bean) {
        mPlayOpBean = bean;
    }

    public void setEpisodeOpBean(OperationBean bean) {
        mEpisodeOpBean = bean;
    }

    public void setOrderOpBean(OperationBean bean) {
        mOrderOpBean = bean;
    }

    public void setFavOpBean(OperationBean bean) {
        mFavOpBean = bean;
    }

    /**
     * The buttons in layout order: play, episodes, order, favourite. Buttons not set are null entries.
     */
    public Iterator<OperationBean> getOpBeanIterator() {
        List<OperationBean> beans = new ArrayList<>();
        beans.add(mPlayOpBean);
        beans.add(mEpisodeOpBean);
        beans.add(mOrderOpBean);
        beans.add(mFavOpBean);
        return beans.iterator();
    }
}
