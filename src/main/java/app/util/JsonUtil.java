package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * 基于Google Gson的ｊｓｏｎ工具。
 */
public class JsonUtil {
	/**
	 * Only fields marked @Expose are read and written; unmarked fields are local state.
	 */
	private static Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation().create();
	
	
	/**
	 * json字符串转类型。
	 * @param <T>类型。
	 * @param jsonStr json字符串。
	 * @param clazz 类型Class。
	 * @return 转换后的类型的实例。
	 * @throws Exception 抛出异常。
	 */
	public static <T> T fromJson(String jsonStr, Class<T> clazz) throws Exception {
		// Whether a null or malformed jsonStr returns null or throws is up to Gson.
		return gson.fromJson(jsonStr, clazz);
	}
	/**
	 * json字符串转类型。
	 * @param <T>类型。
	 * @param jsonStr json字符串。
	 * @param type 类型Type。
	 * @return 转换后的类型的实例。
	 * @throws Exception 抛出异常。
	 */
	public static <T> T fromJson(String jsonStr, Type type) throws Exception {
		return gson.fromJson(jsonStr, type);
	}
	
	
	/**
	 * 将对象转为json字符串。
	 * @param obj 对象。
	 * @return json字符串。
	 */
	public static String toJson(Object obj) {
		// Every call shares one static Gson instance, so its configuration applies everywhere.
		return gson.toJson(obj);
	}
}
