/*
 * writeLog is synchronized, so lines from several threads are appended whole and in order. Each
 * call opens the file, appends one line and closes it. A failed write is reported only to logcat.
 */
package com.valledex.quickverify.sdk.utls;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * While switched on, appends each line with its time to QuickVerify/log.txt on the external storage.
 */
public class FileLog {
	/**
	 * Public static switch shared with LogUtil, which also prints only while this is true.
	 */
	public static boolean openLog = false;

	public static synchronized void writeLog(String msg) {
		if (!openLog) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "QuickVerify/log.txt");
		// The mkdirs result is ignored; if the folder can't be made, the FileWriter fails and the
		// catch below logs it.
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file, true);
			// Locale.US keeps the timestamp digits ASCII whatever the device language is.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e("QuickVerify", "log file not written", e);
		}
	}
}
