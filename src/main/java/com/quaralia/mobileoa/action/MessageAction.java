/*
 * Sends the message-related server requests and turns their JSON replies into stored counts, tab
 * badges and message models. Each request method builds a task, gives it a distinct integer code
 * and the shared listener, sets its fields and starts it. The matching parse and update methods
 * read the "UserArea" object of a reply and write counts to ConfigStore or build a list of
 * MOAMessageInfoModel.
 */
package com.quaralia.mobileoa.action;

import android.app.Fragment;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;
import com.quaralia.mobileoa.request.GetUserInfoTask;
import com.quaralia.mobileoa.request.NoRemindTask;
import com.quaralia.mobileoa.request.SysAlertMessageListTask;
import com.quaralia.mobileoa.request.SysAlertNumTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Every task started here reports to the same listener, which receives each request's code.
 */
public class MessageAction extends ActionBase {
	DownloadListener host;

	/**
	 * The fragment must be attached to a MOABaseActivity and must implement DownloadListener;
	 * otherwise either cast throws ClassCastException.
	 */
	public MessageAction(Fragment fragment) {
		super((MOABaseActivity) fragment.getActivity());
		host = (DownloadListener) fragment;
	}

	/**
	 * 获取具体提示数量信息接口
	 */
	public void requestTipCounts() {
		// Department, duty and job ids are sent empty.
		GetUserInfoTask task = new GetUserInfoTask(196608, host);
		task.deptId = "";
		task.dutyId = "";
		task.jobId = "";
		task.start();
		// The system alert count request is started straight after, without waiting for the first
		// reply.
		requestMessageCount();

	}

	/**
	 * Each count defaults to "0" when its key is absent from "UserArea".
	 */
	public void updateTipCounts(JsonObject jsonObject) {
		String waitCount = "0";
		String checkCount = "0";

		JsonObject jobInfo = jsonObject.getAsJsonObject("UserArea");

		if (jobInfo.get("NewWaitHandleCount") != null) {
			waitCount = jobInfo.get("NewWaitHandleCount").getAsString();
		}

		if (jobInfo.get("NewMailsCount") != null) {
			checkCount = jobInfo.get("NewMailsCount").getAsString();
		}

		// Any count three or more characters long, such as "150", is stored as "99", so a badge
		// never shows more than two digits.
		if (waitCount != null && waitCount.length() >= 3) {
			waitCount = "99";
		}
		if (checkCount != null && checkCount.length() >= 3) {
			checkCount = "99";
		}
		ConfigStore.setValue("com.quaralia.mobileoa.actys.MOATodoListActivity", waitCount);
		ConfigStore.setValue("com.quaralia.mobileoa.actys.MOAMailListActivity", checkCount);

	}

	public void markMessagesRead(String[] ids) {
		NoRemindTask task = new NoRemindTask(196611, host);
		task.messageItemGuids = ids;
		task.start();
	}

	/**
	 * 获取系统提示信息数量
	 */
	public void requestMessageCount() {
		SysAlertNumTask task = new SysAlertNumTask(196609, host);
		task.start();
	}

	/**
	 * Reads "UserArea" > "SysAlertNum" > "SystemMessageNum", stores it, then pushes it to tab
	 * badge 0 through the fragment's static instance.
	 */
	public void updateSystemAlert(JsonObject jsonObject) {
		String sysAlertNum = jsonObject.getAsJsonObject("UserArea")
				.getAsJsonObject("SysAlertNum").get("SystemMessageNum")
				.getAsString();
		ConfigStore.setValue("SYS_ALERT_MESSAGE", sysAlertNum);
		//更新Tabbar提示
		FrmMainTabbarFragment.mainTabbarFragment.changeTips(0,sysAlertNum);
	}

	//系统消息提示
	public void queryMessages(String pageSize, String pageIndex) {
		SysAlertMessageListTask task = new SysAlertMessageListTask(196610, host);
		task.pageSize = pageSize;
		task.currentPageIndex = pageIndex;
		task.start();
	}

	/**
	 * Returns an empty list when "InfoList" is present but is not a JSON array, and also when any
	 * lookup fails, after showing a toast.
	 */
	public ArrayList<MOAMessageInfoModel> parseMessageList(JsonObject jsonObj) {
		ArrayList<MOAMessageInfoModel> modelLst = new ArrayList<MOAMessageInfoModel>();
		try {
			JsonObject jsonObject = jsonObj.get("UserArea")
					.getAsJsonObject();
			JsonObject sysMsgInfoArray = jsonObject
					.getAsJsonObject("SystemMessage");

			// The exact runtime class is compared, so only a real JsonArray is parsed.
			Class c1 = sysMsgInfoArray.get("InfoList").getClass();
			Class c2 = JsonArray.class;
			// InfoList 不是数组时没有内容
			if (c2 == c1) {
				JsonArray infoList = sysMsgInfoArray.getAsJsonArray("InfoList");
				modelLst = JsonUtil.fromJsonArray(infoList, MOAMessageInfoModel.class, "Info");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.show("getAlertMsgDic_InfoList is Null exceeption msg=" + e.getMessage());
		}
		return modelLst;
	}

	/**
	 * Uses a different request code from queryMessages.
	 */
	public void requestAllMessages() {
		//取1条
		SysAlertMessageListTask task = new SysAlertMessageListTask(196612, host);
		task.pageSize = "1";
		task.currentPageIndex = "1";
		task.start();
	}
}
