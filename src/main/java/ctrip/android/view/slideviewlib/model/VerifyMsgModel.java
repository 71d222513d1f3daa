/*
 * Holds the strings that make up a verify message and turns them into a JSONObject. Keys keep
 * their insertion order, and empty optional fields are skipped. getValueStr turns a list of
 * rectangles into a bracketed list of scaled centre coordinates.
 */
package ctrip.android.view.slideviewlib.model;

import android.graphics.Rect;

import ctrip.android.view.slideviewlib.KeyConstants;
import ctrip.android.view.slideviewlib.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class VerifyMsgModel {
    public String slidingTime;
    public String slidingTrack;
    public String value;
    public String timezone;
    public String inputTime;

    public VerifyMsgModel() {
        // getRawOffset ignores daylight saving. Positive offsets are negated and others kept, so
        // UTC+8 gives 28800000 / 60000 = 480, stored as "-480".
        int minutes = TimeZone.getDefault().getRawOffset() / (60 * 1000);
        timezone = minutes > 0 ? "" + (-minutes) : "" + minutes;
    }

    public JSONObject toJSONObject() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (!StringUtil.emptyOrNull(slidingTime)) {
            map.put(KeyConstants.VERIFYMSG_SLIDING_TIME, slidingTime);
        }
        if (!StringUtil.emptyOrNull(slidingTrack)) {
            map.put(KeyConstants.VERIFYMSG_SLIDING_TRACK, slidingTrack);
        }
        if (!StringUtil.emptyOrNull(value)) {
            map.put(KeyConstants.VERIFYMSG_VALUE, value);
        }
        // timezone is always put, because the constructor always sets it; UTC gives "0".
        map.put(KeyConstants.VERIFYMSG_TIMEZONE, timezone);
        if (!StringUtil.emptyOrNull(inputTime)) {
            map.put(KeyConstants.VERIFYMSG_INPUT_TIME, inputTime);
        }
        return new JSONObject(map);
    }

    /**
     * Each Rect adds two strings, its centre x and centre y. width() / 2 is integer division, so
     * left 10 and width 21 give 10 + 10 = 20, and with scaleW 2 that becomes "10.0". A null or
     * empty list leaves the array null, and Arrays.toString then returns "null".
     */
    public String getValueStr(ArrayList<Rect> valueList, float scaleW, float scaleH) {
        // This local array hides the value field, which the method never changes.
        String[] value = null;
        if (valueList != null && valueList.size() > 0){
            value = new String[valueList.size() * 2];
            int k = 0;
            for (int i = 0; i < valueList.size(); i++){
                Rect r = valueList.get(i);
                if (scaleW > 0){
                    value[k++] = "" + (r.left + r.width() / 2) / scaleW;
                    value[k++] = "" + (r.top + r.height() / 2) / scaleH;
                }else {
                    // When scaleW is zero or negative the centre is multiplied by the scales
                    // instead of divided.
                    value[k++] = "" + (r.left + r.width() / 2) * scaleW;
                    value[k++] = "" + (r.top + r.height() / 2) * scaleH;
                }
            }
        }
        return Arrays.toString(value);
    }
}
