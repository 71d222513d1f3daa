/*
 * The environment sits in a static field that is set to PRD and never written in this class. So
 * isFAT, isUAT and isTestEnv all return false.
 */
package ctrip.android.basebusiness.env;

/**
 * Network environment of the program. It runs against production.
 */
public class Env {

    public enum eNetworkEnvType {
        FAT, UAT, PRD
    }

    private static eNetworkEnvType networkEnvType = eNetworkEnvType.PRD;

    public static eNetworkEnvType getNetworkEnvType() {
        return networkEnvType;
    }

    public static boolean isFAT() {
        return networkEnvType == eNetworkEnvType.FAT;
    }

    public static boolean isUAT() {
        return networkEnvType == eNetworkEnvType.UAT;
    }

    public static boolean isTestEnv() {
        return networkEnvType != eNetworkEnvType.PRD;
    }
}
