/*
 * Builds the request entities for the login, registration, SMS and third-party authorization
 * services. Each public build method fills a HashMap with its fields. Many of them add a device
 * context list from buildContext. All of them pass the map to buildRequest, which stamps a service
 * version, serializes the map with fastjson and wraps it, with a service code, in a
 * BusinessRequestEntity encoded as JsonPB. buildContext collects device details through
 * getDeviceInfoJson and getDeviceInfo, which read user, client, location, cell, telephony and
 * Bluetooth data. The shared ThirdPartyAuthResult singleton is read by buildContext and by the
 * third-party login and register builders.
 */
package ctrip.android.login.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.businessBean.cache.ThirdPartyAuthResult;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.login.User;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.CommEncodingType;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 登录业务请求数据生成器
 */
public class BusinessRequestFactory {

    /**
     * 生成Context字段
     */
    private static JSONArray buildContext(boolean isNew, String messageCode) {
        // Produces a list of {"Key": name, "Value": text} objects: one per device-info key first,
        // then OpenID, then the optional IsNew and MessageCode entries. For example, isNew true
        // with messageCode "123456" ends with OpenID, IsNew=T and MessageCode=123456.
        JSONArray context = new JSONArray();
        // Keys come from one snapshot of the device info, while each value is read from a fresh
        // call to getDeviceInfoJson, which gathers all device data again for every key.
        Iterator iterator = getDeviceInfoJson().keys();
        while (iterator.hasNext()) {
            try {
                JSONObject jobj = new JSONObject();
                String key = iterator.next().toString();
                jobj.put("Key", key);
                jobj.put("Value", getDeviceInfoJson().getString(key));
                context.add(jobj);
            } catch (JSONException e) {
                LogUtil.e("JSONException", e);
            }
        }
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Key", "OpenID");
            // OpenID is always appended, whatever the singleton currently holds, even when no
            // third-party login has happened.
            jobj.put("Value", ThirdPartyAuthResult.getInstance().openId);
            context.add(jobj);
            // The flag is sent as the text "T" only when isNew is set; when it is false the entry
            // is left out rather than sent as false.
            if (isNew) {
                jobj = new JSONObject();
                jobj.put("Key", "IsNew");
                jobj.put("Value", "T");

                context.add(jobj);
            }
            // A null or empty message code adds nothing, so callers can pass null to skip the
            // entry.
            if (!StringUtil.emptyOrNull(messageCode)) {
                jobj = new JSONObject();
                jobj.put("Key", "MessageCode");
                jobj.put("Value", messageCode);

                context.add(jobj);
            }
        } catch (com.alibaba.fastjson.JSONException e) {

        }

        // If fastjson throws while the trailing entries are added, the array is returned with
        // whatever was added before the failure.
        return context;
    }

    /**
     * Copies the map from getDeviceInfo into an org.json object. Any failure is printed and the
     * object is returned with the keys copied so far, so it may be empty but is never null.
     */
    public static org.json.JSONObject getDeviceInfoJson() {
        org.json.JSONObject jobj = new org.json.JSONObject();
        try {
            // 获得设备信息
            Map<String, String> mapDtosInfoClient = getDeviceInfo();
            for (String key : mapDtosInfoClient.keySet()) {
                jobj.put(key, mapDtosInfoClient.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jobj;
    }

    /**
     * 获得设备信息
     */
    public static Map<String, String> getDeviceInfo() {
        // Gathers device and user fields into a flat map of strings. The fields port, IP and
        // wifiMac are always empty strings, and OS and osType are fixed labels.
        Map<String, String> mapDtosInfoClient = new HashMap<String, String>();
        // The single try covers every step, so the first exception stops filling and the map is
        // returned with only the keys put before it.
        try {
            // account
            mapDtosInfoClient.put("account", StringUtil.getUnNullString(User.getUserID()));
            // 设备id
            mapDtosInfoClient.put("clientID", StringUtil.getUnNullString(ClientID.getClientID()));
            // 端口
            mapDtosInfoClient.put("port", "");
            // IP
            mapDtosInfoClient.put("IP", "");
            // mac地址
            mapDtosInfoClient.put("mac", StringUtil.getUnNullString(DeviceInfoUtil.getMacAddress()));
            // 设备经度纬度
            CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
            // Without a cached coordinate both latitude and longitude are sent as empty strings
            // instead of being left out.
            mapDtosInfoClient.put("latitude", coordinate != null ? (StringUtil.getUnNullString(coordinate.latitude + "")) : "");
            mapDtosInfoClient.put("longitude", coordinate != null ? (StringUtil.getUnNullString(coordinate.longitude + "")) : "");
            // 基站编号
            TelephonyManager mTelephonyManager;
            // Defaults keep areaCode and baseStation empty when there is no cell location or it is
            // of an unhandled type.
            int cell_id = 0;
            int cell_lac = 0;
            String baseStation = "";
            String areaCode = "";
            mTelephonyManager = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // On GSM the cell id and location area code are used; on CDMA the base station id and
            // network id take the same two slots.
            CellLocation mCellLocation = mTelephonyManager.getCellLocation();
            if (mCellLocation != null) {
                // For example, a GSM cell with cid 4321 and lac 17 gives baseStation "4321" and
                // areaCode "17".
                if (mCellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) mCellLocation;
                    cell_id = gsm.getCid();
                    cell_lac = gsm.getLac();
                    baseStation = Integer.toString(cell_id);
                    areaCode = Integer.toString(cell_lac);
                } else if (mCellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdma = (CdmaCellLocation) mCellLocation;
                    cell_id = cdma.getBaseStationId();
                    cell_lac = cdma.getNetworkId();
                    baseStation = Integer.toString(cell_id);
                    areaCode = Integer.toString(cell_lac);
                }
            }
            mapDtosInfoClient.put("areaCode", areaCode);
            mapDtosInfoClient.put("baseStation", baseStation);
            // 无线网络编号
            mapDtosInfoClient.put("wifiMac", "");
            // 手机系统
            mapDtosInfoClient.put("OS", "安卓");
            // IMEI
            String idi = DeviceInfoUtil.getTelePhoneIMEI();
            // IMEI and IMSI keys are omitted entirely when empty, unlike most other fields, which
            // are sent as empty strings.
            if (!StringUtil.emptyOrNull(idi))
                mapDtosInfoClient.put("IMEI", idi);
            // IMSI
            String imsi = DeviceInfoUtil.getTelePhoneIMSI();
            if (!StringUtil.emptyOrNull(imsi))
                mapDtosInfoClient.put("IMSI", imsi);

            // 蓝牙标识
            String bluetoothName = BluetoothAdapter.getDefaultAdapter().getName();
            mapDtosInfoClient.put("deviceName", bluetoothName);
            // 设备类型
            mapDtosInfoClient.put("deviceType", DeviceInfoUtil.getDeviceModel());
            // 序列号
            mapDtosInfoClient.put("serialID", DeviceInfoUtil.getSerialNum());
            mapDtosInfoClient.put("osType", "android");
            mapDtosInfoClient.put("version", AppInfoUtil.getVersionName(FoundationContextHolder.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapDtosInfoClient;
    }

    private static String toJsonString(HashMap param) {
        return JSON.toJSONString(param);
    }

    /**
     * Adds serviceVersion 0 directly into the caller's map before serializing, so the map passed
     * in is changed.
     */
    private static BusinessRequestEntity buildRequest(String serviceCode, HashMap body, Class clazz) {
        body.put("serviceVersion", 0);
        CtripBusinessBean businessBean = new CtripBusinessBean();
        businessBean.setRealServiceCode(serviceCode);
        businessBean.setJsonBody(toJsonString(body));
        // The class argument is passed through to the entity together with the JsonPB encoding
        // type.
        return BusinessRequestEntity.getInstance(businessBean, CommEncodingType.JsonPB, clazz);
    }

    /**
     * Sends the user id and password encrypted with EncryptUtil, plus a request UUID, the client
     * id as deviceToken and a context marked IsNew.
     */
    public static BusinessRequestEntity buildPasswordLoginRequest(String userId, String password, String messageCode, LoginWidgetTypeEnum loginWidgetType, Class clazz) {
        HashMap body = new HashMap();
        try {
            body.put("userId", EncryptUtil.encrypt(userId));
            body.put("password", EncryptUtil.encrypt(password));

            body.put("uUID", CommonUtil.getRequestUUID());

            body.put("deviceToken", ClientID.getClientID());

            // The message code is not passed here; it is appended below under other key names
            // instead.
            JSONArray jsonArray = buildContext(true, null);

            // buildContext never returns null, so only the message code decides whether
            // securitytoken and the fixed version "2.2" entries are appended.
            if (jsonArray != null && !StringUtil.emptyOrNull(messageCode)) {
                JSONObject jobj = new JSONObject();
                jobj.put("Key", "securitytoken");
                jobj.put("Value", messageCode);

                jsonArray.add(jobj);

                jobj = new JSONObject();
                jobj.put("Key", "version");
                jobj.put("Value", "2.2");
                jsonArray.add(jobj);
            }

            body.put("context", jsonArray);
        } catch (Exception e) {
            // Encryption or context failures are only logged. The request is still built from the
            // fields put before the failure, for example without password or context.
            LogUtil.d("登录加密UID和密码出错", e);
        }

        return buildRequest("95003001", body, clazz);
    }

    /**
     * Carries only a request UUID and the client id, with no device context.
     */
    public static BusinessRequestEntity buildInitRequest(Class clazz) {
        HashMap body = new HashMap();
        body.put("uUID", CommonUtil.getRequestUUID());
        body.put("deviceToken", ClientID.getClientID());
        return buildRequest("95003601", body, clazz);
    }

    /**
     * Each enum is read through getValue, so a null enum argument throws before any request is
     * built.
     */
    public static BusinessRequestEntity buildTokenLoginRequest(String token, LoginTypeEnum loginTypeEnum, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum, Class clazz) {
        HashMap body = new HashMap();
        body.put("token", token);
        body.put("loginEntrance", loginEntranceEnum.getValue());
        body.put("loginType", loginTypeEnum.getValue());
        body.put("loginWay", loginWayEnum.getValue());
        // Token login always requests auto login and marks the context IsNew.
        body.put("autoLogin", true);
        body.put("context", buildContext(true, null));
        return buildRequest("95008301", body, clazz);
    }

    /**
     * Sends the third-party request token with the source type's toString as thirdType; no context
     * is attached.
     */
    public static BusinessRequestEntity buildThirdPartyTokenRequest(ThirdPary_SourceType thirdPary_sourceType, String requestToken, Class clazz) {
        HashMap body = new HashMap();
        body.put("requestToken", requestToken);
        body.put("thirdType", thirdPary_sourceType.toString());
        return buildRequest("95009601", body, clazz);
    }

    public static BusinessRequestEntity buildThirdPartyLoginRequest(String token,
                                                                    String loginName,
                                                                    String password,
                                                                    ThirdPary_SourceType thirdPary_sourceType,
                                                                    LoginEntranceEnum loginEntranceEnum,
                                                                    LoginWayEnum loginWayEnum,
                                                                    Class clazz) {
        HashMap body = new HashMap();
        // A request token cached in ThirdPartyAuthResult takes precedence; the token argument is
        // used only when the cached one is null or empty.
        if (!StringUtil.emptyOrNull(ThirdPartyAuthResult.getInstance().requestToken)) {
            body.put("requestToken", ThirdPartyAuthResult.getInstance().requestToken);
        } else {
            body.put("requestToken", token);
        }
        body.put("thirdType", thirdPary_sourceType.toString());
        body.put("loginName", loginName);
        body.put("password", password);
        body.put("autoLogin", true);
        body.put("loginEntrance", loginEntranceEnum.getValue());
        body.put("loginWay", loginWayEnum.getValue());
        // Unlike most builders, the third-party login context is built with isNew false, so no
        // IsNew entry is sent.
        body.put("context", buildContext(false, null));
        return buildRequest("95009501", body, clazz);
    }

    /**
     * Carries only the auth token, with no context.
     */
    public static BusinessRequestEntity buildAuthTokenRequest(String authToken, Class clazz) {
        HashMap body = new HashMap();
        body.put("authToken", authToken);
        return buildRequest("95009701", body, clazz);
    }

    /**
     * The isNew flag from the caller decides whether the context gets IsNew=T.
     */
    public static BusinessRequestEntity buildMobilePhoneRequest(String moblePhone, boolean isNew, Class clazz) {
        HashMap body = new HashMap();
        body.put("mobilePhone", moblePhone);
        body.put("context", buildContext(isNew, null));
        return buildRequest("95007901", body, clazz);
    }

    public static BusinessRequestEntity buildSmsSendRequest(String mobilePhone, int appId, String messageCode, boolean isNew, Class clazz) {
        HashMap body = new HashMap();
        body.put("mobilePhoneNumber", mobilePhone);
        body.put("appID", appId);
        // The message code goes into the context as MessageCode only when it is non-empty.
        body.put("context", buildContext(isNew, messageCode));
        return buildRequest("95008501", body, clazz);
    }

    public static BusinessRequestEntity buildResetPasswordRequest(String token, String newPassword, Class clazz) {
        HashMap body = new HashMap();
        body.put("token", token);
        body.put("newPassword", newPassword);
        body.put("context", buildContext(true, null));
        return buildRequest("95008401", body, clazz);
    }

    public static BusinessRequestEntity buildSmsVerifyRequest(String mobilePhone, String verifyCode, int appId, String messageCode, Class clazz) {
        HashMap body = new HashMap();
        body.put("mobilePhoneNumber", mobilePhone);
        body.put("appID", appId);
        body.put("verifyCode", verifyCode);
        // Verification always marks the context IsNew, and adds the message code when present.
        body.put("context", buildContext(true, messageCode));
        return buildRequest("95008601", body, clazz);
    }

    public static BusinessRequestEntity buildThirdPartyRegisterRequest(String token,
                                                                       ThirdPary_SourceType thirdPary_sourceType,
                                                                       LoginEntranceEnum loginEntranceEnum,
                                                                       LoginWayEnum loginWayEnum,
                                                                       Class clazz) {
        HashMap body = new HashMap();
        // Uses the same token precedence as third-party login: the cached request token first,
        // then the argument.
        if (!StringUtil.emptyOrNull(ThirdPartyAuthResult.getInstance().requestToken)) {
            body.put("requestToken", ThirdPartyAuthResult.getInstance().requestToken);
        } else {
            body.put("requestToken", token);
        }
        body.put("thirdType", thirdPary_sourceType.toString());
        // Asks the service to register and log in at once; the context is built with isNew false.
        body.put("autoRegister", true);
        body.put("autoLogin", true);
        body.put("loginEntrance", loginEntranceEnum.getValue());
        body.put("loginWay", loginWayEnum.getValue());
        body.put("context", buildContext(false, null));
        return buildRequest("95009101", body, clazz);
    }

    public static BusinessRequestEntity buildRegisterByTokenRequest(String mobilePhone,
                                                                    String token,
                                                                    String password,
                                                                    ThirdPary_SourceType thirdPary_sourceType,
                                                                    LoginEntranceEnum loginEntranceEnum,
                                                                    LoginWayEnum loginWayEnum,
                                                                    Class clazz) {
        HashMap body = new HashMap();
        body.put("mobilePhone", mobilePhone);
        body.put("token", token);
        body.put("password", password);
        body.put("thirdType", thirdPary_sourceType.toString());
        body.put("loginEntrance", loginEntranceEnum.getValue());
        body.put("loginWay", loginWayEnum.getValue());
        // Registration by token sends the phone, token and password as given, without encryption,
        // with an IsNew context.
        body.put("context", buildContext(true, null));
        return buildRequest("95008701", body, clazz);
    }
}
