/*
 * Holds platform login data: status, description, business service url, plus mqttServer and
 * needHandwrite settings.
 */
package com.quaralia.mobileoa.model;

/**
 * 平台登录Model
 */
public class MOAPlatformLoginModel {
    public String Status;
    public String BusinessWebServiceUrl;
    public String Description;
    public String needHandwrite;
    public String mqttServer;
}
