/*
 * Resolves the six views that ChannelFloatView declares with BindView, looking each up by id in
 * the source view and assigning it to the matching field; unbind later clears them. Each lookup
 * uses findRequiredViewAsType, so a missing id or a view of the wrong class fails during binding
 * with a message naming the field.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.smart.R;
import com.lanvezo.widget.view.WaveView;

public class ChannelFloatView_ViewBinding implements Unbinder {
  private ChannelFloatView target;

  @UiThread
  public ChannelFloatView_ViewBinding(ChannelFloatView target, View source) {
    this.target = target;

    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.channel_float_waveview, "field 'mWaveView'", WaveView.class);
    target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'mTvChannel'", TextView.class);
    target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.tv_program, "field 'mTvProgram'", TextView.class);
    target.mFrameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'mFrameContainer'", FrameLayout.class);
    target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.simg_poster, "field 'mSwitchImageView'", SwitchImageView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelFloatView target = this.target;
    // Unbinding is allowed only once, because target is nulled on the first call and any later
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's view references so the views are no longer held through its fields.
    target.mWaveView = null;
    target.mTvChannel = null;
    target.mTvProgram = null;
    target.mFrameContainer = null;
    target.mSwitchImageView = null;
    target.mTvLabel = null;
  }
}
