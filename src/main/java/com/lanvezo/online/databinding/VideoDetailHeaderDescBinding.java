/*
 * Fills the text views of a video description header from a VideoDetailDescBean and exposes the
 * remaining views by id. setBean stores the bean, sets dirty bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings reads the bean's seven strings whenever either bit
 * is set and passes each string to a TextBindingAdapter method for its view. The only variable
 * setVariable accepts is BR.bean.
 */
package com.lanvezo.online.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvezo.online.model.VideoDetailDescBean;

public class VideoDetailHeaderDescBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 9 to 19 hold views reached only by id. Slots 1 to 8 belong to views with binding
        // expressions, which are located without entries in this table and have their tags cleared
        // in the constructor.
        sViewsWithIds.put(com.lanvezo.ott.baseservices.R.id.btn_play, 9);
        sViewsWithIds.put(com.lanvezo.ott.baseservices.R.id.btn_episode, 10);
        sViewsWithIds.put(com.lanvezo.ott.baseservices.R.id.btn_order, 11);
        sViewsWithIds.put(com.lanvezo.ott.baseservices.R.id.btn_favorite, 12);
        sViewsWithIds.put(com.lanvezo.online.R.id.mv_video_desc, 13);
        sViewsWithIds.put(com.lanvezo.online.R.id.view_horizontal, 14);
        sViewsWithIds.put(com.lanvezo.online.R.id.linear_directors, 15);
        sViewsWithIds.put(com.lanvezo.online.R.id.flow_directors, 16);
        sViewsWithIds.put(com.lanvezo.online.R.id.linear_actors, 17);
        sViewsWithIds.put(com.lanvezo.online.R.id.flow_actors, 18);
        sViewsWithIds.put(com.lanvezo.online.R.id.img_ad, 19);
    }
    private long mDirtyFlags = -1L;
    // views
    @Nullable
    public final android.view.View btnEpisode;
    @Nullable
    public final android.view.View btnFavorite;
    @Nullable
    public final android.view.View btnOrder;
    @Nullable
    public final android.view.View btnPlay;
    @NonNull
    public final com.lanvezo.online.view.FlowLayout flowActors;
    @NonNull
    public final com.lanvezo.online.view.FlowLayout flowDirectors;
    @NonNull
    public final android.widget.ImageView imgAd;
    @NonNull
    public final android.widget.LinearLayout linearActors;
    @NonNull
    public final android.widget.LinearLayout linearDirectors;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final com.lanvezo.online.view.MoreView mvVideoDesc;
    @NonNull
    public final android.widget.RelativeLayout relativeOperation;
    @NonNull
    public final android.widget.TextView tvVideoActors;
    @NonNull
    public final android.widget.TextView tvVideoDirectors;
    @NonNull
    public final android.widget.TextView tvVideoFee;
    @NonNull
    public final android.widget.TextView tvVideoLabel;
    @NonNull
    public final android.widget.TextView tvVideoName;
    @NonNull
    public final android.widget.TextView tvVideoRatingLevel;
    @NonNull
    public final android.widget.TextView tvVideoRatingSource;
    @NonNull
    public final android.view.View viewHorizontal;
    // variables
    @Nullable
    private VideoDetailDescBean mBean;

    public VideoDetailHeaderDescBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twenty slots: the root in slot 0, eight expression views in slots 1 to 8, and eleven
        // id-only views in slots 9 to 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.btnEpisode = (android.view.View) bindings[10];
        this.btnFavorite = (android.view.View) bindings[12];
        this.btnOrder = (android.view.View) bindings[11];
        this.btnPlay = (android.view.View) bindings[9];
        this.flowActors = (com.lanvezo.online.view.FlowLayout) bindings[18];
        this.flowDirectors = (com.lanvezo.online.view.FlowLayout) bindings[16];
        this.imgAd = (android.widget.ImageView) bindings[19];
        this.linearActors = (android.widget.LinearLayout) bindings[17];
        this.linearDirectors = (android.widget.LinearLayout) bindings[15];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mvVideoDesc = (com.lanvezo.online.view.MoreView) bindings[13];
        // relativeOperation occupies slot 5 among the expression views, although executeBindings
        // never writes to it.
        this.relativeOperation = (android.widget.RelativeLayout) bindings[5];
        this.relativeOperation.setTag(null);
        this.tvVideoActors = (android.widget.TextView) bindings[4];
        this.tvVideoActors.setTag(null);
        this.tvVideoDirectors = (android.widget.TextView) bindings[3];
        this.tvVideoDirectors.setTag(null);
        this.tvVideoFee = (android.widget.TextView) bindings[6];
        this.tvVideoFee.setTag(null);
        this.tvVideoLabel = (android.widget.TextView) bindings[2];
        this.tvVideoLabel.setTag(null);
        this.tvVideoName = (android.widget.TextView) bindings[1];
        this.tvVideoName.setTag(null);
        this.tvVideoRatingLevel = (android.widget.TextView) bindings[7];
        this.tvVideoRatingLevel.setTag(null);
        this.tvVideoRatingSource = (android.widget.TextView) bindings[8];
        this.tvVideoRatingSource.setTag(null);
        this.viewHorizontal = (android.view.View) bindings[14];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, and 0x1 is reserved for the bean. executeBindings
                // tests the mask 0x3, so either bit triggers a full read of the bean.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false. A value that is not a VideoDetailDescBean fails the
        // cast with a ClassCastException, while null is passed on as a null bean.
        if (com.lanvezo.online.BR.bean == variableId) {
            setBean((VideoDetailDescBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The old value is not compared, so setting the same bean again still marks the binding dirty
     * and rebinds.
     */
    public void setBean(@Nullable VideoDetailDescBean Bean) {
        this.mBean = Bean;
        synchronized(this) {
                // ORing the bit keeps a pending invalidate-all bit, 0x2, intact, so both requests
                // are served by the next execution.
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String beanVideoLabel = null;
        java.lang.String beanVideoName = null;
        java.lang.String beanRatingSrc = null;
        java.lang.String beanActorLabel = null;
        java.lang.String beanVideoFee = null;
        java.lang.String beanDirectorLabel = null;
        java.lang.String beanRatingLevel = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the bean to a local means all seven getters read from the same object, even if
        // setBean runs during execution.
        com.lanvezo.online.model.VideoDetailDescBean bean = mBean;
        // Example: after setBean alone the flags are 0x1, and 0x1 & 0x3 = 0x1, so the branch runs.
        // After invalidateAll they are 0x2, which also passes. With 0 flags nothing is read or
        // written.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null bean, all seven strings stay null and are passed to the adapters as
                // null.
                if (bean != null) {
                    // read bean.videoLabel
                    beanVideoLabel = bean.getVideoLabel();
                    // read bean.videoName
                    beanVideoName = bean.getVideoName();
                    // read bean.ratingSrc
                    beanRatingSrc = bean.getRatingSrc();
                    // read bean.actorLabel
                    beanActorLabel = bean.getActorLabel();
                    // read bean.videoFee
                    beanVideoFee = bean.getVideoFee();
                    // read bean.directorLabel
                    beanDirectorLabel = bean.getDirectorLabel();
                    // read bean.ratingLevel
                    beanRatingLevel = bean.getRatingLevel();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Each of the seven expression views gets its string from the bean. tvVideoName goes
            // through setTextOrInvisible, and the other six go through setTextOrGone.
            com.lanvezo.online.utils.TextBindingAdapter.setTextOrGone(this.tvVideoActors, beanActorLabel);
            com.lanvezo.online.utils.TextBindingAdapter.setTextOrGone(this.tvVideoDirectors, beanDirectorLabel);
            com.lanvezo.online.utils.TextBindingAdapter.setTextOrGone(this.tvVideoFee, beanVideoFee);
            com.lanvezo.online.utils.TextBindingAdapter.setTextOrGone(this.tvVideoLabel, beanVideoLabel);
            com.lanvezo.online.utils.TextBindingAdapter.setTextOrInvisible(this.tvVideoName, beanVideoName);
            com.lanvezo.online.utils.TextBindingAdapter.setTextOrGone(this.tvVideoRatingLevel, beanRatingLevel);
            com.lanvezo.online.utils.TextBindingAdapter.setTextOrGone(this.tvVideoRatingSource, beanRatingSrc);
        }
    }

    @NonNull
    public static VideoDetailHeaderDescBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not tagged with this layout's tag, before the twenty-slot mapping runs.
        if (!"layout/video_detail_header_desc_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoDetailHeaderDescBinding(bindingComponent, view);
    }
}
