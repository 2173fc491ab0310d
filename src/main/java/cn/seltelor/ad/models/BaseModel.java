/*
 * Base class for the Gson models here, giving each one an exposed, serializable id.
 */
package cn.seltelor.ad.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class  BaseModel implements Serializable {
	@Expose public String id;
}
