package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quaralia.frame.AppDriver;

/** Module screens started as the 应用 tab starts them, and the icon-only items of swipe menus (no text to tap). */
final class Screens {

    /**
     * Extras are key/value pairs in turn; an odd last key is dropped.
     */
    static Activity open(AppDriver app, Class<? extends Activity> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return app.launch(cls, intent);
    }

    /** taps item index of the swipe menu of the list row that shows text */
    static void tapMenu(AppDriver app, String text, int index) {
        // Searches the whole window of the current screen, so the first row showing the text wins.
        ViewGroup row = row(app.current().getWindow().getDecorView(), text, null);
        if (row == null) {
            throw new IllegalStateException("no row showing " + text + "\n" + app.screen());
        }
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
        app.waitIdle();
    }

    /**
     * Returns the nearest enclosing view whose parent is a SwipeMenuListView. Gives null if no
     * TextView shows exactly the text, or if the one that does sits in no such row.
     */
    static ViewGroup row(View v, String text, ViewGroup row) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return row;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // A child of the list is a row, and it becomes the row handed down to everything below
            // it.
            boolean menuRow = g.getParent() instanceof com.swipemenulistview.SwipeMenuListView;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewGroup found = row(g.getChildAt(i), text, menuRow ? g : row);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
