/*
 * Static helpers for the schedule screens: parsing and filtering schedule lists, comparing date
 * strings, stepping and picking months, and reading a user's phone number from the local database.
 * Date comparisons strip separators and compare the digits as long numbers. This only works when
 * both strings share the same zero-padded layout, which formatDateSeparators produces from
 * year/month/day-marked dates. The picker and month stepper store a "year-MM-dd" tag on the view
 * and show year and month as its text.
 */
package com.quaralia.mobileoa.action;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quaralia.frame.core.db.DatabaseHelper;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScheduleUtil {
    /**
     * @param date1
     *        dateTime 格式为yy-MM-dd HH:mm 字符串
     * @param date2
     *        dateTime 格式为yy-MM-dd HH:mm 字符串
     * @return 1:date1 比date2 大 -1:date1 不比 date2 大 0:格式错误
     */
    public static int compareDateTime(String date1, String date2) {
        // Removing '-', ':' and ' ' turns "yy-MM-dd HH:mm" into one number, so "24-05-01 09:30"
        // becomes 2405010930. Equal values give -1, not 0. A null argument is not caught.
        long result = 0;
        try {
            result = Long.parseLong(date1.replaceAll("-", "").replace(":", "").replace(" ", ""))
                    - Long.parseLong(date2.replaceAll("-", "").replace(":", "").replace(" ", ""));
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
        return result > 0 ? 1 : -1;
    }

    /**
     * Returns the first non-empty value among mobile, home and office numbers from the first
     * matching row, or "" when there is none.
     */
    public static String getUserPhone(String userGuid) {
        String mobile = "";
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select Mobile,TelephoneHome,TelephoneOffice from MOA_User where UserGuid= ?",
                new String[] {
                        userGuid
                });

        if (cursor.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(0))) {
                mobile = cursor.getString(0);
            }
            else if (!TextUtils.isEmpty(cursor.getString(1))) {
                mobile = cursor.getString(1);
            }
            else if (!TextUtils.isEmpty(cursor.getString(2))) {
                mobile = cursor.getString(2);
            }
        }
        cursor.close();
        return mobile;
    }

    /**
     * A non-JsonObject argument, a missing "UserArea" or a non-array "ScheduleList" all give an
     * empty list.
     */
    public static List<MOAScheduleModel> parseScheduleList(Object obj) {
        ArrayList<MOAScheduleModel> list = new ArrayList<MOAScheduleModel>();
        try {
            JsonObject dataMap = (JsonObject) obj;
            JsonObject dataMap2 = dataMap.getAsJsonObject("UserArea");
            Class class1 = dataMap2.get("ScheduleList").getClass();
            Class class2 = JsonArray.class;
            if (class2 == class1) {
                JsonArray arr = dataMap2.getAsJsonArray("ScheduleList");
                list = JsonUtil.fromJsonArray(arr, MOAScheduleModel.class, "ScheduleInfo");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        return list;
    }

    /**
     * Keeps schedules whose from-to day span includes the day of currentDate. Times of day are
     * ignored.
     */
    public static List<MOAScheduleModel> filterSchedules(List<MOAScheduleModel> list, String currentDate) {
        List<MOAScheduleModel> mlist = new ArrayList<>();
        for (MOAScheduleModel m : list) {
            if (isDateInRange(m.FromDateTime, m.ToDateTime, currentDate)) {
                mlist.add(m);
            }
        }
        return mlist;
    }

    public static void showDatePicker(Context ctx, final View view, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // DatePicker months start at 0, hence month + 1; month index 2, day 5 gives the
                // tag "<year>-03-05".
                String date = year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                        + (day < 10 ? "0" + day : day);

                // The tag holds the full picked date while the text shows only year and month.
                view.setTag(date);
                ((TextView) view).setText(year + "\u5e74" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "\u6708");
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("\u9009\u62e9\u65e5\u671f");
        dialog.show();
    }

    /**
     * Only the first two dash-separated parts of ym are used, as year and month. December stepped
     * forward becomes January of the next year, and January stepped back becomes December of the
     * year before.
     */
    public static void shiftMonth(TextView tv, String ym, boolean isnext) {
        String[] tags = ym.split("-");
        int year = Integer.parseInt(tags[0]);
        int month = Integer.parseInt(tags[1]);
        if (isnext) {
            if (month == 12) {
                month = 1;
                year += 1;
            } else {
                month += 1;
            }
        } else {
            if (month == 1) {
                month = 12;
                year -= 1;
            } else {
                month -= 1;
            }
        }
        // The tag always points to the first day of the new month.
        tv.setTag(year + "-" + (month < 10 ? "0" + month : month) + "-" + "01");
        tv.setText(year + "\u5e74" + (month < 10 ? "0" + month : month) + "\u6708");
    }

    /**
     * @param minDateString 开始时间
     * @param maxDateString 结束时间
     * @param currentDate 格式为yy-MM-dd HH:mm 字符串
     * @return currentDate 在maxDateString 和 minDateString之间
     */
    public static boolean isDateInRange(String minDateString, String maxDateString, String currentDate) {
        // Only the date part before the first space is compared, and both bounds are inclusive.
        // Unparsable input logs an error and returns false.
        boolean isInRange = false;
        try {
            long min = Long.parseLong(minDateString.split(" ")[0].replaceAll("-", ""));
            long max = Long.parseLong(maxDateString.split(" ")[0].replaceAll("-", ""));
            long n = Long.parseLong(currentDate.split(" ")[0].replaceAll("-", ""));
            return n <= max && n >= min;
        }
        catch (NumberFormatException e) {
            Log.e("Schedule", "date format error");
            e.printStackTrace();
        }
        return isInRange;
    }

    /*
     * @param s 替换字符串中所有非数字字符为分号
     */
    public static String normalizeDelimiters(String s) {
        // Each character that is not a digit is replaced everywhere in the string with ';'. Runs
        // of ';' are then collapsed, so "138-1234 5678" becomes "138;1234;5678" and "a1b" becomes
        // ";1;".
        s = s.trim();
        char[] sArr = s.toCharArray();
        Pattern p = Pattern.compile("[0-9]*");
        for (int i = 0; i < sArr.length; i++) {
            Matcher m = p.matcher(String.valueOf(sArr[i]));
            if (!m.matches()) {
                s = s.replace(String.valueOf(sArr[i]), ";");
            }
        }

        while (s.contains(";;")) {
            s = s.replaceAll(";;", ";");
        }
        // A string made only of non-digits collapses to ";", which is returned as "".
        if (";".equals(s)) {
            return "";
        }
        return s;
    }

    /**
     * 行程安排中的日期预处理，
     * 目前已知行程安排的日期格式会有 yy年MM月DD日 或者 yy年M月D日 格式，
     * 会影响两个字符串时间的比较
     * */
    public static String formatDateSeparators(String date){

        date=date.replace("\u5e74","-");
        date=date.replace("\u6708","-");
        date=date.replace("\u65e5","");
        // Pads a lone digit after a dash, so "<year>年5月3日" ends as "<year>-05-03" and compares
        // correctly digit by digit.
        date=date.replaceAll("-(\\d)(?!\\d)","-0$1");
        return date;
    }
}
