/*
 * Shows the version name and release note of an update described by the Pgyer SDK's AppBean. The
 * download button closes the dialog and opens the download URL with ACTION_VIEW.
 */
package com.evtatra.eassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.pgyersdk.javabean.AppBean;

/**
 * 版本更新弹框：显示新版本号和更新说明，点击下载用浏览器打开下载地址
 */
public class UpdateVersionDialog extends Dialog {

    /**
     * The context should be an Activity: Android rejects startActivity from a non-Activity context
     * unless FLAG_ACTIVITY_NEW_TASK is set, and it is not added here.
     */
    public UpdateVersionDialog(final Context context, final AppBean appBean) {
        super(context, R.style.KevinDialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_update_version, null);
        setContentView(root);
        TextView versionText = (TextView) root.findViewById(R.id.tv_update_version_name);
        TextView noteText = (TextView) root.findViewById(R.id.tv_update_release_note);
        Button downloadButton = (Button) root.findViewById(R.id.btn_update_download);
        versionText.setText("新版本：" + appBean.getVersionName());
        noteText.setText(appBean.getReleaseNote());
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already gone when the browser comes to the
                // front.
                dismiss();
                // Uri.parse does no checking; a malformed URL is only rejected by whatever tries
                // to open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appBean.getDownloadURL()));
                context.startActivity(intent);
            }
        });
    }
}
