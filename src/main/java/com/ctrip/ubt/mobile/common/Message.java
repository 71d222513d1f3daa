/*
 * Immutable pair of a type name and its UBTData; UBTMobileAgent fills the type from
 * UBTDataType.name() before handing it to UBTDataToProtobuf.
 */
package com.ctrip.ubt.mobile.common;

/**
 * One analytics record waiting for upload: its type (a UBTDataType name, "" for a page view) and its data.
 */
public class Message {
    private final String type;
    private final UBTData ubtData;

    public Message(String type, UBTData ubtData) {
        this.type = type;
        this.ubtData = ubtData;
    }

    public String getType() {
        return type;
    }

    public UBTData getUbtData() {
        return ubtData;
    }
}
