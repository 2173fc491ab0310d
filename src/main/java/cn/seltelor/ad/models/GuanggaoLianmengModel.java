/*
 * JSON data for one guanggaoLianmeng entry: project, name, two weights, a person count and
 * youxianji, plus two fields without @Expose that hold state at run time.
 */
package cn.seltelor.ad.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/***************************************************************
 * 被投放广告联盟model，包含是否初始化过，和广告位。
 *
 ***************************************************************/

public class GuanggaoLianmengModel extends BaseModel implements Serializable, Comparable<GuanggaoLianmengModel> {
	@Expose public String xmname;// 项目名称
	@Expose public String xmid;
	@Expose public String name; // 广告联盟名称
	@Expose public long quanzhong; // 权重
	@Expose public long quanzhong_new;
	@Expose public long num_person;
	@Expose public long youxianji;
	@Expose public String arg1;
	@Expose public String arg2;

	public boolean isInit = false;// 是否初始化过
	public GuanggaoweiModel guanggaowei; // 广告位

	@Override
	public int compareTo(GuanggaoLianmengModel anotherModel) {
		// Returns the youxianji difference cast to int, so 3 against 5 gives -2 and the entry with
		// 3 sorts first.
		return (int)(this.youxianji-anotherModel.youxianji);
	}
}
