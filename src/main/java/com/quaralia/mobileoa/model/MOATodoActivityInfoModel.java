/*
 * Holds one to-do activity, with its split type and PDF sign need as strings.
 */
package com.quaralia.mobileoa.model;

public class MOATodoActivityInfoModel {
    public String ActivityGuid;
    public String ActivityName;
    public String ActivityDispName;
    public String SplitType;// 分送方式（"",S:事项，O:环节，U:人员）
    public String CanPDFSign;// 是否需要pdf签章
}
