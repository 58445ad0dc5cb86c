/*
 * Holds one info article's detail. Attachments are MOAWebInfolAttachModel items, while
 * ContentFiles is kept as a single string.
 */
package com.quaralia.mobileoa.model;

import java.util.List;

public class MOAWebInfoDetailModel {
    public String title;
    public String content;
    public String infoProperty;
    public String postUserName;
    public String infoDate;
    public String LinkUrl;
    public String ContentFiles;
    public List<MOAWebInfolAttachModel> attachList;
}
