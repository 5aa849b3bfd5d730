/*
 * Connects one TypeChangeCellViewGroup cell to schedule data from a JXDataInterface, keyed by a
 * type (1 for channels, 2 for categories) and a key. initJxData registers the handler with the
 * interface's cache and stores the current JxScheduleWrapper through setJXBean, which can be
 * called again with invalidate true to redraw the cell. setNormalImageText shows the schedule's
 * title and image when a schedule is present and otherwise defers to the cell's own display. Image
 * loads fall back in a chain: a category image falls back to the CMS image, and a channel image
 * falls back to the previous schedule's image and then to the CMS image.
 */
package com.lanvezo.widget.cell;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.live.JxScheduleWrapper;
import com.lanvezo.widget.utils.PatternUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class JXCellViewHandler {

    private JxScheduleWrapper mJxSchedule;
    /**
     * Created on the constructing thread's looper; load-failure callbacks post their fallbacks
     * through it so the image views are changed on that thread.
     */
    private final Handler handler = new Handler();
    private String mKey;
    private int mType;
    private TypeChangeCellViewGroup mBaseGroup;

    public JXCellViewHandler(TypeChangeCellViewGroup view) {
        LogUtils.debug("JXCellViewHandler-TAG", "create this="+this);
        mBaseGroup = view;
    }

    public void initJxData(JXDataInterface mJxInterface, int type, String key) {
        mType = type;
        mKey = key;
        // Only types 1 and 2 are registered. Any other type, a null key or a null interface leaves
        // the handler uncached and its schedule null.
        if (mJxInterface != null && key != null && type == 1) {
            mJxInterface.cacheChannelViews(key, this);
        }
        if (mJxInterface != null && key != null && type == 2) {
            mJxInterface.cacheCategoryViews(key, this);
        }
        if (key != null && type == 1 && mJxInterface != null) {
            JxScheduleWrapper wrapper = mJxInterface.getChannelItem(key);
            JxScheduleWrapper wrapper1 = JxScheduleWrapper.updateDetailChannel(wrapper);
            // Passes false, so storing the wrapper here does not request a redraw.
            setJXBean(wrapper1,false);
        } else if (key != null && type == 2 && mJxInterface != null) {
            JxScheduleWrapper wrapper = mJxInterface.getCategoryItem(key);
            JxScheduleWrapper wrapper1 = JxScheduleWrapper.updateDetailCategroy(wrapper);
            setJXBean(wrapper1,false);
        } else {
            setJXBean(null,false);
        }

    }

    public void setNormalImageText(RecommendItem item, String cmsImgUrl) {
        // The schedule branch needs both the wrapper and its schedule; if either is null, the cell
        // falls back to the RecommendItem and the CMS image.
        if (mJxSchedule != null && mJxSchedule.schedule != null) {
            mBaseGroup.cellTitle.setText(mJxSchedule.pragromTitle);
            if (mJxSchedule.type == 2) {
                String currentJximgUrl = convertJXImageUrl();
                setPosterImageViewWithBackUp(currentJximgUrl, cmsImgUrl, mBaseGroup.posterImage);
            } else {
                setChannelImageView(convertJXImageUrl(), cmsImgUrl, mBaseGroup.posterImage);
            }
        } else {
            mBaseGroup.setNormalImageText(item, cmsImgUrl);
        }
    }

    public void setJXBean(JxScheduleWrapper wrapper, boolean invalidate) {
        this.mJxSchedule = wrapper;
        if(wrapper!=null) {
            LogUtils.debug("JXCellViewHandler-TAG", "refresh setjxbean" + wrapper.toString());
        }else{
            LogUtils.debug("JXCellViewHandler-TAG", "refresh setjxbean null");
        }
        LogUtils.debug("JXCellViewHandler-TAG", "is invalidate="+invalidate);
        // postInvalidate may be called from any thread. The redraw is skipped after clear or when
        // invalidate is false.
        if(mBaseGroup!=null&&invalidate){
            mBaseGroup.postInvalidate();
        }
    }

    public boolean isSameJX(String programId) {
        JXParam param = PatternUtils.parse(programId);
        // An id that PatternUtils cannot parse counts as a match; otherwise both the type and the
        // code must equal this handler's.
        if (param == null) {
            return true;
        }
        return mType == param.getType() && mKey.equals(param.getCode());
    }

    /**
     * Type 2 uses the schedule's image URL and other types its concatenated image URL, both passed
     * through ImageUtils.buildFinalImageUrl. With no schedule the result is empty.
     */
    private String convertJXImageUrl() {
        String finalUrl = "";
        if (mJxSchedule == null || mJxSchedule.schedule == null) {
            return finalUrl;
        }

        if (mJxSchedule.type == 2) {
            finalUrl = ImageUtils.buildFinalImageUrl(mJxSchedule.schedule.getImageUrl());
        } else { //channel;
            finalUrl += ImageUtils.buildFinalImageUrl(mJxSchedule.schedule.concatImageUrl());
        }
        return finalUrl;
    }

    /**
     * Works like the channel case of convertJXImageUrl but uses preSchedule, and is empty when
     * there is none.
     */
    private String convertPreJXImageUrl() {
        String finalUrl = "";
        if (mJxSchedule == null || mJxSchedule.preSchedule == null) {
            return finalUrl;
        }
        finalUrl += ImageUtils.buildFinalImageUrl(mJxSchedule.preSchedule.concatImageUrl());
        return finalUrl;
    }

    private void setPosterImageViewWithBackUp(final String imgUrl, final String cmsImgUrl,
            final ImageView posterImage) {
        LogUtils.debug("JXCellViewHandler-TAG", "setPosterImageView " + imgUrl);
        // An empty URL, or one equal to the CMS URL, skips the load and shows the CMS image at
        // once, so the same picture is not loaded twice.
        if (TextUtils.isEmpty(imgUrl) || imgUrl.equals(cmsImgUrl)) {
            if (mBaseGroup != null) {
                mBaseGroup.setPosterImageFinal(cmsImgUrl, posterImage);
            }
            return;
        }
        ImageUtils.loadImageView(imgUrl, posterImage, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                    boolean isFirstResource) {
                LogUtils.error("JXCellViewHandler-TAG", "onLoadFailed " + imgUrl);
                //渲染主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBaseGroup != null) {
                            mBaseGroup.setPosterImageFinal(cmsImgUrl, posterImage);
                        }
                    }
                });

                // Returning false leaves Glide's own failure handling for the target in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                    DataSource dataSource, boolean isFirstResource) {

                LogUtils.error("JXCellViewHandler-TAG", "onResourceReady " + imgUrl);

                if (mBaseGroup != null) {
                    if (mBaseGroup.defaultImage != null) {
                        LogUtils
                                .error("JXCellViewHandler-TAG", "setPosterImageView success " + imgUrl);
                        // A successful load hides the cell's default placeholder image.
                        mBaseGroup.defaultImage.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });
    }

    private void setChannelImageView(String imgUrl, final String cmsImgUrl,
            final ImageView posterImage) {
        ImageUtils.loadImageView(imgUrl, posterImage, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                    boolean isFirstResource) {
                //渲染主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the current channel image fails and preSchedule is null, this URL is
                        // empty, so the CMS image is shown. If preSchedule exists, its image is
                        // tried first, and the CMS image follows only if that load fails too.
                        String prePosterImage = convertPreJXImageUrl();
                        setPosterImageViewWithBackUp(prePosterImage, cmsImgUrl, posterImage);
                    }
                });

                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                    DataSource dataSource, boolean isFirstResource) {
                if (mBaseGroup != null) {
                    if (mBaseGroup.defaultImage != null) {
                        mBaseGroup.defaultImage.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });
    }

    /**
     * After this, callbacks that check mBaseGroup for null skip their updates to the cell.
     */
    public void clear() {
        mBaseGroup = null;
    }
}
