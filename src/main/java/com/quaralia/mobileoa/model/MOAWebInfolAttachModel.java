/*
 * Serializable info attachment with file name, url, length, Guid and isBigFile flag.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOAWebInfolAttachModel implements Serializable {
    public String AttFileName;
    public String DownLoadUrl;
    public String AttachLength;
    public String AttachGuid;
    public String isBigFile;

}
