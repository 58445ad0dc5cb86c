/*
 * Holds one sortable contact. name and sortLetters are private with accessors, while setTitle
 * builds the title from a display name and an optional extra value.
 */
package com.quaralia.mobileoa.model;

import java.util.HashMap;

/**
 * 排序model
 */
public class MOASortModel {

    public String UserGuid;
    public String photoUrl;
    public HashMap<String, Object> userMap;
    private String title;
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * A null or empty money leaves title as displayName. Otherwise ("Head", "12") gives "Head:12",
     * and a null displayName with "5" gives "null:5".
     */
    public void setTitle(String displayName, String money) {
        this.title = displayName;
        if (money != null && !"".equals(money)) {
            this.title = displayName + ":" + money;
        }
    }
}
