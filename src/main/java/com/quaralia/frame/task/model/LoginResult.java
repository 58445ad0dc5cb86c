/*
 * Plain holder for one parsed login reply; LoginTask fills loginId and password itself after
 * parsing.
 */
package com.quaralia.frame.task.model;

public class LoginResult {
    public String confirmTitle;
    public String updateTime;
    public String updateTitle;
    public String password;
    public String loginId;
    public String version;
    public String message;
    public String userGuid;
    public String displayName;
}
