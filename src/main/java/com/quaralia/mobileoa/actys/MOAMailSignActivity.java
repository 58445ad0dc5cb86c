/*
 * Lists the sign status of one sent mail, whose GUID arrives as the "MailGuid" extra, and lets the
 * user recall the mail from chosen recipients. initData fetches the list with MailSignList and
 * only then creates the adapter, so popup actions do nothing until it exists. The right nav popup
 * toggles select-all on the adapter and sends the selected recipient GUIDs in a MailShouHui
 * request, closing the screen once the reply succeeds.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileoa.action.EmailHelper;
import com.quaralia.mobileoa.adapter.EmailSignAdapter;
import com.quaralia.mobileoa.request.MailSignList;
import com.quaralia.mobileoa.request.MailShouHui;
import com.quaralia.mobileoa.model.MOAEmailSignModel;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 邮件签收信息列表
 * 
 */
public class MOAMailSignActivity extends MOABaseActivity {
	private List<MOAEmailSignModel> list;
	private EmailSignAdapter adapter;
	private PullMenu2Popup popupWindow;
	/**
	 * The first title is rewritten in place to flip between select all and select none, so the
	 * popup rebuilt after the toggle shows the next action.
	 */
	private final String[] titles = { "全选", "收回" };
	private String mailGuid;
	@InjectView(R.id.lv) ListView lv;

	private void initData() {
		mailGuid = getIntent().getStringExtra("MailGuid");
		showProgress();
		MailSignList task = new MailSignList();
		task.mailGuid = mailGuid;
		task.callback = new DataCallback.DataRefreshCallback() {
			@Override
			public void refresh(final Object obj) {
				hideProgress();
				new ResultDispatcher(MOAMailSignActivity.this,
						(JsonObject) obj, new ResultDispatcher.BusinessSuccessCallback() {
							@Override
							public void deal() {
								// The adapter is created only after a successful reply; until then
								// adapter stays null.
								list = EmailHelper.parseSignList(obj);
								adapter = new EmailSignAdapter(getContext(),
										list);
								lv.setAdapter(adapter);
							}
						}, null, null, null).dispatch();
			}
		};
		task.start();
	}

	private void initViews() {
		getNbBar().setNBTitle("签收信息");
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_email_sign_layout);
		initViews();
		initData();
	}

	@Override
	public void onNBRight() {
		if (popupWindow == null) {
			int[] icons = { R.drawable.moa_email_signselect,
					R.drawable.moa_email_signback };
			popupWindow = new PullMenu2Popup(getActivity(), getNbBar().nbRight,
					titles, icons, new IconClickListener() {

						@Override
						public void iconClick(int position) {
							// Ignores taps before the sign list has loaded.
							if (adapter == null) {
								return;
							}
							switch (position) {
							case 0:
								// 全选
								if ("全选".equals(titles[0])) {
									titles[0] = "全不选";
									adapter.selectAll("1");
								} else {
									titles[0] = "全选";
									adapter.selectAll("0");
								}
								// Cleared so the next tap rebuilds the popup with the changed
								// label.
								popupWindow = null;
								break;
							case 1:
								// 收回
								showLoading();
								String guids = adapter.getSelectedUserGuids();
								// With no recipient selected the screen closes without sending a
								// request.
								if (guids.isEmpty()) {
									finish();
									return;
								}
								MailShouHui task = new MailShouHui();
								task.mailGuid = mailGuid;
								task.receiveUserGuidList = guids;
								task.callback = new DataCallback.DataRefreshCallback() {

									@Override
									public void refresh(Object obj) {
										hideLoading();
										new ResultDispatcher(
												MOAMailSignActivity.this,
												(JsonObject) obj,
												new ResultDispatcher.BusinessSuccessCallback() {
													@Override
													public void deal() {
														ToastHelper.show(
																getContext(),
																"收回成功!");
														// Closes only after a successful recall; when deal
														// is not called the screen stays open.
														finish();
													}
												}, null, null, null).dispatch();
									}
								};
								task.start();
								break;
							}
						}
					});
		}
		popupWindow.show();
	}
}
