/*
 * Logs out a session by ticket. It sends the ticket, plus the shared context converted into a list
 * of key/value objects, under Data, and parses the reply into LoginResultStatus. getParams
 * separately turns this object's fields into a name-to-value map by reflection, walking up through
 * the base class.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.ParamsIgnore;
import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.LoginServiceCodes;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginLogoutByTicketSM extends LoginHttpServiceManager<LoginResultStatus> {

    @ParamsIgnore
    private Map<String, Object> params;
    private String ticket;

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    protected LoginResultStatus parseResponse(String jsonStr) throws JSONException {
        return (LoginResultStatus) JsonUtils.parse(jsonStr, LoginResultStatus.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // data
            jsonObject.put("ticket", ticket);
            // data -> context
            for (Map.Entry<String, String> entry : CommonRequestParams.getContextMap().entrySet()) {
                JSONObject jsonContextItem = new JSONObject();
                jsonContextItem.put("key", entry.getKey());
                jsonContextItem.put("value", entry.getValue());
                jsonArray.add(jsonContextItem);
            }
            jsonObject.put("context", jsonArray);
            map.put("Data", jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    @Override
    protected String getPath() {
        return null;
    }

    @Override
    protected String getUrl() {
        return getGateWayPrefixPath() + LoginServiceCodes.SEND_LOGOUT_BY_TICKET_13191;
    }

    /**
     * Collects every declared field of this class and then of each superclass up to Object,
     * including static ones, into a map keyed by field name. Fields are read from subclass to
     * base, so a base-class field with the same name as a subclass field overwrites the subclass
     * value. Fields marked ParamsIgnore are skipped. A failed read only prints the stack trace and
     * skips that field.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> params = this.params;
        if (params == null) {
            params = new HashMap<>();
        }
        Class cls = getClass();
        while (cls != Object.class) {
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(ParamsIgnore.class)) {
                    continue;
                }
                // Skips fields whose name contains this$ and whose modifier bits print in hex as
                // 1010. Other fields containing this$ are still included.
                if (field.getName().contains("this$")
                        && "1010".equals(Integer.toHexString(field.getModifiers()))) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // A field named head is added only when the map has no head entry yet, so a
                    // head already in params is kept. Every other name is always written.
                    if (!params.containsKey("head") || !"head".equals(field.getName())) {
                        params.put(field.getName(), field.get(this));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            cls = cls.getSuperclass();
        }
        return params;
    }

}
