/*
 * Singleton entry point for one-tap number login and verification. init sends the app credentials
 * through ServerCall.init. Its callback supplies an operator type plus operator-side credentials.
 * That type picks one of three BaseVerify implementations from a static map, which is initialised
 * and then serves both token calls. Those calls fail with -1 until init has succeeded. The
 * permission methods delegate to PermissionUtl using the stored Activity.
 */
package com.caltevan.verify.sdk;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.caltevan.dianxin.CtccImpl;
import com.caltevan.liantong.CuccImpl;
import com.caltevan.yidong.CmccImpl;
import com.valledex.quickverify.sdk.base.BaseVerify;
import com.valledex.quickverify.sdk.http.ServerCall;
import com.valledex.quickverify.sdk.interf.InitCallBack;
import com.valledex.quickverify.sdk.interf.ResultListener;
import com.valledex.quickverify.sdk.open.SdkConst;
import com.valledex.quickverify.sdk.utls.FileLog;
import com.valledex.quickverify.sdk.utls.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SzywQuickVerifyApi {

    /**
     * Holds the single instance; every later getQuickVerifyApi call returns it with the Activity
     * from the first call.
     */
    private static SzywQuickVerifyApi api = null;
    private Activity activity;
    /**
     * Keys are the operator types the server returns: 1 maps to CmccImpl, 2 to CuccImpl and 3 to
     * CtccImpl. The instances are static and live for the whole process.
     */
    private static final Map<Integer, BaseVerify> quickVertities = new HashMap<>();
    static
    {
        quickVertities.put(1, new CmccImpl());
        quickVertities.put(2, new CuccImpl());
        quickVertities.put(3, new CtccImpl());
    }

    /**
     * The set requested by requestSDKPermissions.
     */
    private String [] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Defaults to 1 until a successful init callback overwrites it; it is static and public, so it
     * is shared process-wide.
     */
    public static int operatorType = 1;
    /**
     * Becomes true only once the selected implementation's init returns without throwing.
     */
    private boolean initalize = false;

    private SzywQuickVerifyApi(Activity activity){
        // Because the parameter is already typed Activity, instanceof is false only for null, so a
        // null activity throws here.
        if(!(activity instanceof Activity)){
            throw new IllegalArgumentException("必须传入Activity的实例");
        }
        this.activity = activity;
    }

    public static SzywQuickVerifyApi getQuickVerifyApi(Activity activity){
        if(api == null ){
            synchronized (SzywQuickVerifyApi.class){
                // Checked again inside the lock so that two threads racing on the first call
                // create only one instance.
                if(api == null){
                    api = new SzywQuickVerifyApi(activity);
                }
            }
        }
        return api;
    }

    /**
     * 是否打印log
     */
    public void setOpenLog(boolean openLog){
        FileLog.openLog = openLog;
    }

    public void init(final String appId, final String appSecret, @NonNull final InitCallBack initCallBack){
        // A null credential returns without ever calling initCallBack.
        if(appId == null || appSecret == null){
            return;
        }
        // Once initialised, a repeat call reports success straight away without contacting the
        // server, even if different credentials are passed.
        if(initalize){
            LogUtil.debug("operatorType:"+operatorType);
            initCallBack.onComplete(0,"success");
            return;
        }
        // Stored globally before the server call, whatever its outcome.
        SdkConst.Arguments.APPID = appId;
        SdkConst.Arguments.APPKEY = appSecret;

        ServerCall.init(activity,appId,appSecret,new ServerCall.SDKInitResult() {
            @Override
            public void onInitFinish(int statusCode,Integer operatorType,String sdkAppId,String sdkAppKey) {

                if(statusCode==0){//初始化成功
                    SzywQuickVerifyApi.operatorType = operatorType;

                    LogUtil.debug("operatorType:"+SzywQuickVerifyApi.operatorType);
                    try{
                        // Set before the implementation's init so that the catch can reset it. An
                        // operator type missing from the map makes get return null, and the
                        // resulting exception is reported as -1.
                        initalize = true;
                        quickVertities.get(SzywQuickVerifyApi.operatorType).init(activity,sdkAppId,sdkAppKey);
                        initCallBack.onComplete(0,"success");
                    }catch(Exception e){
                        LogUtil.debug("init catch...e:"+e.toString());
                        initalize = false;
                        initCallBack.onComplete(-1,"I-初始化失败");
                    }

                    return;
                }
                initalize = false;
                initCallBack.onComplete(-1,"I-初始化失败");
                return;
            }
        });

    }

    /**
     * 运营商免密登录
     */
    public void getQuickLoginToken(ResultListener listener){
        if(!initalize){
            listener.onComplete(-1,"I-初始化失败",null);
            return;
        }
        // Dispatches to the implementation chosen by the operatorType saved during init.
        quickVertities.get(operatorType).getQuickLoginToken(listener);
    }

    /**
     * 运营商一键号码校验
     */
    public void getQuickVerifyToken(ResultListener listener){

        if(!initalize){
            listener.onComplete(-1,"I-初始化失败",null);
            return;
        }
        quickVertities.get(operatorType).getQuickVerifyToken(listener);

    }

    /**
     * 获取SDK所需权限
     */
    public void requestSDKPermissions(PermissionUtl.PermissionCallBack permissionCallBack){
        PermissionUtl.requestAllPermissions(activity, permissions,permissionCallBack);
    }

    public void requestSinglePermission(String permission, PermissionUtl.PermissionCallBack permissionCallBack){
        PermissionUtl.requestSinglePermission(activity, permission,permissionCallBack);
    }

    /**
     * The host Activity must call this from its own onRequestPermissionsResult, or no pending
     * PermissionCallBack ever fires.
     */
    public void onRequestPermissionResult(int requestcode, String[] permissions, int[] grantResults){
        PermissionUtl.onRequestPermissionsResult(requestcode, permissions, grantResults);
    }

}
