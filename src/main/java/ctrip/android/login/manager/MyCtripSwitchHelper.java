/*
 * Reads the switch category from mobile config and returns whether its JSON content sets
 * "SimLoginSwitch" to true. A missing model, empty content, an absent key or unparsable JSON each
 * give false, and parse errors are only logged.
 */
package ctrip.android.login.manager;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

/**
 * 个人中心模块开关管理类
 */
public class MyCtripSwitchHelper {

    public static String loginStatusFlagKey="LOGIN_STATUS_FLAG";

    public static boolean isSimLoginEnabled(){
        boolean simLoginSwich=false;
        CtripMobileConfigManager.CtripMobileConfigModel model=CtripMobileConfigManager.getMobileConfigModelByCategory("MyCtripSwitch");
        if(model!=null&& !StringUtil.emptyOrNull(model.configContent)){
            try {
                JSONObject modelObj = new JSONObject(model.configContent);
                simLoginSwich = modelObj.optBoolean("SimLoginSwitch",false);
            }
            catch (Exception e){
                LogUtil.e("error in json",e);
            }
        }
        return simLoginSwich;
    }
}
