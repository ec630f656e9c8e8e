/*
 * Generic confirm/cancel dialog whose views are looked up once in the constructor. That is why the
 * chained setters work before or after show(). Cancel can be removed with hideCancel.
 */
package com.evtatra.eassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.eassistant.R;

/**
 * 通用提示框：标题+内容+确定/取消按钮。
 * The setters return the dialog so calls can be chained. The button listeners do not dismiss the
 * dialog; call dismiss() inside them.
 */
public class TypicalTypeDialog extends Dialog {

    /**
     * View references kept so the setters can change the inflated layout at any time after
     * construction.
     */
    private TextView titleText;
    private TextView messageText;
    private Button confirmButton;
    private Button cancelButton;

    public TypicalTypeDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_typical_type, null);
        setContentView(root);
        titleText = (TextView) root.findViewById(R.id.tv_typical_title);
        messageText = (TextView) root.findViewById(R.id.tv_typical_message);
        confirmButton = (Button) root.findViewById(R.id.btn_typical_confirm);
        cancelButton = (Button) root.findViewById(R.id.btn_typical_cancel);
    }

    public TypicalTypeDialog setTitleText(String title) {
        titleText.setText(title);
        return this;
    }

    public TypicalTypeDialog setMessageText(String message) {
        messageText.setText(message);
        return this;
    }

    public TypicalTypeDialog setConfirmListener(View.OnClickListener listener) {
        // Passing null clears any earlier listener; a click then does nothing and the dialog stays
        // open.
        confirmButton.setOnClickListener(listener);
        return this;
    }

    public TypicalTypeDialog setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 只保留确定按钮
     */
    public TypicalTypeDialog hideCancel() {
        // GONE removes the button from the layout, so the confirm button can take its space.
        // Nothing shows it again.
        cancelButton.setVisibility(View.GONE);
        return this;
    }
}
