/*
 * Holds a fixed list of 22 service method names, filled once when the class loads. The names are
 * grouped by area: address book, login, pending and handled items, alerts, common opinions, and
 * personal detail edits.
 */
package com.quaralia.mobileoa.utils;

import java.util.ArrayList;

public class FrmInterfaceList {

	/**
	 * Public and static, filled in insertion order by the static block below. The shown code does
	 * not change it afterwards.
	 */
	public static ArrayList<String> frameIntefaceArray = new ArrayList<String>();

	static {
		// 通讯录相关
		frameIntefaceArray.add("Address_GetAllOUList_V6");
		frameIntefaceArray.add("Address_GetAllUserList_V6");

		// 登陆
		frameIntefaceArray.add("UserLogin_V6");

		// 办件开启关闭
		frameIntefaceArray.add("Handle_DealWaitHandle_V6");

		// 已办件
		frameIntefaceArray.add("Handle_GetWaitHandleDetail_Done_V6");
		frameIntefaceArray.add("Handle_GetHandleList_YiBan_V6");

		// 未办件
		frameIntefaceArray.add("Handle_GetUnHandleList_V6");
		frameIntefaceArray.add("Handle_GetWaitHandleDetail_V6");

		// 通讯录
		frameIntefaceArray.add("Frame_MyAddressBookList_V6");
		frameIntefaceArray.add("Frame_MyAddressGroupList_V6");

		// 提醒件
		frameIntefaceArray.add("OnlineMessage_GetSysAlertMessageList_V6");

		frameIntefaceArray.add("OnlineMessage_GetSysAlertNum_V6");

		// 提醒件忽略
		frameIntefaceArray.add("OnlineMessage_NoRemind_V6");

		// 常用意见
		frameIntefaceArray.add("Opinion_GetComm_V6");
		frameIntefaceArray.add("Opinion_GetUserOpinion_V6");

		// 更改信息
		frameIntefaceArray.add("PersonalPasswod_Edit_V6");
		frameIntefaceArray.add("PersonalMobile_Edit_V6");
		frameIntefaceArray.add("PersonalTelephoneOffice_Edit_V6");
		frameIntefaceArray.add("PersonalTelephoneHome_Edit_V6");
		frameIntefaceArray.add("PersonalEmail_Edit_V6");
		frameIntefaceArray.add("Personal_GetDetail_V6");
		frameIntefaceArray.add("PersonalPhoto_Edit_V6");
	}

}
