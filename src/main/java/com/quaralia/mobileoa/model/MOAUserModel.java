/*
 * Holds one user's directory profile, all as strings, and can turn itself into JSON with Gson.
 */
package com.quaralia.mobileoa.model;

import com.google.gson.Gson;

public class MOAUserModel {
    public String UserGuid;
    public String DisplayName;
    public String LoginID;
    public String OUGuid;
    public String Mobile;
    public String Sex;
    public String Fax;
    public String Mark;
    public String TelephoneHome;
    public String TelephoneOffice;
    public String Email;
    public String PostalAddress;
    public String PostalCode;
    public String QQNumber;
    public String OrderNumber;
    public String PhotoUrl;
    public String Description;
    public String Title;
    public String SequenceId;
    public String ShortMobile;
    public String NTXExtNumber;//短号
    public String NamePYShou;

    /**
     * Builds a new Gson on each call and serializes the public fields. Gson by default leaves out
     * null fields, so unset values are absent from the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
