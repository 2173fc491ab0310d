/*
 * Home page reply: the BaseResp fields plus banner and notice lists, either of which is null when
 * absent.
 */
package com.cyvovik.magazine.bean;

import cn.seltelor.ad.models.BaseResp;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/***************************************************************
 * 首页数据：轮播图和通知。
 *
 ***************************************************************/
public class HomeResp extends BaseResp implements Serializable {
    @Expose public List<BannerBean> bannerList;
    @Expose public List<NoticeBean> noticeList;
}
