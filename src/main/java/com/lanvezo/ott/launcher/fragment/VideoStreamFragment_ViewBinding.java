/*
 * Binds the views of VideoStreamFragment: the constructor looks up each required view in the
 * source tree by id, casts it to its field type and assigns it to the fragment. Both arrow views
 * get debounced click listeners that call onClickArrowView. unbind() clears those fields and
 * listeners and drops the fragment reference, and a second call throws IllegalStateException.
 */
package com.lanvezo.ott.launcher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.smart.R;

public class VideoStreamFragment_ViewBinding implements Unbinder {
  private VideoStreamFragment target;

  /**
   * The arrow views are also kept here so that unbind can remove their click listeners after the
   * fragment's fields are nulled.
   */
  private View viewArrowLeft;

  private View viewArrowRight;

  @UiThread
  public VideoStreamFragment_ViewBinding(final VideoStreamFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView throws, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.item_arrow_left_view, "field 'mLeftArrow' and method 'onClickArrowView'");
    target.mLeftArrow = Utils.castView(view, R.id.item_arrow_left_view, "field 'mLeftArrow'", ImageView.class);
    viewArrowLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickArrowView(p0);
      }
    });
    target.mFloatFocusView = Utils.findRequiredViewAsType(source, R.id.focus_view_set, "field 'mFloatFocusView'", FloatFocusView.class);
    target.mPackageAndChannelLayer = Utils.findRequiredView(source, R.id.id_package_and_channel_layer, "field 'mPackageAndChannelLayer'");
    target.mChannelPkgRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'mChannelPkgRecyclerView'", TvVerticalGridView.class);
    target.mChannelRecyclerView = Utils.findRequiredViewAsType(source, R.id.sub_recyclerview, "field 'mChannelRecyclerView'", TvVerticalGridView.class);
    target.mProgramRecyclerView = Utils.findRequiredViewAsType(source, R.id.program_recyclerview, "field 'mProgramRecyclerView'", TvVerticalGridView.class);
    view = Utils.findRequiredView(source, R.id.item_arrow_right_view, "field 'mRightArrow' and method 'onClickArrowView'");
    target.mRightArrow = Utils.castView(view, R.id.item_arrow_right_view, "field 'mRightArrow'", ImageView.class);
    viewArrowRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickArrowView(p0);
      }
    });
    target.mRootView = Utils.findRequiredView(source, R.id.rootview, "field 'mRootView'");
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoStreamFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftArrow = null;
    target.mFloatFocusView = null;
    target.mPackageAndChannelLayer = null;
    target.mChannelPkgRecyclerView = null;
    target.mChannelRecyclerView = null;
    target.mProgramRecyclerView = null;
    target.mRightArrow = null;
    target.mRootView = null;
    target.mTvLoading = null;

    viewArrowLeft.setOnClickListener(null);
    viewArrowLeft = null;
    viewArrowRight.setOnClickListener(null);
    viewArrowRight = null;
  }
}
