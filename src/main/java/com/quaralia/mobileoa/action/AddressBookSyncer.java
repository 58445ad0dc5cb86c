/*
 * Keeps a local SQLite copy of the organisation's address book and answers lookups from it.
 * clearAndResync empties the three tables and starts a chain of requests that refresh handles one
 * after another: departments (12289), then part-time posts (12294), then users in pages of 1000
 * (12290). Each successful response is written in one transaction and then triggers the next
 * request. After each user page a progress fraction is broadcast, and a failed step broadcasts -1.
 * The query methods read from the same tables and return rows as maps tagged "ou" or "user".
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.frame.core.db.DatabaseHelper;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.frame.core.util2.PinyinUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.action.IMGroupListHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAMyAddressBookModel;
import com.quaralia.mobileoa.model.MOAMyAddressGroupModel;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOASecondOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.request.AddressBookListTask;
import com.quaralia.mobileoa.request.AddressGroupListTask;
import com.quaralia.mobileoa.request.GetAllOuListTask;
import com.quaralia.mobileoa.request.GetAllSecondAddressTask;
import com.quaralia.mobileoa.request.GetAllUserListTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AddressBookSyncer extends ActionBase implements DownloadListener
{
	/**
	 * Supplies the database handle that each query and each refresh step stores in db before using
	 * it.
	 */
	DatabaseHelper			dbHelper;
	/**
	 * One-based page number sent with each user request; advanced only after a full page of 1000
	 * arrives.
	 */
	private int				pageIndex	= 1;
	/**
	 * Total user count reported by the server, taken from the first user response while it is
	 * still 0.
	 */
	private long			totalCount;
	private float			percent;
	
	/**
	 * Shared handle reassigned by every public query and refresh branch; the save methods depend
	 * on it already being set.
	 */
	private SQLiteDatabase	db;
	
	public AddressBookSyncer(MOABaseActivity activity)
	{
		super(activity);
		dbHelper = DatabaseHelper.getInstance();
	}
	
	/**
	 * startTime is reset when each request is sent and endTime is set after its rows are saved, so
	 * the logged duration covers one request plus its insert.
	 */
	long	startTime	= 0;
	long	endTime		= 0;
	
	/**
	 * Inserts every department in a single transaction so the batch is committed at once rather
	 * than row by row; db must already be open.
	 */
	private void saveOuList(ArrayList<MOAOUModel> ouList)
	{
		db.beginTransaction();
		for (MOAOUModel model : ouList)
		{
			ContentValues values = new ContentValues();
			values.put("OUGuid", model.OUGuid);
			values.put("OUName", model.OUName);
			values.put("ParentOUGuid", model.ParentOUGuid);
			values.put("HasChildOu", model.HasChildOu);
			values.put("HasChildUser", model.HasChildUser);
			values.put("OrderNum", model.OrderNum);
			values.put("NamePYShou", model.NamePYShou);
			values.put("Mark", model.Mark);
			db.insert("MOA_OU", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		endTime = System.currentTimeMillis();
		Log.i("morgan", "synOuList用时time=" + ((endTime - startTime) / 1000) + "s");
	}
	
	/**
	 * Stores each part-time post (a user listed under an extra department) in MOA_PartTimeJober;
	 * queryOuChildren later joins these to MOA_User by UserGuid.
	 */
	private void saveSecondOuList(ArrayList<MOASecondOUModel> secondOuList)
	{
		db.beginTransaction();
		for (MOASecondOUModel model : secondOuList)
		{
			ContentValues values = new ContentValues();
			values.put("OUGuid", model.OUGuid);
			values.put("OrderNumber", model.OrderNumber);
			values.put("Tel", model.Tel);
			values.put("Title", model.Title);
			values.put("UserGuid", model.UserGuid);
			values.put("User_OrderNumber", model.User_OrderNumber);
			db.insert("MOA_PartTimeJober", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		endTime = System.currentTimeMillis();
		Log.i("morgan", "synSecondOuList用时time=" + ((endTime - startTime) / 1000) + "s");
	}
	
	/**
	 * Inserts one page of users in one transaction, filling in the pinyin initials used by
	 * searchUsers.
	 */
	private void saveUserList(ArrayList<MOAUserModel> userList)
	{
		db.beginTransaction();
		for (MOAUserModel model : userList)
		{
			ContentValues values = new ContentValues();
			values.put("UserGuid", model.UserGuid);
			values.put("LoginID", model.LoginID);
			values.put("DisplayName", model.DisplayName);
			values.put("OUGuid", model.OUGuid);
			values.put("OrderNumber", model.OrderNumber);
			values.put("Title", model.Title);
			values.put("TelephoneOffice", model.TelephoneOffice);
			values.put("TelephoneHome", model.TelephoneHome);
			values.put("Mobile", model.Mobile);
			values.put("Email", model.Email);
			values.put("Sex", model.Sex);
			values.put("Fax", model.Fax);
			values.put("PostalAddress", model.PostalAddress);
			values.put("PostalCode", model.PostalCode);
			values.put("PhotoUrl", model.PhotoUrl);
			values.put("Description", model.Description);
			values.put("ShortMobile", model.ShortMobile);
			values.put("QQNumber", model.QQNumber);
			values.put("NTXExtNumber", model.NTXExtNumber);
			try
			{
				// Overwrites whatever NamePYShou the server sent with initials derived from
				// DisplayName; if conversion throws, an empty string is stored so the insert still
				// goes ahead.
				model.NamePYShou = PinyinUtil.getPinyinInitials(model.DisplayName);
			}
			catch (Exception e)
			{
				model.NamePYShou = "";
			}
			values.put("NamePYShou", model.NamePYShou);
			values.put("SequenceId", model.SequenceId);
			values.put("Mark", model.Mark);
			db.insert("MOA_User", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		endTime = System.currentTimeMillis();
		Log.i("morgan", "synUserList用时time=" + ((endTime - startTime) / 1000) + "s");
	}
	
	// 同步部门
	private void startSyncOu()
	{
		startTime = System.currentTimeMillis();
		GetAllOuListTask task = new GetAllOuListTask(12289, this);
		task.start();
	}
	
	private void startSyncSecondOu()
	{
		startTime = System.currentTimeMillis();
		GetAllSecondAddressTask task = new GetAllSecondAddressTask(12294, this);
		task.start();
	}
	
	// 同步人员
	private void startSyncUser()
	{
		startTime = System.currentTimeMillis();
		// Request code 12290 sends the response to the user branch of refresh; pageIndex and the
		// fixed page size of 1000 decide which slice is returned.
		GetAllUserListTask task = new GetAllUserListTask(12290, this);
		task.pageIndex = String.valueOf(pageIndex);
		task.pageSize = 1000;
		task.start();
	}
	
	/**
	 * Sends -1 as the percent value, which receivers of this action can tell apart from the real
	 * 0..1 progress that refresh broadcasts.
	 */
	private void sendPercentBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("BroadCast_SynPercent_Action");
		intent.putExtra("Percent", -1f);
		activity.sendBroadcast(intent);
	}
	
	/**
	 * Copies map entries into same-named fields declared on MOAUserModel, always as strings; keys
	 * with null values are skipped, and an access failure is printed and leaves that field unset.
	 */
	public MOAUserModel mapToUserModel(HashMap<String, Object> map)
	{
		MOAUserModel user = new MOAUserModel();
		Class<?> cls = user.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (Field f : fields)
		{
			if (map.get(f.getName().toString()) != null)
			{
				String v = map.get(f.getName()).toString();
				try
				{
					f.set(user, v);
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		}
		return user;
	}
	
	/**
	 * Returns an empty list when GroupList is absent or not an array, or when parsing throws; a
	 * missing UserArea throws, because it is read outside the try.
	 */
	public ArrayList<MOAMyAddressGroupModel> parseGroupList(JsonObject root)
	{
		ArrayList<MOAMyAddressGroupModel> infoList = new ArrayList<MOAMyAddressGroupModel>();
		JsonObject jobj = root.get("UserArea").getAsJsonObject();
		try
		{
			if (jobj.get("GroupList") instanceof JsonArray)
			{
				JsonArray jary = jobj.getAsJsonArray("GroupList");
				infoList = (ArrayList<MOAMyAddressGroupModel>) JsonUtil.fromJsonArray(jary, MOAMyAddressGroupModel.class, "GroupInfo");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return infoList;
	}
	
	/**
	 * Turns a mixed list into row maps: group models become "ou" rows keyed by OUGuid, and any
	 * other element is cast to MOAMyAddressBookModel and becomes a "user" row with empty OUName
	 * and Title.
	 */
	public ArrayList<HashMap<String, Object>> toAddressItems(ArrayList listdata)
	{
		ArrayList<HashMap<String, Object>> infos = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < listdata.size(); i++)
		{
			MOAMyAddressGroupModel group = null;
			MOAMyAddressBookModel user = null;
			String keyId = "";
			String idVal = "";
			HashMap<String, Object> item = new HashMap<String, Object>();
			if (listdata.get(i) instanceof MOAMyAddressGroupModel)
			{
				group = (MOAMyAddressGroupModel) listdata.get(i);
				item.put("type", "ou");
				item.put("OUName", group.GroupName);
				keyId = "OUGuid";
				idVal = group.GroupGuid;
			}
			else
			{
				user = (MOAMyAddressBookModel) listdata.get(i);
				item.put("type", "user");
				item.put("OUName", "");
				item.put("Title", "");
				item.put("DisplayName", user.ObjectName);
				keyId = "UserGuid";
				idVal = user.ObjectGuid;
			}
			item.put(keyId, idVal);
			infos.add(item);
		}
		return infos;
	}
	
	public void fetchAddressBook()
	{
		// The listener is the activity, not this class, so refresh here never sees request 12291;
		// the activity must implement DownloadListener or the cast throws.
		AddressGroupListTask task = new AddressGroupListTask(12291, (DownloadListener) activity);
		task.type = "";
		task.baseOuGuid = ConfigStore.getValue("MOA_KEY_OUGuid");
		task.ownerUserGuid = ConfigStore.getValue("MOA_KEY_UserGuid");
		task.start();
	}
	
	public void fetchUserDetail(String groupGuid)
	{
		// Also answered by the activity, under request code 12292, listing the members of the
		// given group.
		AddressBookListTask task = new AddressBookListTask(12292, (DownloadListener) activity);
		task.type = "";
		task.ownerUserGuid = ConfigStore.getValue("MOA_KEY_UserGuid");
		task.groupGuid = groupGuid;
		task.baseOuGuid = ConfigStore.getValue("MOA_KEY_OUGuid");
		task.start();
	}
	
	/** 根据登录名获取UserGuid */
	public String getUserGuidByLoginId(String loginId)
	{
		// Returns the UserGuid of the first matching row, or an empty string when no user has that
		// login name.
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from MOA_User where LoginID = ?", new String[]
		{ loginId });
		String userGuid = "";
		if (cursor.moveToNext())
		{
			userGuid = cursor.getString(cursor.getColumnIndex("UserGuid"));
		}
		cursor.close();
		return userGuid;
	}
	
	/**
	 * Each row becomes a map of every MOA_User column as a string, plus OUName looked up with one
	 * extra query per user.
	 */
	public ArrayList getAllUsers()
	{
		ArrayList users = new ArrayList();
		db = dbHelper.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from MOA_User", null);
		String[] COLUMNS = cursor.getColumnNames();
		
		while (cursor.moveToNext())
		{
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("type", "user");
			for (String column : COLUMNS)
			{
				String value = cursor.getString(cursor.getColumnIndex(column));
				info.put(column, value);
			}
			// Assumes OUGuid is stored; a null column would make toString throw.
			info.put("OUName", getOuName(info.get("OUGuid").toString()));
			users.add(info);
		}
		cursor.close();
		
		return users;
	}
	
	public ArrayList<MOAMyAddressBookModel> parseUserList(JsonObject root)
	{
		ArrayList<MOAMyAddressBookModel> infoList = new ArrayList<MOAMyAddressBookModel>();
		// A missing UserArea throws to the caller, while a bad or missing UserList gives an empty
		// list.
		JsonObject jobj = root.get("UserArea").getAsJsonObject();
		try
		{
			JsonArray jary = jobj.getAsJsonArray("UserList");
			infoList = (ArrayList<MOAMyAddressBookModel>) JsonUtil.fromJsonArray(jary, MOAMyAddressBookModel.class, "UserInfo");
		}
		catch (Exception e)
		{
			// an unparsable list yields an empty result
		}
		return infoList;
	}
	
	/**
	 * Builds one level of the directory tree in a fixed order: sub-departments first, then users
	 * whose home department is ouGuid, then users who hold a part-time post there.
	 */
	public ArrayList<HashMap<String, Object>> queryOuChildren(String ouGuid)
	{
		ArrayList<HashMap<String, Object>> children = new ArrayList<HashMap<String, Object>>();
		db = dbHelper.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from MOA_OU where ParentOUGuid= ?", new String[]
		{ ouGuid });
		String[] COLUMNS = cursor.getColumnNames();
		
		while (cursor.moveToNext())
		{
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("type", "ou");
			for (String column : COLUMNS)
			{
				String value = cursor.getString(cursor.getColumnIndex(column));
				info.put(column, value);
			}
			children.add(info);
		}
		cursor.close();
		
		cursor = db.rawQuery("select * from MOA_User where OUGuid = ?", new String[]
		{ ouGuid });
		COLUMNS = cursor.getColumnNames();
		
		while (cursor.moveToNext())
		{
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("type", "user");
			for (String column : COLUMNS)
			{
				String value = cursor.getString(cursor.getColumnIndex(column));
				info.put(column, value);
			}
			info.put("OUName", getOuName(info.get("OUGuid").toString()));
			children.add(info);
		}
		cursor.close();
		
		cursor = db.rawQuery("select * from MOA_PartTimeJober where OUGuid = ?", new String[]
		{ ouGuid });
		// The part-time guids are gathered and the cursor closed before getUserByGuid runs its own
		// queries on db.
		ArrayList<String> guids = new ArrayList<String>();
		while (cursor.moveToNext())
		{
			String userGuid = cursor.getString(cursor.getColumnIndex("UserGuid"));
			guids.add(userGuid);
		}
		cursor.close();
		for (String guid : guids)
		{
			// Guids with no MOA_User row come back as an empty map and are skipped; found users
			// keep their home OUGuid, so OUName shows their main department rather than ouGuid.
			HashMap<String, Object> info = getUserByGuid(guid);
			if (info.isEmpty())
			{
				continue;
			}
			info.put("OUName", getOuName(info.get("OUGuid").toString()));
			children.add(info);
		}
		
		return children;
	}
	
	/**
	 * Deletes are done first so the inserts from refresh start on empty tables, and the counters
	 * are reset so that progress starts again at page 1 with no users counted.
	 */
	public void clearAndResync()
	{
		db = dbHelper.getWritableDatabase();
		db.delete("MOA_OU", null, null);
		db.delete("MOA_User", null, null);
		db.delete("MOA_PartTimeJober", null, null);
		pageIndex = 1;
		totalCount = 0;
		syncedLen = 0;
		startSyncOu();
		// The IM group refresh is started in addition to the address-book sync and does not wait
		// for it.
		if (MOABaseInfo.isWxxEnable() == 1)
		{
			IMGroupListHelper.refreshGroups(activity);
		}
	}
	
	/**
	 * Returns an empty map when the guid is unknown; if several rows match, later rows overwrite
	 * earlier ones. OUName is left blank for the caller to fill.
	 */
	public HashMap<String, Object> getUserByGuid(String guid)
	{
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from MOA_User where UserGuid = ?", new String[]
		{ guid });
		String[] COLUMNS = cursor.getColumnNames();
		HashMap<String, Object> info = new HashMap<String, Object>();
		while (cursor.moveToNext())
		{
			info.put("type", "user");
			for (String column : COLUMNS)
			{
				String value = cursor.getString(cursor.getColumnIndex(column));
				info.put(column, value);
			}
			info.put("OUName", "");
		}
		cursor.close();
		return info;
	}
	
	/**
	 * True as soon as at least one user row exists, which shows whether a sync has stored any
	 * users.
	 */
	public boolean hasUsers()
	{
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from MOA_User", null);
		boolean ret = cursor.moveToNext();
		cursor.close();
		return ret;
	}
	
	/**
	 * Returns the name from the last matching row, or an empty string for an unknown guid.
	 */
	public String getOuName(String ouGuid)
	{
		db = dbHelper.getWritableDatabase();
		String retName = "";
		Cursor cursor = db.rawQuery("select OUName from MOA_OU where OUGuid= ?", new String[]
		{ ouGuid });
		while (cursor.moveToNext())
		{
			retName = cursor.getString(0);
		}
		cursor.close();
		return retName;
	}
	
	/**
	 * Matches keyWord as a substring of name, pinyin initials, mobile, office phone or short
	 * number; % or _ inside keyWord act as LIKE wildcards.
	 */
	public ArrayList searchUsers(String keyWord)
	{
		ArrayList result = new ArrayList();
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from MOA_User where DisplayName like ? or NamePYShou like ? or Mobile like ? or TelephoneOffice like ? or ShortMobile like ?",
				new String[]
				{ "%" + keyWord + "%", "%" + keyWord + "%", "%" + keyWord + "%", "%" + keyWord + "%", "%" + keyWord + "%" });
		String[] COLUMNS = cursor.getColumnNames();
		while (cursor.moveToNext())
		{
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("type", "user");
			for (String column : COLUMNS)
			{
				String value = cursor.getString(cursor.getColumnIndex(column));
				info.put(column, value);
			}
			info.put("OUName", getOuName(info.get("OUGuid").toString()));
			result.add(info);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Running count of users saved in this sync; the numerator of the progress fraction.
	 */
	private long	syncedLen;
	
	@Override
	public void refresh(int requestCode, Object obj)
	{
		if (requestCode == 12289)
		{
			// On success each branch stores the rows and then starts the next request; on failure
			// it only broadcasts -1, so the chain stops there.
			if (RequestUtil.checkResponse(obj, true, activity))
			{
				JsonObject root = ((JsonObject) obj);
				JsonObject jobj = root.get("UserArea").getAsJsonObject();
				JsonArray jary = jobj.get("OuList").getAsJsonArray();
				
				ArrayList<MOAOUModel> ouList = (ArrayList<MOAOUModel>) JsonUtil.fromJsonArray(jary, MOAOUModel.class, "OuInfo");
				db = dbHelper.getWritableDatabase();
				
				saveOuList(ouList);
				startSyncSecondOu();
			}
			else
			{
				sendPercentBroadcast();
			}
		}
		else if (requestCode == 12294)
		{
			if (RequestUtil.checkResponse(obj, true, activity))
			{
				ArrayList<MOASecondOUModel> secondOuList = (ArrayList<MOASecondOUModel>) RequestUtil.parseInfoList(obj, MOASecondOUModel.class);
				Log.i("morgan", "secondOuList.size=" + secondOuList.size());
				db = dbHelper.getWritableDatabase();
				
				saveSecondOuList(secondOuList);
				startSyncUser();
			}
			else
			{
				sendPercentBroadcast();
			}
		}
		else if (requestCode == 12290)
		{
			
			if (RequestUtil.checkResponse(obj, true, activity))
			{
				JsonObject root = (JsonObject) obj;
				JsonObject jobj = root.get("UserArea").getAsJsonObject();
				JsonArray jary = jobj.get("UserList").getAsJsonArray();
				// Read on every page, but kept only while totalCount is still 0.
				String userCountStr = root.get("UserArea").getAsJsonObject().get("UserCount").getAsString();
				if (totalCount == 0 && userCountStr != null && !"".equals(userCountStr))
				{
					totalCount = Long.parseLong(userCountStr);
				}
				ArrayList<MOAUserModel> userList = (ArrayList<MOAUserModel>) JsonUtil.fromJsonArray(jary, MOAUserModel.class, "UserInfo");
				db = dbHelper.getWritableDatabase();
				
				saveUserList(userList);
				// A full page means more may follow. If the total is an exact multiple of 1000,
				// one extra request returns an empty page, and that page takes the else branch
				// that starts MQTT.
				if (userList.size() == 1000)
				{
					pageIndex++;
					
					startSyncUser();
				}
				else
				{
					FrmMqttService.startMqtt(activity);
				}
				syncedLen += userList.size();
				// Example: with UserCount 2500, pages of 1000, 1000 and 500 give 0.4, 0.8 and 1.0.
				// The value is computed after the next page has already been requested.
				percent = syncedLen / ((totalCount * 1.0f));
				
				Log.i("morgan", "同步进度＝" + percent);
				
				// The sync time is recorded after every successful user page, not only after the
				// last one.
				ConfigStore.setValue("Key_Syn_Time", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				
				Intent intent = new Intent();
				intent.setAction("BroadCast_SynPercent_Action");
				intent.putExtra("Percent", percent);
				activity.sendBroadcast(intent);
			}
			else
			{
				sendPercentBroadcast();
			}
		}
	}
}
