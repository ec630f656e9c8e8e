/*
 * Wraps an Android Dialog built from a layout that the caller supplies, with chainable setters for
 * the content text, its colour, an icon and the confirm button. The constructor inflates the
 * layout, sets it as the content and looks up fixed view ids. The layout must therefore contain
 * rl_content, tv_default_content_text, tv_cancle, tv_ensure and ic_content_icon with matching view
 * types. Each setter returns this, so calls can be chained before show.
 */
package com.evtatra.eassistant.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.R;

public class CustomDialog {

    private Dialog dialog;
    private Context context;
    private RelativeLayout rlContent;

    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvEnsure;
    private ImageView icContentIcon;

    public CustomDialog(Context context, int resId) {
        this.context = context;
        dialog = new Dialog(context, R.style.KevinDialogStyle);
        // The back key cancels the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Inflated with no parent, so the layout params of the root view are not applied; the
        // dialog window supplies the container.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(resId, null);
        dialog.setContentView(view);
        initViews();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        // findViewById returns null for an id that is missing from the layout, and the setter that
        // uses that view then throws NullPointerException.
        rlContent = (RelativeLayout) dialog.findViewById(R.id.rl_content);
        tvContent = (TextView) dialog.findViewById(R.id.tv_default_content_text);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancle);
        tvEnsure = (TextView) dialog.findViewById(R.id.tv_ensure);
        icContentIcon = (ImageView) dialog.findViewById(R.id.ic_content_icon);
    }

    /**
     * Only hides the cancel view; no click listener is ever set on it here.
     */
    public CustomDialog hideCancel() {
        tvCancel.setVisibility(View.GONE);
        return this;
    }

    /**
     * 对话框点击确认的监听
     *
     * @param onClickListener
     * @return
     */
    public CustomDialog setEnsureButton(View.OnClickListener onClickListener, String text) {
        // A click on confirm does not dismiss the dialog by itself; the listener has to call
        // dismiss if the dialog should close.
        tvEnsure.setOnClickListener(onClickListener);
        tvEnsure.setText(text);
        return this;
    }

    /**
     * 对话框的内容展示
     *
     * @param content
     * @return
     */
    public CustomDialog setContentText(String content) {
        //对话框内容
        tvContent.setText(content);
        return this;
    }

    /**
     * 设置对话框内容颜色
     *
     * @param color
     * @return
     */
    public CustomDialog setContentTextColor(@ColorInt int color) {
        tvContent.setTextColor(color);
        return this;
    }

    /**
     * 设置对话框内容图标
     *
     * @param iconRes
     * @return
     */
    public CustomDialog setIconResource(@DrawableRes int iconRes) {
        icContentIcon.setImageResource(iconRes);
        // Also forces the icon visible, whatever visibility the layout gave it.
        icContentIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
