/*
 * Plain holder of one app or module configuration entry: every field is a public String and stays
 * null until assigned.
 */
package com.quaralia.mobileoa.model;

public class MOAAppConfigModel {
    public String appUrl;
    public String className;
    public String configValue;
    public String imageUrl;
    public String moduleId;
    public String moduleName;
    public String params;
    public String webUrl;
    public String tips;
    public String packageName;
    public String type;
}
