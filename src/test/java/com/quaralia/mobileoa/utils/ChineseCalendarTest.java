/*
 * Checks ChineseCalendar against fixed Gregorian dates: getChineseMouthDay gives the lunar month
 * and day as text, and getSolartem gives the solar term of that day or an empty string.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseCalendarTest {

    @Test
    public void lunarMonthsDaysAndLeapMonths() {
        assertEquals("正月初一", new ChineseCalendar("2024-02-10").getChineseMouthDay());
        assertEquals("正月十五", new ChineseCalendar("2024-02-24").getChineseMouthDay());
        assertEquals("正月二十", new ChineseCalendar("2024-02-29").getChineseMouthDay());
        assertEquals("八月十五", new ChineseCalendar("2024-09-17").getChineseMouthDay());
        // In 2023 a leap second month follows the regular one, so these two dates test the step
        // from day thirty of the second month into the leap month.
        assertEquals("闰二月初一", new ChineseCalendar("2023-03-22").getChineseMouthDay());
        assertEquals("二月三十", new ChineseCalendar("2023-03-21").getChineseMouthDay());
        assertEquals("腊月廿三", new ChineseCalendar("2025-01-22").getChineseMouthDay());
    }

    @Test
    public void solarTermsFallOnTheirDayOnly() {
        assertEquals("立春", new ChineseCalendar("2024-02-04").getSolartem());
        assertEquals("春分", new ChineseCalendar("2024-03-20").getSolartem());
        // The day after the spring equinox gives an empty string, so a term is named only on its
        // own date.
        assertEquals("", new ChineseCalendar("2024-03-21").getSolartem());
        assertEquals("夏至", new ChineseCalendar("2024-06-21").getSolartem());
        assertEquals("冬至", new ChineseCalendar("2024-12-21").getSolartem());
        assertEquals("小寒", new ChineseCalendar("2025-01-05").getSolartem());
    }
}
