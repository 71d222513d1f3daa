/*
 * Lists the two wire encodings a SOTP request can choose between.
 */
package ctrip.business.util;

/**
 * How a SOTP request bean goes on the wire: JsonPB sends the bean's JSON body as is, None sends
 * the bean's serialized fields.
 */
public enum CommEncodingType {
    None,
    JsonPB
}
