/*
 * Shows the locally stored chat history with one contact or group in pages of itemNums messages,
 * opening on the newest page. The arrow buttons load the neighbouring page through IMStorage,
 * anchored on the first or last message shown, while the go-to button loads a page by its number.
 * A keyword search runs QueryLocalMsgTask, and refresh hands its result to a separate result list;
 * tapping a result jumps to the page holding that message. pageNum is shared by all these paths,
 * and 0 marks search mode.
 */
package com.quaralia.mobileim.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileim.adapter.ChatAdapter;
import com.quaralia.mobileim.adapter.ChatListAdapter;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.QueryLocalMsgTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;

// 查看聊天记录
public class IMChatRecordActivity extends MOABaseActivity implements
		View.OnClickListener, SearchBar.OnSearchListener, DownloadCallbacks.DownloadListener {

	private ListView mListView;
	private ChatAdapter mAdapter;
	/**
	 * Holds the current page; refreshUI clears and refills this same list so the adapter built on
	 * it sees the new rows.
	 */
	private List<IMChatMsgModel> mDataArrays = new ArrayList<IMChatMsgModel>();
	private String fromSequenceId, fromName;

	private ImageButton ibLArrows, ibRArrows;
	private LinearLayout llArrows;
	private Button btnGotoPage;
	private EditText etPageNum;// 页码跳转编辑框
	private TextView tvPageNum;// 当前页/全部页
	private int pageNum; // 当前页
	private int itemNums = 30; // 每页显示记录数
	private int totalNum; // 记录总数
	private int totalPages; // 全部页数
	private String mySequenceId;
	private String type;

	/**
	 * Ties the search task to its result in refresh; it has no other task id to tell apart.
	 */
	private int IMRecord_Search_TaskId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.im_record_activity);
		// initView runs first because initEvents and initData use the views it finds.
		initView();
		initEvents();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter is the one last built by initData, search or a result tap.
		mAdapter.stopVoice();
	}

	private void initData() {
		mySequenceId = ConfigStore.getValue(
				"MOAConfigKeys_SequenceId");
		fromSequenceId = getIntent().getStringExtra("fromSequenceId");
		fromName = getIntent().getStringExtra("fromName");
		type = getIntent().getStringExtra("type");
		getNbBar().setNBTitle(fromName + "(本地)");

		totalNum = IMStorage
				.countMessages(fromSequenceId, type);
		// Ceiling division: 65 messages give (65 + 29) / 30 = 3 pages, while 0 messages give 0
		// pages and show "0/0".
		totalPages = (totalNum + itemNums - 1) / itemNums;
		// Opens on the last page, the newest messages, which is why initView greys out the right
		// arrow.
		pageNum = totalPages;
		tvPageNum.setText(pageNum + "/" + totalPages);
		if (totalNum < 1 || totalPages < 2) {
			ibLArrows.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
			ibLArrows.setEnabled(false);
		}

		mDataArrays = getData();
		mAdapter = new ChatAdapter(this, mDataArrays, mySequenceId);
		mListView.setAdapter(mAdapter);
		// Scrolls to the bottom so the newest message on the page is visible.
		mListView.setSelection(mListView.getCount() - 1);
	}

	private void initEvents() {
		ibLArrows.setOnClickListener(this);
		ibRArrows.setOnClickListener(this);
		btnGotoPage.setOnClickListener(this);
	}

	/**
	 * 获取指定分页的数据
	 */
	public List<IMChatMsgModel> getData() {
		return IMStorage.getMessagesPage(
				fromSequenceId, itemNums, pageNum, type);
	}

	/**
	 * 获取指定消息附近的数据
	 */
	public List<IMChatMsgModel> getData(String msgid, int position) {
		// Loads a page next to the given message; onClick passes 0 with the first shown message
		// for the older page and 1 with the last one for the newer page.
		return IMStorage.getMessagesAround(
				fromSequenceId, itemNums, msgid, position, type);

	}

	public void initView() {
		// The search bar reports keywords to search in this activity.
		new SearchBar(getRootView(), this);

		mListView = (ListView) findViewById(R.id.lv);
		ibLArrows = (ImageButton) findViewById(R.id.ib_leftArrows);
		ibRArrows = (ImageButton) findViewById(R.id.ib_rightArrows);
		llArrows = (LinearLayout) findViewById(R.id.ll_arrows);
		btnGotoPage = (Button) findViewById(R.id.btn_gotopage);
		etPageNum = (EditText) findViewById(R.id.et_pagenum);
		tvPageNum = (TextView) findViewById(R.id.tv_pagenum);
		ibRArrows.setEnabled(false);
		ibRArrows
				.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
	}

	@Override
	public void onClick(View v) {
		List<IMChatMsgModel> dataArrays = null;
		if (v == ibLArrows) {// 向后翻页
			// The anchor message comes from the current list, so an empty page cannot be paged
			// from.
			if (mDataArrays == null || mDataArrays.size() <= 0) {
				return;
			}
			pageNum--;
			ibRArrows.setEnabled(true);
			ibRArrows
					.setBackgroundResource(R.drawable.im_btn_recordbtn3);
			// 判断当前页是否是第一页，第一页左箭头不可点
			if (pageNum == 1) {
				ibLArrows.setEnabled(false);
				ibLArrows
						.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
			} else {
				ibLArrows.setEnabled(true);
				ibLArrows
						.setBackgroundResource(R.drawable.im_btn_recordbtn2);
			}
			// Anchored on the oldest message now shown.
			dataArrays = getData(mDataArrays.get(0).msgid, 0);
		} else if (v == ibRArrows) {// 向前翻页
			if (mDataArrays == null || mDataArrays.size() <= 0) {
				return;
			}
			pageNum++;
			ibLArrows.setEnabled(true);
			ibLArrows
					.setBackgroundResource(R.drawable.im_btn_recordbtn2);
			// 判断当前页是否是最后一页，最后一页右箭头不可点
			if (pageNum == totalPages) {
				ibRArrows.setEnabled(false);
				ibRArrows
						.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
			} else {
				ibRArrows.setEnabled(true);
				ibRArrows
						.setBackgroundResource(R.drawable.im_btn_recordbtn3);
			}
			// Anchored on the newest message now shown.
			dataArrays = getData(
					mDataArrays.get(mDataArrays.size() - 1).msgid, 1);
		} else if (v == btnGotoPage
				&& !TextUtils.isEmpty(etPageNum.getText())) {// 跳转到指定页
			// With one page or none there is nowhere to jump.
			if (totalPages < 2) {
				return;
			}
			pageNum = Integer.parseInt(etPageNum.getText().toString());
			// Only pages from 1 to totalPages reload; other numbers return before any button
			// changes.
			if (pageNum <= totalPages && pageNum > 0) {
				refreshUI(getData());
			} else {
				return;
			}
			if (pageNum == 1) {
				ibLArrows.setEnabled(false);
				ibLArrows
						.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
			} else if (totalPages > 1) {
				ibLArrows.setEnabled(true);
				ibLArrows
						.setBackgroundResource(R.drawable.im_btn_recordbtn2);
			}
			if (pageNum == totalPages) {
				ibRArrows.setEnabled(false);
				ibRArrows
						.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
			} else if (pageNum < totalPages && totalPages > 1) {
				ibRArrows.setEnabled(true);
				ibRArrows
						.setBackgroundResource(R.drawable.im_btn_recordbtn3);
			}
			// Returns because refreshUI was already called above with the page loaded by number.
			return;
		} else {
			return;
		}
		// Only the two arrow branches reach here.
		refreshUI(dataArrays);
	}

	public void refreshUI(List<IMChatMsgModel> dataArrays) {
		tvPageNum.setText(pageNum + "/" + totalPages);
		mDataArrays.clear();
		mDataArrays.addAll(dataArrays);
		mAdapter.notifyDataSetChanged();
		// Removes the divider that showSearchResultUI sets for the result list.
		mListView.setDivider(null);
		mListView.setSelection(mListView.getCount() - 1);
	}

	@Override
	public void refresh(int taskId, Object result) {
		hideLoading();
		// 搜索结果带回
		if (taskId == IMRecord_Search_TaskId) {
			List<IMChatMsgModel> dataArrays = (List<IMChatMsgModel>) result;
			showSearchResultUI(dataArrays);
		}
	}

	@Override
	public void search(String keyword) {
		if (keyword.length() == 0) {
			// pageNum is also 0 when there are no records at all, so clearing the keyword then
			// rebuilds the empty list.
			if (pageNum < 1) { // 搜索过后pageNum为0，清空关键字时恢复原列表
				pageNum = totalPages;
				tvPageNum.setText(pageNum + "/" + totalPages);
				llArrows.setVisibility(View.VISIBLE);
				// Restoring to the last page means the right arrow starts disabled again, as at
				// start.
				ibRArrows.setEnabled(false);
				ibRArrows
						.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
				ibLArrows.setEnabled(true);
				ibLArrows
						.setBackgroundResource(R.drawable.im_btn_recordbtn2);
				if (totalNum < 1 || totalPages < 2) {
					ibLArrows.setEnabled(false);
					ibLArrows
							.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
				}
				mDataArrays.clear();
				mDataArrays.addAll(getData());
				// A new adapter is needed because the list view holds the search result adapter.
				mAdapter = new ChatAdapter(this, mDataArrays, mySequenceId);
				mListView.setAdapter(mAdapter);
				mListView.setDivider(null);
			}
			return;
		}
		showLoading();
		// Marks search mode for the empty-keyword branch above; the page text is not updated here.
		pageNum = 0;// 搜索的时候将pagenum设置为0
		llArrows.setVisibility(View.GONE);
		// The keyword, contact id and type go into the task fields chatType, userId and startTime.
		QueryLocalMsgTask task = new QueryLocalMsgTask(
				IMRecord_Search_TaskId, this);
		task.chatType = keyword;
		task.userId = fromSequenceId;
		task.startTime = type;
		task.start();
	}

	public void showSearchResultUI(final List<IMChatMsgModel> dataArrays) {
		// The result list uses its own adapter, so the paged list is emptied while results are
		// shown.
		mDataArrays.clear();
		ChatListAdapter chatListAdapter = new ChatListAdapter(this, dataArrays,
				false);
		mListView.setDivider(getResources().getDrawable(R.drawable.img_line));
		mListView.setAdapter(chatListAdapter);
		mListView.setSelection(0);
		// This listener is only set while results are shown and removes itself on the first tap.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				llArrows.setVisibility(View.VISIBLE);
				// 根据选择计算item，进行定位
				int num = IMStorage.countMessagesBefore(
						fromSequenceId, dataArrays.get(position).msgid);
				// For example, 65 earlier messages give page 65 / 30 + 1 = 3, and position 65 % 30
				// = 5 within it.
				pageNum = num / itemNums + 1;
				// With 30 or fewer records there is one page, so the count itself is the position.
				int from = totalNum > itemNums ? (num % itemNums) : num;
				tvPageNum.setText(pageNum + "/" + totalPages);
				// Replaces the list reference rather than refilling it, so a new adapter is built
				// on the new list.
				mDataArrays = getData();
				mAdapter = new ChatAdapter(
						IMChatRecordActivity.this, mDataArrays, mySequenceId);
				mListView.setAdapter(mAdapter);
				mListView.setDivider(null);
				mListView.setSelection(from);
				// Removed so taps on chat rows do not run this jump again.
				mListView.setOnItemClickListener(null);
				dataArrays.clear();

				// Both arrows start enabled, and the checks below disable the one at either end.
				ibRArrows.setEnabled(true);
				ibRArrows
						.setBackgroundResource(R.drawable.im_btn_recordbtn3);
				ibLArrows.setEnabled(true);
				ibLArrows
						.setBackgroundResource(R.drawable.im_btn_recordbtn2);
				if (pageNum == totalPages) {
					ibRArrows.setEnabled(false);
					ibRArrows
							.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
				}
				if (pageNum == 1) {
					ibLArrows.setEnabled(false);
					ibLArrows
							.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
				}
			}
		});
	}

}
