/*
 * Links a UserGuid to an OUGuid, with title, phone and two order numbers.
 */
package com.quaralia.mobileoa.model;

public class MOASecondOUModel {
    public String OUGuid;
    public String UserGuid;
    public String OrderNumber;
    public String Title;
    public String User_OrderNumber;
    public String Tel;
}
