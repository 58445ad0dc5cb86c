/*
 * Plain holder of one collection category record. All five fields are public Strings, OrderNumber
 * included.
 */
package com.quaralia.mobileoa.model;

/**
 * 信息资源收藏分类 Model
 */
public class MOACollectCategoryInfoModel {
    public String CateGoryGuid;
    public String CateGoryName;
    public String CategoryDes;
    public String OrderNumber;
    public String ParentCategoryGuid;
}
