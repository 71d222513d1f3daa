/*
 * Wraps the two lists of one record in a Header and a Body; both constructors are package-private,
 * so code outside this package gets them only through UBTData.
 */
package com.ctrip.ubt.mobile.common;

import java.util.List;

/**
 * Header: common values (agent map, appid, cid, vid, sid, custvars); body: the values of the record, in the order
 * UBTDataToProtobuf reads them.
 */
public class UBTData {
    private final Header header;
    private final Body body;

    /**
     * The lists are stored by reference, not copied, so later changes by the caller show through.
     */
    public UBTData(List<Object> common, List<Object> data) {
        this.header = new Header(common);
        this.body = new Body(data);
    }

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Header {
        private final List<Object> common;

        Header(List<Object> common) {
            this.common = common;
        }

        public List<Object> getCommon() {
            return common;
        }
    }

    public static class Body {
        private final List<Object> data;

        Body(List<Object> data) {
            this.data = data;
        }

        public List<Object> getData() {
            return data;
        }
    }
}
