package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Base class for the login gateway calls. A subclass supplies the request map, the address and the
 * parser. sendRequestV2 optionally waits for a location fix, then sendRequestInner builds and
 * sends the request. The reply is checked and parsed on a background thread, and the CallBack is
 * invoked on the UI thread. The instance keeps the latest request and location token so that
 * cancel can stop either one.
 */
public abstract class LoginHttpServiceManager<T> {

  protected static final String TAG = LoginHttpServiceManager.class.getSimpleName();

  /**
   * Replaced on each sendRequestInner call, so cancel reaches only the most recent request.
   */
  private CTHTTPRequest<JSONObject> mCTHTTPRequest;

  private static final int DEFAULT_HTTP_TIMEOUT = 5000;
  private static final int DEFAULT_LOCATION_TIMEOUT = 3000;

  /**
   * When true and no coordinate is cached, sending waits for a location attempt first.
   */
  private boolean mNeedCoordinate = false;

  private Object mLocationRequestToken;

  public void setNeedCoordinate(boolean needCoordinate) {
    this.mNeedCoordinate = needCoordinate;
  }

  public interface CallBack<T> {

    void onSuccess(T response);

    void onFailed();
  }

  /**
   * The request goes out whether locating fails or succeeds, so a slow or failed fix delays the
   * request by at most the location timeout and never drops it.
   */
  public void sendRequestV2(final CallBack<T> callBack) {
    if (mNeedCoordinate
        && CTLocationUtil.getCachedCoordinate() == null) {
      //没有缓存的经纬度时先定位，定位结束后再发请求
      mLocationRequestToken = CTLocationManager.getInstance()
          .startLocating(DEFAULT_LOCATION_TIMEOUT, new CTLocationListener() {

            @Override public void onLocationFail(CTLocation.CTLocationFailType failType) {
              sendRequestInner(callBack);
            }

            @Override public void onLocationGeoAddressAndCtripCity(CTGeoAddress ctGeoAddress,
                CTCtripCity ctCtripCity) {
              sendRequestInner(callBack);
            }
          }, true);
    } else {
      sendRequestInner(callBack);
    }
  }

  /**
   * The address is getPath when it is non-empty, and otherwise getUrl. For example, a subclass
   * returning null from getPath is sent to its getUrl gateway address. Requests are marked as SOA,
   * use a 5000 timeout, and get a bad-network config only when badNetworkConfig returns one.
   */
  public void sendRequestInner(final CallBack<T> callBack) {
    mCTHTTPRequest = CTHTTPRequest.buildHTTPRequest(StringUtil.emptyOrNull(getPath()) ? getUrl() : getPath(),
        buildRequest(), JSONObject.class);
    mCTHTTPRequest.timeout(DEFAULT_HTTP_TIMEOUT);
    mCTHTTPRequest.isSOA(true);
    BadNetworkConfig config = badNetworkConfig();
    if (config != null) {
      mCTHTTPRequest.setBadNetworkConfig(config);
    }

    CTHTTPClient.getInstance().sendRequest(mCTHTTPRequest, new CTHTTPCallback<JSONObject>() {
      @Override
      public void onResponse(final CTHTTPResponse<JSONObject> response) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
          @Override
          public void run() {
            try {
              // If the body has a Result string, that string is parsed and used both for the Ack
              // check and as the parser input. Otherwise the whole body is used. For example,
              // {"Result":"{\"ResponseStatus\":{\"Ack\":\"Success\"}}"} is checked and parsed on
              // its inner object.
              String responseStr = response.responseBean.toJSONString();
              org.json.JSONObject resultJson = new org.json.JSONObject(responseStr);
              String result = resultJson.optString("Result", null);
              if (result != null) {
                resultJson = new org.json.JSONObject(result);
              } else {
                result = responseStr;
              }
              // A missing ResponseStatus or Ack leaves ack empty, which counts as failure. Only a
              // case-insensitive match of Success goes on to parsing.
              String ack = "";
              org.json.JSONObject responseStatus = resultJson.optJSONObject("ResponseStatus");
              if (responseStatus != null) {
                ack = responseStatus.optString("Ack");
              }
              if (!"Success".equalsIgnoreCase(ack)) {
                LogUtil.e(TAG, getPath() + " onFailed ack: " + ack);
                deliverOnFailed(callBack);
              } else {
                final T parse = parseResponse(result);
                // A parser that returns null is treated as a failure, so onSuccess never receives
                // null.
                if (parse != null) {
                  deliverOnSuccess(callBack, parse);
                } else {
                  LogUtil.e(TAG, getPath() + " onFailed parsed data is null");
                  deliverOnFailed(callBack);
                }
              }
            } catch (Exception e) {
              LogUtil.e(TAG, getPath() + " unknown exception", e);
              Map<String, Object> map = new HashMap<>();
              map.put("type", "network");
              map.put("error", "unknown exception");
              map.put("path", getPath());
              map.put("message", e.getMessage());
              deliverOnFailed(callBack);
            }
          }
        });
      }

      @Override
      public void onError(CTHTTPError error) {
        // Transport errors skip parsing and go straight to onFailed.
        LogUtil.e(TAG, getPath() + " network error code " + error.statusCode, error.exception);
        deliverOnFailed(callBack);
      }

    });

  }

  protected abstract Map<String, Object> buildRequest();

  protected abstract T parseResponse(String jsonStr) throws JSONException;

  protected abstract String getUrl();

  protected abstract String getPath();

  /**
   * Subclasses can override this to return defaultBadNetworkConfig or their own config. Returning
   * null keeps the client's default behaviour.
   */
  protected BadNetworkConfig badNetworkConfig() {
    return null;
  }

  /**
   * Callbacks are posted to the UI thread, so CallBack implementations can touch views, but they
   * run after the background work has returned.
   */
  private void deliverOnFailed(final CallBack<T> callBack) {
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        callBack.onFailed();
      }
    });
  }

  private void deliverOnSuccess(final CallBack<T> callBack, final T response) {
    LogUtil.d(TAG, getPath() + " onSuccess");
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        callBack.onSuccess(response);
      }
    });
  }

  /**
   * Picks the FAT or UAT gateway for those environment types and the production gateway for every
   * other type. In each case the GatewayUrlConfig value replaces the built-in address when an
   * override is active.
   */
  protected String getGateWayPrefixPath() {
    String path;
    switch (Env.getNetworkEnvType()) {
      case FAT:
        path = GatewayUrlConfig.isGatewayOverridden() ? GatewayUrlConfig.fatGatewayUrl
            : "https://passport.fat.example/gateway/api/soa2/";
        break;
      case UAT:
        path = GatewayUrlConfig.isGatewayOverridden() ? GatewayUrlConfig.uatGatewayUrl
            : "https://passport.uat.example/gateway/api/soa2/";
        break;
      default:
        path = GatewayUrlConfig.isGatewayOverridden() ? GatewayUrlConfig.prodGatewayUrl
            : "https://passport.prod.example/gateway/api/soa2/";
        break;
    }
    return path;
  }

  /**
   * Each of the two steps runs only if the matching request has started, so calling this before
   * any send does nothing.
   */
  public void cancel() {
    if (mCTHTTPRequest != null) {
      CTHTTPClient.getInstance().cancelRequest(mCTHTTPRequest);
    }
    if (mLocationRequestToken != null) {
      CTLocationManager.getInstance().cancelLocating(mLocationRequestToken);
    }
  }

  /**
   * Builds a config with retryCount 10 and retryDelay 1000 for subclasses to return from
   * badNetworkConfig.
   */
  protected static BadNetworkConfig defaultBadNetworkConfig() {
    BadNetworkConfig config = new BadNetworkConfig(true);
    config.retryCount = 10;
    config.retryDelay = 1000;

    return config;
  }

}
