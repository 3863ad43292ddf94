/*
 * Formats a timestamp relative to now. A time from today gets a period-of-day label plus a 12-hour
 * clock time, and a time from yesterday within the same month gets a yesterday string. Anything
 * else gets a month-and-day string.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;

import com.obdario.sj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TimeFormatter {
   public static final TimeFormatter.Companion Companion = new TimeFormatter.Companion(null);

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      @SuppressLint({"SimpleDateFormat"})
      public final String formatTime(Context context, long millis) {
         String result = "";
         Intrinsics.checkParameterIsNotNull(context, "context");
         Time time = new Time();
         time.set(millis);
         int thenYear = time.year;
         int thenMonth = time.month;
         int thenMonthDay = time.monthDay;
         int thenHour = time.hour;
         time.set(System.currentTimeMillis());
         // Yesterday is caught only within the same month. On the 1st, a time from the previous
         // month's last day falls through to the month-and-day form, as do later days of this
         // month.
         if (thenYear == time.year && thenMonth == time.month) {
            int nowMonthDay = time.monthDay;
            if (thenMonthDay == nowMonthDay) {
               // The labels split the day into hours 0–5, 6–11, 12, 13–17 and 18–23.
               if (0 <= thenHour && 5 >= thenHour) {
                  result = "凌晨";
               } else if (6 <= thenHour && 11 >= thenHour) {
                  result = "早上";
               } else if (thenHour == 12) {
                  result = "中午";
               } else if (13 <= thenHour && 17 >= thenHour) {
                  result = "下午";
               } else if (thenHour >= 18) {
                  result = "晚上";
               }

               StringBuilder builder = new StringBuilder();
               builder.append(result);
               Date date = new Date(millis);
               // hh is a 12-hour clock, so the label carries the half of the day: 15:05 becomes
               // 下午03:05.
               builder.append((new SimpleDateFormat("hh:mm")).format(date));
               return builder.toString();
            } else if (thenMonthDay == nowMonthDay - 1) {
               return context.getString(R.string.common_yesterday);
            }
         }

         // Time months are zero-based, hence the +1: March 7 passes 3 and 7.
         return context.getString(R.string.common_month_and_day_arg, new Object[]{thenMonth + 1, thenMonthDay});
      }
   }
}
