/*
 * Lists the user's favorite categories and lets them open, edit, delete or create one; the same
 * screen also works as a picker that adds a passed-in item to the tapped category. The "flag"
 * extra selects the mode and "fileinfo" carries the item to add. Loads, adds and deletes go
 * through FavoriteAction, whose responses arrive in refresh with askId 4 (category list), 5 (close
 * with RESULT_OK) or 7 (deleted, reload). Create and edit screens are started with request code 3,
 * and an OK result from them reloads the list.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.adapter.CollectCategoryAdapter;
import com.quaralia.mobileoa.action.FavoriteAction;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏主页面
 */
public class MOACollectionActivity extends MOABaseActivity implements
		AdapterView.OnItemClickListener, DownloadCallbacks.DownloadListener {
	List<MOACollectCategoryInfoModel> categoryLst = new ArrayList<MOACollectCategoryInfoModel>();

	@InjectView(R.id.lvCollection)
	SwipeMenuListView mlistview;
	CollectCategoryAdapter madapter;
	FavoriteAction moaCollectionAction;
	/**
	 * Item to add to a category in picker mode; stays null when the intent has no "flag" extra.
	 */
	MOAFavMoedl favModel = null;
	String Flag ="1";//收藏操作标识,1表示正常进入查看,其他表示收藏附件

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both create and edit return under request code 3, so an OK result from either reloads
		// the categories.
		boolean isEdit = requestCode == 3 && resultCode ==  Activity.RESULT_OK;
		boolean isCreate = requestCode == 3 && resultCode ==  Activity.RESULT_OK;
		if (isEdit || isCreate) {
			moaCollectionAction.loadFavList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_collection_layout);
		// Mode and item are read only when "flag" is present; otherwise Flag stays "1" and the
		// screen just browses.
		if (getIntent().hasExtra("flag")) {
			Flag = getIntent().getStringExtra("flag");
			favModel = (MOAFavMoedl) getIntent().getSerializableExtra("fileinfo");
		}
		moaCollectionAction = new FavoriteAction(this);
		getNbBar().setNBTitle("我的收藏");
		getNbBar().nbRight.setImageResource(R.drawable.img_add_btn);
		getNbBar().nbRight.setVisibility(View.VISIBLE);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				editItem.setWidth(NetDiskAction.dpToPx(90, getActivity()));
				// set item title
				editItem.setTitle("修改");
				// set item title fontsize
				editItem.setTitleSize(18);
				// set item title font color
				editItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(editItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(NetDiskAction.dpToPx(90, getActivity()));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mlistview.setMenuCreator(creator);

		// listen for menu item click events
		mlistview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						MOACollectCategoryInfoModel info = categoryLst
								.get(position);
						// Index follows the order items were added in create: 0 is the edit item,
						// 1 the delete item.
						switch (index) {
						case 0:
							Intent intent = new Intent(getActivity(),
									MOACollectCreateCategoryActivity.class);
							// Edit passes the category's parent guid, own guid, name and
							// description, whereas the add button passes only an empty "guid".
							intent.putExtra("guid", info.ParentCategoryGuid);
							intent.putExtra("categoryguid", info.CateGoryGuid);
							intent.putExtra("name", info.CateGoryName);
							intent.putExtra("des", info.CategoryDes);
							startActivityForResult(intent, 3);

							break;
						case 1:
							moaCollectionAction.deleteCategory(info.CateGoryGuid);
							break;
						}
					}
				});
		mlistview
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
						// swipe start
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
					}
				});
		mlistview.setOnItemClickListener(this);
		// The adapter is created right after this request; deal() for askId 4 calls
		// notifyDataSetChanged on it, so it must exist before that response is handled.
		moaCollectionAction.loadFavList();
		madapter = new CollectCategoryAdapter(categoryLst, getActivity());
		mlistview.setAdapter(madapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MOACollectCategoryInfoModel info = categoryLst.get(position);
		
		if (Flag.equals("1")) { // 表示正常进入查看
			String text;
			// Names longer than 10 characters are shortened for the next screen's "viewtitle",
			// e.g. a 12-character name becomes its first 10 characters plus "...".
			if (info.CateGoryName.length() > 10) {
				text = info.CateGoryName.substring(0, 10)
						+ "...";
			} else {
				text = info.CateGoryName;
			}
			Intent intent = new Intent(getActivity(), MOACollectFavActivity.class);
			intent.putExtra("guid", info.CateGoryGuid);
			intent.putExtra("viewtitle", text);
			startActivity(intent);
		}else { // 表示收藏附件
			
			// In picker mode a tap adds favModel to this category instead of opening it; a
			// successful askId 5 response then closes the screen.
			moaCollectionAction.addFav(info, favModel);
		}		
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		//此处加载创建收藏分类页面，进行收藏分类的创建
		Intent intent = new Intent(getActivity(),
				MOACollectCreateCategoryActivity.class);
		intent.putExtra("guid", "");
		startActivityForResult(intent, 3);
	}

	@Override
	public void refresh(int askId, final Object data) {
		hideProgress();
		ResultDispatcher dispatcher = null;
		switch (askId) {
		case 4:
			dispatcher = new ResultDispatcher(this, (JsonObject) data,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							// The list is replaced rather than appended, so each reload after
							// create, edit or delete shows the server's current categories.
							categoryLst.clear();
							categoryLst
									.addAll(moaCollectionAction
											.parseCategoryList((JsonObject) data));
							madapter.notifyDataSetChanged();

						}
					}, null, null, null);
			break;
		case 5:
			dispatcher = new ResultDispatcher(this, (JsonObject) data,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							// Reports RESULT_OK to the caller before closing, so the starting
							// screen can tell the add succeeded.
							setResult(Activity.RESULT_OK); 
							finish();
						}
					}, null, null, null);
			break;
		case 7:
			dispatcher = new ResultDispatcher(this, (JsonObject) data,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							ToastHelper.show(getActivity(), "删除成功");
							moaCollectionAction.loadFavList();
						}
					}, null, null, null);
			break;
		}
		if (dispatcher != null) {
			dispatcher.dispatch();
		}
	}
}
