// Stand-in for the Android support library's SwipeRefreshLayout (android.support.v4.widget; support-v4 r7 lacks it), written from this app's callers.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout around one scrolling child: pulling down while the child is at its top, farther
 * than the trigger distance, starts a refresh (an arc at the top while refreshing) and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float pull;
    private final int touchSlop;
    private final float triggerDistance;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The arc is drawn in the first colour. */
    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (ev.getY() - downY > touchSlop) {
                dragging = true;
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || !dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // When the finger lifts, the arc simply disappears or switches to the refreshing arc;
            // the library instead animates its spinner back to the start or into the refreshing
            // position.
            pull = Math.max(0, ev.getY() - downY);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP && pull > triggerDistance;
            pull = 0;
            setRefreshing(start);
            if (start && listener != null) {
                listener.onRefresh();
            }
            break;
        }
        return true;
    }

    private boolean canChildScrollUp() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing && pull <= 0) {
            return;
        }
        float r = 12 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = r * 2 + Math.min(pull, triggerDistance) / 2;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        // While refreshing, this stub draws a fixed 270-degree arc that never turns, unlike the
        // library, whose spinner keeps rotating until refreshing is set to false.
        float sweep = refreshing ? 270 : 270 * Math.min(1f, pull / triggerDistance);
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
