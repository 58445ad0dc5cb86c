/*
 * Describes one mail attachment. It is Serializable, so it can travel inside the Serializable
 * MOAEmailDetailModel attachList.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOAEmailAttachModel implements Serializable {
    public String DownLoadUrl;
    public String AttachLength;
    public String ATTACHFILENAME;
    public String AttachGuid;
    public String isBigFile;

}
