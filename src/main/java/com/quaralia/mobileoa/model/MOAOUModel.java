/*
 * Holds one organization unit node with its parent Guid and the string flags HasChildUser and
 * HasChildOu.
 */
package com.quaralia.mobileoa.model;

public class MOAOUModel {
    public String OUGuid;
    public String OUName;
    public String HasChildUser;
    public String Mark;
    public String NamePYShou;
    public String HasChildOu;
    public String OrderNum;
    public String ParentOUGuid;
}
