// Stand-in for the hot-patch dispatcher hook com.miderel.patchdispatcher.ASMUtils (outside code that can't be had).
// No patch is ever installed in this build, so getInterface finds none and every patched method runs its own body.
package com.miderel.patchdispatcher;

public class ASMUtils {

    /**
     * What an installed patch offers: the replacement body of the method with the given index.
     */
    public interface PatchInterface {
        Object accessFunc(int index, Object[] args, Object target);
    }

    public static PatchInterface getInterface(String classHash, int index) {
        return null;
    }
}
