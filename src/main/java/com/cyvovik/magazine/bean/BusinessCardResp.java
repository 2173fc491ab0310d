/*
 * Reply of the my-cards call: the shared BaseResp fields plus the list of cards, which is null
 * when the server omits it.
 */
package com.cyvovik.magazine.bean;

import cn.seltelor.ad.models.BaseResp;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/***************************************************************
 * 我的名片列表。
 *
 ***************************************************************/
public class BusinessCardResp extends BaseResp implements Serializable {
    @Expose public List<BusinessCardBean> cardList;
}
