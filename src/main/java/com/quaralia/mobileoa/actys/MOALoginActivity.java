/*
 * Login screen. onCreate shows the intro if needed, hides the navigation bar, shows or hides the
 * settings icon, and loads the avatar of the last stored user. When the password field gains
 * focus, the avatar switches to the user matching the typed login id. The login button and the
 * keyboard Go action both call login. login checks that both fields are filled, prepares app
 * state, shows a loading indicator and starts a LoginTask. Its callback, LoginRefresh, hides the
 * indicator and hands the JSON result to ResultDispatcher. On business success, LoginRefresh saves
 * the login info, opens the main screen, clears the stored lock pattern and the unread count.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.base.AppInitializer;
import com.quaralia.frame.R;
import com.quaralia.frame.app.LockPatternStore;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.app.ResultDispatcher.BusinessSuccessCallback;
import com.quaralia.frame.app.ResultDispatcher.RequestFailedCallback;
import com.quaralia.frame.app.ResultDispatcher.ReturnSuccessCallback;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DataCallback.DataRefreshCallback;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileim.database.ImDatabaseHelper;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.InitPageAction;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.LoginInfoSaver;
import com.quaralia.mobileoa.request.LoginTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 移动办公登陆界面
 */
public class MOALoginActivity extends MOABaseActivity
{
	/**
	 * Assigned in onCreate before the first displayPhoto call; displayPhoto dereferences it, so
	 * calling that method earlier would throw.
	 */
	ImageLoader imageLoader;

	@InjectView(R.id.etLoginId)
	EditText etLoginId;

	@InjectView(R.id.etPsw)
	EditText etPassword;

	@InjectView(R.id.headImageView)
	RoundedImageView headImageView;

	@InjectView(R.id.ivSetPlatform)
	ImageView ivSetPlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_login);
		loadIntroPage();
		imageLoader = ImageLoader.getInstance();
		getNbBar().hide();
		displaySetIcon();
		// 加载图片
		displayPhoto(ConfigStore.getValue("MOAConfigKeys_LoginPageUserGuid"));
		// 输入框获得焦点
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (hasFocus)
				{
					AddressBookSyncer abs = new AddressBookSyncer(MOALoginActivity.this);
					// Looks up the user guid for the trimmed login id typed so far. If no guid is
					// found, displayPhoto ignores the empty value and the current avatar stays.
					String userGuid = abs.getUserGuidByLoginId(etLoginId.getText().toString().trim());
					displayPhoto(userGuid);
				}
			}
		});
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only IME_ACTION_GO triggers login; returning false leaves the event unconsumed,
				// so default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_GO)
				{
					login();
				}
				return false;
			}
		});

		headImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Shows AppUtil.getDeviceInfo in a dialog. The positive button copies the same
				// text to the clipboard as plain text labelled "text".
				new AlertDialog.Builder(getActivity()).setTitle("")
						.setMessage(AppUtil.getDeviceInfo(getApplication()))
						.setPositiveButton("", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clipData = ClipData.newPlainText("text", AppUtil.getDeviceInfo(getApplication()));
								clipboardManager.setPrimaryClip(clipData);
								DialogHelper.show(getActivity(), "");
							}
						})
						.create()
						.show();
			}
		});
	}

	public void loadIntroPage()
	{
		// markIntroShown runs right after showIntro, so later isIntroNeeded checks can see the
		// intro was already started.
		if (InitPageAction.isIntroNeeded())
		{
			InitPageAction.showIntro(getActivity());
			InitPageAction.markIntroShown();
		}
	}

	public void displayPhoto(String photoGuid)
	{
		// TextUtils.isEmpty also covers null, so a missing guid returns without touching
		// headImageView.
		if (TextUtils.isEmpty(photoGuid))
			return;
		imageLoader.displayImage(
				RequestUtil.buildPhotoUrl(photoGuid),
				headImageView,
				WebServiceConfig.createImageOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
	}

	public void displaySetIcon()
	{
		// GONE rather than INVISIBLE, so a hidden icon takes no layout space.
		ivSetPlatform.setVisibility(MOABaseInfo.isDisplaySetConfigIcon() ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.btLogin)
	public void login()
	{
		// Checks the raw text, so a login id of only spaces passes here and reaches checkLogin,
		// which trims it to an empty string.
		if (TextUtils.isEmpty(etLoginId.getText()) || TextUtils.isEmpty(etPassword.getText()))
		{
			ToastHelper.show(getContext(), "请输入用户名和密码");
			return;
		}

		AppInitializer.initialize();

		int wxdEnabled = MOABaseInfo.isWxxEnable();
		// Only the value 1 triggers this step: it stores "05" under OFFMSG_STATE and closes the IM
		// database instance before the new login starts.
		if (wxdEnabled == 1)
		{
			ConfigStore.setValue("OFFMSG_STATE", "05");
			ImDatabaseHelper.closeInstance();
		}

		// LoginRefresh.refresh is the only place this class calls hideLoading, so the indicator
		// stays up until the task calls back.
		showLoading();
		checkLogin();
	}

	@OnClick(R.id.ivSetPlatform)
	public void go2platformSet()
	{
		startActivity(new Intent(this, MOASetPlatform.class));
	}

	void checkLogin()
	{
		LoginTask loginTask = new LoginTask();
		// The login id is trimmed and lower-cased and the password is sent as typed; the success
		// callback saves the same normalized values.
		loginTask.loginId = etLoginId.getText().toString().trim().toLowerCase();
		loginTask.password = etPassword.getText().toString();
		loginTask.callback = new LoginRefresh();
		loginTask.start();
	}

	class LoginRefresh implements DataRefreshCallback
	{
		@Override
		public void refresh(Object data)
		{
			// Hides the indicator before dispatch, so it clears for every outcome. data is cast to
			// JsonObject, so any other type would throw a ClassCastException here.
			hideLoading();
			// The arguments are a business-success callback, a null in the second callback slot, a
			// request-failure callback and a return-success callback; ResultDispatcher.dispatch
			// decides which one runs.
			new ResultDispatcher(getBaseActivity(), (JsonObject) data,
			// success callback
					new BusinessSuccessCallback()
					{
						@Override
						public void deal()
						{
							// Re-reads both fields at success time and normalizes them the same
							// way as checkLogin before saving them with the raw response.
							LoginInfoSaver.saveLoginInfo(data,
									etLoginId.getText().toString().trim().toLowerCase(),
									etPassword.getText().toString());

							Intent intent = new Intent(getContext(), MOAMainActivity.class);
							startActivity(intent);
							finish();

							// Clears the stored lock pattern, so MOAInitActivity, which needs
							// hasLockPattern, skips the pattern check until a new pattern is
							// stored.
							LockPatternStore.clearLockPattern();

							AppUtil.clearUnread(getContext());
						}
					}, null,
					// fail callback
					new RequestFailedCallback()
					{
						@Override
						public void deal()
						{
							ToastHelper.show(getContext(), "网络请求超时");
						}
					},
					new ReturnSuccessCallback()
					{
						@Override
						public void deal()
						{
							ToastHelper.show(getContext(), "");
						}
					}).dispatch();
		}
	}
}
