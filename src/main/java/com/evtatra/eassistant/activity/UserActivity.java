/*
 * Shows the signed-in user's name and links to about, help, the order list, an update check and
 * logout. onCreate binds the views and starts a user info request. Request and update callbacks
 * post to a handler: code 10000 carries the username and 10001 carries a message to toast. Logout
 * asks for confirmation, sends a logout request and, whatever the reply, opens LoginActivity in a
 * fresh task and resets preferences. onDestroy unregisters the update manager and drops pending
 * handler messages.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.request.GetUserInfoRequest;
import com.evtatra.eassistant.request.LogoutRequest;
import com.evtatra.eassistant.request.bean.UserInfoBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;
import com.evtatra.eassistant.widget.UpdateVersionDialog;
import com.google.gson.Gson;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends Activity {

    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_request_time_latest)
    TextView tvRequestTimeLatest;

    private TypicalTypeDialog logoutDialog;
    private ProgressDialog progressDialog;

    /**
     * Both codes dismiss the progress dialog only when one exists, so 10001 also serves the update
     * check, which shows no progress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    tvUsername.setText((String) msg.obj);
                    break;
                case 10001:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2((String) msg.obj);
                    break;
            }
        }
    };

    private void loadUserInfo() {
        new GetUserInfoRequest(getApplicationContext()).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onFailure(int errorCode, String message) {
                handler.obtainMessage(10001, message).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                // The reply must hold a userinfo object, which Gson maps to UserInfoBean; only the
                // username is posted. A JSONException is only printed, so the name stays blank.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject userInfoJson = jsonObject.getJSONObject("userinfo");
                    UserInfoBean bean = new Gson().fromJson(userInfoJson.toString(), UserInfoBean.class);
                    handler.obtainMessage(10000, bean.getUsername()).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    private void logout() {
        showProgress();
        new LogoutRequest(getApplicationContext()).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onFailure(int errorCode, String message) {
                progressDialog.dismiss();
                Intent intent = new Intent(UserActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Preferences are cleared after the login screen starts. The guide and function
                // introduction flags are then written as false, so they hold that value after the
                // clear.
                SpUtil.getInstance(UserActivity.this).clearAll();
                SpUtil.getInstance(UserActivity.this).setNeedGuide(false);
                SpUtil.getInstance(UserActivity.this).setNeedFunctionIntroduction(false);
            }

            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                Intent intent = new Intent(UserActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                SpUtil.getInstance(UserActivity.this).clearAll();
                SpUtil.getInstance(UserActivity.this).setNeedGuide(false);
                SpUtil.getInstance(UserActivity.this).setNeedFunctionIntroduction(false);
            }
        }).send();
    }

    @OnClick({R.id.rl_edit_user_data, R.id.rl_about_app, R.id.rl_help, R.id.rl_show_log,
            R.id.rl_version_update, R.id.rl_logout, R.id.ic_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_edit_user_data:
                break;
            case R.id.rl_about_app:
                startActivity(new Intent(UserActivity.this, AboutAppActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(UserActivity.this, HelpActivity.class));
                break;
            case R.id.rl_show_log:
                startActivity(new Intent(UserActivity.this, OrderListActivity.class));
                break;
            case R.id.rl_version_update:
                // The listener records in preferences whether the installed version is the newest.
                // With no update, the message is toasted through code 10001; otherwise a dialog
                // built from the update info is shown.
                PgyUpdateManager.register(UserActivity.this, new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        SpUtil.getInstance(UserActivity.this)
                                .setNewVersion(true);
                        handler.obtainMessage(10001, "当前已经是最新版本").sendToTarget();
                    }

                    @Override
                    public void onUpdateAvailable(String s) {
                        SpUtil.getInstance(UserActivity.this)
                                .setNewVersion(false);
                        final AppBean appBean = getAppBeanFromString(s);
                        final UpdateVersionDialog dialog = new UpdateVersionDialog(UserActivity.this, appBean);
                        dialog.show();
                    }
                });
                break;
            case R.id.rl_logout:
                // Confirming closes this dialog before logout, which shows its own progress
                // dialog; cancelling only closes it.
                logoutDialog = new TypicalTypeDialog(this).setTitleText("提示").setMessageText("如在测试中，退出可能会影响测试结果,您确定要退出么？").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        logout();
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.show();
                break;
            case R.id.ic_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);
        // Runs after binding because the handler writes the result into tvUsername.
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the update listener that the version update row registers.
        PgyUpdateManager.unregister();
        if (handler != null) {
            // A null token removes every pending message and callback, so no username or toast is
            // handled after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
