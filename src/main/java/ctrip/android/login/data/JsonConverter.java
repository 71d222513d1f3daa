/*
 * Two-way conversion contract between an object of type T and a JSONObject.
 */
package ctrip.android.login.data;

import org.json.JSONObject;

/**
 * 
 * 对象转化接口
 * 
 * 
 * @param <T>
 */
public interface JsonConverter<T> {
	
	public JSONObject toJson(T object);

	public T fromJson(JSONObject jobject);
}
