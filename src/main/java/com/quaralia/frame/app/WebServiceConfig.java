/*
 * Central settings for web service calls: the service URL with a built-in fallback, the namespace,
 * a security token, a Parent wrapper for parameters, response parsing, and image loader display
 * options.
 */
package com.quaralia.frame.app;

import android.graphics.Bitmap;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.security.SecurityUtil;
import com.quaralia.frame.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 服务地址、命名空间及返回解析设置
 */
public class WebServiceConfig {
	public static String getServiceUrl() {
		String url = ConfigStore.getValue("ServiceUrl");
		// A configured ServiceUrl takes priority. An empty stored value falls back to the built-in
		// address.
		return url.length() > 0 ? url : "http://oa.vendor.example/OAWebService8V2/OAWebService.asmx";
	}
	
	public static ResponseResult parseResponse(String responseString) {
		
		ResponseResult returnResult = new ResponseResult();
		// Parsing works on tag text: first the ReturnInfo section, then its Status. Status true in
		// any case gives 1, and false gives -2 with the Description. A missing ReturnInfo, or any
		// other Status, leaves the default -3.
		String returnInfoString = StringUtil.getTagContent(responseString, "ReturnInfo");
		
		if (returnInfoString.length() > 0) {
			String statusString = StringUtil.getTagContent(returnInfoString, "Status");
			
			if (statusString.toLowerCase().equals("true")) {
				returnResult.status = 1;
			}
			else if (statusString.toLowerCase().equals("false")) {
				String descriptionString = StringUtil.getTagContent(returnInfoString, "Description");
				returnResult.status = -2;
				returnResult.description = descriptionString;
			}
		}
		return returnResult;
	}
	
	public static String getNamespace() {
		return "http://tempuri.org/";
	}
	
	public static String getSecurityKey() {
		String authString = "YOUR_AUTH_ID";
		String pwd = "YOUR_SECRET_KEY";
		
		// The token is encrypted again on every call from the same two fixed strings.
		String security = SecurityUtil.encrypt(authString, pwd);
		
		return security;
	}
	
	public static String wrapParent(String content) {
		return "<Parent>" + content + "</Parent>";
	}
	
	public static DisplayImageOptions getImageOptions(int imageRes) {
		// For example, getImageOptions(r) shows no loading image (0), uses r for empty and failed
		// loads, and caches in memory only.
		return createImageOptions(0, imageRes, true, false);
	}
	
	public static DisplayImageOptions createImageOptions(int loadingRes, int errorRes, boolean memCache, boolean diskCache) {
		// RGB_565 stores two bytes per pixel with no alpha, which halves bitmap memory compared
		// with ARGB_8888.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(errorRes)
				.showImageOnFail(errorRes)
				.cacheInMemory(memCache)
				.cacheOnDisk(diskCache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return displayImageOptions;
	}
}
