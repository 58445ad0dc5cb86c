/*
 * Text view that gives touch feedback, dropping to half opacity while pressed and returning to
 * full opacity on release or an outside touch.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class NbTextView extends TextView {

    public NbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                break;
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                setAlpha(1f);
                break;
        }
        // The event is always passed on, so normal click handling is unaffected by the alpha
        // change.
        return super.onTouchEvent(event);
    }
}
