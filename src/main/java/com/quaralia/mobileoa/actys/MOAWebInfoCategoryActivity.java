/*
 * Shows a drill-down list of information categories, loading the tree from the local cache first
 * and falling back to the network when the cache yields nothing. Tapping a category either
 * replaces the list in place with its subcategories from WebInfoUtil or, when it has none, opens
 * the information list for that category. Item clicks, back navigation and refresh share
 * parentCategoryGuid, which holds the parent of the level to return to; back walks upward through
 * WebInfoUtil until the list shows the children of the starting category.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.adapter.WebInfoCategoryAdapter;
import com.quaralia.mobileoa.action.WebInfoUtil;
import com.quaralia.mobileoa.request.GetCategoryTreeTask;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机信息类别列表
 */
public class MOAWebInfoCategoryActivity extends MOABaseActivity 
							implements AdapterView.OnItemClickListener,DownloadCallbacks.DownloadListener {
	
	@InjectView(R.id.lv)
	ListView listView;
	
	private List<MOAWebInfoCateGoryModel> mDatas;
	private WebInfoCategoryAdapter adapter ;

	@Override
	@OnItemClick(R.id.lv)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A category whose query returns no children is a leaf, so only leaves open the list
		// screen; any other category drills down in place.
		List<MOAWebInfoCateGoryModel> subList = WebInfoUtil.queryCategories(mDatas.get(position).CategoryGuid);
		if(subList.isEmpty()){//跳转分类下信息查询列表
			Intent intent = new Intent(getContext(), MOAWebInfoListActivity.class);
			intent.putExtra("viewtitle", mDatas.get(position).CategoryName);
			intent.putExtra("CategoryGuid", mDatas.get(position).CategoryGuid);
			startActivity(intent);
		}else{	
			// Record the clicked item's own parent so back can rebuild the level that contained
			// it; a null parent becomes "" below so the null check in onNBBack still lets back
			// return to the top level.
			parentCategoryGuid = mDatas.get(position).ParentCategoryGuid;
			mDatas.clear();
			mDatas.addAll(subList);
			adapter.notifyDataSetChanged();
			parentCategoryGuid = parentCategoryGuid==null?"":parentCategoryGuid;
		}
	}

	@Override
	public void onBackPressed() {
		onNBBack();
	}
	
	/**
	 * The task id picks the branch taken in refresh: 2 for the cached tree, 1 for the network one.
	 */
	private int WebInfoGetCateGoryTree_Local_Task_ID =2;//取分类本地缓存
	private int WebInfoGetCateGoryTreeTask_Net_ID =1;//取分类网络数据

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_webinfocategory_layout);
		getNbBar().nbRight.setImageResource(R.drawable.img_refresh_icon);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		initData();
	}
	
	private String parentCategoryGuid = null;


	private void initData(){
		// An absent or empty extra leaves parentCategoryGuid null, which onNBBack reads as the top
		// level and so finishes the screen.
		if(getIntent().hasExtra("categoryguid")){
			parentCategoryGuid = getIntent().getStringExtra("categoryguid");
			if(TextUtils.isEmpty(parentCategoryGuid)){
				parentCategoryGuid = null;
			}
		}
		showProgress();
		mDatas = new ArrayList<MOAWebInfoCateGoryModel>();
		adapter = new WebInfoCategoryAdapter(this, mDatas);
		listView.setAdapter(adapter);
		getWebInfoListTask(true);
	}
	
	private void getWebInfoListTask(boolean useCache){
		getWebInfoListTask(useCache,parentCategoryGuid);
	}

	
	private void getWebInfoListTask(boolean useCache,String filter){
		GetCategoryTreeTask task = new GetCategoryTreeTask(useCache?WebInfoGetCateGoryTree_Local_Task_ID:
			WebInfoGetCateGoryTreeTask_Net_ID,this);
		task.useCache = useCache;
		task.filter = filter;
		task.start();
	}
	
	@Override
	public void onNBBack() {
		// Example: after clicking X, whose parent is G, the list shows X's children and
		// parentCategoryGuid is G; back reloads G's children and moves parentCategoryGuid to G's
		// parent. On first open with extra G, the first item's parent already equals G, so back
		// finishes instead.
		if(parentCategoryGuid!=null 
				&& (mDatas==null || !(mDatas.size()>0 && parentCategoryGuid.equals(mDatas.get(0).ParentCategoryGuid)))){
			mDatas.clear();
			mDatas.addAll(WebInfoUtil.queryCategories(parentCategoryGuid));
			adapter.notifyDataSetChanged();
			parentCategoryGuid = WebInfoUtil.getParentCategoryGuid(parentCategoryGuid);
		}else{
			super.onNBBack();
		}
		
		
	}

	@Override
	public void onNBRight() {
		// Refresh always uses the network task, filtered by the level on screen (the first item's
		// parent) or, for an empty list, by parentCategoryGuid.
		showLoading();
		if(mDatas!=null && mDatas.size()>0){
			getWebInfoListTask(false,mDatas.get(0).ParentCategoryGuid);
		}else{
			getWebInfoListTask(false);
		}
	}

	@Override
	public void refresh(int id, Object r) {
		if(id==WebInfoGetCateGoryTree_Local_Task_ID){
			mDatas.clear();
			mDatas.addAll((List<MOAWebInfoCateGoryModel>)r);
			adapter.notifyDataSetInvalidated();
			// An empty cache falls through to a network load, and the progress stays up until that
			// result arrives.
			if(mDatas.isEmpty()){
				getWebInfoListTask(false);
			}else{
				hideProgress();
			}
		}else if(WebInfoGetCateGoryTreeTask_Net_ID==id){
			hideProgress();
			hideLoading();
			// Anything other than a list is handed to ResultDispatcher as the server's JSON reply,
			// and the current list stays as it was.
			if(r==null || !(r instanceof ArrayList)){
				new ResultDispatcher(this, (JsonObject)r, null, null, null, null).dispatch();
				return;
			}
			mDatas.clear();
			mDatas.addAll((List<MOAWebInfoCateGoryModel>)r);
			adapter.notifyDataSetInvalidated();
		}
	}
	
}
