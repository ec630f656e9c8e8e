/*
 * Binds HelpActivity's three phone-number TextViews by id. Clicks on them, and on the return view,
 * go to target.onClick through DebouncingOnClickListener. The return view is looked up only for
 * its click listener and gets no field. Each clicked view is kept in InnerUnbinder so unbind can
 * detach all four listeners and set the three fields to null. unbind works only once; later calls
 * throw IllegalStateException.
 */
package com.evtatra.eassistant.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_monitor_tel, "field 'tvMonitorTel' and method 'onClick'");
    target.tvMonitorTel = finder.castView(view, R.id.tv_monitor_tel, "field 'tvMonitorTel'");
    unbinder.monitorTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_consult_tel, "field 'tvConsultTel' and method 'onClick'");
    target.tvConsultTel = finder.castView(view, R.id.tv_consult_tel, "field 'tvConsultTel'");
    unbinder.consultTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_seller_tel, "field 'tvSellerTel' and method 'onClick'");
    target.tvSellerTel = finder.castView(view, R.id.tv_seller_tel, "field 'tvSellerTel'");
    unbinder.sellerTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This binding is for a method only, so a missing ic_return view is reported as "method
    // 'onClick'" instead of a field name.
    view = finder.findRequiredView(source, R.id.ic_return, "method 'onClick'");
    unbinder.returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HelpActivity> implements Unbinder {
    private T target;

    View monitorTelView;

    View consultTelView;

    View sellerTelView;

    View returnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      this.target = null;
    }

    /**
     * Listeners are cleared through the stored views, not the target fields; returnView has no
     * target field, so this is the only way to reach it.
     */
    protected void releaseFields(T target) {
      monitorTelView.setOnClickListener(null);
      target.tvMonitorTel = null;
      consultTelView.setOnClickListener(null);
      target.tvConsultTel = null;
      sellerTelView.setOnClickListener(null);
      target.tvSellerTel = null;
      returnView.setOnClickListener(null);
    }
  }
}
