/*
 * Describes one downloadable material. Its type, size and url are kept as strings alongside an
 * isBigFile flag.
 */
package com.quaralia.mobileoa.model;

public class MOAMaterialInfoModel {
    public String MaterialInstanceName;
    public String AttachLength;
    public String MaterialType;
    public String DownLoadUrl;
    public String MaterialInstanceGuid;
    public String isBigFile;
}
