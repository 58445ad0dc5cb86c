/*
 * Holds one net disk entry, file or folder per the IsFolder string, with its upload date, size,
 * url and delete flag.
 */
package com.quaralia.mobileoa.model;

/**
 * 个人网盘当前文件夹下文件列表 Model
 */
public class MOANetDiskFileInfoModel {
    public String IsFolder;
    public String UpLoadDate;
    public String CanDel;
    public String DownLoadUrl;
    public String Guid;
    public String Name;
    public String FileLength;
    public String isBigFile;
}
