package cn.brilelix.statecouncil.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    // 两个 "yyyy-M-d" 日期，开始不晚于结束时为 true；格式不对为 false
    public static boolean compareDate(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        try {
            return !sdf.parse(startDate).after(sdf.parse(endDate));
        } catch (ParseException e) {
            return false;
        }
    }
}
