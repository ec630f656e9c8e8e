/*
 * Wires TestActivity to its layout with ButterKnife. bind looks up each required view by id in
 * source, casts it and stores it in a field of the target, and attaches a debounced listener to
 * six clickable views that forwards to target.onClick. Each clickable view is also kept in the
 * InnerUnbinder that bind returns. Calling unbind on it once nulls the target's view fields and
 * removes those listeners, and a second call throws. bind must run after the target's layout
 * exists, because every lookup is required.
 */
package com.evtatra.eassistant.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

/**
 * Serves TestActivity and any subtype T, so a subclass reuses the same lookups and click wiring.
 */
public class TestActivity$$ViewBinder<T extends TestActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup so that each clickable view can be recorded in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with an exception carrying the quoted description if the id is absent
    // from source, and castView does the same if the view is not the field's type, so binding
    // stops at the first missing or mistyped view.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvTestTimeCount = finder.castView(finder.findRequiredView(source, R.id.tv_test_timeCount, "field 'tvTestTimeCount'"), R.id.tv_test_timeCount, "field 'tvTestTimeCount'");
    target.tvStep = finder.castView(finder.findRequiredView(source, R.id.tv_step, "field 'tvStep'"), R.id.tv_step, "field 'tvStep'");
    target.tvOrderTimeCount = finder.castView(finder.findRequiredView(source, R.id.tv_order_timeCount, "field 'tvOrderTimeCount'"), R.id.tv_order_timeCount, "field 'tvOrderTimeCount'");
    target.icVoiceIcon = finder.castView(finder.findRequiredView(source, R.id.ic_voice_icon, "field 'icVoiceIcon'"), R.id.ic_voice_icon, "field 'icVoiceIcon'");
    target.tvPromptAction = finder.castView(finder.findRequiredView(source, R.id.tv_prompt_action, "field 'tvPromptAction'"), R.id.tv_prompt_action, "field 'tvPromptAction'");
    target.btnCompleteOrder = finder.castView(finder.findRequiredView(source, R.id.btn_complete_order, "field 'btnCompleteOrder'"), R.id.btn_complete_order, "field 'btnCompleteOrder'");
    target.icTakePhoto = finder.castView(finder.findRequiredView(source, R.id.ic_take_photo, "field 'icTakePhoto'"), R.id.ic_take_photo, "field 'icTakePhoto'");
    target.rlSkip = finder.castView(finder.findRequiredView(source, R.id.rl_skip, "field 'rlSkip'"), R.id.rl_skip, "field 'rlSkip'");
    target.testDrawer = finder.castView(finder.findRequiredView(source, R.id.test_drawer, "field 'testDrawer'"), R.id.test_drawer, "field 'testDrawer'");
    target.tvNoStepPrompt = finder.castView(finder.findRequiredView(source, R.id.tv_no_step_prompt, "field 'tvNoStepPrompt'"), R.id.tv_no_step_prompt, "field 'tvNoStepPrompt'");
    target.lsvStepList = finder.castView(finder.findRequiredView(source, R.id.lsv_step_list_test, "field 'lsvStepList'"), R.id.lsv_step_list_test, "field 'lsvStepList'");
    target.tvSoc = finder.castView(finder.findRequiredView(source, R.id.tv_soc, "field 'tvSoc'"), R.id.tv_soc, "field 'tvSoc'");
    target.tvWarning = finder.castView(finder.findRequiredView(source, R.id.tv_warning, "field 'tvWarning'"), R.id.tv_warning, "field 'tvWarning'");
    target.tvVehicleIsOnline = finder.castView(finder.findRequiredView(source, R.id.tv_vehicle_is_online, "field 'tvVehicleIsOnline'"), R.id.tv_vehicle_is_online, "field 'tvVehicleIsOnline'");
    target.tvDeviceUpdateTime = finder.castView(finder.findRequiredView(source, R.id.tv_device_update_time, "field 'tvDeviceUpdateTime'"), R.id.tv_device_update_time, "field 'tvDeviceUpdateTime'");
    target.llShipOrReset = finder.castView(finder.findRequiredView(source, R.id.ll_skip_or_reset, "field 'llShipOrReset'"), R.id.ll_skip_or_reset, "field 'llShipOrReset'");
    target.tvEassistantVersion = finder.castView(finder.findRequiredView(source, R.id.tv_eassistant_version, "field 'tvEassistantVersion'"), R.id.tv_eassistant_version, "field 'tvEassistantVersion'");
    target.icDirectOrForward = finder.castView(finder.findRequiredView(source, R.id.ic_direct_or_forward, "field 'icDirectOrForward'"), R.id.ic_direct_or_forward, "field 'icDirectOrForward'");
    // One lookup serves both the icRandomResult field and its click handler, which is why the
    // description names both uses.
    View view = finder.findRequiredView(source, R.id.ic_random_result, "field 'icRandomResult' and method 'onClick'");
    target.icRandomResult = finder.castView(view, R.id.ic_random_result, "field 'icRandomResult'");
    // Kept so that unbindViews can detach the listener later; the target field is nulled
    // separately.
    unbinder.randomResultView = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled, so one tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views bound only for clicks get no target field, so the unbinder reference is the only
    // handle kept on them.
    view = finder.findRequiredView(source, R.id.rl_finish_test, "method 'onClick'");
    unbinder.finishTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ic_user_info, "method 'onClick'");
    unbinder.userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ic_slide_menu_test, "method 'onClick'");
    unbinder.slideMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reset_when_test_failed, "method 'onClick'");
    unbinder.resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_skip_when_test_failed, "method 'onClick'");
    unbinder.skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, plus the clickable views needed to detach their listeners.
   */
  protected static class InnerUnbinder<T extends TestActivity> implements Unbinder {
    /**
     * Set to null by unbind, and that null is what marks the bindings as already cleared.
     */
    private T target;

    View randomResultView;

    View finishTestView;

    View userInfoView;

    View slideMenuView;

    View resetView;

    View skipView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears every field that bind assigned and removes each click listener that bind attached,
     * using the views recorded in this unbinder.
     */
    protected void unbindViews(T target) {
      target.tvTitle = null;
      target.tvTestTimeCount = null;
      target.tvStep = null;
      target.tvOrderTimeCount = null;
      target.icVoiceIcon = null;
      target.tvPromptAction = null;
      target.btnCompleteOrder = null;
      target.icTakePhoto = null;
      target.rlSkip = null;
      target.testDrawer = null;
      target.tvNoStepPrompt = null;
      target.lsvStepList = null;
      target.tvSoc = null;
      target.tvWarning = null;
      target.tvVehicleIsOnline = null;
      target.tvDeviceUpdateTime = null;
      target.llShipOrReset = null;
      target.tvEassistantVersion = null;
      target.icDirectOrForward = null;
      randomResultView.setOnClickListener(null);
      target.icRandomResult = null;
      finishTestView.setOnClickListener(null);
      userInfoView.setOnClickListener(null);
      slideMenuView.setOnClickListener(null);
      resetView.setOnClickListener(null);
      skipView.setOnClickListener(null);
    }

    /**
     * Runs unbindViews at most once per bind; a second call finds target null and throws
     * IllegalStateException.
     */
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
