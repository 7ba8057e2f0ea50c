package log.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

// 时间格式化工具类
public class DateUtil {
    // 定义日期格式，精确到毫秒
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 格式化时间戳为字符串类型
     *
     * @param time 时间戳
     * @return 字符串类型的时间
     */
    public static synchronized String formatTime(long time) {
        // Synchronized because SimpleDateFormat keeps mutable state and is shared across threads.
        return dateFormat.format(time); // 将时间戳转换为指定格式的字符串
    }

    /**
     * 解析字符串类型的时间为long类型
     *
     * @param time 字符串类型时间
     * @return long类型的时间戳
     */
    public static synchronized long parseTime(String time) {
        // -1 marks a string that failed to parse, so callers must check for it before using the
        // value as a time.
        long mills = -1L; // 如果解析失败，则默认为-1
        try {
            mills = dateFormat.parse(time).getTime(); // 解析时间字符串并转换为时间戳
        } catch (ParseException e) {
            e.printStackTrace(); // 捕获解析异常
        }
        return mills; // 返回解析后的时间戳
    }
}
