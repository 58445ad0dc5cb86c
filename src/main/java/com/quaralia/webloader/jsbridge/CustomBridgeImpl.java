/*
 * Sample native handler for a web-page API call: on the WebView's UI thread it shows the received
 * JSON parameters as a toast in the fragment's activity, then reports a success object to the
 * callback if one was given.
 */
package com.quaralia.webloader.jsbridge;

import android.webkit.WebView;

import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileoa.actys.MOABaseFragment;

import org.json.JSONObject;

// Sample
public class CustomBridgeImpl implements IBridge
{
    public static void testMyAPI(final MOABaseFragment fragment,final WebView v,final JSONObject param, final Callback callback) {            // 在这里编写对应的原生相应处理
        // Posting to the WebView runs the toast and callback on the UI thread whatever thread the
        // bridge call arrived on.
        v.post(new Runnable() {
            @Override
            public void run() {
                String tmp = param.toString();
                DialogHelper.showToast(fragment.getActivity(), tmp);
                try {
                    // A null callback means the page gets no reply.
                    if(callback!=null)
                        callback.apply(JSBridge.getSuccessJSONObject());
                } catch (Exception se) {
                    se.printStackTrace();
                }
            }
        });
    }
}
