/*
 * Turns server values into display text: a millisecond date token into yyyy-MM-dd, and numeric
 * codes into status and visit-type labels.
 */
package cn.edu.dalviren.swms.yb;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YBUtils {

    final static String slzt[] = {"未受理", "退回修改", "不受理", "预受理", "已投递", "已报销", "报销成功", "报销失败"};
    final static String jzlx[] = {"住院", "门诊", "意外伤害门诊"};

    public static String getDate(final String ss) {
        String date1 = null;
        // Takes the digits after "Date(" and ignores what follows. No match returns null, and a
        // match with no digits makes parseLong throw.
        Pattern pattern = Pattern.compile("Date\\((\\d*)");
        Matcher m = pattern.matcher(ss);
        if (m.find()) {
            Date date = new Date(Long.parseLong(m.group(1)));
            Format format = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            date1 = format.format(date);
        }
        return date1;
    }

    public static String getSlzt(final int slzt0) {
        // Codes step by ten: 35 gives index 3, the fourth label, and codes from 80 up are out of
        // range.
        return slzt[slzt0 / 10];
    }

    public static String getJzlx(final int jzlx0) {
        // Codes start at 1, so 2 gives the second label; only 1 to 3 are valid.
        return jzlx[jzlx0 - 1];
    }
}
