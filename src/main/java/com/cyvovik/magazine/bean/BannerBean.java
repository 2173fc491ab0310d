/*
 * Serializable Gson model of one home carousel item; @Expose marks each field for a Gson instance
 * that excludes unexposed fields.
 */
package com.cyvovik.magazine.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 首页轮播图。
 *
 ***************************************************************/
public class BannerBean implements Serializable {
    @Expose public String name;
    @Expose public String pic;
    @Expose public String url;
}
