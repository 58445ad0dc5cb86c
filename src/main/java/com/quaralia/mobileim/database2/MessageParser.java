/*
 * Turns JSON strings pushed for chats, groups and rooms into IMChatMsgModel objects or removal
 * ids. Each method picks its branch by the exact leading text of the raw string, such as {"chat":,
 * so whitespace before the first key matches no branch. Parse errors are printed and reported as a
 * null model, an empty id or empty strings rather than thrown.
 */
package com.quaralia.mobileim.database2;

import com.quaralia.mobileim.model.IMChatMsgModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MessageParser
{
  /**
   * Each branch descends two levels to the payload and fills the model. chattype is "0" for chat
   * and filetrans, "1" for the group kinds and "2" for the room kinds. msgtype is "1" only for the
   * three file kinds, which also set filesize and filestate "1".
   */
  public static IMChatMsgModel parseChatMessage(String msg)
  {
	IMChatMsgModel m = new IMChatMsgModel();
    JSONObject jsonObject;
    try
    {
      jsonObject  =  new  JSONObject(msg);
      if(msg.startsWith("{\"chat\":"))
      {
        JSONObject chatmsg = jsonObject.getJSONObject("chat");
        jsonObject  =  chatmsg.getJSONObject("sendmessage");
        
        m.content = jsonObject.getString("content");
        m.receiver_userid = jsonObject.getString("receiver");
        m.sender_userid = jsonObject.getString("sender");
        m.sendtime = jsonObject.getString("sendtime");
        m.chattype = "0";
        m.msgtype = "0";
      }
      else if(msg.startsWith("{\"filetrans\":"))
      {
        JSONObject filemsg = jsonObject.getJSONObject("filetrans");
        jsonObject=filemsg.getJSONObject("sendfile");
        
        m.content = jsonObject.getString("filename");
        m.receiver_userid = jsonObject.getString("receiver");
        m.filesize = jsonObject.getString("filesize");
        m.sender_userid = jsonObject.getString("sender");
        m.sendtime = jsonObject.getString("sendtime");
        m.filestate = "1";
        m.chattype = "0";
        m.msgtype = "1";
      }
      else if(msg.startsWith("{\"groupchat\":"))
      {
        JSONObject gmsg = jsonObject.getJSONObject("groupchat");
        jsonObject=gmsg.getJSONObject("sendmessage");
        
        m.content = jsonObject.getString("content");
        m.receiver_userid = jsonObject.getString("groupid");
        m.sender_userid = jsonObject.getString("sender");
        m.sendtime = jsonObject.getString("sendtime");   
        m.chattype = "1";
        m.msgtype = "0";
      }
      else if(msg.startsWith("{\"roomchat\":"))
      {       
        JSONObject rmsg = jsonObject.getJSONObject("roomchat");
        jsonObject=rmsg.getJSONObject("sendmessage");
        
        m.content = jsonObject.getString("content");
        m.receiver_userid = jsonObject.getString("roomid");
        m.sender_userid = jsonObject.getString("sender");
        m.sendtime = jsonObject.getString("sendtime");
        m.chattype = "2";   
        m.msgtype = "0";
      }
      else if(msg.startsWith("{\"groupsharefiles\":"))
      {
        // Shared files give their sender as memberid and their time as uploadtime, instead of
        // sender and sendtime.
        JSONObject filemsg = jsonObject.getJSONObject("groupsharefiles");
        jsonObject=filemsg.getJSONObject("uploadfile");
        
        m.content = jsonObject.getString("filename");
        m.receiver_userid = jsonObject.getString("groupid");
        m.filesize = jsonObject.getString("filesize");
        m.sender_userid = jsonObject.getString("memberid");
        m.sendtime = jsonObject.getString("uploadtime");
        m.filestate = "1";    
        m.chattype = "1";
        m.msgtype = "1";
      }
      else if(msg.startsWith("{\"roomsharefiles\":"))
      {
        JSONObject filemsg = jsonObject.getJSONObject("roomsharefiles");
        jsonObject=filemsg.getJSONObject("uploadfile");
        
        m.content = jsonObject.getString("filename");
        m.receiver_userid = jsonObject.getString("roomid");
        m.filesize = jsonObject.getString("filesize");
        m.sender_userid = jsonObject.getString("memberid");
        m.sendtime = jsonObject.getString("uploadtime");
        m.filestate = "1";    
        m.chattype = "2";
        m.msgtype = "1";
      }
      // id is read from whichever object the branch reached. With no matching prefix that is the
      // outer object and sendtime stays null, so the method ends in the catch and returns null.
      m.msgid = jsonObject.getString("id"); 
      
      //correct date format
      if(m.sendtime.contains("/"))
      {
        // Slash-separated times get dashes and are then round-tripped through the formatter, so
        // one-digit month, day or hour parts come back zero-padded as yyyy-MM-dd HH:mm:ss.
        m.sendtime = m.sendtime.replace("/", "-");
      }
      
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = null;
      try {

       date =  sdf.parse(m.sendtime);



      } catch (ParseException e) {

       e.printStackTrace();

      }
      // If parsing failed, date is null and format throws, so the whole message is dropped and
      // null is returned.
      m.sendtime = sdf.format(date);
      
      return m;
    } catch (Exception e)
    {
     e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Handles uploadsuperobject payloads under chat, groupchat or roomchat. Only the receiver key
   * and chattype depend on the branch; content comes from superobjectcode and msgtype is "0". With
   * no matching prefix, id and the other fields are read from the outer object, and any failure
   * returns null.
   */
  public static IMChatMsgModel parseSuperObjectMessage(String msg)
  {
	IMChatMsgModel m = new IMChatMsgModel();  
    JSONObject jsonObject;
    try {
        jsonObject  =  new  JSONObject(msg);
        if(msg.startsWith("{\"chat\":"))
        {
          JSONObject chatmsg = jsonObject.getJSONObject("chat");
          jsonObject  =  chatmsg.getJSONObject("uploadsuperobject");
          
          m.receiver_userid = jsonObject.getString("receiver");
          m.chattype = "0";
        }
        else if(msg.startsWith("{\"groupchat\":"))
        {
          JSONObject gmsg = jsonObject.getJSONObject("groupchat");
          jsonObject=gmsg.getJSONObject("uploadsuperobject");
          
          m.receiver_userid = jsonObject.getString("groupid");
          m.chattype = "1";
        }
        else if(msg.startsWith("{\"roomchat\":"))
        {
          JSONObject rmsg = jsonObject.getJSONObject("roomchat");
          jsonObject=rmsg.getJSONObject("uploadsuperobject");
          
          m.receiver_userid = jsonObject.getString("roomid");
          m.chattype = "2";
        }
        m.msgid = jsonObject.getString("id"); 
        m.content = jsonObject.getString("superobjectcode");
        m.sender_userid = jsonObject.getString("sender");
        m.sendtime = jsonObject.getString("sendtime");
        m.msgtype = "0";
        
        if(m.sendtime.contains("/"))
        {
          m.sendtime = m.sendtime.replace("/", "-");
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
         date =  sdf.parse(m.sendtime);
        } catch (ParseException e) {
         e.printStackTrace();
        }
        m.sendtime = sdf.format(date);
        m.filestate = "1";
        return m;
    } catch (Exception e)
    {
     e.printStackTrace();
    }
	return null;
  }
  
  /**
   * Returns the roomid of a rooms/removeroom message or the groupid of a groups/removegroup
   * message. Any other prefix, or a missing key, gives "".
   */
  public static String parseRemovedId(String msg)
  {
    JSONObject jsonObject;
    try
    {
      jsonObject  =  new  JSONObject(msg);      
      if(msg.startsWith("{\"rooms\":"))
      {
        JSONObject removeroom = jsonObject.getJSONObject("rooms");
        jsonObject  =  removeroom.getJSONObject("removeroom");        
        return jsonObject.getString("roomid").toString();
      }
      else if(msg.startsWith("{\"groups\":"))
      {
        JSONObject removegroup = jsonObject.getJSONObject("groups");
        jsonObject  =  removegroup.getJSONObject("removegroup");        
        return jsonObject.getString("groupid").toString();
      }    
    } catch (Exception e)
    {
     e.printStackTrace();
    }
    return "";
  }
  
  public static String[] parseRemovedMember(String msg)//已经被踢出群/room
  {
    // Slot 0 holds the room or group id and slot 1 the memberid. Both start as "", so an unmatched
    // prefix returns two empty strings. A missing memberid after a found id leaves slot 0 filled
    // and slot 1 empty.
    String[] returnStr = new String[2]; 
    returnStr[0] = "";
    returnStr[1] = ""; 
    
    JSONObject jsonObject;
    try
    {
      jsonObject  =  new  JSONObject(msg);      
      if(msg.startsWith("{\"rooms\":"))
      {
        JSONObject removeroom = jsonObject.getJSONObject("rooms");
        jsonObject  =  removeroom.getJSONObject("removeroommember"); 
        returnStr[0] = jsonObject.getString("roomid").toString();
        returnStr[1] = jsonObject.getString("memberid").toString();
      }
      else if(msg.startsWith("{\"groups\":"))
      {
        JSONObject removegroup = jsonObject.getJSONObject("groups");
        jsonObject  =  removegroup.getJSONObject("removegroupmember");
        returnStr[0] = jsonObject.getString("groupid").toString();
        returnStr[1] = jsonObject.getString("memberid").toString();
      }    
    } catch (Exception e)
    {
     e.printStackTrace();
    }
    
    return returnStr;
  }
}
