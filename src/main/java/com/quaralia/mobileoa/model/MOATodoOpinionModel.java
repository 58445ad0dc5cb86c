/*
 * Wraps one opinion text, its only field.
 */
package com.quaralia.mobileoa.model;

public class MOATodoOpinionModel {
    // <OpinionText><![CDATA[同意！]]></OpinionText>
    public String OpinionText;

}
