/*
 * Binds the views of a ProgramFloatView from a source view hierarchy into the target's fields, and
 * routes clicks on four of those views to target methods, using ButterKnife's Unbinder contract.
 * The constructor does every lookup and attaches every listener at once on the UI thread. unbind
 * reverses this: it nulls the target fields and detaches the four click listeners kept in the view
 * fields. A binding is single-use: after unbind the target reference is null, and a second unbind
 * throws.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.smart.R;

public class ProgramFloatView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private ProgramFloatView target;

  /**
   * These four fields keep the views that received click listeners, so unbind can remove those
   * listeners without looking the views up again.
   */
  private View view2131624370;

  private View view2131624371;

  private View view2131624369;

  private View view2131624368;

  @UiThread
  public ProgramFloatView_ViewBinding(final ProgramFloatView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent from source or the view is not of the
    // requested type, so a layout missing any of these ids cannot be bound at all.
    target.mTvActors = Utils.findRequiredViewAsType(source, R.id.tv_actors, "field 'mTvActors'", TextView.class);
    target.mWaveView = Utils.findRequiredView(source, R.id.program_float_waveview, "field 'mWaveView'");
    target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.simg_poster, "field 'mSwitchImageView'", SwitchImageView.class);
    // Each clickable view is fetched once as a plain View, then cast for the field and kept as a
    // View for later listener removal; the description string names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_episode_select, "field 'mTvEpisodeSelect' and method 'requestDetail'");
    target.mTvEpisodeSelect = Utils.castView(view, R.id.tv_episode_select, "field 'mTvEpisodeSelect'", TextView.class);
    view2131624370 = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a fast
    // double press calls requestDetail only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestDetail();
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'mTvFavorite' and method 'switchFavorite'");
    target.mTvFavorite = Utils.castView(view, R.id.tv_favorite, "field 'mTvFavorite'", TextView.class);
    view2131624371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFavorite();
      }
    });
    target.mIcvSelect = Utils.findRequiredViewAsType(source, R.id.icv_select, "field 'mIcvSelect'", IndexSelectionView.class);
    target.mRelativeContainer = Utils.findRequiredViewAsType(source, R.id.relative_container, "field 'mRelativeContainer'", RelativeLayout.class);
    target.mTvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'mTvRate'", TextView.class);
    target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.tv_program, "field 'mTvProgram'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_play, "field 'mTvPlay' and method 'playFilm'");
    target.mTvPlay = Utils.castView(view, R.id.tv_play, "field 'mTvPlay'", TextView.class);
    view2131624369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFilm();
      }
    });
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    target.mLinearOperations = Utils.findRequiredViewAsType(source, R.id.ll_operations, "field 'mLinearOperations'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_order, "field 'mTvOrder' and method 'order'");
    target.mTvOrder = Utils.castView(view, R.id.tv_order, "field 'mTvOrder'", TextView.class);
    view2131624368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.order();
      }
    });
    target.mTvDirectors = Utils.findRequiredViewAsType(source, R.id.tv_directors, "field 'mTvDirectors'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramFloatView target = this.target;
    // Because target is cleared before the fields are nulled, a second unbind hits this check
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvActors = null;
    target.mWaveView = null;
    target.mSwitchImageView = null;
    target.mTvEpisodeSelect = null;
    target.mTvDesc = null;
    target.mTvFavorite = null;
    target.mIcvSelect = null;
    target.mRelativeContainer = null;
    target.mTvRate = null;
    target.mTvProgram = null;
    target.mTvPlay = null;
    target.mTvLabel = null;
    target.mLinearOperations = null;
    target.mTvOrder = null;
    target.mTvDirectors = null;

    // Removing the listeners drops the hold that the anonymous listeners keep on the released
    // target through their captured reference.
    view2131624370.setOnClickListener(null);
    view2131624370 = null;
    view2131624371.setOnClickListener(null);
    view2131624371 = null;
    view2131624369.setOnClickListener(null);
    view2131624369 = null;
    view2131624368.setOnClickListener(null);
    view2131624368 = null;
  }
}
