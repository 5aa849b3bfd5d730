/*
 * Connects a screen's views to fields of a TopicVideoPlusActivity and sends four button clicks to
 * its methods. The constructor looks up each view by resource id in the source view and stores it
 * in the matching target field. Each lookup fails with an error if the id is missing or the view
 * has the wrong class. The play, order, episode and favorite buttons also get click listeners that
 * call into the target. unbind must be called at most once: it clears the target fields, removes
 * those listeners and releases the target.
 */
package com.lanvezo.online.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.online.R;
import com.lanvezo.online.view.VideoDetailButton;

public class TopicVideoPlusActivity_ViewBinding implements Unbinder {
  private TopicVideoPlusActivity target;

  /**
   * The four button views are kept only so unbind can detach their click listeners after the
   * target's own button fields have been set to null.
   */
  private View viewBtnEpisode;

  private View viewBtnPlay;

  private View viewBtnOrder;

  private View viewBtnFavorite;

  @UiThread
  public TopicVideoPlusActivity_ViewBinding(final TopicVideoPlusActivity target, View source) {
    // Held so unbind can clear it; a null value here means the binding has already been released.
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted text names the field in that error message.
    target.mRelativeHolder = Utils.findRequiredViewAsType(source, R.id.relative_content, "field 'mRelativeHolder'", RelativeLayout.class);
    target.mImageSwitcher = Utils.findRequiredViewAsType(source, R.id.img_switcher, "field 'mImageSwitcher'", ImageSwitcher.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mTvTitle'", TextView.class);
    target.mTvRating = Utils.findRequiredViewAsType(source, R.id.tv_video_rating_level, "field 'mTvRating'", TextView.class);
    target.mTvBasic = Utils.findRequiredViewAsType(source, R.id.tv_video_basic, "field 'mTvBasic'", TextView.class);
    target.mTvDirectors = Utils.findRequiredViewAsType(source, R.id.tv_video_directors, "field 'mTvDirectors'", TextView.class);
    target.mTvActors = Utils.findRequiredViewAsType(source, R.id.tv_video_actors, "field 'mTvActors'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'mTvDesc'", TextView.class);
    target.mLinearOperations = Utils.findRequiredViewAsType(source, R.id.linear_operations, "field 'mLinearOperations'", LinearLayout.class);
    // The button is first found as a plain View so the same reference can be cast into the target
    // field, saved for unbind and given the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay' and method 'play'");
    target.mBtnPlay = Utils.castView(view, R.id.btn_play, "field 'mBtnPlay'", VideoDetailButton.class);
    viewBtnPlay = view;
    // The Butter Knife debouncing listener ignores rapid repeat clicks. play is called with no
    // argument, while the other three handlers receive the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order, "field 'mBtnOrder' and method 'activateOrder'");
    target.mBtnOrder = Utils.castView(view, R.id.btn_order, "field 'mBtnOrder'", VideoDetailButton.class);
    viewBtnOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_episode, "field 'mBtnEpisode' and method 'activateEpisodeSelect'");
    target.mBtnEpisode = Utils.castView(view, R.id.btn_episode, "field 'mBtnEpisode'", VideoDetailButton.class);
    viewBtnEpisode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateEpisodeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'mBtnFavorite' and method 'switchFavoriteStatus'");
    target.mBtnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'mBtnFavorite'", VideoDetailButton.class);
    viewBtnFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFavoriteStatus(p0);
      }
    });
    target.mTvProductInfo = Utils.findRequiredViewAsType(source, R.id.tv_product_info, "field 'mTvProductInfo'", TextView.class);
    target.mRvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'mRvItems'", HorizontalGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicVideoPlusActivity target = this.target;
    // A second unbind fails here instead of writing null into fields of a target that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeHolder = null;
    target.mImageSwitcher = null;
    target.mTvTitle = null;
    target.mTvRating = null;
    target.mTvBasic = null;
    target.mTvDirectors = null;
    target.mTvActors = null;
    target.mTvDesc = null;
    target.mLinearOperations = null;
    target.mBtnPlay = null;
    target.mBtnOrder = null;
    target.mBtnEpisode = null;
    target.mBtnFavorite = null;
    target.mTvProductInfo = null;
    target.mRvItems = null;

    // Listeners are removed through the saved views because the target's button fields were nulled
    // above; this drops each anonymous listener's reference to the target.
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewBtnOrder.setOnClickListener(null);
    viewBtnOrder = null;
    viewBtnEpisode.setOnClickListener(null);
    viewBtnEpisode = null;
    viewBtnFavorite.setOnClickListener(null);
    viewBtnFavorite = null;
  }
}
