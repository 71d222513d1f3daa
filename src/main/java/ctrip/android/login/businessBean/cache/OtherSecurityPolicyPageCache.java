/*
 * Singleton page cache that holds one security-policy screen's state in public fields, which
 * callers read and write directly. reset() restores policy, enabled, title, subtitle, index and
 * hint to their starting values but leaves code, successCode and message as they are.
 */
package ctrip.android.login.businessBean.cache;

import ctrip.android.basebusiness.pagedata.PageCacheBean;
import ctrip.android.login.businessBean.OtherSecurityPolictyModel;

public class OtherSecurityPolicyPageCache extends PageCacheBean {
    private static OtherSecurityPolicyPageCache instance = new OtherSecurityPolicyPageCache();
    private OtherSecurityPolicyPageCache() {}
    public static OtherSecurityPolicyPageCache getInstance() {
        return instance;
    }
    
    public int code = 0;
    public int successCode = 0;
    public String message = "";
    public OtherSecurityPolictyModel policy = new OtherSecurityPolictyModel();
    public boolean enabled = false;
    public String title = "";
    public String subtitle = "";
    public int index = 0;
    public String hint = "";

    public void reset(){
        policy = new OtherSecurityPolictyModel();
        enabled = false;
        title = "";
        subtitle = "";
        index = 0;
        hint = "";

    }
    
}
