/*
 * Serializable Gson model of one home notice: its name and the URL it links to.
 */
package com.cyvovik.magazine.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 首页通知。
 *
 ***************************************************************/
public class NoticeBean implements Serializable {
    @Expose public String name;
    @Expose public String url;
}
