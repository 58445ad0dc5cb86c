/*
 * Serializable schedule entry. Start and end times, send time and flags such as IFNotice and
 * IsRecurrence are all plain strings, so they carry no type checks.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOAScheduleModel implements Serializable {
    public String FromDateTime;
    public String Subject;
    public String Importance;
    public String SendTime;
    public String TXMobile;
    public String IFNotice;
    public String IsRecurrence;
    public String ActivityID;
    public String ToDateTime;
    public String Location;
    public String ActivityDescription;
}
