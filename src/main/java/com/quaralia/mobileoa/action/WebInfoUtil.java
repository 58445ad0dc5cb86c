/*
 * Static helpers that turn server JSON responses, each wrapped in a "UserArea" object, into
 * info-list, info-detail and feedback models. They also cache web-info categories in the local
 * SQLite table MOA_Webinfo_Category and read them back. buildMailHtml builds a mail-style HTML
 * page from a detail and its feedback list, and calls getOuName for each entry to look up a
 * department through the MOA_User and MOA_OU tables. The parse methods only log exceptions, so
 * callers get an empty list, or a null detail, instead of an error.
 */
package com.quaralia.mobileoa.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.DatabaseHelper;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.quaralia.mobileoa.model.MOAWebInfoDetailModel;
import com.quaralia.mobileoa.model.MOAWebInfoFeedBackModel;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.mobileoa.model.MOAWebInfolAttachModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/***
 * 门户 基本投实体具体VM，实现简单的逻辑代码
 * buildMailHtml：邮件拼合页面
 * parseInfoList：解析信息列表
 * queryCategories：从本地获取分类数据
 * saveCategories：缓存分类数据
 * parseInfoDetail：解析信息详情
 * getParentCategoryGuid：获取父层分类ID
 * getOuName：根据用户ID，获取部门名称
 * parseFeedBackList：解析反馈列表
 *
 */

public class WebInfoUtil
{
    /**************** Public Static Methods ******************/

    /**
     * 邮件拼合页面
     *
     * @param list       反馈列表
     * @param detail     邮件详情
     * @param appendStr  附加的模板内容
     * @param mailString 模板内容
     * @param cssType    模板样式
     * @return String
     */
    public static String buildMailHtml(List<MOAWebInfoFeedBackModel> list,
                                       MOAWebInfoDetailModel detail, String appendStr,
                                       String mailString, String cssType)
    {
        // Collects one formatted block per feedback entry. It stays empty when list is null, so
        // the page is then built with no replies.
        String appendhtml = "";

        if (list != null)
        {
            for (MOAWebInfoFeedBackModel tmp : list)
            {
                // Changes the caller's feedback model in place, adding the reply-con class to
                // every opening paragraph tag.
                tmp.FeedBackContent = tmp.FeedBackContent.replaceAll("<p>",
                        "<p class=\"reply-con\">");

                String ouName = WebInfoUtil.getOuName(tmp.UserGuid);

                String photoUrl = RequestUtil.buildPhotoUrl(tmp.UserGuid);
                // appendStr fills its placeholders in this order: photo URL, display name,
                // department, content and reply time.
                String htmlTmp = String.format(appendStr, photoUrl,
                        tmp.DispName, ouName, tmp.FeedBackContent, tmp.BackTime);
                appendhtml += htmlTmp;
            }
        }

        // Runs after formatting, so newlines in the template and in the values alike become <br>.
        String content = appendhtml.replace("\n", "<br>");
        // Rewrites the caller's detail content in place, not a copy.
        detail.content = detail.content.replace("\n", "<br>");

        String csstemplete = "mail.css";
        // Only "1" selects mail2.css, and any other value keeps mail.css. A null cssType throws
        // here.
        if (cssType.equals("1"))
        {
            csstemplete = "mail2.css";
        }
        // mailString fills its placeholders in this order: stylesheet name, title, poster, date,
        // body and the joined reply HTML.
        return String.format(mailString, csstemplete, detail.title,
                detail.postUserName, detail.infoDate, detail.content,
                content);

    }

    /**
     * 解析信息列表
     *
     * @param obj 原始数据
     * @return List<MOAWebInfoModel> 数据集
     */
    public static List<MOAWebInfoModel> parseInfoList(
            Object obj)
    {
        // Returned unchanged when parsing fails or InfoList is not an array.
        List<MOAWebInfoModel> list = new ArrayList<>();

        try
        {
            JsonObject content = (JsonObject) obj;
            JsonObject body = content.getAsJsonObject("UserArea");

            // Checks the runtime type of the member. A string or object sent in place of an array
            // leaves the list empty. A missing key makes get return null, so getClass throws, and
            // the exception is caught below.
            Class tClass = body.get("InfoList").getClass();
            if (JsonArray.class == tClass)
            {
                JsonArray ol = body.getAsJsonArray("InfoList");
                List<MOAWebInfoModel> list2 = JsonUtil.fromJsonArray(ol,
                        MOAWebInfoModel.class, "Info");
                list = list2;
            }

        }
        catch (Exception e)
        {
            // A failed cast or a missing UserArea is only logged, and the empty default list is
            // returned.
            e.printStackTrace();
        }

        return list;
    }

    public static List<MOAWebInfoCateGoryModel> queryCategories(String parentId)
    {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Returns only the direct children of parentId, one level deep.
        String sql = "SELECT CategoryGuid,CategoryName,ParentCategoryGuid,IsTongzhiGongGao"
                + " FROM MOA_Webinfo_Category WHERE ParentCategoryGuid=?";

        Cursor cursor = db.rawQuery(sql, new String[]
                {parentId});

        List<MOAWebInfoCateGoryModel> result = new ArrayList<MOAWebInfoCateGoryModel>();
        // Yields an empty list when no row matches.
        while (cursor.moveToNext())
        {
            MOAWebInfoCateGoryModel tmp = new MOAWebInfoCateGoryModel();
            tmp.CategoryGuid = cursor.getString(0);
            tmp.CategoryName = cursor.getString(1);
            tmp.ParentCategoryGuid = cursor.getString(2);
            tmp.IsTongzhiGongGao = cursor.getString(3);
            result.add(tmp);

        }
        cursor.close();

        return result;
    }

    public static void saveCategories(JsonObject o)
    {
        try
        {
            JsonObject body = o.getAsJsonObject("UserArea");

            Class tClass = body.get("CateGoryList").getClass();
            if (JsonArray.class == tClass)
            {
                JsonArray ol = body.getAsJsonArray("CateGoryList");

                List<MOAWebInfoCateGoryModel> list = JsonUtil.fromJsonArray(
                        ol, MOAWebInfoCateGoryModel.class,
                        "CateGoryInfo");

                DatabaseHelper dbHelper = DatabaseHelper.getInstance();
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // Existing rows are deleted only when the new list has entries, so an empty or
                // missing response keeps the old cache.
                if (list != null && list.size() > 0)
                {
                    String sql = null, sql2 = null;

                    sql2 = "delete from MOA_Webinfo_Category";
                    db.execSQL(sql2);

                    // The four values are positional, so they must match the table's column order:
                    // guid, name, parent guid, then the notice flag.
                    sql = "INSERT INTO MOA_Webinfo_Category VALUES(?,?,?,?)";

                    for (int i = 0; i < list.size(); i++)
                    {
                        MOAWebInfoCateGoryModel tmp = list.get(i);
                        db.execSQL(sql, new String[]
                                {tmp.CategoryGuid, tmp.CategoryName,
                                        tmp.ParentCategoryGuid, tmp.IsTongzhiGongGao});
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static MOAWebInfoDetailModel parseInfoDetail(Object obj)
    {
        // Stays null if the cast, lookup or mapping fails.
        MOAWebInfoDetailModel imd = null;

        try
        {
            JsonObject content = (JsonObject) obj;
            JsonObject body = content.getAsJsonObject("UserArea");
            JsonObject work = body.getAsJsonObject("SigleInfoRecord");

            Object object = JsonUtil.fromJsonObject(work,
                    MOAWebInfoDetailModel.class);
            if (object != null)
            {
                imd = (MOAWebInfoDetailModel) object;
            }

            // Attachments are read only when AttachFiles is an array. If mapping gave null,
            // setting attachList throws, which is caught, and null is returned.
            Class tClass = work.get("AttachFiles").getClass();
            if (JsonArray.class == tClass)
            {
                JsonArray ol = work.getAsJsonArray("AttachFiles");

                List<MOAWebInfolAttachModel> list = JsonUtil.fromJsonArray(ol,
                        MOAWebInfolAttachModel.class, "SingleFile");
                imd.attachList = list;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return imd;

    }

    public static String getParentCategoryGuid(String categoryId)
    {
        // An empty id returns null without a query, while an id with no matching row returns "",
        // so the two cases can be told apart.
        if ("".equals(categoryId))
            return null;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql = "SELECT ParentCategoryGuid FROM MOA_Webinfo_Category WHERE CategoryGuid=?";

        Cursor cursor = db.rawQuery(sql, new String[]
                {categoryId});

        // Default for an id that is not in the cached table.
        String data = "";
        if (cursor.moveToNext())
        {
            data = cursor.getString(0);
        }

        cursor.close();

        return data;

    }

    /**
     * 根据用户ID，获取部门名称
     *
     * @param usID 用户ID
     * @return 部门名称String
     */
    public static String getOuName(String usID)
    {
        // Stays "" when the user is unknown or their OUGuid has no MOA_OU row.
        String data = "";
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The subquery maps the user to their OU guid, and the outer query maps that guid to its
        // name. If the subquery finds several rows, SQLite compares against the first one.
        String sql = "SELECT OUName FROM MOA_OU WHERE OUGuid"
                + " = (SELECT OUGuid FROM MOA_User WHERE UserGuid=?)";

        Cursor cursor = db.rawQuery(sql, new String[]
                {usID});

        if (cursor.moveToNext())
        {
            data = cursor.getString(0);
        }

        cursor.close();
        return data;
    }

    public static List<MOAWebInfoFeedBackModel> parseFeedBackList(
            Object obj)
    {
        // Same pattern as parseInfoList: a missing or non-array FeedBackList yields this empty
        // list.
        List<MOAWebInfoFeedBackModel> list = new ArrayList<>();

        try
        {
            JsonObject content = (JsonObject) obj;
            JsonObject body = content.getAsJsonObject("UserArea");
            JsonArray ol = null;

            Class tClass = body.get("FeedBackList").getClass();
            if (JsonArray.class == tClass)
            {
                ol = body.getAsJsonArray("FeedBackList");
                // Each element is mapped with the "FeedBack" tag, and the result replaces the
                // empty default.
                List<MOAWebInfoFeedBackModel> list2 = JsonUtil.fromJsonArray(
                        ol, MOAWebInfoFeedBackModel.class, "FeedBack");
                list = list2;
            }

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

        return list;
    }


}
