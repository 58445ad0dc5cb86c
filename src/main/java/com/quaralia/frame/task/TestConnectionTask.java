/*
 * Checks whether a server answers by calling the testConnection SOAP method, with no parameters,
 * at an address built from serverUrl, and returns the raw reply string.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.net.SoapRequest;

public class TestConnectionTask extends DataCallback {
    public String serverUrl;

    @Override
    public Object execute() {
        String endpoint = "%s/services/MobileOaManageNew?wsdl";
        // serverUrl "X" gives "X/services/MobileOaManageNew?wsdl"; a trailing slash in serverUrl
        // ends up doubled.
        endpoint = String.format(endpoint, this.serverUrl);
        SoapRequest call = new SoapRequest(
                endpoint, "testConnection", "http://server.service.axis2");
        String response = call.execute();

        return response;
    }
}
