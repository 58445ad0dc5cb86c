/*
 * Lets the user view and edit the platform address, a messaging type stored as 0, 1 or 2 (one
 * radio button each), and a web-service type stored as 0 for rbNet or 1 for rbJAVA together with
 * the Java interface address. initView reads the current values from ConfigStore and MOABaseInfo
 * into the injected views. connectTest checks the typed address with a TestConnectionTask. save
 * writes the choices back to ConfigStore and closes the screen.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.quaralia.easeim.EaseImHelper;
import com.quaralia.frame.R;
import com.quaralia.frame.task.TestConnectionTask;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileim.database2.EmoteRepository;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class MOASetPlatform extends MOABaseActivity {

	@InjectView(R.id.etPlatformUrl)
	EditText etPlatformUrl;
	@InjectView(R.id.rb_wxx)
	RadioButton rbWxx;
	@InjectView(R.id.rb_hx)
	RadioButton rbHx;
	@InjectView(R.id.rb_no)
	RadioButton rbNo;

	@InjectView(R.id.rb_java)
	RadioButton rbJAVA;
	@InjectView(R.id.rb_net)
	RadioButton rbNet;

	@InjectView(R.id.etJavaWS)
	EditText etJavaWS;
	@InjectView(R.id.tv_java)
	TextView tvJava;
	@InjectView(R.id.moa_platformset_deviceid)
	TextView deviceIdTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_platformset);
		getNbBar().setNBTitle("中间平台配置");
		initView();
	}

	private void initView() {
		// When no address is stored yet, the default from MOABaseInfo is both shown and written to
		// the store, so the store holds a value even if the user leaves without saving.
		String url = ConfigStore.getValue("MOA_PLATFORM_ADDRESS");
		if (TextUtils.isEmpty(url)) {
			ConfigStore.setValue("MOA_PLATFORM_ADDRESS", MOABaseInfo.getPlatformURL());
			etPlatformUrl.setText(MOABaseInfo.getPlatformURL());
		} else {
			etPlatformUrl.setText(url);
		}
		// Any value other than 0, 1 or 2 leaves all three messaging buttons unchecked.
		int error_info = MOABaseInfo.isWxxEnable();
		if (error_info == 0) {
			rbNo.setChecked(true);
		} else if (error_info == 1) {
			rbWxx.setChecked(true);
		} else if (error_info == 2) {
			rbHx.setChecked(true);
		}

		boolean isJava = MOABaseInfo.isJAVAInterface();
		// The Java address is filled in even when rbNet is chosen, so checking rbJAVA later shows
		// the current value; this method only makes the Java row visible, never hides it.
		etJavaWS.setText(MOABaseInfo.getJavaFrameInterfaceURL());
		if (isJava) {
			rbJAVA.setChecked(true);

			tvJava.setVisibility(View.VISIBLE);
			etJavaWS.setVisibility(View.VISIBLE);
		} else {
			rbNet.setChecked(true);
		}
		// Concatenating with an empty string turns whatever getDeviceId returns into text, a null
		// becoming the word null.
		deviceIdTv.setText("" + MessageReadHelper.getDeviceId(this));
	}

	@OnClick(R.id.btTestConnect)
	public void connectTest() {
		// An empty field stops here with a toast; the address is sent to the task untrimmed, while
		// save stores it trimmed.
		if (TextUtils.isEmpty(etPlatformUrl.getText())) {
			ToastHelper.show(this, "请输入配置地址");
			return;
		}
		TestConnectionTask tester = new TestConnectionTask();
		tester.serverUrl = etPlatformUrl.getText().toString();
		// The result is cast to String, and only the exact text Success counts as connected; any
		// other value, null included, shows the failure toast.
		tester.callback = new DataCallback.DataRefreshCallback() {
			@Override
			public void refresh(Object result) {
				String rs = (String) result;
				if ("Success".equals(rs)) {
					ToastHelper.show(getActivity(), "连接成功");
				} else {
					ToastHelper.show(getContext(), "连接失败");
				}
			}
		};
		tester.start();
	}

	@OnCheckedChanged(R.id.rb_java)
	public void onCheckedChanged(boolean b) {
		// Receives the new checked state of rbJAVA, so the Java label and address field are shown
		// only while that button is checked.
		if (b) {
			tvJava.setVisibility(View.VISIBLE);
			etJavaWS.setVisibility(View.VISIBLE);
		} else {
			tvJava.setVisibility(View.GONE);
			etJavaWS.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.btSave)
	public void save() {
		if (TextUtils.isEmpty(etPlatformUrl.getText())) {
			ToastHelper.show(getContext(), "请输入配置地址");
			return;
		} else {
			// The address is stored trimmed, while the empty check above looks at the untrimmed
			// text.
			ConfigStore.setValue("MOA_PLATFORM_ADDRESS", etPlatformUrl.getText().toString().trim());
			// Choosing type 1 also loads emotes and type 2 initialises EaseImHelper with this
			// activity, so those steps run on every save with that choice, not only when it
			// changes.
			if (rbNo.isChecked()) {
				ConfigStore.setValue("MOAConfigKeys_WXX_TYPE", "0");
			} else if (rbWxx.isChecked()) {
				ConfigStore.setValue("MOAConfigKeys_WXX_TYPE", "1");
				// 加载表情
				EmoteRepository.getInstance().loadEmotes();
			} else if (rbHx.isChecked()) {
				ConfigStore.setValue("MOAConfigKeys_WXX_TYPE", "2");
				EaseImHelper.getInstance().init(this);
			}
			// The Java address is stored only with type 1; saving type 0 leaves any earlier Java
			// address in the store.
			if (rbNet.isChecked()) {
				ConfigStore.setValue("MOAConfigKeys_WebService_TYPE", "0");
			} else if (rbJAVA.isChecked()) {
				ConfigStore.setValue("MOAConfigKeys_WebService_TYPE", "1");
				ConfigStore.setValue("MOAConfigKeys_JAVA_Interface_Address", etJavaWS.getText().toString().trim());
			}
			finish();
		}
		// finish() only asks for the activity to close, so this toast still shows; the
		// empty-address branch returns before it is reached.
		ToastHelper.show(getContext(), "保存成功");
	}
}
