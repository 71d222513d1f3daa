/*
 * Plain static fields with no locking, so a second share started before the first answer arrives
 * replaces the pending listener and type.
 */
package ctrip.business.share.wxapi;

import ctrip.business.share.util.CTShareUtil;

/**
 * The pending WeChat share: whoever starts a share sets its listener and type here, and the
 * WeChat callback activity hands WeChat's answer to that listener. null when no share is
 * pending.
 */
public class WXBaseEntryActivity {

    public static CTShareUtil.CTShareResultListener shareResultListener;
    public static CTShareUtil.CTShareType shareTypeEnum;
}
