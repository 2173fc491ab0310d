/*
 * User record from the API on top of the BaseModel id; score is kept as a string and isnew as an
 * int.
 */
package cn.seltelor.ad.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserModel extends BaseModel implements Serializable {
    @Expose public String apisecretkey;
    @Expose public String wxid;
    @Expose public String score;
    @Expose public String xmid;
    @Expose public String deviceid;
    @Expose public int isnew;
}
