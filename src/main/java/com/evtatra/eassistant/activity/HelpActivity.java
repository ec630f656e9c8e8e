/*
 * Help screen listing three phone numbers. Tapping one dials the number shown in that TextView,
 * and the return view closes the screen. callNumber builds an ACTION_CALL intent from "tel:" plus
 * the text. If CALL_PHONE is granted it starts the call at once; otherwise it keeps the intent and
 * requests the permission with code 2000. onRequestPermissionsResult starts the kept intent on a
 * grant or shows a toast on denial. The intent survives recreation through the saved instance
 * state.
 */
package com.evtatra.eassistant.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;

/**
 * 帮助中心
 */

public class HelpActivity extends Activity {
    @BindView(R.id.tv_monitor_tel)
    TextView tvMonitorTel;
    @BindView(R.id.tv_consult_tel)
    TextView tvConsultTel;
    @BindView(R.id.tv_seller_tel)
    TextView tvSellerTel;

    /**
     * Kept in a field, and in the saved state, so onRequestPermissionsResult can start the call
     * that was waiting for permission.
     */
    private Intent callIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // Restores a call still waiting on the permission result after the activity was
            // recreated; stays null if none was pending.
            callIntent = savedInstanceState.getParcelable("callIntent");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("callIntent", callIntent);
    }

    /**
     * 拨打电话
     *
     * @param number 电话号码
     */

    public void callNumber(String number) {
        // The visible text is used as is, so the text 12345 becomes tel:12345; Uri.parse does no
        // number checking.
        String phoneNumberStr = "tel:" + number;
        // Assigned before the permission check so the result callback can start it; each tap
        // replaces any call still waiting.
        callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumberStr));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2000 must match the check in onRequestPermissionsResult, or the pending
            // call is never started.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2000);

        } else {
            startActivity(callIntent);
        }
    }

    @OnClick({R.id.tv_monitor_tel, R.id.tv_consult_tel, R.id.tv_seller_tel, R.id.ic_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_return:
                finish();
                break;
            case R.id.tv_monitor_tel:
                callNumber(tvMonitorTel.getText().toString());
                break;
            case R.id.tv_consult_tel:
                callNumber(tvConsultTel.getText().toString());
                break;
            case R.id.tv_seller_tel:
                callNumber(tvSellerTel.getText().toString());
                break;
        }
    }

    /**
     * 处理拨打电话权限的请求结果
     *
     * @param requestCode  请求码
     * @param permissions  请求权限列表
     * @param grantResults 授予结果列表
     **/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2000) {

            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            } else {
                Toast.makeText(this, "未获得授权！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
