/*
 * Connects HomeActivity's view fields and its click handler to the inflated layout, and undoes
 * that link on request. bind looks up each id in the source, casts it into the matching field of
 * the target, and for clickable ids also keeps the view in an InnerUnbinder and installs a
 * listener that forwards to target.onClick. The returned unbinder keeps those clickable views so
 * that unbind can later remove their listeners and clear the target's fields.
 */
package com.evtatra.eassistant.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.util.ScrollTextView;

/**
 * The type bound lets one binder serve HomeActivity and its subclasses, since it only touches
 * fields and the onClick method declared in HomeActivity.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a missing id makes findRequiredView fail. The quoted text names
    // the field in that failure, so the descriptions have to track the field names.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.et_input_vin, "field 'etInputVin'");
    target.etInputVin = finder.castView(view, R.id.et_input_vin, "field 'etInputVin'");
    view = finder.findRequiredView(source, R.id.et_vehicle_lisence, "field 'etVehicleLicense'");
    target.etVehicleLicense = finder.castView(view, R.id.et_vehicle_lisence, "field 'etVehicleLicense'");
    view = finder.findRequiredView(source, R.id.et_start_time, "field 'etStartTime'");
    target.etStartTime = finder.castView(view, R.id.et_start_time, "field 'etStartTime'");
    view = finder.findRequiredView(source, R.id.et_broadcast_information, "field 'etAnnounce'");
    target.etAnnounce = finder.castView(view, R.id.et_broadcast_information, "field 'etAnnounce'");
    view = finder.findRequiredView(source, R.id.tv_vehicle, "field 'tvChoosenVehicle'");
    target.tvChoosenVehicle = finder.castView(view, R.id.tv_vehicle, "field 'tvChoosenVehicle'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.tv_broadcast_information, "field 'tvBroadcastInformation'");
    target.tvBroadcastInformation = finder.castView(view, R.id.tv_broadcast_information, "field 'tvBroadcastInformation'");
    // For ids that are both a field and a click target, the view is cast into the field, saved in
    // the unbinder for later listener removal, and given a debouncing listener. The same sequence
    // repeats for the VIN clear icon and the start button.
    view = finder.findRequiredView(source, R.id.ic_clear_license, "field 'icClearLicense' and method 'onClick'");
    target.icClearLicense = finder.castView(view, R.id.ic_clear_license, "field 'icClearLicense'");
    unbinder.clearLicenseView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap reaches onClick once. All six listeners call the single onClick, which
    // tells the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ic_clear_vin, "field 'icClearVin' and method 'onClick'");
    target.icClearVin = finder.castView(view, R.id.ic_clear_vin, "field 'icClearVin'");
    unbinder.clearVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_start_test, "field 'btnStartTest' and method 'onClick'");
    target.btnStartTest = finder.castView(view, R.id.btn_start_test, "field 'btnStartTest'");
    unbinder.startTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_drawer, "field 'home_drawer'");
    target.home_drawer = finder.castView(view, R.id.home_drawer, "field 'home_drawer'");
    view = finder.findRequiredView(source, R.id.tv_no_step_prompt, "field 'tvNoStepPrompt'");
    target.tvNoStepPrompt = finder.castView(view, R.id.tv_no_step_prompt, "field 'tvNoStepPrompt'");
    view = finder.findRequiredView(source, R.id.lsv_step_list, "field 'lsvStepList'");
    target.lsvStepList = finder.castView(view, R.id.lsv_step_list, "field 'lsvStepList'");
    // These three ids have no field in the activity. The unbinder's copy is the only reference
    // kept here, and releaseViews needs it to clear their listeners.
    view = finder.findRequiredView(source, R.id.ic_user_info, "method 'onClick'");
    unbinder.userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choose_vehicle_forward, "method 'onClick'");
    unbinder.chooseVehicleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ic_slide_menu, "method 'onClick'");
    unbinder.slideMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /** Creates a unbinder bound to the {@code target} view. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    // Being protected, this lets a subclass binder supply its own InnerUnbinder that releases
    // extra bindings.
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeActivity> implements Unbinder {
    /**
     * This is non-null only between bind and unbind, and unbind uses null as the already-cleared
     * marker.
     */
    private T target;

    View clearLicenseView;

    View clearVinView;

    View startTestView;

    View userInfoView;

    View chooseVehicleView;

    View slideMenuView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears every field that bind assigned and detaches each listener that bind installed. The
     * view fields kept in this object are used only for the detach and are not cleared themselves.
     */
    protected void releaseViews(T target) {
      target.tvVersion = null;
      target.etInputVin = null;
      target.etVehicleLicense = null;
      target.etStartTime = null;
      target.etAnnounce = null;
      target.tvChoosenVehicle = null;
      target.tvStartTime = null;
      target.tvBroadcastInformation = null;
      clearLicenseView.setOnClickListener(null);
      target.icClearLicense = null;
      clearVinView.setOnClickListener(null);
      target.icClearVin = null;
      startTestView.setOnClickListener(null);
      target.btnStartTest = null;
      target.home_drawer = null;
      target.tvNoStepPrompt = null;
      target.lsvStepList = null;
      userInfoView.setOnClickListener(null);
      chooseVehicleView.setOnClickListener(null);
      slideMenuView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // A second call throws instead of touching views again. The target is nulled after
      // releasing, so the unbinder no longer references the activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}
