/*
 * Shows the address book as a fragment with segmented tabs: a department tree, an alphabetical
 * list of all people and, when MOABaseInfo.isWxxEnable() returns 2 or 1, a group list. Department
 * browsing keeps a stack of OU guids in ouGuidCacheList and reloads each level through
 * AddressBookSyncer.queryOuChildren. The people list is fetched and sorted on a worker thread and
 * then attached on the UI thread, with a SideBar letter index for jumping. segAction switches the
 * ListView's adapter by tab title, and onItemClick reads the row from whichever list backs the
 * current tab.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.quaralia.easeim.adapter.GroupListAdapter;
import com.quaralia.easeim.EaseGroupHelper;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegmentListener;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.frame.core.util2.PinyinUtil;
import com.quaralia.mobileim.action.IMGroupListHelper;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileoa.adapter.ContactOuAdapter;
import com.quaralia.mobileoa.adapter.SortContactAdapter;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.model.MOASortModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mobileoa.utils.PinyinComparator;
import com.quaralia.mobileoa.utils.SideBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录模块
 */
public class FrmContactsFragment extends MOABaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SegmentListener {
    @InjectView(R.id.lv)
    ListView lv;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Tab titles; segAction and onItemClick match on these texts, and initData appends "群组" before
     * the segment bar is built so the bar gets three segments.
     */
    private String[] titles = new String[]{"部门", "人员"};

    private IMGroupListHelper imGroupAction;
    private ActionBarSeg actionBarSeg;
    private com.quaralia.mobileim.adapter.GroupListAdapter imGroupAdapter;

    /**
     * hasGetUserData turns true only once the people list is attached on the UI thread;
     * isAllUserData turns true as soon as a fetch starts, so a second visit to the people tab does
     * not fetch again.
     */
    private boolean hasGetUserData;
    private boolean isAllUserData;
    /**
     * 是否显示部门
     */
    private boolean isDept;
    /**
     * Records whether leaving the department tab hid a visible back button, so returning to that
     * tab can show it again.
     */
    boolean isChangeSegHideBack = false;
    ContactOuAdapter adapter;
    /**
     * Stack of OU guids from the root "" to the level on screen; the last entry is the current
     * level.
     */
    ArrayList<String> ouGuidCacheList;
    /**
     * Rows for the department tab, either one OU level or the results of a user search.
     */
    ArrayList<HashMap<String, Object>> data;
    AddressBookSyncer contactAction;

    /**
     * 群组列表适配器
     */
    private GroupListAdapter groupAdapter;
    /**
     * 该用户所有群组
     */
    protected List<EMGroup> grouplist;
    private List<IMGroupInfoModel> imGroupList;
    /**
     * Index of the selected segment; 2 is the third tab, which only exists in group mode.
     */
    private int currentIndex = 0;
    /**
     * People rows in display order; positions from onItemClick and the SideBar index into this
     * list.
     */
    private List<MOASortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * 字母栏索引
     */
    private SideBar sideBar;
    /**
     * 显示字母的TextView
     */
    private TextView dialog;
    /**
     * 人员排序列表的adapter
     */
    private SortContactAdapter sortAdapter;

    /**
     * Receives results from loadData's worker thread: 0 means the joined groups were fetched and
     * the list is rebuilt, 1 means the fetch threw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refresh();
                    break;
                case 1:
                    Toast.makeText(getActivity(), R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 为ListView填充数据
     *
     * @param list
     */
    private List<MOASortModel> filledData(ArrayList<HashMap<String, Object>> list) {
        // Turns each user map into a MOASortModel; the keys DisplayName, UserGuid, OUName, Title
        // and NamePYShou are read for every row.
        List<MOASortModel> mSortList = new ArrayList<MOASortModel>();
        for (int i = 0; i < list.size(); i++) {
            MOASortModel sortModel = new MOASortModel();
            sortModel.setName(list.get(i).get("DisplayName").toString());
            sortModel.photoUrl = RequestUtil.buildPhotoUrl(list.get(i).get("UserGuid").toString());
            sortModel.UserGuid = list.get(i).get("UserGuid").toString();
            sortModel.userMap = list.get(i);
            sortModel.setTitle(list.get(i).get("OUName").toString(), list.get(i).get("Title").toString());
            // 姓名拼音首字母
            String pinyin = list.get(i).get("NamePYShou").toString();
            String sortString;
            // The index letter is the uppercased first initial when it falls in A to Z, otherwise
            // "#". For example "zs" gives "Z" and "3abc" gives "#".
            if (pinyin != null && !pinyin.equals("")) {
                sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<MOASortModel> filterDateList = new ArrayList<MOASortModel>();

        // An empty filter keeps the whole list; otherwise a name matches if it contains the text,
        // or if its full pinyin or pinyin initials start with it.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (MOASortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || PinyinUtil.toPinyin(name).startsWith(filterStr.toString())
                        || PinyinUtil.getPinyinInitials(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        SourceDateList = filterDateList;
        Collections.sort(SourceDateList, pinyinComparator);
        // Sorting runs on the calling thread, and only the adapter update and hiding the loading
        // view are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sortAdapter.setSortModels(SourceDateList);
                hideLoading();
            }
        });
    }

    private void getUserInfo() {
        // Both flags are set before the thread starts, so segAction shows the loading view and
        // does not start a second fetch while this one runs.
        hasGetUserData = false;
        isAllUserData = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<HashMap<String, Object>> list = contactAction.getAllUsers();
                // 根据a-z进行排序源数据
                SourceDateList = filledData(list);
                // Collections.sort is stable, so sorting by name first makes names that tie under
                // pinyinComparator keep their name order.
                Collections.sort(SourceDateList, new Comparator<MOASortModel>() {

                    @Override
                    public int compare(MOASortModel o1, MOASortModel o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                Collections.sort(SourceDateList, pinyinComparator);

                sortAdapter = new SortContactAdapter(getActivity(), SourceDateList);
                // The adapter is attached on the UI thread, and only if the people tab is still
                // selected; segAction attaches it on a later visit otherwise.
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        hasGetUserData = true;
                        hideLoading();
                        if (!isDept) {
                            lv.setAdapter(sortAdapter);
                        }
                    }
                });
            }
        }).start();
    }

    private void initData() {
        // In mode 2 the group tab lists the groups already held by the EMClient group manager;
        // loadData fetches them from the server when that tab opens.
        if (MOABaseInfo.isWxxEnable() == 2) {
            //群组
            titles = new String[]{"部门", "人员", "群组"};
            grouplist = EMClient.getInstance().groupManager().getAllGroups();
            groupAdapter = new GroupListAdapter(getActivity(), 1, grouplist);
        } else if (MOABaseInfo.isWxxEnable() == 1) {
            //跨平台im
            titles = new String[]{"部门", "人员", "群组"};
            // In mode 1 the group tab lists the stored groups of types "1" and "2" combined,
            // handled by IMGroupListHelper together with the swipe layout.
            imGroupList = IMStorage.getGroupsByType("1");
            imGroupList.addAll(IMStorage.getGroupsByType("2"));
            imGroupAdapter = new com.quaralia.mobileim.adapter.GroupListAdapter(getActivity(), imGroupList);
            imGroupAction = new IMGroupListHelper(this, mSwipeLayout, imGroupList, imGroupAdapter);
        }
        actionBarSeg = new ActionBarSeg(getActivity(), this, titles, R.drawable.frm_nav_tab_bg, 0).build();
        getNbBar().addNBCustomView(actionBarSeg);
        // The department tab, index 0, is shown first.
        isDept = true;

        pinyinComparator = new PinyinComparator();
    }

    private void initView() {
        getNbBar().setNBTitle("通讯录");
        getNbBar().nbBack.setVisibility(View.GONE);
        getNbBar().nbBack.setOnClickListener(this);
        getNbBar().nbRight.setImageResource(R.drawable.img_nav_search2);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        // The stack starts with the root guid "", and the root level is queried right away on the
        // UI thread.
        ouGuidCacheList = new ArrayList<>();
        lv.setOnItemClickListener(this);
        contactAction = new AddressBookSyncer((MOABaseActivity) getActivity());
        ouGuidCacheList.add("");
        data = contactAction.queryOuChildren("");
        adapter = new ContactOuAdapter(data, getActivity());
        lv.setAdapter(adapter);

        // 字母索引栏SideBar控件
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The people list may not be loaded yet; no jump until the fetch has created
                // sortAdapter.
                if (sortAdapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv.setSelection(position);
                }

            }
        });
    }

    private void loadData() {
        // The server call runs off the UI thread and reports back through handler, whose
        // handleMessage runs refresh or the failure toast.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    //获取群聊列表
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    handler.sendEmptyMessage(0);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }

            }
        }).start();
    }

    private void refresh() {
        // Only rebuilds while the group tab is selected, so a fetch that finishes after the user
        // changes tab does not swap the adapter.
        if (currentIndex == 2) {
            grouplist = EMClient.getInstance().groupManager().getAllGroups();
            groupAdapter = new GroupListAdapter(getActivity(), 1, grouplist);
            lv.setAdapter(groupAdapter);
            groupAdapter.notifyDataSetChanged();
        }
    }

    void doSearch(String keyWord) {
        // A blank or whitespace-only keyword is ignored and the current rows stay.
        if ("".equals(keyWord.trim())) {
            return;
        }
        try {
            data = contactAction.searchUsers(keyWord);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the previous rows are cleared, so the empty-result dialog below is shown.
            data.clear();
        }
        if (data.isEmpty()) {
            DialogHelper.show(getActivity(), "没有相关的查询结果");
        }
        // Search results go to the department tab, and the stack is reset to the root so that back
        // returns to the root level.
        actionBarSeg.selectSegment(0);
        ouGuidCacheList.clear();
        ouGuidCacheList.add("");
        getNbBar().nbBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before initData, so contactAction, the list and the SideBar exist before
        // the segment bar is built.
        setLayout(R.layout.frm_contacts_layout);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v == getNbBar().nbBack) {
            // At the root, or after a search reset the stack, back reloads the root level and
            // hides itself. The stack is left empty here.
            if (ouGuidCacheList.size() <= 1) {
                ouGuidCacheList.clear();
                getNbBar().nbBack.setVisibility(View.GONE);
                data = contactAction.queryOuChildren("");
                adapter.setData(data);
                return;
            }
            // Pops one level: with ["", A, B] it loads A's children and leaves ["", A]; a further
            // back loads "" and hides the button.
            String ouGuid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
            ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
            data = contactAction.queryOuChildren(ouGuid);
            adapter.setData(data);
            if ("".equals(ouGuid)) {
                getNbBar().nbBack.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On the group tab the position is handed to the group helper for the active mode and
        // nothing else happens.
        if (currentIndex == 2) {
            //群组视图界面不跳转
            if (MOABaseInfo.isWxxEnable() == 2) {
                //群组
                EaseGroupHelper.startGroupActivity(getActivity(), position, groupAdapter);
            } else if (MOABaseInfo.isWxxEnable() == 1) {
                //跨平台群聊
                imGroupAction.openGroupChat(position);
            }
            return;
        }

        Intent intent;
        HashMap<String, Object> userMap;
        if (isDept) {
            userMap = data.get(position);
            // An OU row drills down: its guid is pushed and the list shows that OU's children
            // instead of opening a detail page.
            if ("ou".equals(userMap.get("type"))) {
                String ouGuid = userMap.get("OUGuid").toString();
                ouGuidCacheList.add(ouGuid);
                data = contactAction.queryOuChildren(ouGuid);
                adapter.setData(data);
                getNbBar().nbBack.setVisibility(View.VISIBLE);
                return;
            } else {
                intent = new Intent(getActivity(), MOAContactsDetailActivity.class);
            }
        } else {
            // On the people tab the position indexes SourceDateList, and the stored user map is
            // passed on.
            MOASortModel sortModel = SourceDateList.get(position);
            intent = new Intent(getActivity(), MOAContactsDetailActivity.class);
            userMap = sortModel.userMap;
        }
        intent.putExtra("userMap", userMap);
        getActivity().startActivity(intent);
    }

    @Override
    public void onNBRight() {
        EpointCommonSearchActivity.commonSearch(getActivity(), "姓名/拼音首字母", new EpointCommonSearchActivity.EpointCommonSearchListener() {
            @Override
            public void searchCancel() {
                data.clear();
                ouGuidCacheList.clear();
                ouGuidCacheList.add("");
                data = contactAction.queryOuChildren("");
                adapter.setData(data);
                getNbBar().nbBack.setVisibility(View.GONE);
            }

            @Override
            public void searchResult(String keyWord) {
                doSearch(keyWord);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // In mode 2 the group list is rebuilt on each resume, and refresh does so only while the
        // group tab is selected.
        if (MOABaseInfo.isWxxEnable() == 2) {
            refresh();
        }
    }

    @Override
    public void segAction(int index) {
        // The index is stored before the guard so that refresh and onItemClick see the selected
        // tab even on an early call.
        currentIndex = index;
        // 界面尚未初始化
        if (contactAction == null) {
            return;
        }
        // Pull-to-refresh stays off except on the group tab in mode 1, where IMGroupListHelper
        // uses the swipe layout.
        mSwipeLayout.setEnabled(false);
        if ("人员".equals(titles[index])) {
            getNbBar().nbRight.setVisibility(View.GONE);
            if (getNbBar().nbBack.getVisibility() == View.VISIBLE) {
                isChangeSegHideBack = true;
                getNbBar().nbBack.setVisibility(View.GONE);
            } else {
                isChangeSegHideBack = false;
            }
            sideBar.setVisibility(View.VISIBLE);
            isDept = false;
            // sortAdapter is still null on the first visit; getUserInfo attaches it when the fetch
            // ends if this tab is still selected.
            lv.setAdapter(sortAdapter);
            if (!isAllUserData) {
                showLoading();
                getUserInfo();
            } else if (!hasGetUserData) {
                showLoading();
            }
        } else if (titles[index].equals("部门")) {
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            // Shows back again only if it was hidden when leaving for the people tab.
            if (isChangeSegHideBack) {
                getNbBar().nbBack.setVisibility(View.VISIBLE);
            }
            sideBar.setVisibility(View.GONE);
            isDept = true;
            lv.setAdapter(adapter);
            // The current rows are pushed to the adapter again, which covers changes to data made
            // while another adapter was attached.
            adapter.setData(data);
        } else if (titles[index].equals("群组")) {
            sideBar.setVisibility(View.GONE);
            getNbBar().nbRight.setVisibility(View.GONE);
            // groupAdapter is only created in mode 2, so a null value here means mode 1 and the
            // stored group adapter.
            if (groupAdapter != null) {
                loadData();
                lv.setAdapter(groupAdapter);
            } else {
                mSwipeLayout.setEnabled(true);
                lv.setAdapter(imGroupAdapter);
            }
        }
    }
}
