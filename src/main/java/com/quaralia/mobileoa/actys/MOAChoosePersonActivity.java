/*
 * Lets the user pick people from an organisation list, either one person (when the
 * Choose_Tag_Single extra is given) or many. Rows are maps whose "type" is "ou" or "user"; the
 * selection lives in checkObject keyed by UserGuid, and initCheckStatus copies it onto each
 * freshly loaded list as the "check" flag. Entering a department pushes its guid onto
 * ouGuidCacheList so backAction can step back, while the address-book mode loads asynchronously
 * and its results arrive through refresh. On confirm, the selected rows become MOAUserModel
 * objects passed to the static checkCallBack; a single pick goes to singleCheckCallBack, sometimes
 * after a confirmation dialog.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileoa.adapter.ContactOuAdapter;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MOAChoosePersonActivity extends MOABaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SearchBar.OnSearchListener, DownloadCallbacks.DownloadListener {
	@InjectView(R.id.moa_chooseperson_back_tv)
	TextView backTv;
	@InjectView(R.id.moa_chooseperson_checkall_tv)
	TextView checkAllTv;
	@InjectView(R.id.moa_chooseperson_clear_tv)
	TextView clearTv;
	@InjectView(R.id.moa_chooseperson_opterator_iv)
	ImageView operatorIv;
	@InjectView(R.id.moa_chooseperson_listview)
	ListView listView;
	@InjectView(R.id.moa_chooseperson_line)
	View line;
	@InjectView(R.id.moa_chooseperson_bar)
	LinearLayout topBar;

	PullMenu2Popup popupWindow;
	ContactOuAdapter adapter;
	AddressBookSyncer contactAction;
	/**
	 * Rows currently shown; each query replaces the whole list, and selected rows are the same map
	 * objects stored in checkObject, so changing a "check" flag on one is seen through the other.
	 */
	ArrayList<HashMap<String, Object>> data;
	// 指定好人员之间不做查询
	public final static String TransactorFilterUserGuidsTAG = "TransactorFilterUserGuids";
	public final static String TransactorFilterUserNamesTAG = "TransactorFilterUserNames";
	String TransactorFilterUserNames;
	String TransactorFilterUserGuids;
	String groupGuid;
	boolean isGroup;
	int singleChooseMsgType = -1;
	public final static String Choose_Tag_Single = "Choose_Tag_Single";
	public final static String MsgType = "MsgType";
	String singleChooseMsg;
	String Tag;
	/**
	 * Selection that survives navigation between lists, keyed by UserGuid with the row map as
	 * value; its size drives the confirm button label.
	 */
	HashMap<String, Object> checkObject;
	public final static String CheckObjct = "CheckObjct";
	boolean isSingleChoose;
	public final static String CheckTag = "CheckTag";

	/**
	 * Static, so the launching screen sets it before starting this activity; it is read when the
	 * user confirms, just before finish.
	 */
	public static CheckCallBack checkCallBack;

	public interface CheckCallBack {
		public void checkedCallBack(String tag, ArrayList<MOAUserModel> users,
				HashMap<String, Object> checkObject);
	}

	public static SingleCheckCallBack singleCheckCallBack;

	public interface SingleCheckCallBack {
		public void singleCheckCallBack(String tag, MOAUserModel user);
	}

	/**
	 * Stack of visited department guids, starting with "" as the root marker; in address-book mode
	 * it is cleared on entry and holds the group guid that was opened.
	 */
	ArrayList<String> ouGuidCacheList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_chooseperson);
		initView();
	}

	/**
	 * Builds a flat list of user rows from the semicolon-separated names and guids passed in,
	 * pairing them by index, so the guid string needs at least as many entries as the names
	 * string. For example "A;B" with "g1;g2" gives two rows. The top bar is hidden, so the menu
	 * cannot switch to other lists.
	 */
	private void dealTransactiorFilter() {
		topBar.setVisibility(View.GONE);
		String[] names = TransactorFilterUserNames.split(";");
		String[] guids = TransactorFilterUserGuids.split(";");
		if (data == null)
			data = new ArrayList<HashMap<String, Object>>();
		data.clear();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> singleMap = new HashMap<String, Object>();
			singleMap.put("DisplayName", names[i]);
			singleMap.put("UserGuid", guids[i]);
			singleMap.put("Title", "");
			singleMap.put("type", "user");
			data.add(singleMap);
		}
	}

	private void initView() {
		new SearchBar(getRootView(), this);
		getNbBar().setNBTitle("人员选择");
		backTv.setOnClickListener(this);
		checkAllTv.setOnClickListener(this);
		clearTv.setOnClickListener(this);
		operatorIv.setOnClickListener(this);

		Tag = getIntent().getStringExtra(CheckTag);

		TransactorFilterUserNames = getIntent().getStringExtra(
				TransactorFilterUserNamesTAG);
		TransactorFilterUserGuids = getIntent().getStringExtra(
				TransactorFilterUserGuidsTAG);

		singleChooseMsg = getIntent().getStringExtra(Choose_Tag_Single);
		// Users chosen earlier can be passed back in, so they appear ticked and are counted from
		// the start.
		checkObject = (HashMap<String, Object>) getIntent()
				.getSerializableExtra(CheckObjct);

		if (checkObject == null) {
			checkObject = new HashMap<String, Object>();
		}
		ouGuidCacheList = new ArrayList<String>();
		// The "" entry stands for the root list; backAction and onNBBack treat a size of 1 as
		// being at the top level.
		ouGuidCacheList.add("");
		listView.setOnItemClickListener(this);
		contactAction = new AddressBookSyncer((MOABaseActivity) getActivity());

		if (TransactorFilterUserNames != null
				&& !"".equals(TransactorFilterUserNames.trim())) {
			dealTransactiorFilter();
		} else {
			data = contactAction.queryOuChildren("");
		}

		// Runs before the adapter is built so that rows for preselected users show as ticked on
		// the first draw.
		initCheckStatus();

		adapter = new ContactOuAdapter(data, getActivity());

		// Single-choose mode: MsgType is read only here, the checkboxes and confirm button are
		// hidden, and a tap on a user returns it at once.
		if (singleChooseMsg != null) {
			if (getIntent().hasExtra(MsgType)) {
				singleChooseMsgType = getIntent().getIntExtra(MsgType, 0);
			}
			isSingleChoose = true;
			adapter.hideChecks();
			getNbBar().nbRightText.setVisibility(View.GONE);
		} else {
			isSingleChoose = false;
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
			getNbBar().nbRightText
					.setText("确定(" + checkObject.size() + ")");
		}

		listView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		if (operatorIv == v) {
			if (popupWindow == null) {
				// The popup is built once and reused; each click handler matches on the title text
				// at the tapped position.
				final String[] titles = { "所有部门", "我的部门", "我的地址簿", "已选" };
				int[] icons = { R.drawable.moa_branch_btn,
						R.drawable.moa_my_branch_btn,
						R.drawable.moa_my_address_btn,
						R.drawable.moa_all_checked_btn };
				popupWindow = new PullMenu2Popup(getActivity(), line, titles,
						icons, new IconClickListener() {

							@Override
							public void iconClick(int position) {
								if ("所有部门".equals(titles[position])) {
									isGroup = false;
									data = contactAction.queryOuChildren("");
									initCheckStatus();
									adapter.noAvatar = false;
									adapter.setData(data);
								} else if ("我的部门".equals(titles[position])) {
									isGroup = false;
									data = contactAction
											.queryOuChildren(MOABaseInfo
													.getOUGuid());
									initCheckStatus();
									adapter.noAvatar = false;
									adapter.setData(data);
								} else if ("我的地址簿".equals(titles[position])) {
									// Address-book mode loads asynchronously, so the list is
									// updated later in refresh rather than here.
									ouGuidCacheList.clear();
									groupGuid = "";
									isGroup = true;

									showProgress();
									contactAction.fetchAddressBook();
								} else if ("已选".equals(titles[position])) {
									// Shows the current selection as the list; the rows are the
									// very maps held in checkObject, so toggling them here updates
									// the selection.
									Iterator<String> keys = checkObject
											.keySet().iterator();
									data.clear();

									while (keys.hasNext()) {
										String key = keys.next();
										HashMap<String, Object> user = (HashMap<String, Object>) checkObject
												.get(key);
										data.add(user);
									}

									initCheckStatus();

									adapter.noAvatar = false;
									adapter.setData(data);
								}
								operatorIv.setColorFilter(null);
							}
						});
				popupWindow.setColumnCount(titles.length);
			}

			// The icon and top bar are highlighted while the menu is open; the dismiss listener
			// resets them.
			operatorIv.setColorFilter(Color.parseColor("#7bbfea"));
			topBar.setBackgroundColor(Color.WHITE);
			popupWindow.show();
			line.clearAnimation();
			popupWindow.setWindowAlpha(1f);
			popupWindow.setPopDismissListener(new PullMenu2Popup.OnPopDismissListener() {

				@Override
				public void onPopDismiss() {
					operatorIv.setColorFilter(null);
					line.clearAnimation();
					topBar.setBackgroundColor(Color.TRANSPARENT);
				}
			});
		} else if (backTv == v) {
			backAction();
		} else if (checkAllTv == v) {
			checkAllAction();
		} else if (clearTv == v) {
			clearAction();
		}
	}

	/**
	 * In address-book mode going back refetches the group list. Otherwise it pops the stack: with
	 * ["", A, B] it loads A's children and leaves ["", A]; with ["", A] it loads the root and
	 * clears the stack, so the next back press leaves the screen.
	 */
	void backAction() {
		if (isGroup) {
			ouGuidCacheList.clear();
			showProgress();
			contactAction.fetchAddressBook();
		} else {
			if (ouGuidCacheList.size() > 1) {
				String ouGuid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
				ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
				data = contactAction.queryOuChildren(ouGuid);
				initCheckStatus();
				adapter.setData(data);
				if ("".equals(ouGuid)) {
					ouGuidCacheList.clear();
				}
			} else {
				ouGuidCacheList.clear();
				data = contactAction.queryOuChildren("");
				initCheckStatus();
				adapter.setData(data);
			}
		}
	}

	/**
	 * Converts every selected row, including ones outside the current list; the order follows the
	 * HashMap, not the order of selection.
	 */
	void callBackActivty() {
		ArrayList<MOAUserModel> users = new ArrayList<MOAUserModel>();
		Iterator<String> keys = checkObject.keySet().iterator();

		while (keys.hasNext()) {
			String key = keys.next();
			HashMap<String, Object> user = (HashMap<String, Object>) checkObject
					.get(key);
			users.add(contactAction.mapToUserModel(user));
		}
		if (checkCallBack != null) {
			checkCallBack.checkedCallBack(Tag, users, checkObject);
		}
	}

	/**
	 * Only rows of type "user" are ticked; a user who is already selected just overwrites the same
	 * UserGuid key.
	 */
	void checkAllAction() {
		for (HashMap<String, Object> singleRow : data) {
			if ("user".equals(singleRow.get("type"))) {
				singleRow.put("check", true);
				checkObject.put(singleRow.get("UserGuid").toString(), singleRow);
			}
		}

		adapter.noAvatar = true;
		adapter.setData(data);
		updateCheckSize();
	}

	/**
	 * Clears the whole selection, not just the users visible in the current list.
	 */
	void clearAction() {

		for (HashMap<String, Object> singleRow : data) {
			if ("user".equals(singleRow.get("type"))) {
				singleRow.put("check", false);
			}
		}
		checkObject.clear();
		adapter.noAvatar = true;
		adapter.setData(data);
		updateCheckSize();
	}

	/**
	 * Only user rows get a "check" flag; department rows have none, and the lookup matches on the
	 * row's UserGuid against the selection keys.
	 */
	void initCheckStatus() {
		for (HashMap<String, Object> singleRow : data) {
			if ("user".equals(singleRow.get("type"))) {
				singleRow.put("check",
						checkObject.containsKey(singleRow.get("UserGuid")));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// A department row either fetches that group's members asynchronously (address-book mode)
		// or drills down at once; both push its guid so back can return.
		HashMap<String, Object> result = data.get(position);
		if ("ou".equals(result.get("type"))) {
			if (isGroup) {
				showProgress();
				groupGuid = result.get("OUGuid").toString();
				contactAction.fetchUserDetail(groupGuid);
				ouGuidCacheList.add(groupGuid);
				return;
			}
			String ouguid = result.get("OUGuid").toString();
			ouGuidCacheList.add(ouguid);
			data = contactAction.queryOuChildren(ouguid);
			initCheckStatus();
			adapter.noAvatar = false;
			adapter.setData(data);
		} else {
			// singleChooseMsgType is only set from the MsgType extra, so a confirmation dialog
			// appears only when the caller supplies one.
			if (singleChooseMsgType != -1) {// 需要确认消息
				if (isSingleChoose) {
					final MOAUserModel model = contactAction
							.mapToUserModel(result);
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("发送到: " + model.DisplayName);
					// The positive slot carries the cancel label with no listener, so it only
					// dismisses; sending is on the negative slot.
					dialog.setPositiveButton("取消", null);
					dialog.setNegativeButton("发送",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (singleCheckCallBack != null) {
										singleCheckCallBack.singleCheckCallBack(
												Tag, model);
									}
									finish();
								}
							});
					String content = "";
					if (singleChooseMsgType == 0) {// text
						content = singleChooseMsg;
						dialog.setMessage(content);
					} else if (singleChooseMsgType == 1) {// image
						ImageView image = new ImageView(this);
						String prefix = "file://";
						ImageLoader.getInstance().displayImage(
								prefix + singleChooseMsg,
								image,
								WebServiceConfig.createImageOptions(0,
										R.drawable.img_loading, false, false));
						dialog.setView(image);
					} else if (singleChooseMsgType == 2) {// file
						// Shows only the text after the last "/": "/sdcard/a/b.pdf" becomes
						// "b.pdf"; with no "/" lastIndexOf gives -1 and the whole string is kept.
						content = "文件: "
								+ singleChooseMsg.substring(singleChooseMsg
										.lastIndexOf("/") + 1,
										singleChooseMsg.length());
						dialog.setMessage(content);
					} else if (singleChooseMsgType == 3) {// voice
						content = "[语音]";
						dialog.setMessage(content);
					}
					dialog.show();
					return;
				}
			} else {
				if (isSingleChoose) {
					MOAUserModel model = contactAction.mapToUserModel(result);
					if (singleCheckCallBack != null) {
						singleCheckCallBack.singleCheckCallBack(Tag, model);
					}
					finish();
					return;
				} else {
					// The cast works because initCheckStatus has set a Boolean "check" on every
					// user row in data.
					if ((Boolean) result.get("check")) {
						result.put("check", false);
						checkObject.remove(result.get("UserGuid").toString());
					} else {
						result.put("check", true);
						checkObject.put(result.get("UserGuid").toString(),
								result);
					}
					adapter.noAvatar = true;
					adapter.setData(data);
					updateCheckSize();
				}
			}

		}

	}

	@Override
	public void onNBBack() {
		// At the top level the system back leaves the screen: an empty stack in address-book mode,
		// or only the root marker otherwise.
		if (isGroup ? ouGuidCacheList.isEmpty() : ouGuidCacheList.size() <= 1) {
			super.onNBBack();
		} else {
			backAction();
		}
	}

	@Override
	public void onNBRight() {
		callBackActivty();
		finish();
	}

	/**
	 * Receives the asynchronous address-book results: one taskId parses a group list, the other a
	 * user list, and both are turned into rows and re-ticked from checkObject.
	 */
	@Override
	public void refresh(final int taskId, final Object obj) {
		hideProgress();
		new ResultDispatcher(this, (JsonObject) obj,
				new ResultDispatcher.BusinessSuccessCallback() {

					@Override
					public void deal() {
						if (taskId == 12291) {
							data = contactAction
									.toAddressItems(contactAction.parseGroupList((JsonObject) obj));
							initCheckStatus();
							adapter.setData(data);
							if (data.size() == 0) {
								DialogHelper.show(getContext(), "暂无人员信息");
								return;
							}
						} else if (taskId == 12292) {
							data = contactAction.toAddressItems(contactAction
									.parseUserList((JsonObject) obj));
							initCheckStatus();
							adapter.setData(data);
							if (data.size() == 0) {
								DialogHelper.show(getContext(), "暂无人员信息");
								return;
							}
						}
					}
				}, null, null, null).dispatch();
	}

	/**
	 * An empty key shows the root list again, and the root marker is restored if address-book mode
	 * had cleared the stack, so back behaves as at the top level.
	 */
	@Override
	public void search(String key) {
		if (TextUtils.isEmpty(key)) {
			data = contactAction.queryOuChildren("");
		} else {
			data = contactAction.searchUsers(key);
		}
		initCheckStatus();
		adapter.setData(data);
		if (ouGuidCacheList.size() == 0) {
			ouGuidCacheList.add("");
		}
	}

	/**
	 * The label shows the selection count, for example "确定(3)" with three users ticked.
	 */
	void updateCheckSize() {
		getNbBar().nbRightText.setText("确定("
				+ checkObject.size() + ")");
	}
}
