/*
 * Serializable favorite entry. Only FavUrl has a default, the empty string; every other field
 * starts null.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

// 收藏类
public class MOAFavMoedl implements Serializable{

    public String FavName;
    public String FavUrl = "";
    public String FavType;
    public String RelationGuid;
    public String CreatDate;
    // 注意 不要传null过去
}
