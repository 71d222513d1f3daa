/*
 * Pairs a protobuf Package with the ids of the records packed into it, plus a Flag that starts as
 * Delete.
 */
package com.ctrip.ubt.mobile.common;

import java.util.ArrayList;
import java.util.List;

public class UBTPackage {
    /**
     * Created with the object and never replaced, so the null checks in addId and clearIds never
     * skip.
     */
    private List<Long> ids = new ArrayList<Long>();
    private com.ctrip.ubt.protobuf.Package ubtPackage = null;
    private Flag flag = Flag.Delete;

    public List<Long> getIds() {
        return ids;
    }

    public com.ctrip.ubt.protobuf.Package getPackage() {
        return ubtPackage;
    }

    public void setUbtPackage(com.ctrip.ubt.protobuf.Package pkg) {
        this.ubtPackage = pkg;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public void addId(long id) {
        if (ids != null) {
            ids.add(id);
        }
    }

    public void clearIds() {
        if (ids != null) {
            ids.clear();
        }
    }

}
