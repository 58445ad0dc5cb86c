/*
 * Holds one info list row. IsRead, HasAttach and FeedBackCount are strings, so a count needs
 * parsing before any arithmetic.
 */
package com.quaralia.mobileoa.model;

public class MOAWebInfoModel {
    public String InfoGuid;
    public String IsRead;
    public String PostUserName;
    public String PostDate;
    public String HasAttach;
    public String txtTitle;
    public String Content;
    public String FeedBackCount;
    public String InfoProperty;
}
