/*
 * Reply carrying one UserBean on top of BaseResp; LoginActivity reads user only when ret is
 * statusOk.
 */
package com.cyvovik.magazine.bean;

import cn.seltelor.ad.models.BaseResp;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 登录、注册、用户信息接口的返回。
 *
 ***************************************************************/
public class UserResp extends BaseResp implements Serializable {
    @Expose public UserBean user;
}
