/*
 * Shows a login form and, on success, saves the returned access token and moves on to
 * HomeActivity. onCreate inflates the layout, binds the views and installs text watchers that show
 * each clear button only while its field has text. A tap on the login button checks that both
 * fields are non-empty, shows a progress dialog and sends a LoginRequest. Its callback posts to
 * handler to close the dialog, and on failure to show the error; the success path parses the
 * result with Gson, saves the token and finishes this screen.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.request.LoginRequest;
import com.evtatra.eassistant.request.bean.LoginBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.google.gson.Gson;

public class LoginActivity extends Activity {
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.et_account)
    EditText mAccount;
    @BindView(R.id.et_password)
    EditText mPassword;
    @BindView(R.id.tv_help)
    TextView mHelp;
    @BindView(R.id.ic_clear_password)
    ImageView icClearPassword;
    @BindView(R.id.ic_clear_username)
    ImageView icClearUsername;
    @BindView(R.id.rl_clear_password)
    RelativeLayout rlClearPassword;
    @BindView(R.id.rl_clear_username)
    RelativeLayout rlClearUsername;

    //view of loading
    private ProgressDialog progressDialog;

    //处理加载框的关闭与提示
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The request callbacks reach the dialog and the toast only through these messages,
            // which run on the thread that created this handler. what 10000 closes the dialog, and
            // 10001 closes it and toasts the String carried in obj. Both check for null because
            // the dialog only exists once a login has been attempted.
            switch (msg.what) {
                case 10000:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 10001:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                   ToastUtil.show2((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //butterKnife注入
        ButterKnife.bind(this);
        //设置editText的监听器
        setupTextWatchers();
    }

    @OnClick({R.id.rl_clear_username, R.id.rl_clear_password, R.id.btn_login})
    public void onClick(View view) {
        // The ids match the three views that have click listeners; any other id matches no case
        // and does nothing.
        switch (view.getId()) {
            case R.id.rl_clear_username:
                // Clearing the field also fires its TextWatcher with empty text, which hides this
                // clear layout again.
                mAccount.setText("");
                break;
            case R.id.rl_clear_password:
                mPassword.setText("");
                break;
            case R.id.btn_login:
                login(mAccount.getText().toString(), mPassword.getText().toString());
                break;
        }
    }

    //调用登录请求
    private void login(String account, String password) {
        // Empty input never reaches the request: if either field is blank, a toast is shown and no
        // dialog is opened.
        if (TextUtils.isEmpty(mAccount.getText().toString()) ||
                TextUtils.isEmpty(mPassword.getText().toString())) {
           ToastUtil.show2("用户名、密码不能为空");
        } else {
            // The dialog is shown before send so it stays up for the whole request; every attempt
            // creates a new one in the field.
            showProgressDialog();
            new LoginRequest(getApplicationContext())
                    .setCredentials(account, password)
                    .setCallBackListener(new RequestCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            //隐藏加载框
                            handler.obtainMessage(10000).sendToTarget();
                            // The result string is parsed as a LoginBean, and its access_token is
                            // saved through SpUtil before HomeActivity is started.
                            LoginBean bean = new Gson().fromJson(result, LoginBean.class);
                            //保存token
                            SpUtil.getInstance(LoginActivity.this).setToken(bean.getAccess_token());
                            //视图跳转
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            // Finishing takes the login screen off the back stack, so pressing
                            // back from HomeActivity does not return here.
                            LoginActivity.this.finish();
                        }

                        @Override
                        public void onFailure(int errorCode, String error) {
                            //showToast
                            handler.obtainMessage(10001, error)
                                    .sendToTarget();
                        }
                    }).send();
        }
    }

    //显示加载框
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.show();
    }

    //设置editText的TextWatcher监听器
    private void setupTextWatchers() {
        // Both watchers act only in onTextChanged: non-empty text shows the matching clear layout
        // and empty text hides it. The clear buttons therefore follow the field contents whether
        // the user types or onClick clears the field.
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    rlClearUsername.setVisibility(View.VISIBLE);
                } else {
                    rlClearUsername.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    rlClearPassword.setVisibility(View.VISIBLE);
                } else {
                    rlClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
