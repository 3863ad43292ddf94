/*
 * Formats millisecond timestamps and second counts as display strings: fixed date-time patterns,
 * an h:mm:ss duration, and two relative forms that choose a day label or a dated form and put a
 * period-of-day word before the clock time. Each method builds a new SimpleDateFormat per call, in
 * the default locale and time zone. The constructor always throws, so only the static members are
 * usable.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关工具类
 */
public class DateUtils {

    /**
     * yyyy-MM-dd
     */
    private static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * HH:mm:ss
     */
    private static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private static final SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 根据时间戳格式化时间
     * @param millis 毫秒
     * @return 格式化时间
     */
    public static String formatWithMillis(Long millis){
        // Any exception from formatting is swallowed and leaves the empty string as the result.
        String time = "";
        try {
            // DateFormat.format accepts a Number, read as epoch milliseconds, so the Long is
            // passed without building a Date.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(millis);
        } catch (Exception e) {
        }
        return time;
    }
    /**
     * 获取指定毫秒数的时间戳字符串
     *
     * @param milliseconds 毫秒数
     */
    public static String formatDateTime(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliseconds));
    }

    /**
     * 将秒数格式化为时长字符串
     *
     * @param seconds 秒数
     */
    public static String formatDuration(long seconds) {
        // Hours are not wrapped at 24; minutes and seconds are taken modulo 60. Example: 3725
        // gives h=1, m=2, s=5, so "1:02:05", while 125 has h=0 and gives "2:05".
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%d:%02d", m, s);
    }

    /**
     * 获取指定毫秒数的时间戳字符串
     *
     * @param milliseconds 毫秒数
     */
    public static String formatHourMinute(long milliseconds) {
        // Uses the 24-hour "HH" field, so 13:05 prints as "13:05".
        return new SimpleDateFormat("HH:mm").format(new Date(milliseconds));
    }

    /**
     * 格式化时间
     *
     * @param millis 毫秒时间
     * @param isNeedCurrentDay 返回当前时间时是否需要显示"今天"
     */
    @SuppressLint("DefaultLocale")
    public static String formatFriendlyTime(long millis, boolean isNeedCurrentDay) {
        Calendar temp = Calendar.getInstance();
        // Setting hour 24 on a lenient Calendar rolls to the coming midnight; minutes and seconds
        // are zeroed but milliseconds are kept.
        temp.set(Calendar.HOUR_OF_DAY, 24);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        // Whole days from the message back from the coming midnight, truncated toward zero: 10:00
        // today is 14 hours back, so 0; 10:00 yesterday is 38 hours, so 1; only a time more than a
        // day past the coming midnight gives a negative count.
        int days = (int) ((temp.getTimeInMillis() - millis) / (24 * 3600 * 1000L));
        // The current year, taken from now rather than tomorrow; temp is moved to the message time
        // below, which makes the later YEAR the message's year.
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        temp.setTimeInMillis(millis);
        int msgHour = temp.get(Calendar.HOUR_OF_DAY);
        // Hours 0–5, 6–11, 12, 13–17 and 18–23 each map to their own period word.
        String time = msgHour < 6 ? "凌晨" : msgHour < 12 ? "早上" : msgHour == 12 ? "中午" : (msgHour < 18) ? "下午" : "晚上";
        // The clock part uses the 12-hour "hh" field, with the period word carrying the time of
        // day.
        time += formatWithPattern(millis, "hh:mm");
        switch (days) {
            case 0:
                time = String.format(isNeedCurrentDay ? "今天 %s" : "%s", time);
                break;
            case 1:
                time = String.format("昨天 %s", time);
                break;
            case 2:
                time = String.format("前天 %s", time);
                break;
            default:
                if (days < 0) {
                    time = String.format("%d天前 %s", days, time);
                } else if (curYear == temp.get(Calendar.YEAR)) {
                    // Days 3 and over in the current year show month and day; other years also
                    // show the year.
                    time = String.format("%s %s", formatWithPattern(millis, "M月d日"), time);
                } else {
                    time = String.format("%s %s", formatWithPattern(millis, "y年M月d日"), time);
                }
                break;
        }
        return time;
    }

    /**
     * 获取指定毫秒数的时间戳字符串
     *
     * @param milliseconds 毫秒数
     * @param pattern 格式
     */
    public static String formatMillisWithPattern(long milliseconds, String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException
        // to the caller.
        return new SimpleDateFormat(pattern).format(new Date(milliseconds));
    }

    /**
     * 格式化时间
     *
     * @param timeMillis 毫秒时间
     */
    public static String formatSmartTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar msgTime = Calendar.getInstance();
        msgTime.setTimeInMillis(timeMillis);
        String time;
        int msgHour = msgTime.get(Calendar.HOUR_OF_DAY);
        if (msgHour >= 0 && msgHour < 6) {
            time = "凌晨";
        } else if (msgHour >= 6 && msgHour < 12) {
            time = "早上";
        } else if (msgHour == 12) {
            time = "中午";
        } else if (msgHour > 12 && msgHour < 18) {
            time = "下午";
        } else if (msgHour >= 18) {
            time = "晚上";
        } else {
            time = "";
        }
        // The period word sits in the pattern as literal text, since SimpleDateFormat treats only
        // ASCII letters as pattern letters; the clock here uses 24-hour "HH".
        String font1 = "M月d日 " + time + "HH:mm";
        String font2 = "yyyy年M月d日 " + time + "HH:mm";
        // 日期显示格式
        boolean sameYear = now.get(Calendar.YEAR) == msgTime.get(Calendar.YEAR);
        String targetPattern;
        if (sameYear) {
            //同年
            if (now.get(Calendar.MONTH) == msgTime.get(Calendar.MONTH)) {
                //同月
                int countDay = now.get(Calendar.DAY_OF_MONTH) - msgTime.get(Calendar.DAY_OF_MONTH);
                // Same-day and yesterday labels come only from a same-month day difference, so the
                // last day of one month viewed on the first of the next gets the dated form, as do
                // later days of this month.
                if (countDay == 0) {
                    //同一天
                    targetPattern = formatHourMinute(timeMillis);
                } else if (countDay == 1) {
                    //昨天
                    targetPattern = "昨天 " + formatHourMinute(timeMillis);
                } else {
                    targetPattern = formatWithPattern(timeMillis, font1);
                }
            } else {
                targetPattern = formatWithPattern(timeMillis, font1);
            }
        } else {
            targetPattern = formatMillisWithPattern(timeMillis, font2);
        }
        return targetPattern;
    }

    /**
     * 格式化时间戳
     *
     * @param millis 毫秒时间
     * @param pattern 时间格式
     */
    public static String formatWithPattern(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }


    public DateUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static final String[] zodiacAnimalNames = new String[]{"猴", "鸡", "狗", "猪", "鼠", "牛",
            "虎", "兔", "龙", "蛇", "马", "羊"};

    public static final String[] constellationNames = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "魔羯座"};



    public static final String TAG = DateUtils.class.getSimpleName();
    //yyyy-MM-dd
    private final static SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd");
    //yyyy-MM-dd-HH-mm-ss
    private final static SimpleDateFormat sdf_ymdhm = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    //yyyy-MM-dd HH:mm:ss
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //yyyy/MM/dd
    private final static SimpleDateFormat sdf_7 = new SimpleDateFormat("yyyy/MM/dd");
    private final static SimpleDateFormat sdf11 = new SimpleDateFormat("yy-MM-dd hh:mm:ss");


    private final static SimpleDateFormat LOCAL_FORMAT_YMD = new SimpleDateFormat("yyyy年MM月dd日");


    /**
     * 星期几的显示
     */
    public static String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};


}
