/*
 * Demo fragment whose search button opens the common search screen and writes the returned keyword
 * into a result TextView.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;

public class SMPCommonSearchFragment extends SMPBaseFragment {

    TextView tvResult;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_commonsearch);
        tvResult = (TextView) findViewById(R.id.tvResult);
        getNbBar().nbRight.setImageResource(R.drawable.img_nav_search2);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        // The result arrives through the listener callback, and cancelling leaves the previous
        // text unchanged. Concatenating with an empty string shows a null keyword as the text
        // null.
        EpointCommonSearchActivity.commonSearch(getActivity(), "", new EpointCommonSearchActivity.EpointCommonSearchListener() {

            @Override
            public void searchResult(String keyword) {
                tvResult.setText("" + keyword);
            }

            @Override
            public void searchCancel() {
            }
        });
    }
}
