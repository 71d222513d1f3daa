/*
 * Maps a BasicItemSettingModel to and from a JSONObject with two keys, itemType and itemValue.
 */
package ctrip.android.login.data;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * userIcon转换
 *
 */
public class BasicItemSettingConverter extends AbstractJsonConverter {


	/**
	 * Raw-typed override that casts the Object and delegates to the typed overload, so any other
	 * type fails with ClassCastException.
	 */
	@Override
	public void writeJson(JSONObject jobject, Object object)
			throws JSONException {
		writeJson(jobject, (BasicItemSettingModel) object);
		
	}

	@Override
	public Object readJson(JSONObject jobject) throws JSONException {
		return readJson2(jobject);
	}
	
	public void writeJson(JSONObject jobject, BasicItemSettingModel bis) throws JSONException{
		
		jobject.put("itemType", bis.itemType);
		jobject.put("itemValue", bis.itemValue);
	}
	
	
	/**
	 * getInt and getString throw JSONException when a key is absent, and fromJson turns that into
	 * a RuntimeException.
	 */
	public BasicItemSettingModel readJson2(JSONObject jobject) throws JSONException{
		
		BasicItemSettingModel bis = new BasicItemSettingModel();
		bis.itemType = jobject.getInt("itemType");
		bis.itemValue = jobject.getString("itemValue");
		return bis;
	}

}
