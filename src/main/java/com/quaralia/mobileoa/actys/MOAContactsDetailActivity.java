/*
 * Shows one contact's details and offers call, SMS and chat actions. onCreate gets the user map
 * from the intent, either passed whole or looked up by guid through AddressBookSyncer, then binds
 * the avatar, name, department and phone fields. onClick reads the numbers back from the bound
 * TextViews, so each click acts on what is displayed.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.utils.DeviceHelper;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 联系人详情：电话、短信
 */
public class MOAContactsDetailActivity extends MOABaseActivity implements View.OnClickListener {

	HashMap<String, Object> userMap;
	TextView tvMobile;
	TextView tvOffice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_contacts_detail);
		getNbBar().setNBTitle("联系人详情");

		AddressBookSyncer syncer = new AddressBookSyncer(this);
		// A serializable "userMap" extra takes priority; the user is looked up by "userguid" only
		// when that extra is absent.
		if (getIntent().hasExtra("userMap")) {
			userMap = (HashMap<String, Object>) getIntent().getSerializableExtra("userMap");
		} else {
			userMap = syncer.getUserByGuid(getIntent().getStringExtra("userguid"));
		}

		ImageLoader.getInstance().displayImage(RequestUtil.buildPhotoUrl((String) userMap.get("UserGuid")),
				(ImageView) findViewById(R.id.ivHead),
				WebServiceConfig.createImageOptions(0, R.drawable.img_man_head_bg, true, true));
		((TextView) findViewById(R.id.tvName)).setText((String) userMap.get("DisplayName"));
		((TextView) findViewById(R.id.tvDept)).setText(syncer.getOuName(String.valueOf(userMap.get("OUGuid"))));
		((TextView) findViewById(R.id.tvTitle)).setText((String) userMap.get("Title"));
		// tvMobile and tvOffice are kept as fields because onClick reads their text later.
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		tvMobile.setText((String) userMap.get("Mobile"));
		tvOffice = (TextView) findViewById(R.id.tvOffice);
		tvOffice.setText((String) userMap.get("TelephoneOffice"));
		((TextView) findViewById(R.id.tvHome)).setText((String) userMap.get("TelephoneHome"));
		((TextView) findViewById(R.id.tvEmail)).setText((String) userMap.get("Email"));

		tvOffice.setOnClickListener(this);
		findViewById(R.id.btCall).setOnClickListener(this);
		findViewById(R.id.btSms).setOnClickListener(this);
		findViewById(R.id.btMessage).setOnClickListener(this);
		// The chat button is visible only when MOABaseInfo.isWxxEnable() returns 1.
		findViewById(R.id.btMessage).setVisibility(MOABaseInfo.isWxxEnable() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The office number is matched by view identity and the buttons by id. Tapping the office
		// number calls it; call and SMS both use the mobile number, and SMS starts with an empty
		// body.
		if (v == tvOffice) {
			DeviceHelper.call(getActivity(), tvOffice.getText().toString());
		} else if (v.getId() == R.id.btCall) {
			DeviceHelper.call(getActivity(), tvMobile.getText().toString());
		} else if (v.getId() == R.id.btSms) {
			DeviceHelper.sendSms(getActivity(), tvMobile.getText().toString(), "");
		} else if (v.getId() == R.id.btMessage) {
			ChatMessageHelper.openChatWithUser(getActivity(), getIntent(), userMap);
		}
	}
}
