/*
 * Shows selected people as "name;" text and keeps three parallel lists (names, ids, department
 * ids) aligned by index. setUsers copies the caller's lists and redraws the text. The delete key
 * removes the last person from all three lists, redraws, and calls back the hosting context. The
 * getters return the live lists, so a caller's edits show up at the next redraw.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 已选人员输入框：以“姓名;”显示已选人员，退格键整个删除最后一位人员并回调页面
 */
public class EpointEditTextView extends EditText {

    public interface EpointEditTextCallBack {
        void removeUser(EpointEditTextView editTextView);
    }

    // 页面区分多个输入框的标记
    public String EETTAG = "";

    private ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> guidList = new ArrayList<String>();
    private ArrayList<String> dpList = new ArrayList<String>();

    public EpointEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置已选人员
     *
     * @param names   姓名
     * @param guids   人员Guid
     * @param ouGuids 部门Guid
     */
    public void setUsers(ArrayList<String> names, ArrayList<String> guids, ArrayList<String> ouGuids) {
        // Copies are made so later changes to the caller's lists don't reach this view; the three
        // lists must be the same length because deletion removes the same index from each.
        nameList = new ArrayList<String>(names);
        guidList = new ArrayList<String>(guids);
        dpList = new ArrayList<String>(ouGuids);
        showUsers();
    }

    private void showUsers() {
        StringBuilder sb = new StringBuilder();
        for (String name : nameList) {
            sb.append(name).append(";");
        }
        setText(sb.toString());
        // Puts the cursor at the end of the rebuilt text.
        setSelection(sb.length());
    }

    public ArrayList<String> getNameList() {
        return nameList;
    }

    public ArrayList<String> getGuidList() {
        return guidList;
    }

    public ArrayList<String> getDpList() {
        return dpList;
    }

    /**
     * 是否显示光标
     */
    public void setVisible(boolean visible) {
        setCursorVisible(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With nobody selected, the key falls through to normal EditText handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && nameList.size() > 0) {
            int last = nameList.size() - 1;
            nameList.remove(last);
            guidList.remove(last);
            dpList.remove(last);
            // After redrawing, getContext() is cast to EpointEditTextCallBack, so the hosting
            // context must implement it or the cast throws.
            showUsers();
            ((EpointEditTextCallBack) getContext()).removeUser(this);
            // Returning true consumes the key, so the framework doesn't also delete a character
            // from the text.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
