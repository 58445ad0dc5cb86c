/*
 * Picks the first screen shown after launch. onCreate hides the navigation bar and sets the
 * layout. On API levels below 14 it shows a dialog whose button finishes the activity, and it
 * stops there. If a lock pattern is stored and the session is logged in, it launches a pattern
 * comparison with request code 1002, and onActivityResult routes on when that succeeds. Otherwise
 * it waits, then calls intentPage, which opens the main or login screen and finishes this one.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.quaralia.frame.R;
import com.quaralia.frame.app.LockPatternStore;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import haibison.android.lockpattern.LockPatternActivity;

/**
 * 移动展示页
 */
public class MOAInitActivity extends MOABaseActivity
{
	
	/**
	 * Opens the main screen when RequestUtil reports a logged-in session, otherwise the login
	 * screen. finish() then removes this screen from the back stack, so Back from the next screen
	 * does not return here.
	 */
	void intentPage()
	{
		
		Intent intent;
		boolean loginStatus = RequestUtil.isLoggedIn();
		if (loginStatus)
		{
			intent = new Intent(getActivity(), MOAMainActivity.class);
		}
		else
		{
			intent = new Intent(getActivity(), MOALoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Branches on resultCode first. Only RESULT_OK is then checked against 1002, the request
		// code used for the pattern comparison in onCreate. The other result codes are handled
		// whichever request returned.
		switch (resultCode)
		{
			case Activity.RESULT_OK:
				if (requestCode == 1002)
				{
					intentPage();
				}
				break;
			
			// Result code 2 opens a confirm dialog: its first listener calls RequestUtil.logout2
			// and its second finishes this activity.
			case 2:
				DialogUtil.showConfirmDialog(getActivity(), "是否忘记密码?", "", false, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						RequestUtil.logout2(getActivity());
					}
				}, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				
				break;
			
			// 0 is Activity.RESULT_CANCELED, so cancelling the comparison closes this screen
			// without routing.
			case 0:
				finish();
				break;
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_init);
		// 如果是安卓4.0以下，不可使用
		if (Build.VERSION.SDK_INT < 14)
		{
			AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
			build.setMessage("当前系统不支持移动办公要求最低版本");
			build.setTitle("");
			build.setPositiveButton("", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			// 创建对话框
			AlertDialog alertDialog = build.create();
			alertDialog.show();
			// Returning here skips both routing branches, so on these devices the activity stays
			// open until the dialog button finishes it.
			return;
		}
		// Both conditions are required. A stored pattern without a logged-in session falls through
		// to the delayed routing, which then opens the login screen.
		if (LockPatternStore.hasLockPattern() && RequestUtil.isLoggedIn())
		{
			char[] cPassword = LockPatternStore.loadLockPattern().toCharArray();
			// The stored pattern is passed as a char array, the form newIntentToComparePattern
			// takes for comparison.
			Intent intent = LockPatternActivity.newIntentToComparePattern(getContext(), cPassword);
			startActivityForResult(intent, 1002);
		}
		else
		{
			// The delay is 0 ms when isDisplaySetConfigIcon is true, otherwise 2000 ms, during
			// which the moa_init layout stays on screen.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					intentPage();
				}
			}, MOABaseInfo.isDisplaySetConfigIcon() ? 0 : 2000);
			
		}
	}
}
