/*
 * Stand-in for the HighLight guide library (zhy.com.highlight), under the short names the app calls
 * (HomeActivity.showGuide). No registry here serves it, so this is a plain version written from those
 * calls:
 * - a(viewId, layoutId, onPosCallback) adds a guide: the layout layoutId is shown near the view viewId;
 * - b() covers the activity's content (android.R.id.content) with a dimmed, clickable overlay and puts
 *   each guide layout on it. Once the content is laid out (at once if it already is, else at its first
 *   layout), the callback gets the room right of and below the target view, the target's RectF in the
 *   overlay's coordinates and an empty MarginInfo to fill: a top margin, b left margin, c right margin,
 *   d bottom margin. Only the margins set are used; c set aligns the guide to the right, d set to the
 *   bottom, otherwise it is aligned to the left and top;
 * - c() removes the overlay;
 * - a(onClickCallback) sets what a tap on the overlay calls, after the tap has removed the overlay.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

    /**
     * Places a guide: gets the room right of and below the target view, the target's rect in the
     * overlay, and the margins to fill.
     */
    public interface OnPosCallback {
        void a(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    /**
     * Margins of a guide layout in the overlay: a top, b left, c right, d bottom. Left unset (NaN),
     * a margin is not used.
     */
    public static class MarginInfo {
        public float a = Float.NaN;
        public float b = Float.NaN;
        public float c = Float.NaN;
        public float d = Float.NaN;
    }

    private static class Guide {
        final int viewId;
        final int layoutId;
        final OnPosCallback onPosCallback;

        Guide(int viewId, int layoutId, OnPosCallback onPosCallback) {
            this.viewId = viewId;
            this.layoutId = layoutId;
            this.onPosCallback = onPosCallback;
        }
    }

    private final Activity activity;
    private final List<Guide> guides = new ArrayList<>();
    private FrameLayout overlay;
    private OnClickCallback onClickCallback;

    public HighLight(Context context) {
        this.activity = (Activity) context;
    }

    public void a(int viewId, int layoutId, OnPosCallback onPosCallback) {
        guides.add(new Guide(viewId, layoutId, onPosCallback));
    }

    public void a(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public void b() {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        final FrameLayout shown = new FrameLayout(activity);
        // The whole content is dimmed here, the target view included, whereas the library this
        // imitates leaves the highlighted view clear of the dim layer.
        shown.setBackgroundColor(0x99000000);
        shown.setClickable(true);
        shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap takes the guide away, so the last one does not stay over the screen.
                c();
                if (onClickCallback != null) {
                    onClickCallback.onClick();
                }
            }
        });
        parent.addView(shown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = shown;
        if (parent.isLaidOut()) {
            placeGuides(parent, shown);
        } else {
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    placeGuides(parent, shown);
                }
            });
        }
    }

    public void c() {
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }

    private void placeGuides(ViewGroup parent, FrameLayout shown) {
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        for (Guide guide : guides) {
            View target = activity.findViewById(guide.viewId);
            int[] location = new int[2];
            target.getLocationInWindow(location);
            float left = location[0] - parentLocation[0];
            float top = location[1] - parentLocation[1];
            RectF rectF = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
            MarginInfo marginInfo = new MarginInfo();
            guide.onPosCallback.a(parent.getWidth() - rectF.right, parent.getHeight() - rectF.bottom,
                    rectF, marginInfo);

            View guideView = LayoutInflater.from(activity).inflate(guide.layoutId, shown, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideView.getLayoutParams();
            params.gravity = (Float.isNaN(marginInfo.c) ? Gravity.LEFT : Gravity.RIGHT)
                    | (Float.isNaN(marginInfo.d) ? Gravity.TOP : Gravity.BOTTOM);
            if (!Float.isNaN(marginInfo.a)) {
                params.topMargin = (int) marginInfo.a;
            }
            if (!Float.isNaN(marginInfo.b)) {
                params.leftMargin = (int) marginInfo.b;
            }
            if (!Float.isNaN(marginInfo.c)) {
                params.rightMargin = (int) marginInfo.c;
            }
            if (!Float.isNaN(marginInfo.d)) {
                params.bottomMargin = (int) marginInfo.d;
            }
            shown.addView(guideView, params);
        }
    }
}
