/*
 * Finds the list view with id lsv_order_list in the source and stores it in the activity's
 * lsvOrderList field. It returns an unbinder that later sets that field back to null.
 */
package com.evtatra.eassistant.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws instead of returning null when the layout lacks the id. castView
    // then checks that the view fits the field's type, so a mismatch fails at bind time rather
    // than on first use.
    target.lsvOrderList = finder.castView(finder.findRequiredView(source, R.id.lsv_order_list, "field 'lsvOrderList'"), R.id.lsv_order_list, "field 'lsvOrderList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends OrderListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.lsvOrderList = null;
    }

    @Override
    public final void unbind() {
      // unbind sets target to null after clearing the field, so each unbinder works once and this
      // check is what rejects a second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
