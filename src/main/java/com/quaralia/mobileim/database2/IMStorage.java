package com.quaralia.mobileim.database2;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.db.DatabaseHelper;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.action.IMMessageTags;
import com.quaralia.mobileim.database.ImDatabaseHelper;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.model.IMRoomInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMStorage {

    public static List<IMChatMsgModel> getRecentChats() {
        List<IMChatMsgModel> results = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return results;
        String FIND_FRIENDS_SQL = "select UserId,UserType from im_friends";
        Cursor cursor = db.rawQuery(FIND_FRIENDS_SQL, null);
        String userid;
        String type;
        while (cursor.moveToNext()) {
            userid = cursor.getString(0);
            type = cursor.getString(1);
            IMChatMsgModel msg = getLastMessage(userid, type);
            if (msg == null) { // 若不存在与此人的聊天记录
                deleteFriend(userid, type);
                continue;
            }
            results.add(msg);
        }
        cursor.close();
        return results;
    }

    public static List<IMChatMsgModel> getMessagesPage(String userid, int pagesize, int page, String chattype) {
        List<IMChatMsgModel> results = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return results;
        int limit = pagesize;
        int offset = 0;
        if (page > 1)
            offset = (page - 1) * pagesize;

        String FIND_CHAT_SQL = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType=? and (IsSend=? or IsSend=?) order by Id asc,SendTime asc limit ? offset ?";
        String[] selectionArg = {userid, userid, "1", chattype, "1", "0", "" + limit, "" + offset};
        Cursor cursor = db.rawQuery(FIND_CHAT_SQL, selectionArg);
        while (cursor.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.msgid = cursor.getString(0);
            model.sender_userid = cursor.getString(1);
            model.sendtime = cursor.getString(2);
            model.receiver_userid = cursor.getString(3);
            model.content = cursor.getString(4);
            model.duration = cursor.getString(5);
            model.msgtype = cursor.getString(6);
            model.issend = cursor.getString(7);
            model.isshow = cursor.getString(8);
            model.filesize = cursor.getString(9);
            model.filestate = cursor.getString(10);
            model.chattype = cursor.getString(11);
            results.add(model);
        }
        cursor.close();
        return results;

    }

    public static List<IMChatMsgModel> getMessagesAround(String userid, int pagesize, String localid, int direction, String chattype) {
        List<IMChatMsgModel> results = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return results;
        int limit = pagesize;
        int offset = 0;

        String FIND_CHAT_SQL;
        String[] selectionArg;
        if (direction > 0) {// 获得指定id之后的消息
            FIND_CHAT_SQL = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ?or Receiver_UserId = ?) and ChatType =?and IsShow = ? and Id>(select Id from im_imessage where MsgId = ?) "
                    + "order by Id asc,SendTime asc limit ? offset ?";
            selectionArg = new String[]{userid, userid, chattype, "1", localid, "" + limit, offset + ""};
        } else {
            // 获得指定id之前的消息
            FIND_CHAT_SQL = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from"
                    + "(select Id,MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and ChatType= ? and IsShow = ? and Id<(select Id from im_imessage where MsgId = ?) order by SendTime desc limit ? offset ? )"
                    + "where Id>-1 order by Id asc,SendTime asc";
            selectionArg = new String[]{userid, userid, chattype, "1", localid, "" + limit, offset + ""};
        }

        Cursor cursor = db.rawQuery(FIND_CHAT_SQL, selectionArg);
        while (cursor.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.msgid = cursor.getString(0);
            model.sender_userid = cursor.getString(1);
            model.sendtime = cursor.getString(2);
            model.receiver_userid = cursor.getString(3);
            model.content = cursor.getString(4);
            model.duration = cursor.getString(5);
            model.msgtype = cursor.getString(6);
            model.issend = cursor.getString(7);
            model.isshow = cursor.getString(8);
            model.filesize = cursor.getString(9);
            model.filestate = cursor.getString(10);
            model.chattype = cursor.getString(11);
            results.add(model);
        }
        cursor.close();

        return results;
    }

    public static synchronized List<IMChatMsgModel> getMessagesAndMarkRead(String userid, String rowid, int limit, boolean greaterthan, String chattype) {
        List<IMChatMsgModel> results = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return results;
        // 将未读消息未读状态去掉
        db.beginTransaction();
        try {
            String FIND_CHAT_SQL_GROUP;
            String CLEAR_UNREAD_SQL_GROUP;
            if ("0".equals(chattype)) {
                if (TextUtils.isEmpty(rowid)) {
                    String[] selectionArg1 = {chattype, userid, userid, "" + limit};
                    FIND_CHAT_SQL_GROUP = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (MsgId in (select MsgId from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?))) "
                            + "order by Id desc, SendTime desc limit ?";
                    Cursor cursor1 = db.rawQuery(FIND_CHAT_SQL_GROUP, selectionArg1);
                    List<IMChatMsgModel> temp1 = new ArrayList<IMChatMsgModel>();
                    while (cursor1.moveToNext()) {
                        IMChatMsgModel model = new IMChatMsgModel();
                        model.msgid = cursor1.getString(0);
                        model.sender_userid = cursor1.getString(1);
                        model.sendtime = cursor1.getString(2);
                        model.receiver_userid = cursor1.getString(3);
                        model.content = cursor1.getString(4);
                        model.duration = cursor1.getString(5);
                        model.msgtype = cursor1.getString(6);
                        model.issend = cursor1.getString(7);
                        model.isshow = cursor1.getString(8);
                        model.filesize = cursor1.getString(9);
                        model.filestate = cursor1.getString(10);
                        model.rowid = cursor1.getInt(11);
                        model.chattype = chattype;
                        temp1.add(model);
                    }
                    CLEAR_UNREAD_SQL_GROUP = "update im_imessage set IsShow=? where Sender_UserId=? and IsShow=? and ChatType=?";
                    String[] whereArgs1 = {"1", userid, "0", chattype};
                    db.execSQL(CLEAR_UNREAD_SQL_GROUP, whereArgs1);
                    int size = temp1.size();
                    for (int i = 0; i < size; i++) {
                        results.add(temp1.get(size - i - 1));
                    }
                    cursor1.close();
                } else if (greaterthan) {// 拉取比指定rowid大的消息
                    FIND_CHAT_SQL_GROUP = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) and Id>? order by Id desc ,SendTime desc";
                    String[] selectionArg = {chattype, userid, userid, rowid};
                    Cursor cursor = db.rawQuery(FIND_CHAT_SQL_GROUP, selectionArg);
                    List<IMChatMsgModel> temp = new ArrayList<IMChatMsgModel>();
                    while (cursor.moveToNext()) {
                        IMChatMsgModel model = new IMChatMsgModel();
                        model.msgid = cursor.getString(0);
                        model.sender_userid = cursor.getString(1);
                        model.sendtime = cursor.getString(2);
                        model.receiver_userid = cursor.getString(3);
                        model.content = cursor.getString(4);
                        model.duration = cursor.getString(5);
                        model.msgtype = cursor.getString(6);
                        model.issend = cursor.getString(7);
                        model.isshow = cursor.getString(8);
                        model.filesize = cursor.getString(9);
                        model.filestate = cursor.getString(10);
                        model.rowid = cursor.getInt(11);
                        model.chattype = chattype;
                        temp.add(model);
                    }
                    CLEAR_UNREAD_SQL_GROUP = "update im_imessage set IsShow=? where Sender_UserId=? and IsShow=? and ChatType=?";
                    String[] whereArgs = {"1", userid, "0", chattype};
                    db.execSQL(CLEAR_UNREAD_SQL_GROUP, whereArgs);
                    int size = temp.size();
                    for (int i = 0; i < size; i++) {
                        results.add(temp.get(size - i - 1));
                    }
                    cursor.close();
                } else {// 拉取比指定rowid小的消息
                    FIND_CHAT_SQL_GROUP = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) and Id<? order by Id desc ,SendTime desc limit ?";
                    String[] selectionArg = {chattype, userid, userid, rowid, "" + limit};

                    Cursor cursor = db.rawQuery(FIND_CHAT_SQL_GROUP, selectionArg);
                    List<IMChatMsgModel> temp = new ArrayList<IMChatMsgModel>();
                    while (cursor.moveToNext()) {
                        IMChatMsgModel model = new IMChatMsgModel();
                        model.msgid = cursor.getString(0);
                        model.sender_userid = cursor.getString(1);
                        model.sendtime = cursor.getString(2);
                        model.receiver_userid = cursor.getString(3);
                        model.content = cursor.getString(4);
                        model.duration = cursor.getString(5);
                        model.msgtype = cursor.getString(6);
                        model.issend = cursor.getString(7);
                        model.isshow = cursor.getString(8);
                        model.filesize = cursor.getString(9);
                        model.filestate = cursor.getString(10);
                        model.rowid = cursor.getInt(11);
                        model.chattype = chattype;
                        temp.add(model);
                    }
                    CLEAR_UNREAD_SQL_GROUP = "update im_imessage set IsShow=? where Sender_UserId=? and IsShow=? and ChatType=?";
                    String[] whereArgs = {"1", userid, "0", chattype};
                    db.execSQL(CLEAR_UNREAD_SQL_GROUP, whereArgs);
                    int size = temp.size();
                    for (int i = 0; i < size; i++) {
                        results.add(temp.get(size - i - 1));
                    }
                    cursor.close();
                }
            } else {
                if (TextUtils.isEmpty(rowid)) {
                    String[] selectionArg1 = {userid, chattype, "" + limit};
                    FIND_CHAT_SQL_GROUP = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? order by Id desc, SendTime desc limit ?";
                    Cursor cursor1 = db.rawQuery(FIND_CHAT_SQL_GROUP, selectionArg1);
                    List<IMChatMsgModel> temp1 = new ArrayList<IMChatMsgModel>();
                    while (cursor1.moveToNext()) {
                        IMChatMsgModel model = new IMChatMsgModel();
                        model.msgid = cursor1.getString(0);
                        model.sender_userid = cursor1.getString(1);
                        model.sendtime = cursor1.getString(2);
                        model.receiver_userid = cursor1.getString(3);
                        model.content = cursor1.getString(4);
                        model.duration = cursor1.getString(5);
                        model.msgtype = cursor1.getString(6);
                        model.issend = cursor1.getString(7);
                        model.isshow = cursor1.getString(8);
                        model.filesize = cursor1.getString(9);
                        model.filestate = cursor1.getString(10);
                        model.rowid = cursor1.getInt(11);
                        model.chattype = chattype;
                        temp1.add(model);
                    }
                    CLEAR_UNREAD_SQL_GROUP = "update im_imessage set IsShow=? where Receiver_UserId=? and IsShow=? and ChatType=?";
                    String[] whereArgs1 = {"1", userid, "0", chattype};
                    db.execSQL(CLEAR_UNREAD_SQL_GROUP, whereArgs1);
                    int size = temp1.size();
                    for (int i = 0; i < size; i++) {
                        results.add(temp1.get(size - i - 1));
                    }
                    cursor1.close();
                } else if (greaterthan) {// 拉取比指定rowid大的消息
                    FIND_CHAT_SQL_GROUP = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? and Id>? order by Id desc ,SendTime desc";
                    String[] selectionArg = {userid, chattype, rowid};
                    Cursor cursor = db.rawQuery(FIND_CHAT_SQL_GROUP, selectionArg);
                    List<IMChatMsgModel> temp = new ArrayList<IMChatMsgModel>();
                    while (cursor.moveToNext()) {
                        IMChatMsgModel model = new IMChatMsgModel();
                        model.msgid = cursor.getString(0);
                        model.sender_userid = cursor.getString(1);
                        model.sendtime = cursor.getString(2);
                        model.receiver_userid = cursor.getString(3);
                        model.content = cursor.getString(4);
                        model.duration = cursor.getString(5);
                        model.msgtype = cursor.getString(6);
                        model.issend = cursor.getString(7);
                        model.isshow = cursor.getString(8);
                        model.filesize = cursor.getString(9);
                        model.filestate = cursor.getString(10);
                        model.rowid = cursor.getInt(11);
                        model.chattype = chattype;
                        temp.add(model);
                    }
                    CLEAR_UNREAD_SQL_GROUP = "update im_imessage set IsShow=? where Receiver_UserId=? and IsShow=? and ChatType=?";
                    String[] whereArgs = {"1", userid, "0", chattype};
                    db.execSQL(CLEAR_UNREAD_SQL_GROUP, whereArgs);
                    int size = temp.size();
                    for (int i = 0; i < size; i++) {
                        results.add(temp.get(size - i - 1));
                    }
                    cursor.close();
                } else {// 拉取比指定rowid小的消息
                    FIND_CHAT_SQL_GROUP = "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? and Id<? order by Id desc ,SendTime desc limit ?";
                    String[] selectionArg = {userid, chattype, rowid, "" + limit};
                    Cursor cursor = db.rawQuery(FIND_CHAT_SQL_GROUP, selectionArg);
                    List<IMChatMsgModel> temp = new ArrayList<IMChatMsgModel>();
                    while (cursor.moveToNext()) {
                        IMChatMsgModel model = new IMChatMsgModel();
                        model.msgid = cursor.getString(0);
                        model.sender_userid = cursor.getString(1);
                        model.sendtime = cursor.getString(2);
                        model.receiver_userid = cursor.getString(3);
                        model.content = cursor.getString(4);
                        model.duration = cursor.getString(5);
                        model.msgtype = cursor.getString(6);
                        model.issend = cursor.getString(7);
                        model.isshow = cursor.getString(8);
                        model.filesize = cursor.getString(9);
                        model.filestate = cursor.getString(10);
                        model.rowid = cursor.getInt(11);
                        model.chattype = chattype;
                        temp.add(model);
                    }
                    CLEAR_UNREAD_SQL_GROUP = "update im_imessage set IsShow=? where Receiver_UserId=? and IsShow=? and ChatType=?";
                    String[] whereArgs = {"1", userid, "0", chattype};
                    db.execSQL(CLEAR_UNREAD_SQL_GROUP, whereArgs);
                    int size = temp.size();
                    for (int i = 0; i < size; i++) {
                        results.add(temp.get(size - i - 1));
                    }
                    cursor.close();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    public static List<IMChatMsgModel> searchMessages(String user, String content, String chattype) {
        List<IMChatMsgModel> results = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return results;
        String sql = "select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType=? and Content like ? order by SendTime asc";
        String args[] = {user, user, "1", chattype, "%" + content + "%"};
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.content = cursor.getString(0);
            model.sendtime = cursor.getString(1);
            model.msgtype = cursor.getString(2);
            model.msgid = cursor.getString(3);
            model.isshow = cursor.getString(4);
            model.sender_userid = cursor.getString(5);
            model.chattype = cursor.getString(6);
            model.receiver_userid = cursor.getString(7);
            results.add(model);
        }
        cursor.close();

        return results;
    }

    public static String getSequenceId(String userguid) {
        String id = "";
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String FIND_USER_SQL = "select SequenceId from MOA_User where UserGuid = ?";
        String[] selectionArg = {userguid};
        Cursor cursor = db.rawQuery(FIND_USER_SQL, selectionArg);
        if (cursor.moveToNext())
            id = cursor.getString(0);
        cursor.close();
        return id;
    }

    public static String getUserGuid(String sequenceid) {
        String guid = "";
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String FIND_USER_SQL = "select userguid from MOA_User where SequenceId = ? ";
        String[] selectionArg = {sequenceid};
        Cursor cursor = db.rawQuery(FIND_USER_SQL, selectionArg);
        while (cursor.moveToNext())
            guid = cursor.getString(0);
        cursor.close();
        return guid;
    }

    public static int countMessages(String userid, String chattype) {
        int count = 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return count;
        String FIND_SQL = "select count(1) from im_imessage where (Sender_UserId = ? "
                + "or Receiver_UserId = ?) and IsShow = ?" + " and ChatType= ? ";
        String[] selectionArg = {userid, userid, "1", chattype};
        Cursor cursor = db.rawQuery(FIND_SQL, selectionArg);
        if (cursor.moveToNext())
            count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public static int clearAll() {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.execSQL("delete from im_imessage ");
        db.execSQL("delete from im_friends ");
        return 1;
    }

    public static synchronized void markAllMessagesRead() {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return;
        String CLEAR_UNREAD_SQL = "update im_imessage set IsShow='1' where IsShow='0'";
        db.execSQL(CLEAR_UNREAD_SQL);
    }

    /**
     * @param userident 指定的未读消息所来自的用户标示
     */
    public static int countUnreadMessagesOf(String userident, String type) {
        int count = 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return count;
        String FIND_SQL = "select count(distinct MsgId) from im_imessage where ";
        String where = "";
        String[] selectionArg = null;
        if ("0".equals(type)) {
            where = "Sender_UserId = ? and IsShow = ? and IsSend=? and ChatType=?";
            selectionArg = new String[]{userident, "0", "1", type};
        } else {
            where = "Receiver_UserId = ? and IsShow = ? and IsSend=? and ChatType=?";
            selectionArg = new String[]{userident, "0", "1", type};
        }
        Cursor cursor = db.rawQuery(FIND_SQL + where, selectionArg);

        if (cursor.moveToNext())
            count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public static int countMessagesBefore(String userid, String rowid) {
        int count = 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return count;
        String FIND_SQL = "select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? "
                + "and ChatType = ? and Id<(select Id from im_imessage where MsgId=?)";
        String[] selectionArg = {userid, userid, "1", "0", rowid};
        Cursor cursor = db.rawQuery(FIND_SQL, selectionArg);
        if (cursor.moveToNext())
            count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public static int countUnreadMessages() {
        int count = 0;
        try {
            SQLiteDatabase db = getDatabase();
            if (db == null)
                return count;
            String FIND_SQL = "select count(distinct MsgId) from im_imessage where IsShow = ? and IsSend=?";
            String[] selectionArg = {"0", "1"};
            Cursor cursor = db.rawQuery(FIND_SQL, selectionArg);

            if (cursor.moveToNext())
                count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static int clearGroups() {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.execSQL("delete from im_groups");
        return 1;
    }

    public static boolean hasGroup(String id, String type) {
        boolean result = false;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return result;
        String FIND_SQL = "select count(*) from im_groups where GroupId=? and Type=?";
        String[] selectionArg = {id, type};
        Cursor cursor = db.rawQuery(FIND_SQL, selectionArg);
        int count = 0;
        while (cursor.moveToNext())
            count = cursor.getInt(0);
        if (count > 0)
            result = true;
        cursor.close();
        return result;
    }

    public static List<IMGroupMemberModel> getGroupMembers(String id, String type) {
        List<IMGroupMemberModel> result = new ArrayList<IMGroupMemberModel>();
        if (TextUtils.isEmpty(id))
            return result;

        SQLiteDatabase db = getDatabase();
        if (db == null)
            return result;
        String FIND_SQL = "select MemberId,IsManager,Card_Nname from im_groupmembers where GroupId=? and Type=?";
        String[] selectionArg = {id, type};
        Cursor cursor = db.rawQuery(FIND_SQL, selectionArg);
        while (cursor.moveToNext()) {
            IMGroupMemberModel model = new IMGroupMemberModel();
            model.groupid = id;
            model.name = cursor.getString(2);
            model.ismanager = cursor.getString(1);
            model.memberid = cursor.getString(0);
            result.add(model);
        }
        cursor.close();
        return result;
    }

    public static boolean isGroupPresent(String group, String type) {
        if (TextUtils.isEmpty(group))
            return false;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return false;
        String FIND_SQL = "select count(0) from im_groups where GroupId=? and Type=?";
        String[] selectionArg = {group, type};
        Cursor cursor = db.rawQuery(FIND_SQL, selectionArg);
        boolean result = false;
        while (cursor.moveToNext())
            if (cursor.getInt(0) > 0)
                result = true;
        cursor.close();
        return result;
    }

    public static synchronized int saveMessage(IMChatMsgModel msg, String account) {
        // 保存消息到数据库
        int rowid = 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return rowid;
        db.beginTransaction();
        try {
            insertMessage(db, msg, account);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        rowid = 1;
        return rowid;
    }

    public static synchronized int saveMessages(List<IMChatMsgModel> msgs, String account) {
        // 保存消息到数据库
        int rowid = 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return rowid;
        db.beginTransaction();
        try {
            for (IMChatMsgModel msg : msgs)
                insertMessage(db, msg, account);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        rowid = 1;
        return rowid;
    }

    private static void insertMessage(SQLiteDatabase db, IMChatMsgModel msg, String selfUserid) {
        List<String> msgs = new ArrayList<String>();
        String content = msg.content;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(msg.sender_userid) || TextUtils.isEmpty(msg.receiver_userid))// 对内容的校验
            return;

        if ("0".equals(msg.msgtype)) {
            msgs = splitContent(content);
        } else {// 其余消息类型不拆分
            msgs.add(content);
        }

        Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId = ? and Content=?", new String[]{msg.msgid, msgs.get(0)});
        if (cursor.getCount() < 1) {// 此消息不存在
            for (String temp : msgs) {
                String SAVE_NEW_CHAT_SQL = "insert into im_imessage(MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType) values(?,?,?,?,?,?,?,?,?,?,?,?)";
                Object[] bindArgs = new Object[]{msg.msgid, msg.sender_userid, msg.sendtime,
                        msg.receiver_userid, temp, msg.duration, msg.msgtype, msg.issend,
                        msg.isshow, msg.filesize, msg.filestate, msg.chattype};
                db.execSQL(SAVE_NEW_CHAT_SQL, bindArgs);
            }

            String ownerid = msg.receiver_userid;
            if ("0".equals(msg.chattype) && selfUserid.equals(msg.receiver_userid))// 单聊中收到的消息，会话对象为发送者
                ownerid = msg.sender_userid;

            if (!selfUserid.equals(ownerid)) {// 不为自己建立会话
                String FIND_CHAT_USER = "select UserId from im_friends where UserId = ? and UserType= ?";
                String SAVE_NEW_CHAT_USER = "insert into im_friends(UserId,UserType) values(?,?)";
                // 检查表中是否已经存在此用户
                cursor = db.rawQuery(FIND_CHAT_USER, new String[]{ownerid, msg.chattype});
                if (cursor.getCount() < 1) {// 此用户不存在，新建之
                    db.execSQL(SAVE_NEW_CHAT_USER, new Object[]{ownerid, msg.chattype});
                }

            }
        }
        cursor.close();
    }

    private static List<String> splitContent(String content) {
        List<String> listContent = new ArrayList<String>();
        String strTemp = content;
        // 按文件标签拆分消息
        if (ChatMessageHelper.containsFileTag(content)) {
            while (true) {
                int index = strTemp.indexOf(IMMessageTags.Delimiters.imageEndTag) + IMMessageTags.Delimiters.imageEndTag.length();
                strTemp = strTemp.substring(index);
                if (ChatMessageHelper.containsFileTag(strTemp)) {
                    listContent.add(content.substring(0, index));
                    content = strTemp;
                } else {
                    listContent.add(content);
                    break;
                }
            }
        }

        if (listContent.isEmpty()) {
            listContent.add(content);
        }
        return listContent;
    }

    public static synchronized int updateFileStateById(String id, String state) {
        if (TextUtils.isEmpty(id))
            return 1;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;

        String sql = "update im_imessage set FileState=? where Id=?";
        Object[] bindArgs = new Object[]{state, id};
        db.execSQL(sql, bindArgs);
        return 1;
    }

    public static synchronized int updateFileStateByState(String oldstate, String newstate) {

        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;

        String sql = "update im_imessage set FileState=? where FileState=?";
        Object[] bindArgs = new Object[]{newstate, oldstate};
        db.execSQL(sql, bindArgs);
        return 1;
    }

    public static synchronized int updateFileStateAndGetId(String msgid, String state) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;

        String sql = "update im_imessage set FileState=? where MsgId=?";
        Object[] bindArgs = new Object[]{state, msgid};
        db.execSQL(sql, bindArgs);
        Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId=?", new String[]{msgid});
        int id = 0;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    public static int findMessageId(String msgid, String content) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return -1;
        Cursor cursor = db.rawQuery("select Id,Content from im_imessage where MsgId=?", new String[]{msgid});
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
        } else {// 消息表里可能存在MsgId相同但内容不同的记录
            boolean found = false;
            while (cursor.moveToNext()) {
                String temp = cursor.getString(1);
                if (temp.contains(content)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                cursor.close();
                return -1;
            }
        }
        int rowid = cursor.getInt(0);
        cursor.close();
        return rowid;
    }

    public static String getFileState(int rowid) {
        String state = "";
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return state;
        Cursor cursor = db.rawQuery("select FileState from im_imessage where Id=? ", new String[]{"" + rowid});
        if (cursor.moveToNext())
            state = cursor.getString(0);
        cursor.close();
        return state;
    }

    public static String getUserName(String userid) {
        return getDisplayName(userid, "0");
    }

    public static String getDisplayName(String name, String type) {
        if (TextUtils.isEmpty(name))
            return "";
        String result = "未知";
        Cursor cursor;
        if ("0".equals(type)) {// 个人
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            String FIND_USER_SQL = "select displayname from MOA_User where SequenceId=?";
            cursor = db.rawQuery(FIND_USER_SQL, new String[]{name});
            while (cursor.moveToNext())
                result = cursor.getString(0);
        } else {
            SQLiteDatabase db = getDatabase();
            String FIND_SQL = "select GroupName from im_groups where GroupId=? and Type=?";
            String[] selectionArg = {name, type};
            cursor = db.rawQuery(FIND_SQL, selectionArg);
            while (cursor.moveToNext())
                result = cursor.getString(0);

        }
        cursor.close();
        return result;

    }

    public static IMChatMsgModel getLastMessage(String userid, String chattype) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return null;
        String FIND_CHAT_SQL;
        String[] selectionArg;
        IMChatMsgModel model = null;
        if ("0".equals(chattype)) {
            FIND_CHAT_SQL = "select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage"
                    + " where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) order by Id desc,SendTime desc limit 1 offset 0";
            selectionArg = new String[]{chattype, userid, userid};
        } else {// 群组类会话
            FIND_CHAT_SQL = "select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage"
                    + " where Receiver_UserId = ? and ChatType=? order by Id desc,SendTime desc limit 1 offset 0";
            selectionArg = new String[]{userid, chattype};
        }
        Cursor cursor = db.rawQuery(FIND_CHAT_SQL, selectionArg);
        if (cursor.moveToNext()) {// 若存在此人的聊天记录
            model = new IMChatMsgModel();
            model.content = cursor.getString(0);
            model.sendtime = cursor.getString(1);
            model.msgtype = cursor.getString(2);
            model.msgid = cursor.getString(3);
            model.isshow = cursor.getString(4);
            model.sender_userid = cursor.getString(5);
            model.chattype = cursor.getString(6);
            model.receiver_userid = cursor.getString(7);
        }
        cursor.close();
        return model;
    }

    public static synchronized int saveGroups(List<IMGroupInfoModel> groups) {
        if (groups.isEmpty())
            return 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.beginTransaction();
        try {
            for (IMGroupInfoModel group : groups) {
                String SAVE_GROUP_SQL = "insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)";
                Object[] bindArgs = new Object[]{group.groupid, group.groupname, group.introduction, group.notice, group.joinsetting, group.creatorid, group.ownerid, group.ownerusertype, "1", group.createtime};
                db.execSQL(SAVE_GROUP_SQL, bindArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    public static synchronized int saveRooms(List<IMRoomInfoModel> groups) {
        if (groups.isEmpty())
            return 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.beginTransaction();
        try {
            for (IMRoomInfoModel group : groups) {
                String SAVE_GROUP_SQL = "insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)";
                Object[] bindArgs = new Object[]{group.roomid, group.roomname, group.introduction, group.notice, group.joinsetting, group.creatorid, group.ownerid, group.ownerusertype, "2", group.createtime};
                db.execSQL(SAVE_GROUP_SQL, bindArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    public static List<IMGroupInfoModel> getGroupsByType(String type) {
        List<IMGroupInfoModel> list = new ArrayList<IMGroupInfoModel>();
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return list;

        String FIND_GROUPS_SQL = "select GroupId,GroupName,Type from im_groups where Type=?";
        Cursor cursor = db.rawQuery(FIND_GROUPS_SQL, new String[]{type});
        while (cursor.moveToNext()) {
            IMGroupInfoModel model = new IMGroupInfoModel();
            model.groupid = cursor.getString(0);
            model.groupname = cursor.getString(1);
            model.type = cursor.getString(2);
            list.add(model);
        }
        cursor.close();

        return list;
    }

    public static synchronized int saveGroupMembers(List<IMGroupMemberModel> members, String groupid, String type) {
        if (members.isEmpty())
            return 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.beginTransaction();
        try {
            // 清空群成员
            String deletegroupmembers_sql = "delete from im_groupmembers where GroupId=? and Type=?";
            db.execSQL(deletegroupmembers_sql, new Object[]{groupid, type});
            for (IMGroupMemberModel member : members) {
                String SAVE_SQL = "insert into im_groupmembers (MemberId,GroupId,IsManager,Card_Nname,Type) values(?,?,?,?,?)";
                String name = getDisplayName(member.memberid, "0");
                Object[] bindArgs = new Object[]{member.memberid, groupid, member.ismanager, name, type};
                db.execSQL(SAVE_SQL, bindArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    public static Map<String, Object> getMessageDetail(String msgid) {
        Map<String, Object> result = new HashMap<String, Object>();
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return result;
        String sql = "select Content,IsSend,ChatType,MsgType from im_imessage where MsgId=?";
        Cursor cursor = db.rawQuery(sql, new String[]{msgid});
        if (cursor.moveToNext()) {
            result.put("Content", cursor.getString(0));
            result.put("IsSend", cursor.getString(1));
            result.put("ChatType", cursor.getString(2));
            result.put("MsgType", cursor.getString(3));
        }
        cursor.close();
        return result;

    }

    public static synchronized int updateIsSend(String issend, String msgid) {

        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        if (TextUtils.isEmpty(msgid))
            db.execSQL("update im_imessage set IsSend=? where IsSend='' or IsSend is null", new Object[]{issend});
        else
            db.execSQL("update im_imessage set IsSend=? where MsgId=?", new Object[]{issend, msgid});
        return 1;
    }

    public static int deleteMessage(int rowid) {
        if (rowid < 0)
            return 0;
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.execSQL("delete from im_imessage where Id=?", new String[]{"" + rowid});
        return 1;
    }

    public static int deleteMessagesByMsgId(String msgid) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.execSQL("delete from im_imessage where MsgId=?", new String[]{msgid});
        return 1;
    }

    public static int deleteGroup(String groupid, String type) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.execSQL("delete from im_groups where GroupId=? and Type=?", new String[]{groupid, type});
        deleteChatWithUser(groupid, type);
        return 1;
    }

    public static int deleteGroupMember(String groupid, String userid, String type) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.execSQL("delete from im_groupmembers where GroupId=? and MemberId=? and Type=?", new String[]{groupid, userid, type});
        return 1;
    }

    public static int deleteFriend(String user, String chattype) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        if (TextUtils.isEmpty(user)) {
            db.execSQL("delete from im_friends");
            db.execSQL("update im_imessage set IsShow=? where IsShow=?", new String[]{"1", "0"});
        } else {
            db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[]{user, chattype});
            db.execSQL("update im_imessage set IsShow=? where IsShow=? and IsSend=? and ChatType=? and (Sender_UserId=? or Receiver_UserId=?)", new String[]{"1", "0", "1", chattype, user, user});
        }
        return 1;
    }

    public static int deleteChatWithUser(String user, String chattype) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return 0;
        db.execSQL("delete from im_imessage where ChatType=? and (Sender_UserId=? or Receiver_UserId=?)", new String[]{chattype, user, user});
        db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[]{user, chattype});
        return 1;
    }

    private static SQLiteDatabase getDatabase() {
        ImDatabaseHelper dbHelper = ImDatabaseHelper.getInstance();
        return dbHelper != null ? dbHelper.getWritableDatabase() : null;
    }

    public static synchronized void markReadByUser(String type, String user) {
        SQLiteDatabase db = getDatabase();
        if (db == null)
            return;
        String CLEAR_UNREAD_SQL = "update im_imessage set IsShow='1' where ";
        String where;
        if ("0".equals(type)) {//将消息设置成已读
            where = "Sender_UserId" + "=? and IsShow='0' and ChatType=?";
            Object[] whereArgs1 = {user, type};
            db.execSQL(CLEAR_UNREAD_SQL + where, whereArgs1);
        } else {
            where = "Receiver_UserId" + "=? and IsShow='0' and ChatType=?";
            Object[] whereArgs1 = {user, type};
            db.execSQL(CLEAR_UNREAD_SQL + where, whereArgs1);
        }
    }
}
