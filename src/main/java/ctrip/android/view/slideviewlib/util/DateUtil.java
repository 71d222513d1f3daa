/*
 * Logs the current time twice at info level, once through the locale-dependent Date.toLocaleString
 * and once through a fixed SimpleDateFormat pattern.
 */
package ctrip.android.view.slideviewlib.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {


    /**
     * 打印当前时间，分别用 toLocaleString 和 SimpleDateFormat 格式输出
     */
    public static void printCurrentTime(){
        Date date=new Date();
        Log.i("md", "时间time为： "+ date.toLocaleString());
        // The E field prints the weekday name in the default locale.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒 E");
        Log.i("printCurrentTime", "时间sim为： "+ simpleDateFormat.format(date));
    }

}
