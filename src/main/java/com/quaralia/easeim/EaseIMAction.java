/*
 * Wires the Hyphenate chat client into the main screen: it logs in with the stored office
 * credentials when no earlier session exists, listens for incoming messages, and refreshes the
 * unread badge and conversation list on the UI thread. The host activity drives it through
 * registerReceivers/unregisterReceivers and onResume/onPause. isForeground, set by those lifecycle
 * calls, decides whether a new message refreshes at once or waits for the next onResume.
 */
package com.quaralia.easeim;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.tab.TabItem;
import com.quaralia.mobileoa.frgs.FrmContactsFragment;
import com.quaralia.mobileoa.frgs.FrmMainAppFragment;
import com.quaralia.mobileoa.frgs.FrmMessage2AlertsFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.List;

/**
 * 主界面中的环信即时通讯：登录、新消息监听、未读数与会话列表刷新
 */
public class EaseIMAction {

	private Activity activity;
	/**
	 * Checked inside the runOnUiThread block, so it is read on the UI thread.
	 */
	private boolean isForeground;

	private EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isForeground) {
						refreshUI();
					}
				}
			});
		}
	};

	public EaseIMAction(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 底部标签：提醒、应用、通讯录、微消息（环信会话列表）
	 */
	public static TabItem[] createTabItems() {
		// The chat conversation tab is placed fourth; each call builds fresh fragment instances.
		TabItem[] tabs = new TabItem[] { new TabItem("提醒", R.drawable.moa_tab_remind_normal, R.drawable.moa_tab_remind_selected,
				new FrmMessage2AlertsFragment()), new TabItem("应用", R.drawable.moa_tab_app_normal, R.drawable.moa_tab_app_selected,
						new FrmMainAppFragment()), new TabItem("通讯录", R.drawable.moa_tabbar_contacts_normal,
								R.drawable.moa_tabbar_contacts_selected, new FrmContactsFragment()), new TabItem("微消息",
										R.drawable.moa_tab_dialog_normal, R.drawable.moa_tab_dialog_selected, new Ease_ChatHistoryFragment()) };
		return tabs;
	}

	/**
	 * 进入主界面时，未登录环信则用移动办公账号登录
	 */
	public void handleLaunchState(Bundle savedInstanceState) {
		// An existing session skips login; savedInstanceState is not consulted.
		if (EMClient.getInstance().isLoggedInBefore()) {
			return;
		}
		EMClient.getInstance().login(ConfigStore.getValue("MOA_KEY_LoginId"), ConfigStore.getValue("MOA_KEY_PSW"),
				new EMCallBack() {
					@Override
					public void onSuccess() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Runs even when the screen is paused, so the badge reflects the
								// state right after login.
								refreshUI();
							}
						});
					}

					@Override
					public void onError(int code, String error) {
						// A login failure is only logged; no retry happens here.
						Log.e("EaseIM", "登录失败:" + code + "," + error);
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
	}

	public void registerReceivers() {
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	public void unregisterReceivers() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	public void onResume() {
		isForeground = true;
		refreshUI();
	}

	public void onPause() {
		isForeground = false;
	}

	/**
	 * 刷新未读数和会话列表
	 */
	private void refreshUI() {
		int index = MOABaseInfo.needWXX();
		// Nothing happens unless needWXX gives a non-negative index and the tab bar fragment
		// exists. The fragment at that index is then cast to Ease_ChatHistoryFragment, whose
		// refresh() ignores calls made before its view is set up.
		if (index >= 0 && FrmMainTabbarFragment.mainTabbarFragment != null) {
			FrmMainTabbarFragment.mainTabbarFragment.changeTips(index,
					"" + EMClient.getInstance().chatManager().getUnreadMessageCount());
			((Ease_ChatHistoryFragment) FrmMainTabbarFragment.tabModels[index].fragment).refresh();
		}
	}
}
