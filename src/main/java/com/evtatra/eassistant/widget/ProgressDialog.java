/*
 * Fixed-size waiting dialog that starts its frame animation as soon as it is constructed, and
 * ignores touches outside it.
 */
package com.evtatra.eassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.R;

public class ProgressDialog extends Dialog {

    private LayoutInflater inflater;
    private ImageView waitingImage;
    private TextView promptView;

    public ProgressDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        this.inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_progress, null);
        // The 100 by 80 dp size is converted to pixels for the current screen, so density 2 gives
        // 200 by 160 px.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        setContentView(root, new RelativeLayout.LayoutParams(w, h));
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        waitingImage = (ImageView) findViewById(R.id.ic_waiting_picture);
        promptView = (TextView) findViewById(R.id.tv_waiting_prompt);
        Drawable drawable = waitingImage.getDrawable();
        // The image in the progress layout must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        animationDrawable.start();
    }
}
