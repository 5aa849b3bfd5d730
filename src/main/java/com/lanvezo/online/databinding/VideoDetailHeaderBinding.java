/*
 * Builds the header from two included layouts, a poster and a description, placed under a
 * LinearLayout root. The static include table tells mapBindings to create child bindings in slots
 * 1 and 2, and the constructor registers both as contained bindings. invalidateAll,
 * hasPendingBindings and executeBindings each pass through to both children, so refreshing or
 * executing this binding covers the whole header. The layout declares no variables of its own.
 */
package com.lanvezo.online.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvezo.online.R;

public class VideoDetailHeaderBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 3 matches the three slots. setIncludes(0, ...) places both includes under the root
        // in slot 0. The three arrays pair up by position: for example, "video_detail_header_desc"
        // goes to slot 2 with layout video_detail_header_desc.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"video_detail_header_poster", "video_detail_header_desc"},
            new int[] {1, 2},
            new int[] {R.layout.video_detail_header_poster,
                R.layout.video_detail_header_desc});
        // No plain views need ids here, because the two includes are the only children referenced.
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;
    // views
    @Nullable
    public final com.lanvezo.online.databinding.VideoDetailHeaderDescBinding headerDesc;
    @Nullable
    public final com.lanvezo.online.databinding.VideoDetailHeaderPosterBinding headerPoster;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public VideoDetailHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.headerDesc = (com.lanvezo.online.databinding.VideoDetailHeaderDescBinding) bindings[2];
        // Registers the child with this binding so the library handles it as part of this one
        // rather than as a standalone binding.
        setContainedBinding(this.headerDesc);
        this.headerPoster = (com.lanvezo.online.databinding.VideoDetailHeaderPosterBinding) bindings[1];
        setContainedBinding(this.headerPoster);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This binding's own bit. The children are then invalidated too, so one call
                // refreshes every view in the header.
                mDirtyFlags = 0x4L;
        }
        headerPoster.invalidateAll();
        headerDesc.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding's flag or either child's flags are set. The poster
        // is checked first, and the check stops at the first true.
        if (headerPoster.hasPendingBindings()) {
            return true;
        }
        if (headerDesc.hasPendingBindings()) {
            return true;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Applies the children's pending bindings in a fixed order: poster first, then
        // description. This binding has no expressions of its own.
        executeBindingsOn(headerPoster);
        executeBindingsOn(headerDesc);
    }

    @NonNull
    public static VideoDetailHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VideoDetailHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<VideoDetailHeaderBinding>inflate(inflater, com.lanvezo.online.R.layout.video_detail_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static VideoDetailHeaderBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, otherwise the method throws before any child
        // binding is created.
        if (!"layout/video_detail_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoDetailHeaderBinding(bindingComponent, view);
    }
}
