// Stand-in for the haibison android-lockpattern library (haibison.android.lockpattern), written from this app's callers.
package haibison.android.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Creates or compares a lock pattern. The pattern is entered on a 3x3 grid of dots (buttons 1-9,
 * each used once, at least 4) and finished with "确定". A created pattern is asked twice and returned
 * in EXTRA_PATTERN as the SHA-1 hex of its dots; a compared one returns RESULT_OK on a match, or
 * RESULT_FAILED after MAX_RETRIES wrong tries. Back gives RESULT_CANCELED.
 */
public class LockPatternActivity extends Activity {

    public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".pattern";
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;

    private static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
    private static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
    private static final int MIN_DOTS = 4;
    private static final int MAX_RETRIES = 5;

    private final StringBuilder pattern = new StringBuilder();
    private final Button[] dots = new Button[9];
    private TextView info;
    private char[] firstPattern;
    private int retries;

    public static Intent newIntentToCreatePattern(Context context) {
        return new Intent(ACTION_CREATE_PATTERN, null, context, LockPatternActivity.class);
    }

    public static Intent newIntentToComparePattern(Context context, char[] pattern) {
        return new Intent(ACTION_COMPARE_PATTERN, null, context, LockPatternActivity.class).putExtra(EXTRA_PATTERN, pattern);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this stub the pattern is entered by tapping numbered buttons and confirmed with
        // separate redraw and confirm buttons, unlike the library, which has the user drag across
        // a drawn grid of dots and ends entry when the finger lifts.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        info = new TextView(this);
        layout.addView(info);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        for (int i = 0; i < 9; i++) {
            final Button dot = new Button(this);
            dot.setText(String.valueOf(i + 1));
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pattern.append(dot.getText());
                    dot.setEnabled(false);
                }
            });
            dots[i] = dot;
            grid.addView(dot);
        }
        layout.addView(grid);
        Button redraw = new Button(this);
        redraw.setText("重绘");
        redraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPattern();
            }
        });
        layout.addView(redraw);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternDone();
            }
        });
        layout.addView(done);
        setContentView(layout);
        info.setText(ACTION_CREATE_PATTERN.equals(getIntent().getAction()) ? "请绘制解锁图案" : "请绘制解锁图案进行验证");
    }

    private void clearPattern() {
        pattern.setLength(0);
        for (Button dot : dots) {
            dot.setEnabled(true);
        }
    }

    private void patternDone() {
        if (pattern.length() < MIN_DOTS) {
            info.setText("至少连接" + MIN_DOTS + "个点，请重新绘制");
            clearPattern();
            return;
        }
        char[] entered = sha1(pattern.toString());
        clearPattern();
        if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
            if (firstPattern == null) {
                firstPattern = entered;
                info.setText("请再次绘制图案进行确认");
            } else if (Arrays.equals(firstPattern, entered)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, entered));
                finish();
            } else {
                firstPattern = null;
                info.setText("两次绘制的图案不一致，请重新绘制");
            }
        } else if (Arrays.equals(getIntent().getCharArrayExtra(EXTRA_PATTERN), entered)) {
            setResult(RESULT_OK);
            finish();
        } else if (++retries >= MAX_RETRIES) {
            // In this stub the failed result carries no extras, unlike the library, which also
            // returns the number of tries made as an extra.
            setResult(RESULT_FAILED);
            finish();
        } else {
            info.setText("图案错误，还可以再试" + (MAX_RETRIES - retries) + "次");
        }
    }

    private static char[] sha1(String dots) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(dots.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().toCharArray();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
