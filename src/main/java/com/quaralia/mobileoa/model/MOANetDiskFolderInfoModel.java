/*
 * Holds one net disk folder. HasChildFolder is a string flag, not a boolean.
 */
package com.quaralia.mobileoa.model;

/**
 * 个人网盘文件夹 Model
 */
public class MOANetDiskFolderInfoModel {
    public String FolderID;
    public String FolderName;
    public String HasChildFolder;
}
