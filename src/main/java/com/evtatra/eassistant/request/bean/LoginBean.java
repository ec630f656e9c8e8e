/*
 * Carries the access_token from the login reply, readable through its getter only.
 */
package com.evtatra.eassistant.request.bean;

/**
 * 登录返回
 */

public class LoginBean {

    private String access_token;    // 登录令牌

    public String getAccess_token() {
        return access_token;
    }
}
