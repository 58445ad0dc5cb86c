/*
 * Holds one personal contact with its group Guid, object Guid, name and order as strings.
 */
package com.quaralia.mobileoa.model;

/**
 * 个人通讯录联系人Model
 */
public class MOAMyAddressBookModel {
    public String GroupGuid;
    public String ObjectGuid;
    public String OrderNumber;
    public String ObjectName;
}
