/*
 * Drives the schedule screen as a logged-in user through AppDriver. One test adds an entry, edits
 * it and deletes it, checking after each step the list text, the dot on today's calendar cell and
 * the matching row in the server data held by StandIns. The other test moves the calendar to a
 * chosen month and reads every grid cell's day number and lunar label.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import java.util.ArrayList;
import java.util.List;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.R;
import com.quaralia.frame.StandIns;
import com.quaralia.stub.Data;

@RunWith(RobolectricTestRunner.class)
public class MOAScheduleActivityTest {

    @Test
    public void addAnItemSeeItOnTheCalendarEditAndDeleteIt() throws Exception {
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        Screens.open(app, MOAScheduleActivity.class, "viewtitle", "日程");
        app.tap("rightAdd");
        app.tap("nbRightText");
        // The first save is tapped before any subject is typed, so the screen must refuse it with
        // this toast and stay open.
        assertEquals("请输入主题!", getTextOfLatestToast());
        app.type("etSubject", "项目评审会");
        app.type("etLocation", "二楼会议室");
        app.tap("nbRightText");

        assertEquals(MOAScheduleActivity.class, app.current().getClass());
        assertTrue(app.screen().contains("tvSubject: 项目评审会"));
        assertEquals(View.VISIBLE, todayCell(app).findViewById(R.id.ivPoint).getVisibility());
        // The server row is checked as well as the screen, so a save that only changed the list
        // would fail here.
        JsonObject row = schedule("项目评审会");
        assertEquals("二楼会议室", Data.str(row, "Location"));

        app.tap("项目评审会");
        assertEquals("修改日程", ((TextView) app.current().findViewById(R.id.nbTitle)).getText().toString());
        app.type("etSubject", "项目评审会（改期）");
        app.tap("tvStartTime");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = date.getDatePicker();
        // Setting the picker to its own current date keeps the day unchanged. Pressing OK then
        // leads to the time dialog that the next line reads.
        picker.updateDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        app.tap("OK");
        TimePicker time = ShadowDialog.getLatestDialog().findViewById(com.android.internal.R.id.timePicker);
        time.setHour(0);
        time.setMinute(0);
        app.tap("OK");
        app.tap("nbRightText");

        String screen = app.screen();
        assertTrue(screen, screen.contains("tvSubject: 项目评审会（改期）"));
        // With the start hour and minute both set to zero, the list shows a range that begins
        // "00:00-", and the stored FromDateTime ends with " 00:00".
        assertTrue(screen, screen.contains("tvTime: 00:00-"));
        assertTrue(Data.str(row, "FromDateTime").endsWith(" 00:00"));
        assertEquals("项目评审会（改期）", Data.str(row, "Subject"));

        // Item 0 of the row's swipe menu must remove the entry: the asserts below expect the list
        // text, today's dot and the server row all to be gone.
        Screens.tapMenu(app, "项目评审会（改期）", 0);
        assertFalse(app.screen().contains("项目评审会"));
        assertEquals(View.GONE, todayCell(app).findViewById(R.id.ivPoint).getVisibility());
        assertEquals(null, schedule("项目评审会（改期）"));
    }

    @Test
    public void theCalendarShowsLunarDaysAndSolarTerms() throws Exception {
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        Screens.open(app, MOAScheduleActivity.class, "viewtitle", "日程");
        app.tap("title");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(2024, 1, 10);
        app.tap("OK");
        List<String> days = new ArrayList<String>();
        GridView grid = app.current().findViewById(R.id.gvCalendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            days.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvDay)).getText() + " "
                    + ((TextView) grid.getChildAt(i).findViewById(R.id.tvChineseDay)).getText());
        }
        assertEquals("2024年02月", ((TextView) app.current().findViewById(R.id.title)).getText().toString());
        // The grid opens with days from the previous month, so cell 0 holds day 28 and its lunar
        // label, not day 1.
        assertEquals("28 十八", days.get(0));
        // A solar-term day shows the term instead of a lunar date, and the first day of a lunar
        // month shows the month name: day 10 reads 正月 rather than 初一.
        assertTrue(days.toString(), days.containsAll(java.util.Arrays.asList("4 立春", "10 正月", "11 初二", "24 十五")));
    }

    /**
     * Returns the grid cell whose day text reads 今天, which the calendar shows for the current day
     * in place of its number. It throws an AssertionError when the shown month has no such cell.
     */
    static View todayCell(AppDriver app) {
        GridView grid = app.current().findViewById(R.id.gvCalendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("今天".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tvDay)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no 今天 on the calendar");
    }

    static JsonObject schedule(String subject) throws Exception {
        // Looks up a "schedules" row by its Subject. After the delete, the test expects this to
        // give null.
        return StandIns.get().server.data.find("schedules", "Subject", subject);
    }
}
