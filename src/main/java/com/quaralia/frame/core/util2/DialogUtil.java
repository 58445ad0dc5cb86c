/*
 * Static helpers that build and immediately show Android dialogs: pickers, an HTML alert, confirm
 * and custom-view dialogs, and choice lists. Results come back only through the supplied
 * listeners. The two chained flows open a time picker from inside the date callback, guarded by a
 * one-element boolean array so it appears at most once per flow.
 */
package com.quaralia.frame.core.util2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quaralia.frame.core.datetime.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DialogUtil {

    public static void showDatePicker(final Context context, DatePickerDialog.OnDateSetListener listener,
                                      final String title, Calendar cal) {
        // Only year, month and day are read; Calendar.MONTH is zero-based, as the dialog expects,
        // and cal is not changed here.
        int cyear = cal.get(Calendar.YEAR);
        int cmonth = cal.get(Calendar.MONTH);
        int cdate = cal.get(Calendar.DATE);
        final DatePickerDialog dpd = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, listener, cyear,
                cmonth,
                cdate);
        // A null or empty title keeps the dialog's default title.
        String t = title;
        if (t == null) {
            t = "";
        }
        if (!t.equals("")) {
            dpd.setTitle(t);
        }
        dpd.show();
    }

    public static void showTimePicker(final Context context, final String title, TimePickerDialog.OnTimeSetListener
            onTimeSetListener, Calendar cal) {
        // Opens in 24-hour mode at cal's hour and minute; here the title is set even when null.
        TimePickerDialog dialog = new TimePickerDialog(context, onTimeSetListener, cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * message goes through Html.fromHtml, so its tags format the text instead of appearing
     * literally.
     */
    public static void showHtmlAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title)
                .setPositiveButton("关闭",
                        null)
                .setMessage(Html.fromHtml(message)).create().show();
    }

    /**
     * Null title or message is omitted, but both fixed-label buttons always appear; a null
     * listener makes its button just dismiss.
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener onclickListener1,
                                         DialogInterface.OnClickListener onclickListener2) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(cancelable);
        if (title != null) {
            alert.setTitle(title);
        }
        if (message != null) {
            alert.setMessage(message);
        }
        alert.setPositiveButton("确定", onclickListener1);
        alert.setNegativeButton("取消", onclickListener2);
        alert.create().show();
    }

    /**
     * 显示带title、message，以及自定义的两个按钮的Dialog。
     *
     * @param context
     * @param title              Dialog的title
     * @param message            Dialog的消息
     * @param cancelable
     * @param positiveBtnTitle   确定按钮的text
     * @param negativeBtnTitle   取消按钮的text
     * @param onclickListener1
     * @param onclickListener2
     */
    public static void showCustomConfirmDialog(Context context, String title, String message, boolean cancelable,
                                               String positiveBtnTitle, String negativeBtnTitle,
            DialogInterface.OnClickListener onclickListener1,
            DialogInterface.OnClickListener onclickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }

        // A button is added only when its listener is non-null, so passing null hides that button;
        // with both null the dialog shows no buttons.
        if (onclickListener1 != null) {
            builder.setPositiveButton(positiveBtnTitle, onclickListener1);
        }

        if (onclickListener2 != null) {
            builder.setNegativeButton(negativeBtnTitle, onclickListener2);
        }
        
        builder.create().show();
    }

    public static void showViewDialog(Context context, String title, boolean cancelable, View view,
                                         DialogInterface.OnClickListener onclickListener1,
            DialogInterface.OnClickListener onclickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        // view becomes the dialog body and must not already have a parent.
        builder.setView(view);
        builder.setPositiveButton("确定", onclickListener1);
        builder.setNegativeButton("取消", onclickListener2);
        builder.create().show();
    }

    public static void showListDialog(Context context, String title, boolean cancelable, String[] items,
                                      DialogInterface.OnClickListener onclickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Tapping an item calls onclickListener with its position in items and closes the dialog.
        builder.setItems(items, onclickListener);
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    public static void showMultiChoiceDialog(Context context, String title, boolean cancelable, String[] items,
                                             boolean[] selecteds, DialogInterface.OnMultiChoiceClickListener listener,
            DialogInterface.OnClickListener onOKListener, DialogInterface.OnClickListener onCancelListener) {
        // Shows nothing unless every item has exactly one initial checked state.
        if (items == null || selecteds == null || items.length != selecteds.length) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(cancelable);

        // listener hears each toggle with its position and new state; OK and Cancel have separate
        // listeners.
        builder.setMultiChoiceItems(items, selecteds, listener);
        builder.setPositiveButton("确定", onOKListener);
        builder.setNegativeButton("取消", onCancelListener);
        builder.create().show();

    }



    /**
     * The date choice is written into cal, then a 24-hour time picker opens seeded from cal's hour
     * and minute.
     */
    public static void showDateTimePicker(final Context context, final Calendar cal, final TimePickerDialog.OnTimeSetListener
            onTimeSetListener, final String title, final String title2) {
        // One-element array so the anonymous listener can change a flag; once true, repeated
        // onDateSet calls update cal but open no second time picker.
        final boolean[] selected = new boolean[1];

        DatePickerDialog dpd = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // cal is mutated in place so the caller sees the date; the picked time reaches
                // only onTimeSetListener and is not written into cal here.
                cal.set(year, month, dayOfMonth);

                if (!selected[0]) {
                    selected[0] = true;
                    TimePickerDialog tpd = new TimePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
                            onTimeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                    tpd.setTitle(title2);
                    tpd.show();
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dpd.setTitle(title);
        dpd.show();
    }

    /**
     * Picks a date then a time and writes the formatted result into every TextView in views; null
     * entries and other views are skipped.
     */
    public static void showDateTimeFieldPicker(final Context context, final View[] views, Date d) {
        // Seeds both pickers from d, or from the current time when d is null.
        final Calendar cal = Calendar.getInstance();
        final boolean[] selected = new boolean[1];
        if (d != null) {
            cal.setTime(d);
        }
        DatePickerDialog dpd = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar takes the picked date; its seconds keep the current value,
                // which the minute-level format hides.
                final Calendar cal2 = Calendar.getInstance();
                cal2.set(year, month, dayOfMonth);
                if (!selected[0]) {
                    selected[0] = true;
                    TimePickerDialog tpd = new TimePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new
                            TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                            // Setting cal2 rather than cal leaves the seed calendar unchanged.
                            cal2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            cal2.set(Calendar.MINUTE, minute);
                            Date d1 = cal2.getTime();
                            // Same string for every target: year, month and day, then 24-hour
                            // HH:mm.
                            String formatedDate = DateUtil.formatDate(d1, "yyyy年MM月dd日 HH:mm");
                            for (View view1 : views) {
                                if (view1 != null && view1 instanceof TextView) {
                                    TextView date = (TextView) view1;
                                    date.setText(formatedDate);
                                }
                            }
                        }
                    }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                    tpd.setTitle("选择时间");
                    tpd.show();
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        // Both titles are fixed here, unlike showDateTimePicker's caller-supplied ones.
        dpd.setTitle("选择日期");
        dpd.show();
    }
}
