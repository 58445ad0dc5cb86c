/*
 * Plain holder of a connection's login id, login type and user id.
 */
package com.quaralia.mobileim.model;

public class IMConnectStatusModel {
    public String LoginId;

    public String LoginType = "0";//0 android
    public String UserId;// SequenceId
}
