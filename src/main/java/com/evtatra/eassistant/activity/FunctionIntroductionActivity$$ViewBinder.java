/*
 * Binds viewPager and ivNextPage of FunctionIntroductionActivity by id. Clicks on the next-page
 * view go to target.onClick through a DebouncingOnClickListener. unbind removes that listener and
 * sets both fields to null. It works once; a second call throws IllegalStateException.
 */
package com.evtatra.eassistant.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class FunctionIntroductionActivity$$ViewBinder<T extends FunctionIntroductionActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.iv_next_page, "field 'ivNextPage' and method 'onClick'");
    target.ivNextPage = finder.castView(view, R.id.iv_next_page, "field 'ivNextPage'");
    // The view itself is kept because releaseFields sets target.ivNextPage to null but still needs
    // the view to detach its click listener.
    unbinder.clickView = view;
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

  protected static class InnerUnbinder<T extends FunctionIntroductionActivity> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      this.target = null;
    }

    protected void releaseFields(T target) {
      target.viewPager = null;
      clickView.setOnClickListener(null);
      target.ivNextPage = null;
    }
  }
}
