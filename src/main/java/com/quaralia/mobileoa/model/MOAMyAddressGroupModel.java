/*
 * Holds one address group. OrderNumber is text, so sorting it as text puts 10 before 9.
 */
package com.quaralia.mobileoa.model;

/**
 * 通讯录分组Model
 */
public class MOAMyAddressGroupModel {
    public String GroupGuid;
    public String GroupName;
    public String OrderNumber;
}
