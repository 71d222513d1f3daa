/*
 * Opens the given path read-write and reads the long stored at its start; read may be called
 * repeatedly, then close once.
 */
package com.ctrip.ubt.mobile.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file where older agent versions kept the last session id (one long at the start).
 */
public class MsgSequenceNumFile {
    private static final String LOG_TAG = "UBTMobileAgent-" + MsgSequenceNumFile.class.getSimpleName();
    private RandomAccessFile file;

    public MsgSequenceNumFile(String path) {
        try {
            // Mode "rw" creates the file when it is absent; a failure is only logged.
            file = new RandomAccessFile(path, "rw");
        } catch (FileNotFoundException e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        }
    }

    public long read() throws IOException {
        // A file shorter than 8 bytes holds no full long, so it counts as 0.
        if (file.length() < 8) {
            return 0;
        }
        file.seek(0);
        return file.readLong();
    }

    public void close() throws IOException {
        file.close();
    }
}
