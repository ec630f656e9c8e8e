/*
 * Connects the views of a LoginActivity to its fields and click handler, and later detaches them.
 * bind looks up each required view by id in the source and casts it into the matching target
 * field. For the login button and the two clear-field layouts, it also keeps the raw view on an
 * InnerUnbinder and installs a listener that forwards to target.onClick. The returned
 * InnerUnbinder holds those three views so unbind can remove their listeners and null every field;
 * unbind works once, after bind.
 */
package com.evtatra.eassistant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found; unbindViews calls setOnClickListener on all three, so each must have been set here.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, with the description text in its message, when the id is missing
    // from the layout, so every view bound here must exist. The same view is then cast into the
    // field and kept for its listener.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    unbinder.btnLoginView = view;
    // DebouncingOnClickListener filters a second tap that comes in quick succession, so a fast
    // double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAccount = finder.castView(finder.findRequiredView(source, R.id.et_account, "field 'mAccount'"), R.id.et_account, "field 'mAccount'");
    target.mPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'mPassword'"), R.id.et_password, "field 'mPassword'");
    target.mHelp = finder.castView(finder.findRequiredView(source, R.id.tv_help, "field 'mHelp'"), R.id.tv_help, "field 'mHelp'");
    target.icClearPassword = finder.castView(finder.findRequiredView(source, R.id.ic_clear_password, "field 'icClearPassword'"), R.id.ic_clear_password, "field 'icClearPassword'");
    target.icClearUsername = finder.castView(finder.findRequiredView(source, R.id.ic_clear_username, "field 'icClearUsername'"), R.id.ic_clear_username, "field 'icClearUsername'");
    view = finder.findRequiredView(source, R.id.rl_clear_password, "field 'rlClearPassword' and method 'onClick'");
    target.rlClearPassword = finder.castView(view, R.id.rl_clear_password, "field 'rlClearPassword'");
    unbinder.rlClearPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_clear_username, "field 'rlClearUsername' and method 'onClick'");
    target.rlClearUsername = finder.castView(view, R.id.rl_clear_username, "field 'rlClearUsername'");
    unbinder.rlClearUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View btnLoginView;

    View rlClearPasswordView;

    View rlClearUsernameView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled at the end of the first unbind, so a second call fails here instead
      // of touching views already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      btnLoginView.setOnClickListener(null);
      target.mBtnLogin = null;
      target.mAccount = null;
      target.mPassword = null;
      target.mHelp = null;
      target.icClearPassword = null;
      target.icClearUsername = null;
      rlClearPasswordView.setOnClickListener(null);
      target.rlClearPassword = null;
      rlClearUsernameView.setOnClickListener(null);
      target.rlClearUsername = null;
    }
  }
}
