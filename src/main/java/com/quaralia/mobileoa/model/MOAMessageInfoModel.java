/*
 * Holds one message entry with subject, content, feedback time, display name and two Guid strings.
 */
package com.quaralia.mobileoa.model;

public class MOAMessageInfoModel {
    public String Subject;
    public String Content;
    public String FeedBackTime;
    public String InfoGuid;
    public String DisplayName;
    public String MailGuid;
}
