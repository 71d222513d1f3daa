/*
 * A single-constant enum, so Delete is the only value callers can pass.
 */
package com.ctrip.ubt.mobile.common;

/**
 * What to do with the stored records of a UBTPackage once it is handled.
 */
public enum Flag {
    Delete
}
