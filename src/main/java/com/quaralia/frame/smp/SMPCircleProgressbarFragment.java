/*
 * Demo fragment that animates a circular progress bar from 0 to 100 percent when its test button
 * is pressed, driving each step through a Handler message.
 */
package com.quaralia.frame.smp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;

public class SMPCircleProgressbarFragment extends SMPBaseFragment implements View.OnClickListener {
    private CircleProgressbar circleProgressbar;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries the percent to show. Values below 100 schedule the next value
            // 10 ms later, so one run posts 101 messages, stops at 100 and takes about a second
            // after the initial 100 ms delay.
            int percent = (int) msg.obj;
            circleProgressbar.setPercent(percent);
            if (percent < 100) {
                Message msg2 = new Message();
                msg2.obj = percent + 1;
                handler.sendMessageDelayed(msg2, 10);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_circleprogressbar);
        Button testBtn = (Button) findViewById(R.id.testBtn);
        testBtn.setOnClickListener(this);

        circleProgressbar = (CircleProgressbar) findViewById(R.id.circleProgressbar);
        circleProgressbar.setNormalBorderColor(Color.LTGRAY);
        circleProgressbar.setFinishedBorderColor(Color.WHITE);
        circleProgressbar.setTextVisibility(true);
    }

    @Override
    public void onClick(View v) {
        start(v);
    }

    public void start(View view) {
        Message msg = new Message();
        // Starting at 0 makes the bar drop back to empty before it climbs.
        msg.obj = 0;
        handler.sendMessageDelayed(msg, 100);
    }
}
