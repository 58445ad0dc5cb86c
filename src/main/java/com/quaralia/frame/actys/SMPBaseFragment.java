/*
 * Base for the demo fragments. After the host activity is created, it sets the navigation title
 * from the launching intent's "viewtitle" extra. Back in the navigation bar finishes the host
 * activity.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;

import com.quaralia.mobileoa.actys.MOABaseFragment;

public class SMPBaseFragment extends MOABaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDefaultTitle();
    }

    @Override
    public void onNBBack() {
        // Finishes the whole host activity rather than popping a fragment.
        getActivity().finish();
    }

    public void setDefaultTitle(){
        String title = getActivity().getIntent().getStringExtra("viewtitle");
        // Without the extra, the title the base class set is left in place.
        if(title!=null) {
            getNbBar().setNBTitle(title);
        }
    }
}
