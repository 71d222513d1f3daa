/*
 * Allocates session ids and reads sequence values. The id is kept through a.a and in a file opened
 * by sidFileInit, and the first allocation in a process reconciles the two by keeping the larger
 * value. Only the main process advances the id, when none is stored or the session has idled past
 * SESSION_EXPIRY. sidFileInit must run before the file is read.
 */
package com.ctrip.ubt.mobile.common;

import android.content.Context;

import com.ctrip.ubt.a.c.a;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.MsgSequenceNumFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WriteSequence {
    private static final String LOG_TAG = "UBTMobileAgent-" + WriteSequence.class.getSimpleName();

    public static void sidFileInit(Context context) {
        String fileDir = context.getFilesDir().getPath();
        sidSequenceNumFile = new MsgSequenceNumFile(fileDir + File.separator + sidSequenceNumFileName);
    }

    public static void sequenceFileClose() {
        sequenceFileClose(sidSequenceNumFile);
    }

    /**
     * The class lock serializes the read, increment and write below, so two callers coming through
     * here cannot both raise the id from the same value.
     */
    public synchronized static long createSidNumForPV() {
        return createSidNumForPVFromDB();
    }

    public static long createSidNumForPVFromDB() {
        long sid = 0;
        long preSid = 0;
        try {
            preSid = a.a("", 0l);

            // Runs once per process. The file value replaces the a.a value only when it is larger
            // and is not the 1 that getSessionId reports for a zero or unreadable file.
            if (sidDBupdate == null) {
                //read max from file,and compare max from db.
                long filemax = getSessionId();
                if (filemax != 1 && filemax > preSid) {

                    a.a("", String.valueOf(filemax));
                    preSid = filemax;
                }

                sidDBupdate = true;
            }

            // Example: with preSid 5 and the last action 40 minutes ago under the default
            // 30-minute expiry, the id becomes 6 and is written back. After only 10 minutes it
            // stays 5. Either way lastActionTime is refreshed, so steady activity keeps one
            // session.
            if (UBTMobileAgent.getInstance().isRunInMainProcess()) {
                if (preSid == 0 ||
                        sessionExpired()) {

                    preSid = preSid + 1;

                    a.a("", String.valueOf(preSid));
                }
                sid = preSid;

                UBTMobileAgent.getInstance().lastActionTime = System.currentTimeMillis();

                updateSessionInfo(UBTMobileAgent.getInstance().lastActionTime, sid);
            } else {
                //multi process ,sid from main process,do not change sid
                if (preSid == 0) {
                    // A secondary process never advances the id; with nothing stored it reports 1.
                    sid = 1;
                } else {
                    sid = preSid;
                }
            }
        } catch (Exception e) {
            // fall back to the last sid read or written
            sid = preSid;
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        }
        return sid;
    }

    /*
    from db
     */
    public static long getSidSequenceNumFromDB() {
        long preSeq = 0;
        try {
            preSeq = a.a("", 1L);
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        }
        return preSeq;
    }

    /**
     * get sequence for other msg
     */

    public static long getSidSequenceNum() {
        long preSeq = 0;

        preSeq = getSidSequenceNumFromDB();

        return preSeq;
    }

    /*from file*/
    public static long getSessionId() {
        // If sidFileInit has not run, the null file throws and the exception is logged. The zero
        // result is then reported as 1, the same as a file that reads 0.
        long sid = 0;
        try {
            sid = sidSequenceNumFile.read();
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        }

        if (sid == 0) {
            sid = 1;
        }

        return sid;
    }

    /**
     * Example: a file value of 7 with a stored value of 3 writes 8, one past the file value. A
     * file value of 1, or one no larger than the stored value, writes nothing.
     */
    public static void readOldSidSaveToDB() {
        long filemax = getSessionId();
        long dbmax = getSidSequenceNumFromDB();

        if (filemax != 1 && filemax > dbmax) {
            a.a("", String.valueOf(filemax + 1));
        }
    }

    /**
     * The test is strictly greater, so an idle time exactly equal to the limit is not expired. The
     * limit is read from config on each call and defaults to 1,800,000 ms.
     */
    private static boolean sessionExpired() {
        return (System.currentTimeMillis() - UBTMobileAgent.getInstance().lastActionTime >
                DispatcherContext.getInstance().getConfigInt("SESSION_EXPIRY", 1000 * 60 * 30));
    }

    private static void updateSessionInfo(long lastActionTime, long newSid) {
        Map<String, String> map = new HashMap<String, String>(4);
        map.put("UBT_LAST_ACTIONTIME", String.valueOf(lastActionTime));
        map.put("", String.valueOf(newSid));
        DispatcherContext.getInstance().updateConfig(map);
    }

    /**
     * Null-safe; a failing close is only printed, never thrown.
     */
    public static void sequenceFileClose(MsgSequenceNumFile numFile) {
        try {
            if (numFile != null) {
                numFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MsgSequenceNumFile sidSequenceNumFile;
    private static String sidSequenceNumFileName = "sid_sequence_num_file";
    /**
     * Null until the first id allocation reconciles the file and a.a values, then true for the
     * life of the class.
     */
    private static Boolean sidDBupdate = null;
}
