/*
 * Holds one settings row: a title, tip text and a SetItemClickListener carrying the click action.
 */
package com.quaralia.mobileoa.model;

/**
 * 个人设置Item
 */
public class SetItem {
    public String title;
    public String tips;
    public SetItemClickListener listener;

    public SetItem(String title, String tips, SetItemClickListener listener) {
        this.title = title;
        this.tips = tips;
        this.listener = listener;
    }

    /**
     * This interface has a single method, so a lambda can supply it.
     */
    public interface SetItemClickListener {
        void click();
    }

}
