/*
 * Binds an UploadPictureActivity to its layout. Three required views are looked up in the source
 * and cast into the activity's list, distance text and background image fields. The upload and
 * return views get debouncing click listeners that both forward to the activity's onClick. Those
 * two views are kept in the returned unbinder, which later nulls the three fields and detaches
 * both listeners; unbinding a second time throws.
 */
package com.evtatra.eassistant.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evtatra.eassistant.R;

public class UploadPictureActivity$$ViewBinder<T extends com.evtatra.eassistant.activity.UploadPictureActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each click view can be stored in it as soon as it is found,
    // ready for clearViews.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lsv_picture, "field 'lsvPictures'");
    target.lsvPictures = finder.castView(view, R.id.lsv_picture, "field 'lsvPictures'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.ic_picture_background, "field 'icPictureBackground'");
    target.icPictureBackground = finder.castView(view, R.id.ic_picture_background, "field 'icPictureBackground'");
    // A required lookup fails, naming onClick, when btn_upload is absent from the source, instead
    // of handing back a null view to attach a listener to.
    view = finder.findRequiredView(source, R.id.btn_upload, "method 'onClick'");
    unbinder.uploadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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

  protected static class InnerUnbinder<T extends com.evtatra.eassistant.activity.UploadPictureActivity> implements Unbinder {
    private T target;

    View uploadButton;

    View returnButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void clearViews(T target) {
      target.lsvPictures = null;
      target.tvDistance = null;
      target.icPictureBackground = null;
      uploadButton.setOnClickListener(null);
      returnButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // target is set to null after clearing, so a second unbind call stops here instead of
      // touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }
  }
}
