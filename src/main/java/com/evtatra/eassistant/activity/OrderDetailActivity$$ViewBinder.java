/*
 * Fills the single tvOrderDetailInfo field of an OrderDetailActivity from the required view with
 * that id, failing with the field description if the view is absent. unbind nulls the field once
 * and drops the target, so a second call throws.
 */
package com.evtatra.eassistant.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.tvOrderDetailInfo = finder.castView(finder.findRequiredView(source, R.id.tv_order_detail_info, "field 'tvOrderDetailInfo'"), R.id.tv_order_detail_info, "field 'tvOrderDetailInfo'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OrderDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after unbinding, which is what makes this check reject a repeated
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.tvOrderDetailInfo = null;
    }
  }
}
