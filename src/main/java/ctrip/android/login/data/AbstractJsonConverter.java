/*
 * Base for the converters: toJson creates an empty JSONObject and lets the subclass fill it
 * through writeJson, while fromJson passes the object to readJson.
 */
package ctrip.android.login.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * abstract converter
 * 
 * @param <T>
 */
public abstract class AbstractJsonConverter<T> implements JsonConverter<T> {

	public AbstractJsonConverter(){}

	@Override
	public final JSONObject toJson(T object) {
		JSONObject jobject = new JSONObject();
		// A checked JSONException from either hook is rethrown as an unchecked RuntimeException,
		// so callers of the JsonConverter methods need no try block.
		try{
			writeJson(jobject, object);
			return jobject;
		}catch(JSONException e){
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public final T fromJson(JSONObject jobject) {
		try{
			return readJson(jobject);
		}catch(JSONException e){
			throw new RuntimeException(e);
		}
		
	}
	
	
	
	 public abstract void writeJson(JSONObject jobject, T object) throws JSONException;
	 
	 public abstract T readJson(JSONObject jobject) throws JSONException;
}
