/*
 * Carries one user's basic profile (username, real name, mobile, creation time, email, role id) as
 * strings and implements Parcelable, so it can be put into an Intent or Bundle and rebuilt on the
 * other side. writeToParcel and the Parcel constructor are a pair that must keep the same field
 * order, and that order differs from the declaration order.
 */
package com.evtatra.eassistant.request.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户的基本信息
 */
public class UserInfoBean extends BaseBean implements Parcelable {

    private String createTime;
    private String email;
    private String mobile;
    private String realname;
    private String roleId;
    private String username;

    public UserInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads would silently put,
     * say, the mobile number into realname.
     */
    protected UserInfoBean(Parcel in) {
        username = in.readString();
        realname = in.readString();
        mobile = in.readString();
        createTime = in.readString();
        email = in.readString();
        roleId = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild single instances and
     * typed arrays from a Parcel.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(createTime);
        dest.writeString(email);
        dest.writeString(roleId);
    }
}
