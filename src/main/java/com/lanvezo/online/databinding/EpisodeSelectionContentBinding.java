/*
 * Binds the views of one inflated layout to typed public fields. A static table gives each view id
 * a slot number. The constructor has mapBindings fill an eight-slot array from the root and then
 * casts each slot into its field. The layout declares no variables, so setVariable refuses every
 * id and executeBindings does nothing beyond clearing the dirty flag. Instances come either from
 * inflate, which goes through DataBindingUtil, or from bind, which first checks the root's tag.
 */
package com.lanvezo.online.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class EpisodeSelectionContentBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 7 are indexes into the array that mapBindings returns in the constructor.
        // Slot 0 is the root, which needs no id entry. The ids come from two different R classes,
        // and each must match the id used in the episode_selection_content layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvezo.ott.launcher.R.id.tv_total, 1);
        sViewsWithIds.put(com.lanvezo.ott.launcher.R.id.tv_update, 2);
        sViewsWithIds.put(com.lanvezo.online.R.id.vg_tabs, 3);
        sViewsWithIds.put(com.lanvezo.online.R.id.linear_episodes, 4);
        sViewsWithIds.put(com.lanvezo.ott.launcher.R.id.img_up_arrow, 5);
        sViewsWithIds.put(com.lanvezo.online.R.id.vg_episodes, 6);
        sViewsWithIds.put(com.lanvezo.ott.launcher.R.id.img_down_arrow, 7);
    }
    /**
     * Starting at -1 sets every bit. The constructor's invalidateAll then narrows this to the
     * single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.ImageView imgDownArrow;
    @NonNull
    public final android.widget.ImageView imgUpArrow;
    @NonNull
    public final android.widget.LinearLayout linearEpisodes;
    @NonNull
    public final android.widget.RelativeLayout rvEpisodeContent;
    @NonNull
    public final android.widget.TextView tvTotal;
    @NonNull
    public final android.widget.TextView tvUpdate;
    @NonNull
    public final android.support.v17.leanback.widget.VerticalGridView vgEpisodes;
    @NonNull
    public final android.support.v17.leanback.widget.VerticalGridView vgTabs;

    public EpisodeSelectionContentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 8 is the root plus the seven ids in sViewsWithIds. It has to grow whenever an
        // id is added to the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imgDownArrow = (android.widget.ImageView) bindings[7];
        this.imgUpArrow = (android.widget.ImageView) bindings[5];
        this.linearEpisodes = (android.widget.LinearLayout) bindings[4];
        this.rvEpisodeContent = (android.widget.RelativeLayout) bindings[0];
        // The root's layout tag has already served its purpose, because bind checks it before
        // construction. setRootTag then ties this binding to the root view.
        this.rvEpisodeContent.setTag(null);
        this.tvTotal = (android.widget.TextView) bindings[1];
        this.tvUpdate = (android.widget.TextView) bindings[2];
        this.vgEpisodes = (android.support.v17.leanback.widget.VerticalGridView) bindings[6];
        this.vgTabs = (android.support.v17.leanback.widget.VerticalGridView) bindings[3];
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once before the
        // views are first shown.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses. Any nonzero value makes
                // hasPendingBindings return true.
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
            // The flags are read and reset under the lock, so an invalidateAll on another thread
            // is either seen here or left pending, never lost. With no expressions, this reset is
            // the whole effect, and afterwards hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static EpisodeSelectionContentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static EpisodeSelectionContentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<EpisodeSelectionContentBinding>inflate(inflater, com.lanvezo.online.R.layout.episode_selection_content, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static EpisodeSelectionContentBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root whose tag equals the layout tag is accepted. Any other view, including one
        // with a null tag, throws before a binding is built.
        if (!"layout/episode_selection_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EpisodeSelectionContentBinding(bindingComponent, view);
    }
}
