/*
 * Static registry that maps model classes to converters and turns objects or lists into JSON
 * strings and back. The static block fills the map once with the two shown converters, and every
 * public method finds its converter through findConverter before converting. The single-object
 * methods let errors escape, while the list readers fall back to an empty list.
 */
package ctrip.android.login.data;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.login.UserInfoViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * JsonConverter注册和转换核心
 *
 */
public class JsonConverterRegistry {
	
	private static Map<Class<?>, JsonConverter<?>> converters = new HashMap<Class<?>, JsonConverter<?>>(5);
	static{
		converters.put(UserInfoViewModel.class, new UserInfoConverter());
		converters.put(BasicItemSettingModel.class, new BasicItemSettingConverter());
	}
	
	/**
	 * Walks from the given class up through its superclasses and returns the first registered
	 * converter, so a subclass of UserInfoViewModel resolves to UserInfoConverter. Interfaces are
	 * not checked, and reaching past Object without a match throws IllegalStateException naming
	 * the starting class.
	 */
	private static JsonConverter<?> findConverter(Class<?> clazz){
		String objectClassName = clazz.getName();
		for(JsonConverter<?> converter = null; clazz!=null; clazz = clazz.getSuperclass()){
			if(converters.containsKey(clazz)){
				converter = converters.get(clazz);
				return converter;
			}
		}
		throw new IllegalStateException("Class[" + objectClassName +"] is not registed!");
	}
	
	public static<T> String toJson(T object){
		@SuppressWarnings("unchecked")
		JsonConverter<T> converter = (JsonConverter<T>) findConverter(object.getClass());
		return converter.toJson(object).toString();
	}
	
	/**
	 * An empty list returns "[]" before any lookup; otherwise the first element's class picks the
	 * converter used for every element.
	 */
	public static<T> String toJsonList(List<T> objectList){
		if(objectList.size() == 0){
			return "[]";
		}
		@SuppressWarnings("unchecked")
		JsonConverter<T> converter = (JsonConverter<T>) findConverter(objectList.get(0).getClass());
		JSONArray jsonArray = new JSONArray();
		for(T object : objectList){
			jsonArray.put(converter.toJson(object));
		}
		return jsonArray.toString();
	}
	
	public static<T> T fromJson(String json, Class<T> clazz){
		@SuppressWarnings("unchecked")
		JsonConverter<T> converter = (JsonConverter<T>) findConverter(clazz);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return converter.fromJson(jsonObject);
	}
	
	@SuppressWarnings("unchecked")
	public static<T> List<T> listFromJson(String jsonStr, Class<T> clazz){
		
		List<T> results = null;
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			results = (List<T>) listFromJsonArray(jsonArray, clazz);
		} catch (JSONException e) {
			e.printStackTrace();	
			results = new ArrayList<T>();
		}
		return results;
		
	}
	/**
	 * The converter lookup sits outside the try, so an unregistered class throws. A null array or
	 * a non-object element yields an empty list and drops items already read, while unchecked
	 * errors raised inside converter.fromJson propagate.
	 */
	@SuppressWarnings("unchecked")
	public static<T> List<T> listFromJsonArray(JSONArray jsonArray, Class<T> clazz){
		
		@SuppressWarnings("unchecked")
		JsonConverter<T> converter = (JsonConverter<T>)findConverter(clazz);
		List<T> results = null;
		try {
			if(jsonArray == null) throw new JSONException("jsonArray is null");
			results = new ArrayList<T>(jsonArray.length());
			for(int i=0; i<jsonArray.length(); i++){
				results.add(converter.fromJson(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = new ArrayList<T>();
		}
		
		return results;
	}
}
