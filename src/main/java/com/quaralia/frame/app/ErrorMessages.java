/*
 * Maps a request status code to a fixed message: 1 is success, -1 to -3 are failures, and any
 * other code gives an empty string.
 */
package com.quaralia.frame.app;

public class ErrorMessages {
	
	public static String getErrorMessage(int status) {
		String message = "";
		switch (status) {
			case 1:
				message = "成功";
				break;
			case -1:
				message = "网络超时";
				break;
			case -2:
				message = "接口请求错误";
				break;
			case -3:
				message = "请求失败";
				break;
			default:
				break;
		}
		return message;
	}
}
