/*
 * Holds one reply to a mail: who replied, when, and the reply text.
 */
package com.quaralia.mobileoa.model;

public class MOAEmailFeedBackModel {
    public String BackGUID;
    public String UserGuid;
    public String BackTime;
    public String Content;
    public String DISPNAME;
}
