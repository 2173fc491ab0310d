/*
 * JSON data for one guanggaowei slot: its project and guanggaoLianmeng ids and name, a type, a
 * size and two weights.
 */
package cn.seltelor.ad.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 广告商广告位置model
 *
 ***************************************************************/

public class GuanggaoweiModel extends BaseModel implements Serializable {
	@Expose public String xmid;
	@Expose public String gglmid;
	@Expose public String gglmname;
	@Expose public String name;
	@Expose public int type; // 广告商广告位类型
	@Expose public float width = 0; // 广告位宽度
	@Expose public float height = 0;
	/**
	 * Gson builds this class through its implicit no-arg constructor, so a weight missing from the
	 * JSON stays 10 and a missing size stays 0.
	 */
	@Expose public long quanzhong = 10;	// 权重
	@Expose public long quanzhong_new = 10;
	@Expose public String arg1;
	@Expose public String arg2;
}
