/*
 * Wires a VideoRandomFragment to its inflated layout. bind looks up four required views and stores
 * them in the fragment's fields, then attaches click listeners to three more views that all
 * forward to target.onClick. The returned InnerUnbinder keeps those three clickable views so that
 * unbind can later null the fragment's view fields and detach the listeners. It works once: a
 * second unbind call throws.
 */
package com.evtatra.eassistant.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class VideoRandomFragment$$ViewBinder<T extends VideoRandomFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field in that failure; castView converts the view to the field's declared type.
    target.ivTakePhoto = finder.castView(finder.findRequiredView(source, R.id.iv_take_video, "field 'ivTakePhoto'"), R.id.iv_take_video, "field 'ivTakePhoto'");
    target.ivVideoExample = finder.castView(finder.findRequiredView(source, R.id.iv_video_example, "field 'ivVideoExample'"), R.id.iv_video_example, "field 'ivVideoExample'");
    target.tvVideoResidueTime = finder.castView(finder.findRequiredView(source, R.id.tv_video_advice_time, "field 'tvVideoResidueTime'"), R.id.tv_video_advice_time, "field 'tvVideoResidueTime'");
    target.tvTakeVideoPrompt = finder.castView(finder.findRequiredView(source, R.id.tv_take_video_prompt, "field 'tvTakeVideoPrompt'"), R.id.tv_take_video_prompt, "field 'tvTakeVideoPrompt'");
    View view;
    view = finder.findRequiredView(source, R.id.iv_take_video_icon, "method 'onClick'");
    // Each clickable view is stored in the unbinder before its listener is set, because unbind
    // must clear the listener on that same instance.
    unbinder.takeVideoIcon = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps reach
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_video_example_icon, "method 'onClick'");
    unbinder.exampleIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit_video, "method 'onClick'");
    unbinder.commitButton = view;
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

  protected static class InnerUnbinder<T extends VideoRandomFragment> implements Unbinder {
    private T target;

    View takeVideoIcon;

    View exampleIcon;

    View commitButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      target.ivTakePhoto = null;
      target.ivVideoExample = null;
      target.tvVideoResidueTime = null;
      target.tvTakeVideoPrompt = null;

      takeVideoIcon.setOnClickListener(null);
      exampleIcon.setOnClickListener(null);
      commitButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is nulled after the first unbind, so this guard makes a repeated call fail instead
      // of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }
  }
}
