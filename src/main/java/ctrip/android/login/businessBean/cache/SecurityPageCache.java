/*
 * Singleton page cache that holds a security item's type, status, name and level in public fields,
 * shared by every caller of getInstance.
 */
package ctrip.android.login.businessBean.cache;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class SecurityPageCache extends PageCacheBean {
    private static SecurityPageCache instance = new SecurityPageCache();
    private SecurityPageCache() {}
    public static SecurityPageCache getInstance() {
        return instance;
    }
    
    public int type = 0;
    public int status = 0;
    public String name = "";
    public int level = 0;
    /**
     * Returns all four fields to their starting values, so the next screen begins from an empty
     * state.
     */
    public void reset(){
        name = "";
        level = 0;
       type = 0;
       status = 0;


    }

}
