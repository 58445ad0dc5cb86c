/*
 * Serializable user pair whose Guid and name default to empty strings, not null.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOATransactorModel implements Serializable {
    public String UserGuid = "";
    public String UserName = "";
}
