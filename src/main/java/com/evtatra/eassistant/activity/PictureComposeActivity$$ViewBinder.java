/*
 * Wires PictureComposeActivity's eight view fields to views found by id in the source. Clicks on
 * the return and save views are routed to the activity's single onClick, each through its own
 * DebouncingOnClickListener. Those two clickable views are also kept on the InnerUnbinder.
 * unbindViews detaches their listeners, whose anonymous classes capture the activity, and then
 * nulls every bound field. unbind works once and throws IllegalStateException on any later call.
 */
package com.evtatra.eassistant.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class PictureComposeActivity$$ViewBinder<T extends PictureComposeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.etSoc = finder.castView(finder.findRequiredView(source, R.id.et_soc, "field 'etSoc'"), R.id.et_soc, "field 'etSoc'");
    target.etMileage = finder.castView(finder.findRequiredView(source, R.id.et_mileage, "field 'etMileage'"), R.id.et_mileage, "field 'etMileage'");
    target.etBatteryCapacity = finder.castView(finder.findRequiredView(source, R.id.et_battery_capacity, "field 'etBatteryCapacity'"), R.id.et_battery_capacity, "field 'etBatteryCapacity'");
    target.llBatteryCapacity = finder.castView(finder.findRequiredView(source, R.id.ll_battery_capacity, "field 'llBatteryCapacity'"), R.id.ll_battery_capacity, "field 'llBatteryCapacity'");
    target.gridView = finder.castView(finder.findRequiredView(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'");
    View view;
    // The description names both the field and the click method, so an error for a missing view
    // points at both uses of that id.
    view = finder.findRequiredView(source, R.id.rl_return, "field 'rlReturn' and method 'onClick'");
    target.rlReturn = finder.castView(view, R.id.rl_return, "field 'rlReturn'");
    // Kept on the unbinder so unbindViews can remove this listener later; nulling target.rlReturn
    // alone would leave the listener holding the activity.
    unbinder.returnView = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks, which keeps a quick
    // double tap on save from reaching onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // tvTitle is bound as a field only and gets no listener, unlike the two views above.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PictureComposeActivity> implements Unbinder {
    private T target;

    /**
     * Hold the same view objects as rlReturn and tvSave; only these two need listener cleanup in
     * unbindViews.
     */
    View returnView;

    View saveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.etSoc = null;
      target.etMileage = null;
      target.etBatteryCapacity = null;
      target.llBatteryCapacity = null;
      target.gridView = null;
      returnView.setOnClickListener(null);
      target.rlReturn = null;
      saveView.setOnClickListener(null);
      target.tvSave = null;
      target.tvTitle = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
