/*
 * Sends JSON requests to the OA server and reads common data back from the replies. request picks
 * a URL for an interface name, requestWithUrl wraps the parameters with validation data, posts
 * them and parses the reply, and checkResponse judges its result codes. Other helpers build URLs
 * from MOABaseInfo, page results into a ListView, and keep login state in ConfigStore, which
 * logout2 clears before going back to the login screen.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaralia.easeim.EaseImHelper;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.security.SecurityUtil;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.utils.FrmInterfaceList;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求帮助类
 * 
 */
public class RequestUtil {

	/**
	 * 构建请求体
	 * 
	 * @param BusinessParas
	 * @return JsonElement
	 */
	public static JsonElement buildRequestBody(JsonElement BusinessParas) {
		// The body always has two members: ValidateData from getValidateData, and paras holding
		// the caller's parameters.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("ValidateData", getValidateData());
		jsonObj.add("paras", BusinessParas);
		return jsonObj;
	}

	/**
	 * 向服务器发送请求
	 * 
	 * @param BusinessParas
	 *            接口参数内容
	 * @param postfix
	 *            接口名称
	 */
	public static JsonObject request(JsonElement BusinessParas, String postfix) {
		// Names listed in FrmInterfaceList.frameIntefaceArray take the Java frame path, and all
		// others take the OA path.
		String requestUrl = FrmInterfaceList.frameIntefaceArray
				.contains(postfix) ? buildJavaApiUrl(postfix) : buildOaApiUrl(postfix);
		return requestWithUrl(BusinessParas, postfix, requestUrl);
	}

	/**
	 * 向服务器发送请求
	 * 
	 * @param BusinessParas
	 *            接口参数内容
	 * @param postfix
	 *            接口名称
	 * @param requestUrl
	 *            请求地址
	 */
	public static JsonObject requestWithUrl(JsonElement BusinessParas,
			String postfix, String requestUrl) {
		// An empty URL falls back to request, which derives the URL from the interface name.
		if (TextUtils.isEmpty(requestUrl)) {
			return request(BusinessParas, postfix);
		}
		try {
			// Lets callers pass a base URL: with base B and name P, B becomes B/P, while a URL
			// already ending in P is left unchanged.
			if (!requestUrl.endsWith(postfix)) {
				requestUrl += ("/" + postfix);
			}
			String requestBody = buildRequestBody(BusinessParas).toString();
			Log.i("requestURL", requestUrl);
			// 请求体含校验数据，不写入日志
			ActionBase.logAsync("请求的接口地址－>", requestUrl);
			// A null reply, or any exception from posting or parsing, including a reply that is
			// not a JSON object, ends in a null return.
			String bs = HttpUtil.post(requestUrl, requestBody);
			ActionBase.logAsync("请求接口返回数据－>", bs);
			Log.i("bs", bs);
			if (bs != null) {
				return new JsonParser().parse(bs).getAsJsonObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取当前服务器地址+oa的接口地址
	 * 
	 * @param postfix
	 * @return
	 */
	public static String buildOaApiUrl(String postfix) {
		String nPath = "OAWebService/";
		// With base B and name P this gives B/OAWebService/P, or B/rest/oa/P when the Java
		// interface is on.
		if (MOABaseInfo.isJAVAInterface()) {
			nPath = "rest/oa/";
		}
		return getBaseUrl() + "/" + nPath + postfix;
	}

	/**
	 * 获取当前服务器地址+java框架的接口地址
	 * 
	 * @param postfix
	 * @return
	 */
	public static String buildJavaApiUrl(String postfix) {
		String nPath = "OAWebService/";
		// Under the Java interface, the frame URL F from MOABaseInfo replaces the OA base and
		// gives F/rest/phone/P; otherwise the result matches buildOaApiUrl.
		if (MOABaseInfo.isJAVAInterface()) {
			nPath = "rest/phone/";
			return MOABaseInfo.getJavaFrameInterfaceURL() + "/" + nPath + postfix;
		}
		return getBaseUrl() + "/" + nPath + postfix;
	}

	/**
	 * 获取当前地址
	 * 
	 * @return
	 */
	public static String getBaseUrl() {
		return MOABaseInfo.getOAInterfaceURL();
	}

	/**
	 * 获取校验数据
	 * 
	 * @return
	 */
	public static String getValidateData() {
		// The stored validation type picks the value: "string" gives a fixed text, "newtoken"
		// gives the token saved in ConfigStore, and any other value, none included, gives a text
		// encrypted by SecurityUtil.
		String validate = ConfigStore.getValue("MOA_KEY_ValidateType");
		if ("string".equals(validate)) {
			return "VALIDATE_DATA_PLACEHOLDER";
		} else if ("newtoken".equals(validate)) {
			// 后台保存的token
			return ConfigStore.getValue("MOA_KEY_Token");
		} else {
			return SecurityUtil.encrypt("VALIDATE_TEXT_PLACEHOLDER", "VALIDATE_KEY_PLACEHOLDER");
		}
	}

	/**
	 * 获取头像的地址
	 * 
	 * @return
	 */
	public static String getCurrentPhotoUrl() {
		String userGuid = MOABaseInfo.getUserGuid();
		return buildPhotoUrl(userGuid);
	}

	/**
	 * 获取图标的地址
	 * 
	 * @return
	 */
	public static String getIconUrl(String filename) {
		String url = MOABaseInfo.getAppConfigUrl();
		// Swaps the file name in the app config URL for icon/filename; a URL without
		// androidphone.xml comes back unchanged.
		return url.replace("androidphone.xml", "icon/" + filename);
	}

	/**
	 * 根据用户userGuid构建头像地址
	 * 
	 * @param userGuid
	 * @return
	 */
	public static String buildPhotoUrl(String userGuid) {
		String url = "%s/OAWebService/ReadPhoto_V6?UserGuid=%s";
		// The host part follows the same interface mode as the API URL builders: the Java frame
		// URL or the OA URL.
		if (MOABaseInfo.isJAVAInterface()) {
			url = "%s/frame/usermanage/ReadUserPicture.jspx?userGuid=%s";
			return String.format(url, MOABaseInfo.getJavaFrameInterfaceURL(),
					userGuid);
		}
		return String.format(url, MOABaseInfo.getOAInterfaceURL(), userGuid);
	}

	/**
	 *  解析出来列表 需要http反回值 java需要传入转换的类
	 * @param bResult
	 * @param classOfT
	 * @return
	 */
	public static List parseInfoList(Object bResult, Class classOfT) {
		List list = new ArrayList();
		try {
			// A reply that is not a JsonObject, or one without UserArea, is caught and yields an
			// empty list, as does an InfoList that is not an array.
			JsonObject bussinessResult = ((JsonObject) bResult).getAsJsonObject("UserArea");
			if (bussinessResult.get("InfoList") instanceof JsonArray) {
				list = JsonUtil.fromJsonArray(bussinessResult.getAsJsonArray("InfoList"), classOfT,"Info");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 用户是否登录的标志位 为false时 没有登录 为true时 已登录
	 */
	public static boolean isLoggedIn() {
		// Only the exact value "1" counts as logged in.
		boolean isLogInStr = ConfigStore.getValue("MOA_KEY_ISLogin")
				.equals("1");
		return isLogInStr;
	}

	/**
	 * 清空登录信息
	 */
	public static void clearLoginInfo() {
		// Clearing the user guid also changes the prefix GuideUtil builds its guide keys from.
		ConfigStore.setValue("MOA_KEY_UserGuid", "");
		ConfigStore.setValue("MOAConfigKeys_SequenceId", "");
		ConfigStore.setValue("MOA_KEY_DisplayName", "");
		ConfigStore.setValue("MOA_KEY_OUGuid", "");
		ConfigStore.setValue("MOA_KEY_OUName", "");
		ConfigStore.setValue("MOA_KEY_OAVersion", "");
		ConfigStore.setValue("MOA_KEY_PhotoUrl", "");
		ConfigStore.setValue("MOA_KEY_LoginId", "");
		ConfigStore.setValue("MOA_KEY_PSW", "");
		// The login flag is set to "0" rather than emptied, so isLoggedIn reads false.
		ConfigStore.setValue("MOA_KEY_ISLogin", "0");
	}

	/**
	 * 正确请求返回 进行toast网络异常操作
	 * 
	 * @param object
	 * @param isNeedToast
	 * @param context
	 */
	public static boolean checkResponse(Object object,
			boolean isNeedToast, Context context) {
		// requestWithUrl returns null on any error, so a null reply counts as a network failure.
		if (object == null) {
			if (isNeedToast) {
				ToastHelper.show(context, "网络异常");
			}
			return false;
		}
		// An object that is not a JsonObject passes as success.
		if (object instanceof JsonObject) {
			JsonObject result = (JsonObject) object;
			JsonObject info = result.get("ReturnInfo").getAsJsonObject();
			String back = info.get("Code").getAsString();
			// ReturnInfo Code "0" fails. "1" defers to BusinessInfo Code, where "0" fails and
			// anything else succeeds. Any other code falls through to true. Failure texts are
			// toasted only when asked and non-empty.
			if (back.equals("0")) {
				String msgfail = info.get("Description").getAsString();
				if (isNeedToast && !TextUtils.isEmpty(msgfail)) {
					ToastHelper.show(context, msgfail);
				}
				return false;
			} else if (back.equals("1")) {
				JsonObject businessInfo = result.getAsJsonObject("BusinessInfo")
						.getAsJsonObject();
				String code = businessInfo.get("Code").getAsString();
				if (code.equals("0")) {
					String msgfail = businessInfo.get("Description")
							.getAsString();
					if (isNeedToast && !TextUtils.isEmpty(msgfail)) {
						ToastHelper.show(context, msgfail);
					}
					return false;
				} else {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * 刷新列表
	 * 
	 * @param isrefresh
	 * @param list
	 * @param object
	 * @param c
	 */
	public static void refreshList(Context ctx, boolean isrefresh, List list,
			Object object, Class c, String keyword, int pageindex,
			int pagysize, ListView listView, ListFootLoadView footview, BaseAdapter adapter) {

		// A refresh replaces the list with the first page and scrolls to the top; otherwise the
		// new page is appended.
		if (isrefresh) {
			list.clear();
			list.addAll(parseInfoList(object, c));
			// Fewer items than pageindex × pagysize means the last page was short. With page 2 of
			// size 20, 35 items hides the load-more footer, while 40 keeps it.
			if (list.size() < pageindex * pagysize) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footview);
				}
			} else {
				// The footer is added only when absent, so it is never attached twice.
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(footview);
				}
			}
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
			if (!TextUtils.isEmpty(keyword) && list.size() == 0) {
				ToastHelper.show(ctx, "搜索为空");
			}

		} else {
			list.addAll(parseInfoList(object, c));
			// On append the footer is only ever removed, never added back.
			if (list.size() < pageindex * pagysize && listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footview);
			}
			adapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Unread counts and MQTT are stopped and the login info is cleared before the login screen
	 * starts. After that, this activity and the main activity, if one is still held, are finished.
	 */
	public static void logout2(Activity activity){
		AppUtil.clearUnread(activity);// 消息未读注销
		FrmMqttService.stopMqtt(AppUtil.getApplicationContext());
		// A value of 2 logs out of EaseIm; 1 only removes the IS_LOGIN_IM flag; other values skip
		// this step.
		if(MOABaseInfo.isWxxEnable() == 2){
        	EaseImHelper.getInstance().logout(true, null);
        }else if(MOABaseInfo.isWxxEnable() == 1){
        	ConfigStore.remove("IS_LOGIN_IM");
        }
		clearLoginInfo();
		activity.startActivity(new Intent(activity, MOALoginActivity.class));
		activity.finish();
		if(MOAMainActivity.activity != null){
			MOAMainActivity.activity.finish();
		}
	}
}
