/*
 * Serializable target activity of a workflow operation. Its transactor filter and default are each
 * a single MOATransactorModel.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOATargetActivityInfoModel implements Serializable {
    public String ActivityGuid;
    public String ActivityName;
    public String Is_ShowSelectUser;
    public String TransactorAllowMaxCount;
    public String Is_TargetTransactor_Editable;
    public MOATransactorModel TransactorFilterList;
    public MOATransactorModel DefaultTransactorList;
}
