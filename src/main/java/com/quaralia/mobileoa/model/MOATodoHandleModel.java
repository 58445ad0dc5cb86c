/*
 * Holds one to-do item row: sender, title, archive number, file type, handle flag and generation
 * date, all strings.
 */
package com.quaralia.mobileoa.model;

public class MOATodoHandleModel {
    public String MessageItemGuid;
    public String FromDispName;
    public String Title;
    public String ArchiveNo;
    public String ClientIdentifier;
    public String FileType;
    public String CanHanle;
    public String GenerateDate;
}
