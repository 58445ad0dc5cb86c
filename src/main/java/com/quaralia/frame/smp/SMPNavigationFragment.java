/*
 * Switches one content container between a mail fragment and a notice fragment from two buttons.
 * onCreateView creates one instance of each and makes this fragment the listener for both buttons.
 * onClick looks up existing children by the tags "mail" and "notice", hides the other one, and
 * either shows the chosen one or adds it under its tag on first use, all in a single committed
 * transaction.
 */
package com.quaralia.frame.smp;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quaralia.frame.R;

public class SMPNavigationFragment extends Fragment implements View.OnClickListener{
	Button btn1,btn2;
	SMPMailFragment mailFragment;
	SMPNoticeFragment noticeFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView= inflater.inflate(R.layout.smp_navigation_fragment, container, false);
		btn1 = (Button)rootView.findViewById(R.id.btn1);
		btn2 = (Button)rootView.findViewById(R.id.btn2);
		mailFragment =new SMPMailFragment();
		noticeFragment =new SMPNoticeFragment();
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		return  rootView;
	}

	@Override
	public void onClick(View view) {


		FragmentTransaction fragTran=getFragmentManager().beginTransaction();

		// The tag lookup is what tells a first click (add) from a later one (show), so the tags
		// passed to add must match these strings.
		Fragment fr1=getFragmentManager().findFragmentByTag("mail");
		Fragment fr2=getFragmentManager().findFragmentByTag("notice");
		Fragment fr = null;
		String tag=null;
		if(view == btn1){
			if(fr1!=null){
				Log.i("tag","Has Mail Tag");
				if(fr2!=null) {
					fragTran.hide(fr2);
				}
				fragTran.show(fr1);
			}else{
				if(fr2!=null) {
					fragTran.hide(fr2);
				}
				fr = mailFragment;
				tag="mail";
				fragTran.add(R.id.frgContent,fr,tag);
			}

		}

		else{

			if(fr2!=null){
				Log.i("tag","Has notice Tag");
				if(fr1!=null) {
					fragTran.hide(fr1);
				}
				fragTran.show(fr2);
			}else {
				if(fr1!=null) {
					fragTran.hide(fr1);
				}
				fr = noticeFragment;
				tag="notice";
				fragTran.add(R.id.frgContent,fr,tag);

			}
		}
		fragTran.commit();
	}
}
