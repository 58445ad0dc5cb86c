/*
 * Extension screen. It initialises the guide states, inflates its layout and fills the list with
 * GuideUtil's guide list through AppExtendAdapter.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.GuideUtil;
import com.quaralia.mobileoa.adapter.AppExtendAdapter;

/**
 * 扩展功能界面
 *
 */
public class MOAAppAddActivity extends MOABaseActivity {
    @InjectView(R.id.appList)
    ListView appList;
    private AppExtendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The states are set up before getGuideList is read for the adapter.
        GuideUtil.initGuideStates();
        setLayout(R.layout.moa_appextend);
        adapter = new AppExtendAdapter(this, GuideUtil.getGuideList());
        // appList belongs to the inflated layout, so the adapter is attached after setLayout.
        appList.setAdapter(adapter);
    }
}
