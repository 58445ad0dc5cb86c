// Stand-in for the ShapeLoadingView library's ShapeLoadingDialog (com.shapeloadview), written from this app's callers.
package com.shapeloadview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A loading dialog: the circle, square and triangle of the loading view, with a text under them. */
public class ShapeLoadingDialog extends Dialog {

    private final TextView loadingText;

    public ShapeLoadingDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ShapeView(context), new LinearLayout.LayoutParams((int) (80 * density), (int) (20 * density)));
        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        layout.addView(loadingText);
        setContentView(layout);
    }

    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
    }

    /** The three shapes of the loading view, side by side. */
    private static class ShapeView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ShapeView(Context context) {
            super(context);
        }

        /**
         * The three shapes are drawn standing still, unlike the library's loading view, in which a
         * single shape jumps and changes between circle, square and triangle.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            float s = getHeight();
            paint.setColor(Color.rgb(0xAA, 0x73, 0x8F));
            canvas.drawCircle(s / 2, s / 2, s / 2, paint);
            paint.setColor(Color.rgb(0x73, 0xAA, 0x8F));
            canvas.drawRect(s * 1.5f, 0, s * 2.5f, s, paint);
            paint.setColor(Color.rgb(0x73, 0x8F, 0xAA));
            Path path = new Path();
            path.moveTo(s * 3.5f, 0);
            path.lineTo(s * 4f, s);
            path.lineTo(s * 3f, s);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
