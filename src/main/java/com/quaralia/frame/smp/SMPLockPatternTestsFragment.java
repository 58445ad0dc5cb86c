/*
 * Demo fragment for a gesture lock. One button opens the library screen to draw a new pattern, and
 * the other opens it to compare against the last pattern drawn. onActivityResult stores the new
 * pattern or shows the outcome of the check in a dialog.
 */
package com.quaralia.frame.smp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.util2.DialogHelper;

import haibison.android.lockpattern.LockPatternActivity;

/**
 * 手势密码
 */
public class SMPLockPatternTestsFragment extends SMPBaseFragment {


    /**
     * The pattern is held only in this field, so it is lost when the fragment instance is
     * recreated. While it is null, the compare screen is opened with a null pattern.
     */
    String patternStr;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_lockpattern);

        findViewById(R.id.btOpenLockPattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = LockPatternActivity.newIntentToCreatePattern(getActivity());
                startActivityForResult(intent, 1001);
            }
        });
        findViewById(R.id.btValidateLockPattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = LockPatternActivity.newIntentToComparePattern(getContext(),
                        patternStr == null ? null : patternStr.toCharArray());
                startActivityForResult(intent, 1002);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is the platform's RESULT_OK. Request code 1001 marks pattern creation and 1002 a
        // successful comparison.
        if (resultCode == -1) {

            switch (requestCode) {
                case 1001:

                    // The drawn pattern arrives as a char array extra and is kept as a String for
                    // the next comparison.
                    char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);


                    patternStr = new String(pattern);


                    break;

                case 1002:

                    DialogHelper.show(getContext(), "验证成功");

                    break;

            }

        } else if (resultCode == LockPatternActivity.RESULT_FAILED) {

            DialogHelper.show(getContext(), "验证失败");

        } else {

            /*
             * Any unknown error
             */

            DialogHelper.show(getContext(), "" + resultCode);

        }
    }
}
