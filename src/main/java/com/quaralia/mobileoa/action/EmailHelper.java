/*
 * Helpers for the mail screens. They turn server responses into mail list, detail, feedback and
 * sign models, and the payload is read from a UserArea object. They also trim a picked-person map
 * to the ids still in an input box, hide the keyboard and open the person chooser. Each parser
 * catches every exception and prints it. Callers then get an empty list, or a null or partly
 * filled detail model, instead of an error.
 */
package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.model.MOAEmailSignModel;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EmailHelper {
	/*
	 * 根据参数过滤当前id的负责人
	 * @param  editText 提供负责人id列表的输入框
	 * @param  attachMap 存放负责人的名字和id，过滤时需要key(即id)
	 * @return  最后根据负责人列表过滤后的结果
	 */
	public static HashMap<String, Object> filterByGuidList(EpointEditTextView editText, HashMap<String, Object> attachMap) {
		List<String> idList = editText.getGuidList();
		if (idList == null || attachMap == null)
			return attachMap;
		// Removing through the iterator edits attachMap in place without a
		// ConcurrentModificationException, and the same map is returned. Example: keys a and b
		// with id list [a] leave only a.
		Iterator<String> itr = attachMap.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			if (!idList.contains(key)) {
				itr.remove();
			}
		}
		return attachMap;
	}
	
	public static List<MOAEmaiListlModel> parseMailList(Object result){
		List<MOAEmaiListlModel> list = new ArrayList<MOAEmaiListlModel>();
		try {
			JsonObject jobject = (JsonObject)result;
			JsonObject userArea = jobject.getAsJsonObject("UserArea");
			Object elem = userArea.get("MailList");  
	        // Only a JSON array is mapped; a missing or non-array MailList returns the empty list
	        // created above.
	        if (elem instanceof JsonArray) {  
	              
	        	list = JsonUtil.fromJsonArray(userArea.getAsJsonArray("MailList"), MOAEmaiListlModel.class, "MailInfo");
	        }  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 隐藏输入法window
	 * 
	 * @param context
	 * @param hideView
	 */
	public static void hideSoftInput(Context context, View hideView) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(hideView.getWindowToken(), 0);// 隐藏输入法
	}
	
	/**
	 * 打开选人界面
	 * @param context 上下文 
	 * @param checkType 选人类型
	 * @param attachMap 已选好的人
	 */
	public static void openChoosePerson(Context context, String checkType, HashMap<String, Object> attachMap, MOAChoosePersonActivity.CheckCallBack checkCallBack) {
		Intent intent = new Intent(context, MOAChoosePersonActivity.class);
    	intent.putExtra("CheckTag", checkType);
    	// The callback goes through a static field of the chooser activity, not the intent, so it
    	// must be set before startActivity, and each call replaces the previous one.
    	MOAChoosePersonActivity.checkCallBack = checkCallBack;
    	if (attachMap != null) {
    		// The extra is added only for a non-null map; HashMap is Serializable, so it can
    		// travel in the intent.
    		intent.putExtra("CheckObjct", attachMap);
    	}
    	context.startActivity(intent);
	}
	
	public static MOAEmailDetailModel parseMailDetail(Object result){
		MOAEmailDetailModel model = null;
		try {
			JsonObject jobject = (JsonObject)result;
			JsonObject userArea = jobject.getAsJsonObject("UserArea");
			JsonObject mailObj = userArea.getAsJsonObject("MailInfo"); 
			Object o = JsonUtil.fromJsonObject(mailObj, MOAEmailDetailModel.class);
			if(o!=null){
				model = (MOAEmailDetailModel) o;
			}
			
			// If conversion returned null, model is still null and the attachList assignment below
			// throws inside the try, so the method returns null.
			Object elem = mailObj.get("ATTACHList");  
	        
	        // If ATTACHList is missing or not an array, the model is returned without an
	        // attachment list.
	        if (elem instanceof JsonArray) {  
	        	model.attachList = JsonUtil.fromJsonArray(mailObj.getAsJsonArray("ATTACHList"), MOAEmailAttachModel.class, "SingleFile");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	public static List<MOAEmailFeedBackModel> parseFeedBackList(Object result){
		List<MOAEmailFeedBackModel> list = new ArrayList<MOAEmailFeedBackModel>();
		try {
			JsonObject jobject = (JsonObject)result;
			JsonObject userArea = jobject.getAsJsonObject("UserArea");

			Object elem = userArea.get("FeedBackList");  
	        
	        // Same rule as the mail list: anything other than an array under FeedBackList gives an
	        // empty list.
	        if (elem instanceof JsonArray) {  
	        	list = JsonUtil.fromJsonArray(userArea.getAsJsonArray("FeedBackList"),
	        			MOAEmailFeedBackModel.class, "FeedBackInfo");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<MOAEmailSignModel> parseSignList(Object result){
		List<MOAEmailSignModel> list = new ArrayList<MOAEmailSignModel>();
		try {
			JsonObject jobject = (JsonObject)result;
			JsonObject userArea = jobject.getAsJsonObject("UserArea"); 

			Object elem = userArea.get("SignList");  
	        
	        // A missing or non-array SignList gives an empty list.
	        if (elem instanceof JsonArray) {  
	        	list = JsonUtil.fromJsonArray(userArea.getAsJsonArray("SignList"),MOAEmailSignModel.class, "SignInfo");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
