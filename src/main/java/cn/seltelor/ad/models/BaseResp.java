/*
 * Common envelope for API responses: a ret status code, a msg text, a raw result string and two
 * spare strings, all marked for Gson, with getters only for ret and msg.
 */
package cn.seltelor.ad.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 客户端访问API的基类
 *
 ***************************************************************/
public class BaseResp implements Serializable {
    @Expose public int ret;
    @Expose public String msg;
    @Expose public String result;
    @Expose public String arg1;// 表示任意扩展字符串
    @Expose public String arg2;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
