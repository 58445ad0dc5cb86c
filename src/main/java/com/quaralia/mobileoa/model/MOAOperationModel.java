/*
 * Serializable description of one workflow operation. Its TargetActivityList entries are
 * MOATargetActivityInfoModel objects, which are Serializable too, as are their MOATransactorModel
 * fields, so the whole tree can be serialized.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;
import java.util.List;

public class MOAOperationModel implements Serializable {
    public String OperationGuid;
    public String OperationName;
    public String IsSongPY;
    public String Is_RequireOpinion;
    public String Is_ShowOperationPage;
    public String OperationType;
    public String PYNeedUsers;
    public String DefaultOpinion;
    public List<MOATargetActivityInfoModel> TargetActivityList;
}
