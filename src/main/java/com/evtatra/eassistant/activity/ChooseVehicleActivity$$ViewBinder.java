/*
 * Binds the four ChooseVehicleActivity view fields to views found by id in the source, and clears
 * them again on unbind. bind fetches each view with findRequiredView, casts it to the field's type
 * and assigns it. A missing view fails with a message naming the field. bind returns an
 * InnerUnbinder that keeps the target so the same four fields can later be set back to null.
 */
package com.evtatra.eassistant.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class ChooseVehicleActivity$$ViewBinder<T extends ChooseVehicleActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lsv_vehicle_list, "field 'lsvVehicleList'");
    target.lsvVehicleList = finder.castView(view, R.id.lsv_vehicle_list, "field 'lsvVehicleList'");
    view = finder.findRequiredView(source, R.id.tv_no_data_prompt, "field 'tvPromptWithoutData'");
    target.tvPromptWithoutData = finder.castView(view, R.id.tv_no_data_prompt, "field 'tvPromptWithoutData'");
    view = finder.findRequiredView(source, R.id.rl_waiting_progress_bar_baseActivity, "field 'mWaiting'");
    target.mWaiting = finder.castView(view, R.id.rl_waiting_progress_bar_baseActivity, "field 'mWaiting'");
    view = finder.findRequiredView(source, R.id.id_swipe_ly, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.id_swipe_ly, "field 'swipeRefreshLayout'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass of this binder can return its own InnerUnbinder subclass with
   * extra fields to release.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChooseVehicleActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      // Dropping the target is what makes a second unbind call throw IllegalStateException instead
      // of releasing twice.
      this.target = null;
    }

    protected void releaseFields(T target) {
      target.lsvVehicleList = null;
      target.tvPromptWithoutData = null;
      target.mWaiting = null;
      target.swipeRefreshLayout = null;
    }
  }
}
