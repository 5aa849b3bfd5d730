/*
 * Looks up eight views of IndexSelectionView by id in the source view and stores them in its
 * fields, then nulls those fields again on unbind. Every lookup uses findRequiredViewAsType, so an
 * absent id or a view of another class raises an error naming the field instead of leaving it
 * null, and no field is optional.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.ott.smart.R;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.view.VerticalGridView;

public class IndexSelectionView_ViewBinding implements Unbinder {
  private IndexSelectionView target;

  @UiThread
  public IndexSelectionView_ViewBinding(IndexSelectionView target, View source) {
    this.target = target;

    target.mRelativeContent = Utils.findRequiredViewAsType(source, R.id.relative_content, "field 'mRelativeContent'", RelativeLayout.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
    target.mImgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'mImgDownArrow'", ImageView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_circle_view, "field 'mLoadingView'", LoadingCircleView.class);
    target.mGridEpisodes = Utils.findRequiredViewAsType(source, R.id.grid_episodes, "field 'mGridEpisodes'", GridView.class);
    // mRecycleTabs is typed as VerticalGridView, so the view with id recycle_tabs in the layout
    // must be that widget or a subclass of it.
    target.mRecycleTabs = Utils.findRequiredViewAsType(source, R.id.recycle_tabs, "field 'mRecycleTabs'", VerticalGridView.class);
    target.mImgUpArrow = Utils.findRequiredViewAsType(source, R.id.img_up_arrow, "field 'mImgUpArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexSelectionView target = this.target;
    // Unbinding is allowed only once, because target is nulled on the first call and any second
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field assigned in the constructor, in the same order, so the target no longer
    // references any bound view.
    target.mRelativeContent = null;
    target.mTvUpdate = null;
    target.mImgDownArrow = null;
    target.mTvTotal = null;
    target.mLoadingView = null;
    target.mGridEpisodes = null;
    target.mRecycleTabs = null;
    target.mImgUpArrow = null;
  }
}
