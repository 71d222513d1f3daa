/*
 * Holds constants only, with no logic. The salt and iv are hex strings that AESEncrypt turns into
 * bytes, and the passphrase is the input its key derivation starts from. Changing any one of them
 * makes texts unreadable to the other side.
 */
package ctrip.android.view.slideviewlib;

/**
 * Keys of the captcha protocol: the AES parameters that client and captcha server share for the
 * encrypted fields (extend_param, dimensions, verify_msg, param.auto), and the field names inside
 * verify_msg.
 */
public class KeyConstants {
    /** PBKDF2 salt, hex */
    public static final String AES_SALT = "C0D08E00B09E827C9AE4BF315A527D22";
    /** CBC initialisation vector, hex */
    public static final String AES_IV = "AA85D19044FFDA0AAA008F1EC0B0FAEC";
    /** passphrase the AES key is derived from */
    public static final String AES_KEY = "DdZ2le0b7tpk-t3pIHniyDEI";

    /**
     * JSON field names inside verify_msg; they must match the server's names exactly.
     */
    public static final String VERIFYMSG_SLIDING_TIME = "sliding_time";
    public static final String VERIFYMSG_SLIDING_TRACK = "sliding_track";
    public static final String VERIFYMSG_VALUE = "value";
    public static final String VERIFYMSG_TIMEZONE = "timezone";
    public static final String VERIFYMSG_INPUT_TIME = "input_time";
}
