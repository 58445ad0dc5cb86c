/*
 * Plain holder for one common app entry: name, description, icon and url strings.
 */
package com.quaralia.mobileoa.model;

public class MOACommonAppModel {
    public String desc;
    public String icon;
    public String name;
    public String url;
}
