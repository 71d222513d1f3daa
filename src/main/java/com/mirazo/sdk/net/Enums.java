/*
 * Looks up a constant of an enum-like class by its integer code or, case-insensitively, by its
 * description. It does this by reflectively calling the class's static values() method and
 * scanning the array in order for the first match. No match or any reflection failure yields null.
 */
package com.mirazo.sdk.net;

import java.io.Serializable;

public enum Enums {
    ;

    public static <T extends ITypeCode> T getTypeOf(Class<T> cls, int code) {
        try {
            // A class without a public static no-argument values() throws here; the exception is
            // printed and the method returns null.
            for (ITypeCode iTypeCode : (ITypeCode[]) ((Object[]) cls.getMethod("values", (Class<?>[]) null).invoke((Object) null, new Object[0]))) {
                if (iTypeCode.getCode() == code) {
                    return (T) iTypeCode;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If no constant has code 7, optTypeOf(cls, 7, opt) returns opt; a reflection failure also
     * falls back to opt.
     */
    public static <T extends ITypeCode> T optTypeOf(Class<T> cls, int code, T opt) {
        T res = getTypeOf(cls, code);
        return res != null ? res : opt;
    }

    public static <T extends ITypeDesc> T getFirstTypeOf(Class<T> cls, String description) {
        try {
            for (ITypeDesc item : (ITypeDesc[]) ((Object[]) cls.getMethod("values", (Class<?>[]) null).invoke((Object) null, new Object[0]))) {
                // A null getDesc() throws here, and the Throwable catch ends the whole search with
                // null rather than trying later constants.
                if (item.getDesc().equalsIgnoreCase(description)) {
                    return (T) item;
                }
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface IType extends ITypeCode, ITypeDesc {
    }

    public interface ITypeCode extends Serializable {
        int getCode();
    }

    public interface ITypeDesc extends Serializable {
        String getDesc();
    }
}
