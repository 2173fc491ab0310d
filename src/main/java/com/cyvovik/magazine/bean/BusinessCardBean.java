/*
 * Serializable Gson model of one business card; being Serializable lets MyCardActivity pass a
 * whole card in an Intent extra.
 */
package com.cyvovik.magazine.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 名片。
 *
 ***************************************************************/
public class BusinessCardBean implements Serializable {
    @Expose public String id;
    @Expose public String name;
    @Expose public String position;
    @Expose public String phone;
    @Expose public String company_name;
    /**
     * Integer rather than int, so a reply without the field leaves it null instead of 0.
     */
    @Expose public Integer is_default;// 1 为默认名片
    @Expose public String shareid;
    @Expose public String avatar;
}
