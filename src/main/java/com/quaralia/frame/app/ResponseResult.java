/*
 * Holds the status and description that WebServiceConfig.parseResponse fills in.
 */
package com.quaralia.frame.app;

import com.quaralia.frame.core.async.Message2;

public class ResponseResult extends Message2 {
	public int status = -3;// 默认为请求失败
	
	public String description = "";
}
