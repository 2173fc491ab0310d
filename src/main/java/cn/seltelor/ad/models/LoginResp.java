/*
 * Login response: the BaseResp status fields plus the user and the full lists of guanggaowei and
 * guanggaoLianmeng models; Gson leaves a list null when the JSON omits it.
 */
package cn.seltelor.ad.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/***************************************************************
 * 登录返回的用户信息，以及所有的广告位和广告联盟信息。
 *
 ***************************************************************/

public class LoginResp extends BaseResp implements Serializable {
    @Expose public UserModel user;

    @Expose public List<GuanggaoweiModel> guanggaoweiList;
    @Expose public List<GuanggaoLianmengModel> guanggaoLianmengList;
}
