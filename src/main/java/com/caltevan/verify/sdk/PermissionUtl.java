/*
 * Runtime permission helper that asks an Activity for one or several permissions and reports the
 * outcome to a PermissionCallBack. When a system dialog is needed, the callback is parked in a
 * static field. The host Activity must then forward its onRequestPermissionsResult here so the
 * parked callback fires. A newer request replaces any callback still waiting. On devices below API
 * 23, or for apps targeting below 23, success is reported at once with no dialog.
 */
package com.caltevan.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.valledex.quickverify.sdk.utls.LogUtil;

import java.util.ArrayList;

public class PermissionUtl {

    /**
     * Tags every request made here, so results carrying any other request code are ignored in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE = 200030;
    /**
     * Set only when a system dialog is actually launched, and read when the forwarded result
     * arrives.
     */
    private static PermissionCallBack mCallBack;

    public interface PermissionCallBack{
        void success();
        void refused();
    }

    /**
     * 动态申请权限
     */
    public static void requestSinglePermission(@NonNull Activity activity, String permission, @NonNull PermissionCallBack callBack){

        //申请权限
        LogUtil.debug("requestSinglePermission..p:"+permission);
        // When the permission is already held, or the device or target is below API 23, success is
        // reported synchronously and no dialog is shown.
        if(checkPermission(activity, permission)){
            callBack.success();
            return;
        }
        mCallBack = callBack;
        activity.requestPermissions(new String []{permission}, REQUEST_CODE);

    }

    /**
     * 动态申请多个权限
     */
    public static void requestAllPermissions(@NonNull Activity activity, String [] permissions, PermissionCallBack callBack){
        // Runtime permissions exist only from API 23, and apps targeting an older SDK get their
        // manifest permissions at install time.
        if (Build.VERSION.SDK_INT < 23 || activity.getApplicationInfo().targetSdkVersion < 23) {
            callBack.success();
            return;
        }
        mCallBack = callBack;
        // Collects the permissions not yet held; an empty list means everything is already
        // granted.
        ArrayList<String> noGrantedPermission = checkALlPermissions(activity, permissions);
        if(noGrantedPermission.size()==0)
            callBack.success();
        else{
            // The whole input array is passed, so grantResults will cover every permission,
            // including ones already held.
            activity.requestPermissions(permissions, REQUEST_CODE);
        }

    }

    /**
     * 在activity 的onRequestPermissionsResult调用
     */
    public static void  onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        LogUtil.debug("onRequestPermissionsResult..");
        switch (requestCode){
            // Any other request code falls through with no callback invoked.
            case REQUEST_CODE:
                // For example, grantResults {0, -1} (PERMISSION_GRANTED is 0, PERMISSION_DENIED is
                // -1) makes allPermissionGranted return false, so refused() is called.
                if(allPermissionGranted(grantResults))
                    mCallBack.success();
                else{
                    mCallBack.refused();
                }
                break;
        }
    }

    /**
     * 检测权限是否申请了
     */
    private static boolean checkPermission(@NonNull Context context, String permission){
        // Any exception thrown by the check lands in the empty catch and is treated as not
        // granted.
        try {

            if (Build.VERSION.SDK_INT < 23 || context.getApplicationInfo().targetSdkVersion < 23) {
                return true;
            }
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }catch (Exception e){}
        return false;
    }

    private static ArrayList<String> checkALlPermissions(@NonNull Context context, String [] permissions){
        ArrayList<String> noGrantedPermissions = new ArrayList<>();
        for(String permission: permissions){
            // Unlike checkPermission, this loop applies no API level check.
            if(!(context.checkSelfPermission(permission)==PackageManager.PERMISSION_GRANTED)){
                noGrantedPermissions.add(permission);
            }
        }
        return noGrantedPermissions;
    }

    /**
     * An empty array, which Android delivers when the request is cancelled, counts as not granted;
     * otherwise a single non-granted entry makes the result false.
     */
    private static boolean allPermissionGranted(int[] grantResults){
        boolean allGranted = false;
        int len = grantResults.length;
        if(len<1) return allGranted;
        for(int grantResult : grantResults){
            if(!(PackageManager.PERMISSION_GRANTED==grantResult))
                return allGranted;
        }
        allGranted = true;
        return allGranted;
    }
}
