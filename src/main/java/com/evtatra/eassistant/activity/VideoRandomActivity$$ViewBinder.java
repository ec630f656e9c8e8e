/*
 * Fills the view fields of a VideoRandomActivity from a layout and routes three clickable views to
 * its onClick method. It returns an unbinder that later undoes both. The bind method looks up each
 * view by id through the Finder, and the click views are kept inside the unbinder so their
 * listeners can be removed. Unbind clears the fields and listeners once and fails on a second
 * call.
 */
package com.evtatra.eassistant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class VideoRandomActivity$$ViewBinder<T extends VideoRandomActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so it can hold the click views found below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.ivTakePhoto = finder.castView(finder.findRequiredView(source, R.id.iv_take_video, "field 'ivTakePhoto'"), R.id.iv_take_video, "field 'ivTakePhoto'");
    target.ivVideoExample = finder.castView(finder.findRequiredView(source, R.id.iv_video_example, "field 'ivVideoExample'"), R.id.iv_video_example, "field 'ivVideoExample'");
    target.tvVideoResidueTime = finder.castView(finder.findRequiredView(source, R.id.tv_video_advice_time, "field 'tvVideoResidueTime'"), R.id.tv_video_advice_time, "field 'tvVideoResidueTime'");
    target.tvTakeVideoPrompt = finder.castView(finder.findRequiredView(source, R.id.tv_take_video_prompt, "field 'tvTakeVideoPrompt'"), R.id.tv_take_video_prompt, "field 'tvTakeVideoPrompt'");
    unbinder.takePhotoIcon = finder.findRequiredView(source, R.id.iv_take_video_icon, "method 'onClick'");
    // The debouncing listener drops rapid repeat taps before they reach target.onClick, which
    // tells the three views apart by id.
    unbinder.takePhotoIcon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    unbinder.exampleIcon = finder.findRequiredView(source, R.id.iv_video_example_icon, "method 'onClick'");
    unbinder.exampleIcon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    unbinder.commitButton = finder.findRequiredView(source, R.id.btn_commit_video, "method 'onClick'");
    unbinder.commitButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder with extra clean-up.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends VideoRandomActivity> implements Unbinder {
    private T target;

    View takePhotoIcon;

    View exampleIcon;

    View commitButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls the four activity view fields and removes the listeners set in bind, so the click
     * views no longer call into the activity.
     */
    protected void clearViews(T target) {
      target.ivTakePhoto = null;
      target.ivVideoExample = null;
      target.tvVideoResidueTime = null;
      target.tvTakeVideoPrompt = null;

      takePhotoIcon.setOnClickListener(null);
      exampleIcon.setOnClickListener(null);
      commitButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder already used, so a second unbind throws instead of
      // clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }
  }
}
