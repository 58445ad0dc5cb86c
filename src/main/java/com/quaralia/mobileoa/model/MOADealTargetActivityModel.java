/*
 * Pairs an ActivityGuid with a HandlePerson string; both are public and null until set.
 */
package com.quaralia.mobileoa.model;

public class MOADealTargetActivityModel {
    public String HandlePerson;
    public String ActivityGuid;
}
