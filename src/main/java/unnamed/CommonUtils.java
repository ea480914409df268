/*
 * Offers enum lookup by numeric value and a double-click guard whose last-click time is one static
 * field shared by every caller.
 */
package unnamed;

import android.os.SystemClock;

import java.lang.reflect.Method;

/**
 * 通用工具方法
 */
public class CommonUtils {

    /**
     * 两次有效点击的最短间隔(毫秒)
     */
    private static final long CLICK_INTERVAL = 500;

    /**
     * 上次有效点击的时间; 初值让第一次点击总是有效
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    /**
     * 按getValue()的值查找枚举常量
     *
     * @return 没有匹配的常量时为null
     */
    public static <T> T getEnumByValue(Class<T> enumClass, int value) {
        try {
            // getValue is found by reflection, so any enum that declares it works; a missing
            // method or a failed call becomes IllegalArgumentException.
            Method getValue = enumClass.getMethod("getValue");
            for (T constant : enumClass.getEnumConstants()) {
                if (((Number) getValue.invoke(constant)).intValue() == value) {
                    return constant;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(enumClass.getName() + " 没有getValue方法", e);
        }
        return null;
    }

    /**
     * 距上次有效点击不到CLICK_INTERVAL时为true(此次点击不算有效点击)
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long interval = now - lastClickTime;
        // uptime从头计时(interval为负)时按有效点击处理
        if (interval >= 0 && interval < CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move lastClickTime, so taps every 300 ms are accepted at 0, 600,
        // 1200 and so on.
        lastClickTime = now;
        return false;
    }
}
