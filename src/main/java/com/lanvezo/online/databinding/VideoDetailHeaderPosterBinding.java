/*
 * Binds a VideoDetailPosterBean to a poster header: a poster image, four corner mark images, an
 * update row and two text views. setBean stores the bean, sets dirty bit 0x1 and asks for a
 * rebind, while the constructor sets bit 0x2 through invalidateAll. executeBindings later takes
 * and clears the dirty flags under the object's lock, reads the bean once and writes every view.
 * The bean's markImagePos decides which single corner mark is shown with markImageUrl; the other
 * marks are hidden and given an empty URL. bind checks the root view's tag before building a
 * binding.
 */
package com.lanvezo.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.utils.ImageBindingAdapter;

public class VideoDetailHeaderPosterBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both tables stay null, so mapBindings only collects views that carry binding tags and there
     * are no included layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.ImageView imgMarkLeftBottom;
    @NonNull
    public final android.widget.ImageView imgMarkLeftTop;
    @NonNull
    public final android.widget.ImageView imgMarkRightBottom;
    @NonNull
    public final android.widget.ImageView imgMarkRightTop;
    @NonNull
    public final android.widget.ImageView imgPoster;
    @NonNull
    public final android.widget.LinearLayout linearUpdate;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.TextView tvTotal;
    @NonNull
    public final android.widget.TextView tvUpdate;
    // variables
    @Nullable
    private VideoDetailPosterBean mBean;

    public VideoDetailHeaderPosterBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 9 slots, one per tagged view; slot 0 is the root RelativeLayout and slots
        // 1 to 8 are the views below, matched by index.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.imgMarkLeftBottom = (android.widget.ImageView) bindings[4];
        // The lookup tag is cleared once the view is captured, so the view's own tag is free for
        // other uses.
        this.imgMarkLeftBottom.setTag(null);
        this.imgMarkLeftTop = (android.widget.ImageView) bindings[2];
        this.imgMarkLeftTop.setTag(null);
        this.imgMarkRightBottom = (android.widget.ImageView) bindings[5];
        this.imgMarkRightBottom.setTag(null);
        this.imgMarkRightTop = (android.widget.ImageView) bindings[3];
        this.imgMarkRightTop.setTag(null);
        this.imgPoster = (android.widget.ImageView) bindings[1];
        this.imgPoster.setTag(null);
        this.linearUpdate = (android.widget.LinearLayout) bindings[6];
        this.linearUpdate.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTotal = (android.widget.TextView) bindings[7];
        this.tvTotal.setTag(null);
        this.tvUpdate = (android.widget.TextView) bindings[8];
        this.tvUpdate.setTag(null);
        // Links the root to this binding, then marks everything invalid so the first
        // executeBindings pass fills all nine views.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit; executeBindings tests 0x3, so either this bit
                // or setBean's 0x1 makes it write every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts as all ones and is reset to 0 only inside executeBindings, so a
            // nonzero value means changes not yet pushed to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 1 is the only variable this layout accepts; any other id returns false so the
            // caller knows it was not applied. A value that is not a VideoDetailPosterBean throws
            // ClassCastException on the cast.
            if (1 == variableId) {
                setBean((VideoDetailPosterBean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setBean(@Nullable VideoDetailPosterBean Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told about property id 1, the same id setVariable accepts, before the
        // rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing under the lock means a setBean that runs after this point sets a
        // fresh bit and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int beanMarkImagePosInt3ViewVISIBLEViewGONE = 0;
        int beanMarkImagePosInt1ViewVISIBLEViewGONE = 0;
        int beanMarkImagePos = 0;
        java.lang.String beanPosterUrl = null;
        java.lang.String beanMarkImagePosInt0BeanMarkImageUrlJavaLangString = null;
        boolean beanUpdateEmpty = false;
        java.lang.String beanMarkImageUrl = null;
        java.lang.String beanMarkImagePosInt3BeanMarkImageUrlJavaLangString = null;
        boolean beanMarkImagePosInt2 = false;
        java.lang.String beanTotalContent = null;
        int beanMarkImagePosInt2ViewVISIBLEViewGONE = 0;
        boolean beanMarkImagePosInt1 = false;
        java.lang.String beanUpdateContent = null;
        int beanMarkImagePosInt0ViewVISIBLEViewGONE = 0;
        java.lang.String beanMarkImagePosInt2BeanMarkImageUrlJavaLangString = null;
        java.lang.String beanMarkImagePosInt1BeanMarkImageUrlJavaLangString = null;
        int beanUpdateEmptyViewGONEViewVISIBLE = 0;
        boolean beanMarkImagePosInt3 = false;
        boolean beanMarkImagePosInt0 = false;
        // One local copy is read throughout, so every value in this pass comes from the same bean
        // even if setBean runs meanwhile.
        VideoDetailPosterBean bean = mBean;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null bean the defaults stand: markImagePos is 0, so the left-top mark is
                // made visible with a null URL, updateEmpty is false so the update row shows, and
                // both texts are set to null.
                if (bean != null) {
                    // read bean.markImagePos
                    beanMarkImagePos = bean.getMarkImagePos();
                    // read bean.posterUrl
                    beanPosterUrl = bean.getPosterUrl();
                    // read bean.updateEmpty
                    beanUpdateEmpty = bean.isUpdateEmpty();
                    // read bean.totalContent
                    beanTotalContent = bean.getTotalContent();
                    // read bean.updateContent
                    beanUpdateContent = bean.getUpdateContent();
                }
            // The branch bits OR-ed in here and below record which way each test went; only the
            // later 0x28280 check reads any of them.
            if((dirtyFlags & 0x3L) != 0) {
                if(beanUpdateEmpty) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                // read bean.markImagePos == 2
                beanMarkImagePosInt2 = (beanMarkImagePos) == (2);
                // read bean.markImagePos == 1
                beanMarkImagePosInt1 = (beanMarkImagePos) == (1);
                // read bean.markImagePos == 3
                beanMarkImagePosInt3 = (beanMarkImagePos) == (3);
                // read bean.markImagePos == 0
                beanMarkImagePosInt0 = (beanMarkImagePos) == (0);
                // read bean.updateEmpty ? View.GONE : View.VISIBLE
                beanUpdateEmptyViewGONEViewVISIBLE = ((beanUpdateEmpty) ? (View.GONE) : (View.VISIBLE));
            // Each position test sets one pair of bits when true and another pair when false; the
            // true pairs for positions 0 to 3 each include one bit from the 0x28280 mask.
            if((dirtyFlags & 0x3L) != 0) {
                if(beanMarkImagePosInt2) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(beanMarkImagePosInt1) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(beanMarkImagePosInt3) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(beanMarkImagePosInt0) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                }
            }
                // read bean.markImagePos == 2 ? View.VISIBLE : View.GONE
                beanMarkImagePosInt2ViewVISIBLEViewGONE = ((beanMarkImagePosInt2) ? (View.VISIBLE) : (View.GONE));
                // read bean.markImagePos == 1 ? View.VISIBLE : View.GONE
                beanMarkImagePosInt1ViewVISIBLEViewGONE = ((beanMarkImagePosInt1) ? (View.VISIBLE) : (View.GONE));
                // read bean.markImagePos == 3 ? View.VISIBLE : View.GONE
                beanMarkImagePosInt3ViewVISIBLEViewGONE = ((beanMarkImagePosInt3) ? (View.VISIBLE) : (View.GONE));
                // read bean.markImagePos == 0 ? View.VISIBLE : View.GONE
                beanMarkImagePosInt0ViewVISIBLEViewGONE = ((beanMarkImagePosInt0) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x28280 joins the true-branch bits for positions 0, 1, 2 and 3, so markImageUrl is read
        // only when markImagePos is one of them. With markImagePos 5 no bit matches, the URL stays
        // null and all four marks end up GONE with an empty URL.
        if ((dirtyFlags & 0x28280L) != 0) {

                if (bean != null) {
                    // read bean.markImageUrl
                    beanMarkImageUrl = bean.getMarkImageUrl();
                }
        }
        // The matching corner gets markImageUrl and the other three get "", e.g. markImagePos 3
        // gives the URL to the right-bottom mark only.
        if ((dirtyFlags & 0x3L) != 0) {

                // read bean.markImagePos == 0 ? bean.markImageUrl : ""
                beanMarkImagePosInt0BeanMarkImageUrlJavaLangString = ((beanMarkImagePosInt0) ? (beanMarkImageUrl) : (""));
                // read bean.markImagePos == 3 ? bean.markImageUrl : ""
                beanMarkImagePosInt3BeanMarkImageUrlJavaLangString = ((beanMarkImagePosInt3) ? (beanMarkImageUrl) : (""));
                // read bean.markImagePos == 2 ? bean.markImageUrl : ""
                beanMarkImagePosInt2BeanMarkImageUrlJavaLangString = ((beanMarkImagePosInt2) ? (beanMarkImageUrl) : (""));
                // read bean.markImagePos == 1 ? bean.markImageUrl : ""
                beanMarkImagePosInt1BeanMarkImageUrlJavaLangString = ((beanMarkImagePosInt1) ? (beanMarkImageUrl) : (""));
        }
        // Position to view: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom; all views are
        // written together whenever bit 0x1 or 0x2 was set.
        if ((dirtyFlags & 0x3L) != 0) {

            this.imgMarkLeftBottom.setVisibility(beanMarkImagePosInt2ViewVISIBLEViewGONE);
            ImageBindingAdapter.loadIamge(this.imgMarkLeftBottom, beanMarkImagePosInt2BeanMarkImageUrlJavaLangString, (Drawable) null);
            this.imgMarkLeftTop.setVisibility(beanMarkImagePosInt0ViewVISIBLEViewGONE);
            ImageBindingAdapter.loadIamge(this.imgMarkLeftTop, beanMarkImagePosInt0BeanMarkImageUrlJavaLangString, (Drawable) null);
            this.imgMarkRightBottom.setVisibility(beanMarkImagePosInt3ViewVISIBLEViewGONE);
            ImageBindingAdapter.loadIamge(this.imgMarkRightBottom, beanMarkImagePosInt3BeanMarkImageUrlJavaLangString, (Drawable) null);
            this.imgMarkRightTop.setVisibility(beanMarkImagePosInt1ViewVISIBLEViewGONE);
            ImageBindingAdapter.loadIamge(this.imgMarkRightTop, beanMarkImagePosInt1BeanMarkImageUrlJavaLangString, (Drawable) null);
            // Unlike the marks, which pass null as the third argument, the poster passes the
            // drawable from R.drawable.default_picture_small.
            ImageBindingAdapter.loadIamge(this.imgPoster, beanPosterUrl, getDrawableFromResource(imgPoster, R.drawable.default_picture_small));
            // updateEmpty true hides the update row with GONE, so it takes no space in the layout.
            this.linearUpdate.setVisibility(beanUpdateEmptyViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.tvTotal, beanTotalContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdate, beanUpdateContent);
        }
    }
    @NonNull
    public static VideoDetailHeaderPosterBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/video_detail_header_poster_0" is accepted; any other tag
        // throws with that tag in the message.
        if (!"layout/video_detail_header_poster_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoDetailHeaderPosterBinding(bindingComponent, view);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered 0 observed fields, so there is never a field change to react
        // to.
        return false;
    }
    // dirty flag

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
