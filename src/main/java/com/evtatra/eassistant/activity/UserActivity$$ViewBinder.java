/*
 * Binds a UserActivity to its layout. The username and latest request time text views are looked
 * up as required views and cast into the activity's fields. Seven clickable views each get a
 * debouncing listener that forwards to the activity's single onClick. These views are kept in the
 * returned unbinder, which nulls the two fields and detaches all seven listeners; unbinding a
 * second time throws.
 */
package com.evtatra.eassistant.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class UserActivity$$ViewBinder<T extends com.evtatra.eassistant.activity.UserActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before the lookups so each clickable view can be stored as soon as it is found,
    // ready for clearViews.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.tv_request_time_latest, "field 'tvRequestTimeLatest'");
    target.tvRequestTimeLatest = finder.castView(view, R.id.tv_request_time_latest, "field 'tvRequestTimeLatest'");
    view = finder.findRequiredView(source, R.id.rl_edit_user_data, "method 'onClick'");
    unbinder.editUserDataButton = view;
    // Each listener forwards the clicked view itself, so UserActivity.onClick tells the seven rows
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about_app, "method 'onClick'");
    unbinder.aboutAppButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_help, "method 'onClick'");
    unbinder.helpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_show_log, "method 'onClick'");
    unbinder.showLogButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_version_update, "method 'onClick'");
    unbinder.versionUpdateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_logout, "method 'onClick'");
    unbinder.logoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ic_return is bound the same way as the rows. Its description names the method, so a missing
    // id is reported against onClick rather than a field.
    view = finder.findRequiredView(source, R.id.ic_return, "method 'onClick'");
    unbinder.returnButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.evtatra.eassistant.activity.UserActivity> implements Unbinder {
    private T target;

    View editUserDataButton;

    View aboutAppButton;

    View helpButton;

    View showLogButton;

    View versionUpdateButton;

    View logoutButton;

    View returnButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only the two text views are activity fields and get nulled. The seven click views are
     * released by removing their listeners.
     */
    protected void clearViews(T target) {
      target.tvUsername = null;
      target.tvRequestTimeLatest = null;
      editUserDataButton.setOnClickListener(null);
      aboutAppButton.setOnClickListener(null);
      helpButton.setOnClickListener(null);
      showLogButton.setOnClickListener(null);
      versionUpdateButton.setOnClickListener(null);
      logoutButton.setOnClickListener(null);
      returnButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // target is nulled after clearing, which makes this the guard against a second unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }
  }
}
