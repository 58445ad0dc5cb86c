/*
 * Fetches one user's full details and inserts them into the local MOA_User table. syncUser first
 * asks the IM server for the user's guid. It then requests the detail record through RequestUtil,
 * converts the UserInfo object to an MOAUserModel and passes it to saveUser. It returns true only
 * when every step of that chain succeeds.
 */
package com.quaralia.mobileim.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.DatabaseHelper;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.frame.core.util2.PinyinUtil;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class UserDetailSync {
	/**
	 * Copies the model's fields into column values and inserts one MOA_User row. NamePYShou is
	 * computed here from DisplayName rather than taken from the server.
	 */
	private static void saveUser(MOAUserModel user)
	{
		SQLiteDatabase 
				db = DatabaseHelper
				.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("UserGuid", user.UserGuid);
		values.put("LoginID", user.LoginID);
		values.put("DisplayName", user.DisplayName);
		values.put("OUGuid", user.OUGuid);
		values.put("OrderNumber", user.OrderNumber);
		values.put("Title", user.Title);
		values.put("TelephoneOffice",
				user.TelephoneOffice);
		values.put("TelephoneHome", user.TelephoneHome);
		values.put("Mobile", user.Mobile);
		values.put("Email", user.Email);
		values.put("Sex", user.Sex);
		values.put("Fax", user.Fax);
		values.put("PostalAddress", user.PostalAddress);
		values.put("PostalCode", user.PostalCode);
		values.put("PhotoUrl", user.PhotoUrl);
		values.put("Description", user.Description);
		values.put("ShortMobile", user.ShortMobile);
		values.put("QQNumber", user.QQNumber);
		values.put("NTXExtNumber", user.NTXExtNumber);
		try
		{
			// If converting the display name to pinyin initials throws, the initials become an
			// empty string, so the row can still be saved.
			user.NamePYShou = PinyinUtil
					.getPinyinInitials(user.DisplayName);
		} catch (Exception e)
		{
			user.NamePYShou = "";
		}

		values.put("NamePYShou", user.NamePYShou);
		values.put("SequenceId", user.SequenceId);
		values.put("Mark", user.Mark);

		db.insert("MOA_User", null, values);
	}
	public static boolean syncUser(String userId)
	{
		String requestUrl = ApiUrls.buildApiUrl("getuser",userId);
		// Adds a fields parameter naming userguid to the getuser request.
		requestUrl += "&fields=userguid";
		Log.i("requestURL", requestUrl);
		String bs = HttpUtil.get(requestUrl);
		String userGuid = null;
		Log.i("bs", "" + bs);

		if (bs != null && bs.contains("errorcode")
				&& "0".equals(StringUtil.getTagContent(bs, "errorcode")))
		{
			if (bs.contains("<userguid>"))
			{
				userGuid = StringUtil.getTagContent(bs, "userguid");
			}
		}
		// step becomes 4 only after saveUser runs. Any earlier failure leaves it at 0, and the
		// method then returns false.
		int step = 0;
		if (!TextUtils.isEmpty(userGuid))
		{
			JsonObject jo = new JsonObject();
			// The logged-in user's guid identifies who is asking, and ViewUserGuid names the user
			// being looked up.
			jo.addProperty("UserGuid", MOABaseInfo
					.getUserGuid());
			jo.addProperty("ViewUserGuid", userGuid);
			JsonObject result = RequestUtil.request(jo,
					"Address_GetUserDetail_V6");
			if (RequestUtil.checkResponse(result,
					false, AppUtil.getApplicationContext()))
			{
				JsonObject userAreaObj = result
						.getAsJsonObject("UserArea");
				// Without a UserInfo object nothing is saved and step stays 0.
				if (userAreaObj.has("UserInfo"))
				{
					JsonObject userInfo = userAreaObj
							.getAsJsonObject("UserInfo");
					MOAUserModel user = (MOAUserModel) JsonUtil.fromJsonObject(
							userInfo,
							MOAUserModel.class);
					saveUser(user);
					step = 4;
				}
			}
		}
		if (step != 4)
		{
			return false;
		}
		return true;
	}
}
