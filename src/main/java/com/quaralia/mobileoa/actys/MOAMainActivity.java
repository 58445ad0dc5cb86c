/*
 * Main screen: a drawer layout with a left menu fragment and a circular progress view that is
 * shown while the address book is first synced. onCreate sets up, in order, the views, the
 * progress receiver, the login check and the update check. It then starts either a fresh sync with
 * an animated progress loop or MQTT. synPercentReceiver writes synPercent, and a Handler loop
 * reads it every 30 ms to move the shown percent. The value of MOABaseInfo.isWxxEnable() picks one
 * of two chat paths across the lifecycle methods: 1 uses UIDataReceiver and IMStorage, and 2 uses
 * EaseIMAction.
 */
package com.quaralia.mobileoa.actys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.easeim.EaseIMAction;
import com.quaralia.frame.R;
import com.quaralia.frame.app.ErrorReporter;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.MessageDialog;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.action.MessageReceiver;
import com.quaralia.mobileim.action.UIDataReceiver;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.mobileim.task.SyncOfflineMsgTask;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.LoginInfoSaver;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.frgs.MOALeftMenuFragment;
import com.quaralia.mobileoa.request.LoginTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class MOAMainActivity extends MOABaseActivity implements MessageReceiver {

	@InjectView(R.id.drawerLayout)
	DrawerLayout mDrawerLayout;

	@InjectView(R.id.circleProgressbar)
	CircleProgressbar circleProgressbar;

	@InjectView(R.id.circleProgressbarLayout)
	LinearLayout circleProgressbarLayout;

	public static Activity activity;

	/**
	 * Latest sync progress in whole percent. Starting at 1 keeps the loop's synPercent > 0 check
	 * true until the first broadcast arrives.
	 */
	private int synPercent = 1;

	private UIDataReceiver dataReceiver = null;

	BroadcastReceiver synPercentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which stops the loop without the completion dialog. For
			// example, 0.42 becomes 42 and 1.0 becomes 100.
			float percent = intent.getFloatExtra("Percent", 0);
			synPercent = (int) (100 * percent);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the percent shown so far as a boxed Integer, and each pass reposts it
			// after 30 ms.
			int count = (int) msg.obj;
			if (count < 100 && synPercent > 0) {
				Message message = new Message();
				message.what = 0;
				message.obj = count;
				// The display advances only while it is below synPercent; otherwise the same count
				// is resent and the loop waits. For example, with synPercent at 50 the display
				// shows 48 and then 49, then keeps resending 50 until a broadcast raises
				// synPercent.
				if (synPercent > count) {
					circleProgressbar.setPercent(count);
					count++;
					message.obj = count;
				}
				handler.sendMessageDelayed(message, 30);
			} else {
				// This is reached at count 100, which needs synPercent to be 100 after 99 was
				// shown, or when synPercent is 0 or less. The dialog appears only in the first
				// case.
				circleProgressbar.setVisibility(View.GONE);
				circleProgressbarLayout.setVisibility(View.GONE);
				if (synPercent > 0) {
					DialogHelper.show(getActivity(), "通讯录同步完成");
				}
			}
		}
	};

	/**
	 * Passes LoginTask's JsonObject result to ResultDispatcher. Business success saves the login
	 * info, business failure shows returnMsg in a dialog whose confirm button calls
	 * RequestUtil.logout2, and the other two callbacks do nothing.
	 */
	private void checkLogin() {
		LoginTask task = new LoginTask();
		task.callback = new DataCallback.DataRefreshCallback() {

			@Override
			public void refresh(Object obj) {
				new ResultDispatcher(getBaseActivity(), (JsonObject) obj, new ResultDispatcher.BusinessSuccessCallback() {

					@Override
					public void deal() {
						LoginInfoSaver.saveLoginInfo(obj, null, null);
					}

				}, new ResultDispatcher.BusinessFailureCallback() {

					@Override
					public void deal(String returnMsg) {
						MessageDialog dialog = new MessageDialog(getActivity());
						dialog.setTitle("");
						dialog.setConfirmButton("", new MessageDialog.ButtonClickListener() {

							@Override
							public void onClick(Button btn) {
								RequestUtil.logout2(getActivity());
							}
						});
						dialog.setMessage(returnMsg);
						dialog.show();
					}
				}, new ResultDispatcher.RequestFailedCallback() {

					@Override
					public void deal() {
					}
				}, new ResultDispatcher.ReturnSuccessCallback() {
					@Override
					public void deal() {
					}
				}).dispatch();
			}
		};
		task.start();
	};

	private long exitTime = 0;

	/**
	 * A press within 2000 ms of the last prompt finishes the activity; otherwise a toast is shown
	 * and the time is recorded. For example, a press at t prompts, a press at t + 1500 finishes,
	 * and a press at t + 2500 prompts again. Because exitTime starts at 0, the first press always
	 * prompts.
	 */
	public void ExitApp() {
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastHelper.show(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public void displayLeftMenu() {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void hideLeftMenu() {
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setLayout(R.layout.frm_maincontentlayout);
		getNbBar().hide();

		// Only the left drawer can be used, since the right one is locked closed.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		getFragmentManager().beginTransaction().add(R.id.id_left_menu, new MOALeftMenuFragment()).commit();
		circleProgressbar.setNormalBorderColor(Color.LTGRAY);
		circleProgressbar.setFinishedBorderColor(Color.WHITE);
		IntentFilter filter = new IntentFilter("BroadCast_SynPercent_Action");
		// The receiver is registered before clearAndResync below, so progress broadcasts sent
		// during the sync can update synPercent.
		registerReceiver(synPercentReceiver, filter);
		circleProgressbar.setVisibility(View.GONE);
		circleProgressbarLayout.setVisibility(View.GONE);
		// 同步数据
		AddressBookSyncer addressBookSyncer = new AddressBookSyncer(this);
		// 验证登录用户
		checkLogin();
		// 重置异常会话
		ErrorReporter.resetSession();
		// 版本检测
		UpdateChecker.checkForUpdate(getActivity(), null);

		if (MOABaseInfo.isWxxEnable() == 1) {
			dataReceiver = new UIDataReceiver();
			ChatMessageHelper.registerUiReceiver(dataReceiver, getContext());
		}

		// When hasUsers() is false, the address book is resynced and the loop starts at 0. MQTT is
		// started only on the else path.
		if (!addressBookSyncer.hasUsers()) {
			circleProgressbar.setVisibility(View.VISIBLE);
			circleProgressbarLayout.setVisibility(View.VISIBLE);
			addressBookSyncer.clearAndResync();
			Message message = new Message();
			message.what = 0;
			message.obj = 0;
			handler.sendMessage(message);
		} else {
			// 启动即时通讯
			FrmMqttService.startMqtt(getContext());
		}
		if (MOABaseInfo.isWxxEnable() == 2) {
			// onResume, onStop and onDestroy forward to this object on the value 2 path.
			easeIMAction = new EaseIMAction(activity);
            easeIMAction.handleLaunchState(savedInstanceState);
			easeIMAction.registerReceivers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(synPercentReceiver);
		// 停止同步进度的刷新
		handler.removeCallbacksAndMessages(null);

		// This mirrors onCreate, where the receiver is registered only for value 1.
		if (MOABaseInfo.isWxxEnable() == 1 && dataReceiver != null) {
			ChatMessageHelper.unregisterUiReceiver(dataReceiver, getContext());
		}
		if (easeIMAction != null) {
			easeIMAction.unregisterReceivers();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to ExitApp, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}
		return false;
	}

	private EaseIMAction easeIMAction;

	@Override
	protected void onResume() {
		super.onResume();
		// The tab at needWXX() gets IMStorage's unread count as its tip text.
		if (MOABaseInfo.isWxxEnable() == 1) {
			FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(),
					"" + IMStorage.countUnreadMessages());
			MessageReadHelper.markAsRead("1", "0", getContext());
		} else if (MOABaseInfo.isWxxEnable() == 2) {
			easeIMAction.onResume();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (MOABaseInfo.isWxxEnable() == 2) {
			// It is onStop, not onPause, that forwards to easeIMAction.onPause.
			easeIMAction.onPause();
		}
	}

	@Override
	public void receiveMessageAction(final Context context, Intent intent) {
		// needWXX() gives the chat tab's index; a negative value skips every fragment update
		// below.
		final int indx_wxx = MOABaseInfo.needWXX();
		final String state = intent.getStringExtra(("MQTTSTATE"));
		// The offline sync starts only when the state is "02" and OFFMSG_STATE is "05". Storing
		// "06" first stops later calls from starting a second sync while this one runs.
		if (state != null && state.equals("02") && "05".equals(ConfigStore.getValue("OFFMSG_STATE"))) {
			ConfigStore.setValue("OFFMSG_STATE", "06");
			SyncOfflineMsgTask syncOfflineMsgTask = new SyncOfflineMsgTask();
			syncOfflineMsgTask.userId = ApiUrls.getSequenceId();
			syncOfflineMsgTask.callback = new DataCallback.DataRefreshCallback() {
				@Override
				public void refresh(Object o) {
					// Success stores "07", which keeps the gate closed, and refreshes the chat
					// tab. Failure restores "05" so the next "02" state retries.
					if ((Boolean) o) {
						ConfigStore.setValue("OFFMSG_STATE", "07");
						if (indx_wxx >= 0) {
							((IMChatFragment) FrmMainTabbarFragment.tabModels[indx_wxx].fragment)
									.receiveMessageAction(state);
							FrmMainTabbarFragment.mainTabbarFragment.changeTips(indx_wxx,
									"" + IMStorage.countUnreadMessages());
						}
					} else {
						ConfigStore.setValue("OFFMSG_STATE", "05");
						ToastHelper.show(context, "");
					}
				}
			};
			syncOfflineMsgTask.start();
		}

		String NOTIFI_REFLAG = intent.getStringExtra("NOTIFI_REFLAG");// 表明群组有变更
		String GroupName =  intent.getStringExtra("groupname");
		// A value of "03" shows a toast with the group name and "04" shows a removal notice; other
		// values show nothing.
		if("03".equals(NOTIFI_REFLAG)) {
			ToastHelper.show(context,"" + GroupName + "");
		}else if("04".equals(NOTIFI_REFLAG)){
			ToastHelper.show(context,"您已被移出群组" + GroupName);
		}
		// This runs on every call, even when state is null, and the fragment at that tab must be
		// an IMChatFragment or the cast fails.
		if (indx_wxx >= 0) {
			((IMChatFragment) FrmMainTabbarFragment.tabModels[indx_wxx].fragment).receiveMessageAction(state);
			FrmMainTabbarFragment.mainTabbarFragment.changeTips(indx_wxx,
					"" + IMStorage.countUnreadMessages());
		}
	}
}
