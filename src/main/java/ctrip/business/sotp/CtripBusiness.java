/*
 * Performs one blocking SOTP round trip. It builds a JSON body from the request bean, posts it
 * through HttpTransport with a 15-second timeout, and parses the reply into the caller's response
 * class. Any exception on that path is turned into a numeric code by HttpTransport.errorCode, and
 * the entity carries that code and its ServerExceptionDefine text instead of throwing. SOTPClient
 * calls sendServer from a background thread.
 */
package ctrip.business.sotp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.HttpTransport;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.util.CommEncodingType;

/**
 * Synchronous SOTP call: POSTs the request bean as JSON to {base}/sotp/{realServiceCode} and reads
 * the answer into the response class. Runs on the calling thread, so not on the main thread.
 */
public class CtripBusiness {

    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * State "0" with the response bean, or state "1" with errorCode 90001 (server not reached),
     * 90002 (timeout) or 90003 (non-2xx, empty or unreadable answer) and its message.
     */
    public static BusinessResponseEntity sendServer(BusinessRequestEntity request, Class<?> responseClass) {
        BusinessResponseEntity response = BusinessResponseEntity.getInstance();
        try {
            // A request with no bean fails here with a NullPointerException, which the catch below
            // turns into an error response like any other failure.
            CtripBusinessBean bean = request.getRequestBean();
            String url = HttpTransport.sotpUrl(bean.getRealServiceCode());
            String text = HttpTransport.execute(HttpTransport.newCall(HttpTransport.newRequest(url, buildBody(request)), TIMEOUT_MILLIS));
            Object answer = HttpTransport.parse(text, responseClass);
            // Catches a parse that returns null or a non-bean object, and reports it the same way
            // as an unreadable answer.
            if (!(answer instanceof CtripBusinessBean)) {
                throw new HttpTransport.BadResponseException("answer is no bean");
            }
            response.setResponseBean((CtripBusinessBean) answer);
            response.setResponseState("0");
        } catch (Exception e) {
            int code = HttpTransport.errorCode(e);
            response.setResponseState("1");
            response.setErrorCode(code);
            response.setErrorInfo(ServerExceptionDefine.getExceptionMsg(code));
        }
        return response;
    }

    /**
     * A JsonPB bean sends its JSON body as is, a typed bean its @SerializeField fields; a "head"
     * with the current ticket and client id is added unless the body has one.
     */
    private static String buildBody(BusinessRequestEntity request) {
        CtripBusinessBean bean = request.getRequestBean();
        String json = request.getEncodingType() == CommEncodingType.JsonPB ? bean.getJsonBody() : HttpTransport.toJson(bean);
        // For example, a JsonPB bean with no jsonBody gives null here, so the body ends up holding
        // only the added head.
        JSONObject body = json == null ? null : JSON.parseObject(json);
        if (body == null) {
            body = new JSONObject();
        }
        // A head supplied by the caller is kept untouched, so its ticket and client id are not
        // replaced.
        if (!body.containsKey("head")) {
            body.put("head", SOABodyHeadHelper.buildRequestHeadForFastjson(null));
        }
        return body.toJSONString();
    }
}
