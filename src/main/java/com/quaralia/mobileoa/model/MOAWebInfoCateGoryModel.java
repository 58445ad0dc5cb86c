/*
 * Holds one info category with its parent Guid and a notice flag string.
 */
package com.quaralia.mobileoa.model;

public class MOAWebInfoCateGoryModel {
    public String CategoryGuid;
    public String CategoryName;
    public String IsTongzhiGongGao;
    public String ParentCategoryGuid;
}
