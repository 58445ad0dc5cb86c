/*
 * Serializable record of one workflow step: who handled it, which activity and operation, when it
 * was received and handled, and the opinion.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOAFlowInfoModel implements Serializable {
    public String HandleUserName;
    public String HandleDateTime;
    public String ActivityName;
    public String ReceiveDateTime;
    public String TransactorName;
    public String Opinion;
    public String OperationName;
}
