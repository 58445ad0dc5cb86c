/*
 * Shows the recent-conversation list. On each resume it reloads the recent chats from IMStorage,
 * sorts them and refills one shared list that the adapter displays. Swiping a row marks that
 * conversation read or deletes it, and tapping a row opens the chatting screen with the other
 * party. The navigation bar's right button opens a menu that clears the list, ignores unread
 * messages or wipes all records. Each of these changes updates storage, the in-memory list and the
 * adapter together, and refreshes the unread badge on the main tab bar.
 */
package com.quaralia.mobileim.frgs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.action.ChatMessageSender;
import com.quaralia.mobileim.adapter.ChatListAdapter;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 最近联系人列表
 *
 */
public class IMChatFragment extends MOABaseFragment implements OnItemClickListener {

    /**
     * Single list instance handed to the adapter; it is cleared and refilled in place, never
     * reassigned, so the adapter always reads the current rows.
     */
    private List<IMChatMsgModel> currentMsgList = new ArrayList<IMChatMsgModel>();
    private ChatListAdapter cfAdapter;
    private ChatMessageSender sendMsg;
    private String mySequenceId;// 自己的UserId
    /**
     * Built on the first right-button press and reused for every later press.
     */
    private PullMenu2Popup sideMenu;

    @InjectView(R.id.ll_reconncet)
    LinearLayout llReconncet;
    @InjectView(R.id.im_lv)
    SwipeMenuListView listView;

    // 获取要显示的数据
    private List<IMChatMsgModel> getData() {
        List<IMChatMsgModel> chatmsgModels = IMStorage.getRecentChats();
        // Sorting uses IMChatMsgModel.compareTo, which compares the other item's sendtime to this
        // one's as strings, giving descending order; sendtimes "10:05" and "09:30" end up as
        // "10:05" first.
        Collections.sort(chatmsgModels);
        return chatmsgModels;
    }

    private void initData() {
        sendMsg = new ChatMessageSender(getContext());
        mySequenceId = ApiUrls.getSequenceId();
    }

    // 事件定义及绑定
    private void initEvent() {
        listView.setOnItemClickListener(this);
        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Chooses the other party: for a non-"0" chat type, or a single chat the user
                // sent, it is receiver_userid; otherwise it is sender_userid. For example, type
                // "0" with sender_userid equal to mySequenceId yields receiver_userid.
                String type = currentMsgList.get(position).chattype;
                String user = "";
                if (!"0".equals(type) || mySequenceId.equals(currentMsgList.get(position).sender_userid)) {
                    user = currentMsgList.get(position).receiver_userid;
                } else {
                    user = currentMsgList.get(position).sender_userid;
                }
                // Runs before the switch, so both swipe actions first mark this conversation's
                // message read through sendMsg.
                ChatMessageHelper.markMessageRead(currentMsgList.get(position), mySequenceId, sendMsg);
                // The index follows the order in which the menu creator adds items: 0 is the
                // mark-read item and 1 is the delete item.
                switch (index) {
                    case 0:
                        IMStorage.markReadByUser(type, user);
                        break;
                    case 1:
                        int number = IMStorage.deleteFriend(user, type);
                        // The row leaves the in-memory list only when storage reports exactly one
                        // deleted row; any other count keeps it on screen.
                        if (1 == number) {
                            currentMsgList.remove(position);
                        }
                        break;
                }
                cfAdapter.notifyDataSetChanged();
                // The unread count is read back from storage after the change and passed to the
                // tab badge as a string.
                FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(), "" + IMStorage.countUnreadMessages());
                MessageReadHelper.markAsRead(user, type, getContext());
            }
        });

    }

    private void initViews() {

        getNbBar().setNBTitle("微消息");
        getNbBar().nbBack.setVisibility(View.GONE);
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Clears the items first so that every run of the creator leaves exactly two
                // items, even on a reused menu.
                menu.getMenuItems().clear();
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // set item width
                openItem.setWidth(NetDiskAction.dpToPx(90, getContext()));
                // set item title
                openItem.setTitle("标为已读");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(NetDiskAction.dpToPx(90, getContext()));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.im_currentfriends_activity);
        // initViews and initEvent configure the navigation bar and listView, so they run after
        // setLayout; initData then sets sendMsg and mySequenceId, which the click handlers read.
        initViews();
        initEvent();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        IMChatMsgModel item = currentMsgList.get(arg2);
        String type = item.chattype;
        String user = "";
        // Only a single chat in which the user is the receiver opens the sender; every other case
        // opens the receiver.
        if ("0".equals(type) && mySequenceId.equals(item.receiver_userid)) {// 单聊，自己是接收方
            user = item.sender_userid;
        } else
            user = item.receiver_userid;
        String showname = IMStorage.getDisplayName(user, type);
        // The resolved user id, display name and chat type reach IMChattingActivity as the extras
        // "fromSequenceId", "fromName" and "type".
        Intent orderlistIntent = new Intent(getContext(), IMChattingActivity.class);
        orderlistIntent.putExtra("fromSequenceId", user);
        orderlistIntent.putExtra("fromName", showname);
        orderlistIntent.putExtra("type", type);
        startActivity(orderlistIntent);
    }

    @Override
    public void onNBRight() {
        if (sideMenu == null) {
            String[] titles = {"清空列表", "忽略未读", "清空记录"};
            int[] icons = {R.drawable.img_im_clearrecent, R.drawable.img_im_read, R.drawable.img_im_clearsql,};
            sideMenu = new PullMenu2Popup(getActivity(), getNbBar().nbRight, titles, icons, new IconClickListener() {
                @Override
                public void iconClick(final int idx) {
                    // The idx follows the titles array: 0 clears the list, 1 ignores unread
                    // messages and 2 clears the records.
                    switch (idx) {
                        case 0:
                            // Clearing runs only inside the confirm listener passed here, after
                            // the user accepts the dialog.
                            DialogUtil.showConfirmDialog(getContext(), "清空消息列表", "清空消息列表后聊天记录依然保存,确定清空？", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ChatMessageHelper.markMessagesRead(currentMsgList, mySequenceId, sendMsg);
                                    IMStorage.deleteFriend(null, null);
                                    // The badge gets an empty string rather than a count, because
                                    // the shown messages were just marked read.
                                    FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(), "");
                                    currentMsgList.clear();
                                    cfAdapter.notifyDataSetChanged();
                                }
                            }, null);
                            break;
                        case 1:
                            ChatMessageHelper.markMessagesRead(currentMsgList, mySequenceId, sendMsg);
                            // Unlike options 0 and 2, this keeps the list and only redraws it, so
                            // the rows now show as read.
                            IMStorage.markAllMessagesRead();
                            cfAdapter.notifyDataSetChanged();
                            FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(), "");
                            AppUtil.clearUnread(getContext());
                            break;
                        case 2:
                            DialogUtil.showConfirmDialog(getContext(), "清空聊天记录", "聊天记录清空后无法恢复,确定清空所有聊天记录？", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ChatMessageHelper.markMessagesRead(currentMsgList, mySequenceId, sendMsg);
                                    IMStorage.clearAll();
                                    FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(), "");
                                    currentMsgList.clear();
                                    cfAdapter.notifyDataSetChanged();
                                }
                            }, null);
                            break;
                    }
                }
            });
        }
        sideMenu.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 数据源还是这个，就别创建新的了
        currentMsgList.clear();
        currentMsgList.addAll(getData());
        // A new adapter is built only on the first resume or when the hosting activity differs
        // from the adapter's context; otherwise the refilled shared list is just redrawn.
        if (cfAdapter == null || getActivity() != cfAdapter.getContext()) {
            cfAdapter = new ChatListAdapter(getActivity(), currentMsgList, true);
            listView.setAdapter(cfAdapter);
        } else
            cfAdapter.notifyDataSetChanged();
    }

    /**
     * 依靠接收消息广播才接受事件
     */
    public void receiveMessageAction(String flag) {
        // flag不起作用，只起标识
        if (currentMsgList == null || cfAdapter == null) {
            // Returns when no adapter exists yet, which is the case until the first onResume has
            // run.
            return;
        }
        // Reloads the list from storage in place, just as onResume does.
        currentMsgList.clear();
        currentMsgList.addAll(getData());
        cfAdapter.notifyDataSetChanged();
    }
}
