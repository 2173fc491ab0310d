/*
 * Logged-in user as the server returns it; the auth key is what later calls such as queryMy and
 * bindPush send to identify the user.
 */
package com.cyvovik.magazine.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 登录用户信息，以 saveObject 缓存。
 *
 ***************************************************************/
public class UserBean implements Serializable {
    @Expose public String auth_key;
    @Expose public String name;
    @Expose public String pushid;

    /**
     * Callers read the key through this getter, which keeps the field's underscore name.
     */
    public String getAuth_key() {
        return auth_key;
    }
}
