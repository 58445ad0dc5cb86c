/*
 * Routes a JSON service reply to callbacks supplied by the caller. When a callback is null, it
 * falls back to default feedback on the activity. A null reply means the request failed. Otherwise
 * ReturnInfo.Code picks the branch, and for code 1 the nested BusinessInfo.Code chooses between
 * business success and business failure. Build it with the reply and four optional callbacks, then
 * call dispatch.
 */
package com.quaralia.frame.app;

import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.controls.ToastHelper;
import com.google.gson.JsonObject;

public class ResultDispatcher {
	public interface BusinessSuccessCallback {
		public void deal();
	}
	
	public interface BusinessFailureCallback {
		public void deal(String description);
	}
	
	public interface RequestFailedCallback {
		public void deal();
	}
	
	public interface ReturnSuccessCallback {
		public void deal();
	}
	
	BusinessSuccessCallback businessSuccessCallback;
	BusinessFailureCallback businessFailureCallback;
	RequestFailedCallback requestFailedCallback;
	ReturnSuccessCallback returnSuccessCallback;
	
	EpointBaseActivity activity;
	JsonObject json;
	
	public ResultDispatcher(EpointBaseActivity activity, JsonObject json,
			BusinessSuccessCallback businessSuccessCallback, BusinessFailureCallback businessFailureCallback,
			RequestFailedCallback requestFailedCallback, ReturnSuccessCallback returnSuccessCallback) {
		super();
		this.activity = activity;
		this.json = json;
		this.businessSuccessCallback = businessSuccessCallback;
		this.businessFailureCallback = businessFailureCallback;
		this.requestFailedCallback = requestFailedCallback;
		this.returnSuccessCallback = returnSuccessCallback;
	}
	
	public void dispatch() {
		// A null reply is treated as a failed request. With no requestFailedCallback, the activity
		// shows the wifi icon and the no-network message from ThemeHelper.
		if (json == null) {
			if (requestFailedCallback == null) {
				activity.showStatus(ThemeHelper.getWifiIcon(), ThemeHelper.getNoNetworkMessage());
				return;
			}
			else {
				requestFailedCallback.deal();
				return;
			}
			
		}
		
		// A non-null reply must contain a ReturnInfo object with a Code member.
		JsonObject returnInfoObject = json.get("ReturnInfo").getAsJsonObject();
		String returnCode = returnInfoObject.get("Code").getAsString();
		// Return code 0 carries a server description, which by default is shown with the server
		// icon. Codes other than 0 and 1 produce no feedback at all.
		if (returnCode.equals("0")) {
			if (returnSuccessCallback == null) {
				String description = returnInfoObject.get("Description").getAsString();
				activity.showStatus(ThemeHelper.getServerIcon(), description);
			}
			else {
				returnSuccessCallback.deal();
			}
		}
		else if (returnCode.equals("1")) {
			JsonObject businessInfoObject = json.getAsJsonObject("BusinessInfo").getAsJsonObject();
			String businessCode = businessInfoObject.get("Code").getAsString();
			// Business code 1 only calls the success callback and has no default feedback.
			// Business codes other than 1 and 0 are ignored.
			if (businessCode.equals("1")) {
				if (businessSuccessCallback != null) {
					businessSuccessCallback.deal();
				}
			}
			else if (businessCode.equals("0")) {
				// On business failure, the description goes to the failure callback, or is shown
				// as a toast when there is none.
				String description = businessInfoObject.get("Description").getAsString();
				if (businessFailureCallback == null) {
					showMessage(description);
				}
				else {
					businessFailureCallback.deal(description);
				}
				
			}
		}
	}
	
	public void showMessage(String message) {
		ToastHelper.show(activity, message);
	}
}
