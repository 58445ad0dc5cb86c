/*
 * Sends favorites and folder requests for an activity and turns the JSON replies into model lists.
 * Each request method builds a task with the activity cast to DownloadListener, sets its public
 * fields and starts it. The reply goes to that listener, not back to this class, and can then be
 * passed to parseFavList or parseCategoryList. Each method passes a different integer, from 1 to
 * 7, as the task's first argument. The activity must implement DownloadListener, or every request
 * method throws ClassCastException.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.request.AddFavoriteCategoryTask;
import com.quaralia.mobileoa.request.DeleteFavoriteTask;
import com.quaralia.mobileoa.request.EditFavoriteCategoryTask;
import com.quaralia.mobileoa.request.FavoriteAdd;
import com.quaralia.mobileoa.request.FavoriteCategoryDelete;
import com.quaralia.mobileoa.request.FavoriteCategoryList;
import com.quaralia.mobileoa.request.FavoriteList;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAction extends ActionBase {

	public FavoriteAction(MOABaseActivity activity) {
		super(activity);
	}

	/**
	 * 解析出收藏列表信息
	 * 
	 * @param bResult
	 * @return
	 */
	public List<MOAFavMoedl> parseFavList(JsonObject bResult) {
		List<MOAFavMoedl> list = new ArrayList<MOAFavMoedl>();
		// This lookup is outside the try, so a reply with no UserArea object throws to the caller
		// instead of yielding an empty list.
		JsonObject userArea = bResult.get("UserArea").getAsJsonObject();
		try {
			// If InfoList is missing or conversion throws, the exception is swallowed and the
			// empty list created above is returned, so callers never receive null here.
			list = JsonUtil.fromJsonArray(userArea.get("InfoList")
					.getAsJsonArray(), MOAFavMoedl.class, "Info");
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 加载收藏列表
	 */
	public void loadFavList() {
		// Only this request shows a progress indicator before starting; no code here hides it
		// afterwards.
		activity.showProgress();
		// This fetches the folder list through FavoriteCategoryList, not individual favorites.
		FavoriteCategoryList request = new FavoriteCategoryList(
				4, (DownloadListener) activity);
		request.start();
	}

	/**
	 * 收藏到指定的收藏夹
	 * 
	 * @param favoriteCategoryModel
	 * @param favoriteModel
	 */
	public void addFav(MOACollectCategoryInfoModel favoriteCategoryModel,
			MOAFavMoedl favoriteModel) {
		FavoriteAdd request = new FavoriteAdd(5, (DownloadListener) activity);
		// The target folder is sent by both its guid and its name, next to the favorite's own
		// fields.
		request.categoryGuid = favoriteCategoryModel.CateGoryGuid;
		request.categoryName = favoriteCategoryModel.CateGoryName;
		request.favName = favoriteModel.FavName;
		request.favType = favoriteModel.FavType;
		request.favUrl = favoriteModel.FavUrl;
		request.relationGuid = favoriteModel.RelationGuid;
		request.start();
	}

	/**
	 * 删除一个收藏夹
	 * 
	 * @param categoryGuid
	 */
	public void deleteCategory(String categoryGuid) {
		FavoriteCategoryDelete request = new FavoriteCategoryDelete(
				7, (DownloadListener) activity);
		request.categoryGuid = categoryGuid;
		request.start();
	}

	/**
	 * 添加收藏夹
	 * 
	 * @param categoryName
	 * @param description
	 * @param fatherGuid
	 */
	public void addCategory(String categoryName, String description,
			String fatherGuid) {
		AddFavoriteCategoryTask request = new AddFavoriteCategoryTask(
				2, (DownloadListener) activity);
		// A null fatherGuid is passed through unchanged; no code here substitutes a default
		// parent.
		request.parentCategoryGuid = fatherGuid;
		request.categoryName = categoryName;
		request.description = description;
		request.start();
	}

	/**
	 * 编辑一个收藏夹
	 * 
	 * @param categoryGuid
	 * @param categoryName
	 * @param description
	 * @param fatherGuid
	 */
	public void editCategory(String categoryGuid, String categoryName,
			String description, String fatherGuid) {
		EditFavoriteCategoryTask request = new EditFavoriteCategoryTask(
				3, (DownloadListener) activity);
		// Unlike addCategory, this also sends the folder's own guid so the server knows which
		// folder to change.
		request.categoryGuid = categoryGuid;
		request.parentCategoryGuid = fatherGuid;
		request.categoryName = categoryName;
		request.description = description;
		request.start();
	}

	/**
	 * 获取子收藏夹
	 * 
	 * @param categoryGuid
	 * @param currentPageIndex
	 * @param pageSize
	 * @param title
	 */
	public void loadFavs(String categoryGuid, int currentPageIndex,
			int pageSize, String title) {
		FavoriteList request = new FavoriteList(
				1, (DownloadListener) activity);
		request.categoryGuid = categoryGuid;
		// The page index and page size go out unchecked, so zero or negative values reach the
		// request as given.
		request.currentPageIndex = currentPageIndex;
		request.pageSize = pageSize;
		request.title = title;
		request.start();
	}

	/**
	 * 解析获取子收藏夹列表
	 * 
	 * @param bResult
	 * @return
	 */
	public List<MOACollectCategoryInfoModel> parseCategoryList(
			JsonObject bResult) {

		List<MOACollectCategoryInfoModel> list = new ArrayList<MOACollectCategoryInfoModel>();
		// As in parseFavList, a missing UserArea throws, while a failure reading CategoryList
		// returns the empty list.
		JsonObject userArea = bResult.get("UserArea").getAsJsonObject();
		try {
			list = JsonUtil.fromJsonArray(userArea.get("CategoryList")
					.getAsJsonArray(), MOACollectCategoryInfoModel.class, "CategoryInfo");
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 删除一条收藏
	 */
	public void deleteFav(String relationGuid) {
		DeleteFavoriteTask request = new DeleteFavoriteTask(
				6, (DownloadListener) activity);
		// The favorite is identified only by its relation guid, the same field addFav sends.
		request.relationGuid = relationGuid;
		request.start();
	}
}
