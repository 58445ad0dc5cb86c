/*
 * A fragment that only inflates smp_mail_fragment against its container without attaching it,
 * leaving the attach to the fragment framework.
 */
package com.quaralia.frame.smp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.frame.R;

public class SMPMailFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView= inflater.inflate(R.layout.smp_mail_fragment, container, false);
		return  rootView;
	}
}
