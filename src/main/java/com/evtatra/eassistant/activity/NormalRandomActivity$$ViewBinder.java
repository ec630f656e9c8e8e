/*
 * Attaches the views of a NormalRandomActivity to its fields and sends taps on the close-result
 * view to its onClick, then undoes this on unbind. bind fills each field from a required view
 * looked up by id. Only the close-result view gets a listener, so only that view is kept on the
 * InnerUnbinder. unbind clears the listener, nulls every field and then drops the target, so a
 * second call throws.
 */
package com.evtatra.eassistant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class NormalRandomActivity$$ViewBinder<T extends NormalRandomActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.tvEventPrompt = finder.castView(finder.findRequiredView(source, R.id.tv_event_prompt, "field 'tvEventPrompt'"), R.id.tv_event_prompt, "field 'tvEventPrompt'");
    target.tvEventTimeCount = finder.castView(finder.findRequiredView(source, R.id.tv_event_time_count, "field 'tvEventTimeCount'"), R.id.tv_event_time_count, "field 'tvEventTimeCount'");
    target.rlEventResult = finder.castView(finder.findRequiredView(source, R.id.rl_event_result, "field 'rlEventResult'"), R.id.rl_event_result, "field 'rlEventResult'");
    target.icEventResult = finder.castView(finder.findRequiredView(source, R.id.ic_event_result, "field 'icEventResult'"), R.id.ic_event_result, "field 'icEventResult'");
    target.tvEventResult = finder.castView(finder.findRequiredView(source, R.id.tv_event_result, "field 'tvEventResult'"), R.id.tv_event_result, "field 'tvEventResult'");
    View view;
    // The close view is both a field and a click source, so the raw view is kept on the unbinder
    // to remove its listener later. If the id is missing, findRequiredView fails with this
    // description.
    view = finder.findRequiredView(source, R.id.tv_close_result_layout, "field 'tvCloseResultLayout' and method 'onClick'");
    target.tvCloseResultLayout = finder.castView(view, R.id.tv_close_result_layout, "field 'tvCloseResultLayout'");
    unbinder.tvCloseResultLayoutView = view;
    // The debouncing listener filters repeated quick taps, so one double tap does not run onClick,
    // and its finish, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTip = finder.castView(finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NormalRandomActivity> implements Unbinder {
    private T target;

    View tvCloseResultLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * The target comes from unbind, which has already checked it for null; the fields are nulled
     * in the same order bind set them.
     */
    protected void unbindViews(T target) {
      target.tvEventPrompt = null;
      target.tvEventTimeCount = null;
      target.rlEventResult = null;
      target.icEventResult = null;
      target.tvEventResult = null;
      tvCloseResultLayoutView.setOnClickListener(null);
      target.tvCloseResultLayout = null;
      target.tvTip = null;
    }
  }
}
