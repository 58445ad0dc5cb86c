/*
 * Builds the ordered list of rows for the settings screen, each a SetItem carrying a title string,
 * optional tips text and a click action. Most actions just start another activity from the stored
 * Activity. The sync and cache rows call back into MOASettingActivity, so the constructor must
 * receive an instance of that class or those clicks throw ClassCastException. Tips for the sync
 * and update rows are read once, when the list is built.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.frame.actys.FrmInputActivity;
import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.mobileoa.actys.MOASecuritySettingActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOASettingMessagePushActivity;
import com.quaralia.mobileoa.actys.MOAThemeSetActivity;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.mobileoa.model.SetItem.SetItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SettingItemFactory {
	/**
	 * Context for every click action and for the version lookup, held for the factory's lifetime.
	 */
	Activity activity;
	public SettingItemFactory(Activity activity){
		this.activity=activity;
	};
	
	
	/**
	 * Returns a new list on each call, so calling it again picks up a changed sync time.
	 */
	public List<SetItem> buildSettingItems(){
		List<SetItem> setList = new ArrayList<>();
		SetItem sIt1 = new SetItem("\u6d88\u606f\u63a8\u9001",null,new SetItemClickListener() {
			@Override
			public void click() {
				Intent msgintent = new Intent(activity, MOASettingMessagePushActivity.class);
				activity.startActivity(msgintent);
			}
		});
		SetItem sIt2 = new SetItem("\u4e3b\u9898\u8bbe\u7f6e",null,new SetItemClickListener() {
			@Override
			public void click() {
				Intent msgintent = new Intent(activity, MOAThemeSetActivity.class);
				activity.startActivity(msgintent);
			}
		});
		SetItem sIt3 = new SetItem("\u5b89\u5168\u8bbe\u7f6e",null,new SetItemClickListener() {
			@Override
			public void click() {
				Intent msgintent = new Intent(activity, MOASecuritySettingActivity.class);
				activity.startActivity(msgintent);
			}
		});
		// Relies on activity being a MOASettingActivity; the cast happens only when the row is
		// clicked.
		SetItem sIt4 = new SetItem("\u6570\u636e\u540c\u6b65",null,new SetItemClickListener() {
			@Override
			public void click() {
		      ((MOASettingActivity)activity).synDataAndShowWaitUI();
			}
		});
		// Last sync time as stored under Key_Syn_Time, captured now and not refreshed after a sync
		// unless the list is rebuilt.
		sIt4.tips=ConfigStore.getValue("Key_Syn_Time");
		
		SetItem sIt7 = new SetItem("\u6e05\u9664\u7f13\u5b58",null,new SetItemClickListener() {
			@Override
			public void click() {
				// Both the memory and disk caches of the image loader are cleared before the
				// screen is asked to refresh its cache display via updateCache.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				((MOASettingActivity)activity).updateCache();
			}
		});
		
		SetItem sIt5 = new SetItem("\u610f\u89c1\u53cd\u9988",null,new SetItemClickListener() {
			@Override
			public void click() {
				Intent intent = new Intent(activity, FrmInputActivity.class);
				activity.startActivity(intent);
		         
			}
		});
		
		SetItem sIt6 = new SetItem("\u8f6f\u4ef6\u66f4\u65b0",null,new SetItemClickListener() {
			@Override
			public void click() {
				// The callback only shows a toast; when UpdateChecker invokes it is decided inside
				// UpdateChecker.
				UpdateChecker.checkForUpdate(activity, new UpdateChecker.UpdateCallback() {
					@Override
					public void deal() {
						ToastHelper.show(activity,"\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
					}
				});
			}
		});
		// Tips text is a fixed prefix followed by the version name read through the activity.
		sIt6.tips="\u5f53\u524d\u7248\u672cV"+ MessageReadHelper.getVersionName(activity);

		// Display order differs from variable numbering: the cache row sIt7 sits between sync
		// (sIt4) and feedback (sIt5), and the about row is appended last.
		setList.add(sIt1);
		setList.add(sIt2);
		setList.add(sIt3);
		setList.add(sIt4);
		setList.add(sIt7);
		setList.add(sIt5);
		
		setList.add(sIt6);
		
		SetItem sIt13= new SetItem("\u5173\u4e8e",null,new SetItemClickListener() {
			@Override
			public void click() {
				Intent msgintent = new Intent(activity, MOAAboutActivity.class);
				activity.startActivity(msgintent);
			}
		});
		
		setList.add(sIt13);
		
		return setList;
	}
	

   
}
