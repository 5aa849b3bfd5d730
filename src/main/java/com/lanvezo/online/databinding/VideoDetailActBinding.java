/*
 * Holds typed references to the views of the video detail screen, including several custom view
 * types. Construction works as in the other layout bindings here: an id-to-slot table, mapBindings
 * filling nine slots, and a cast of each slot into its field. The root stays private. The layout
 * declares no variables, so the binding only tracks one dirty bit. The only factory is bind, which
 * requires the root to carry the layout tag.
 */
package com.lanvezo.online.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvezo.online.R;

public class VideoDetailActBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 8 are array indexes for the constructor. Every id comes from
        // com.lanvezo.online.R except tv_video_desc, which is read from the baseservices R class.
        sViewsWithIds.put(R.id.relative_bottom, 1);
        sViewsWithIds.put(R.id.nav_img_holder, 2);
        sViewsWithIds.put(R.id.rv_detail, 3);
        sViewsWithIds.put(R.id.nav_side_bar, 4);
        sViewsWithIds.put(R.id.episode_selection_view, 5);
        sViewsWithIds.put(R.id.frame_desc, 6);
        sViewsWithIds.put(R.id.tv_video_name, 7);
        sViewsWithIds.put(com.lanvezo.ott.baseservices.R.id.tv_video_desc, 8);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final com.lanvezo.online.view.EpisodeSelectionView episodeSelectionView;
    @NonNull
    public final android.widget.FrameLayout frameDesc;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final com.lanvezo.ott.voice.view.BestvImageView navImgHolder;
    @NonNull
    public final com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView navSideBar;
    @NonNull
    public final android.widget.RelativeLayout relativeBottom;
    @NonNull
    public final android.support.v17.leanback.widget.VerticalGridView rvDetail;
    @NonNull
    public final android.widget.TextView tvVideoDesc;
    @NonNull
    public final android.widget.TextView tvVideoName;

    public VideoDetailActBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: slot 0 for the root and slots 1 to 8 for the ids in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.episodeSelectionView = (com.lanvezo.online.view.EpisodeSelectionView) bindings[5];
        this.frameDesc = (android.widget.FrameLayout) bindings[6];
        // The root is kept only in this private field, and its layout tag is cleared once it has
        // been matched.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.navImgHolder = (com.lanvezo.ott.voice.view.BestvImageView) bindings[2];
        this.navSideBar = (com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView) bindings[4];
        this.relativeBottom = (android.widget.RelativeLayout) bindings[1];
        this.rvDetail = (android.support.v17.leanback.widget.VerticalGridView) bindings[3];
        this.tvVideoDesc = (android.widget.TextView) bindings[8];
        this.tvVideoName = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // Leaves the single dirty bit set and schedules the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since 0x1 is the only bit in use.
                mDirtyFlags = 0x1L;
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
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags under the lock clears the pending state. There are no expressions
            // to evaluate after that.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static VideoDetailActBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is missing or belongs to a different layout throws a RuntimeException
        // that includes the tag it found.
        if (!"layout/video_detail_act_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoDetailActBinding(bindingComponent, view);
    }
}
