/*
 * Holds one mail sign-off record. isSelect is a String flag, not a boolean.
 */
package com.quaralia.mobileoa.model;

public class MOAEmailSignModel {
	public String SignUserDispName;
	public String TelephoneOffice;
	public String SignDate;
	public String SignUserGuid;
	public String DeptName;
	public String isSelect;
}
