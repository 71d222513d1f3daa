/*
 * Singleton page cache that carries a verification session's id, token and retry count between
 * screens through public fields.
 */
package ctrip.android.login.businessBean.cache;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class VerifyPageCache extends PageCacheBean {
    private static VerifyPageCache instance = new VerifyPageCache();
    private VerifyPageCache() {}
    public static VerifyPageCache getInstance() {
        return instance;
    }
    
    public String sessionId = "";
    public String token = "";
    public int retryCount = 0;

    
    /**
     * Clears all three fields, and retryCount goes back to zero.
     */
    public void reset(){
       token = "";
       retryCount = 0;
       sessionId = "";

    }
    
}
