package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.request.WaitHandleDetailDoneTask;
import com.quaralia.mobileoa.request.HandleListTask;
import com.quaralia.mobileoa.request.UnHandleListTask;
import com.quaralia.mobileoa.request.WaitHandleDetailTask;
import com.quaralia.mobileoa.request.OpinionCommTask;
import com.quaralia.mobileoa.request.UserOpinionTask;
import com.quaralia.mobileoa.request.DeleteAttachmentTask;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoHandleModel;
import com.quaralia.mobileoa.model.MOATodoOpinionModel;
import com.quaralia.mobileoa.model.MOATransactorModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 待办逻辑代码
 */
public class TodoAction extends ActionBase
{
    /**************** Public Static Fields ***************/
    public static String todoGuid = "";
    /**
     * Of these strings, parseWorkflowInfo sets canEditZw through pdfDownloadUrl. parseFlowInfoOnly
     * sets only canEditZw, always to "0", plus formShowUrl and pdfDownloadUrl, so isFirst,
     * processGuid and the GUIDs keep the previous item's values.
     */
    public static String canEditZw = "";
    public static String isFirst = "";
    public static String processGuid = "";
    public static String workItemGuid = "";
    /**
     * This keeps its earlier value when a response has no MessageItemGuid, because that read's
     * failure is swallowed.
     */
    public static String messageItemGuid = "";
    public static String processVersionInstanceGuid = "";
    public static String formShowUrl = "";
    public static String pdfDownloadUrl = "";// 正文PDF下载URL
    /**
     * Both parse methods reset this to "". It becomes non-empty only when a material of type
     * "webflowattach" is found.
     */
    public static String attachUrl = "";// 附件URL

    /**
     * This stays null until parseWorkflowInfo runs, because parseFlowInfoOnly never assigns it.
     */
    public static MOATodoActivityInfoModel todoActivityInfo; // 当前步骤信息
    public static String attachCompetence = ""; // 附件权限
    /**
     * A successful parse clears the old list and then replaces it with a new list object. Code
     * that kept a reference to the old list therefore sees it empty rather than updated.
     */
    public static List<MOAMaterialInfoModel> materialList = new ArrayList<>();
    public static List<MOAOperationModel> operationList = new ArrayList<>();
    public static List<MOAFlowInfoModel> flowInfoList = new ArrayList<>();

    /**************** Define Fields ****************/

    public List<MOATodoHandleModel> handleList = new ArrayList<>(); // 经办数据
    /**
     * This is sent as the handleType of both list requests and is empty unless a caller sets it.
     */
    public String currentActivityGuid = "";

    /**************** Constructors ****************/
    public TodoAction(MOABaseActivity activity)
    {
        super(activity);
        // Creating the directory here makes sure the parent folder of getTodoPdfPath exists before
        // any download writes there.
        ensureTodoDir();
    }

    /**
     * 获取待办事项PDF的存放路径
     *
     * @return PDF存放路径
     */
    public static String getTodoPdfPath()
    {
        // The file name is fixed, so every to-do item uses this same single path.
        return AppUtil.getStoragePath() + "/attach/todo/GW.pdf";
    }

    /**
     * 解析经办数据
     *
     * @param o 接口响应原数据
     * @return 经办列表
     */
    public static List<MOATodoHandleModel> parseHandleList(JsonObject o)
    {
        // The list starts empty, so any parse failure returns an empty list rather than null.
        List<MOATodoHandleModel> handleList = new ArrayList<MOATodoHandleModel>();

        try
        {
            // A missing UserArea or HandleList, or a value of the wrong JSON type, throws into the
            // catch below. There a toast is shown and the empty list is returned.
            JsonObject userArea = o.get("UserArea").getAsJsonObject();
            JsonArray ol = userArea.getAsJsonArray("HandleList");
            handleList = JsonUtil.fromJsonArray(ol,
                    MOATodoHandleModel.class, "Handle");

            Log.i("bs",handleList.toString());
        }
        catch (Exception e)
        {
            ToastHelper.show("handleList is Null");
        }

        return handleList;
    }

    /**
     * 保存自定义URL
     *
     * @param activity Activity
     */
    public static void saveCustomUrl(Activity activity)
    {
        Intent intent = activity.getIntent();
        String tmp = intent.getStringExtra("CustomURL");

        // A null or empty extra removes the stored value, so a URL from an earlier launch is not
        // reused.
        if (tmp != null && tmp.length() > 0)
        {
            ConfigStore.setValue("TodoCustomURL", tmp);
        }
        else
        {
            ConfigStore.remove("TodoCustomURL");
        }
    }

    /**
     * 获取自定义URL
     *
     * @return 自定义URL
     */
    public static String getCustomUrl()
    {
        return ConfigStore.getValue("TodoCustomURL");
    }

    // ******************************************************
    // // Private Methods
    // ******************************************************

    /**
     * 确认待办附件目录
     */
    private void ensureTodoDir()
    {
        String dirPath = AppUtil.getStoragePath() + "/attach/todo";

        File dirFile = new File(dirPath);
        if (!dirFile.exists())
        {
            // mkdirs also creates any missing parent folders. Its boolean result is not checked.
            dirFile.mkdirs(); // create dir
        }
    }

    // ******************************************************
    // // Activity Operations
    // ******************************************************

    public void requestHandleList(String keyWord, boolean isHand, int page, int pageSize)
    {
        // Both branches use request id 1, so the listener gets the same id for either list. The
        // unsigned-list request also sends an empty messageType.
        if (isHand)
        {// 未签收的环节列表
            UnHandleListTask unHandleTask = new UnHandleListTask(1, (DownloadListener) activity);
            // Page and page size are sent as text, so page 2 with size 20 becomes "2" and "20".
            unHandleTask.currentPageIndex = String.valueOf(page);
            unHandleTask.handleType = currentActivityGuid;
            unHandleTask.keyWord = keyWord;
            unHandleTask.messageType = "";
            unHandleTask.pageSize = String.valueOf(pageSize);
            unHandleTask.start();
        }
        else
        {// 已签收的环节列表
            HandleListTask request = new HandleListTask(1, (DownloadListener) activity);
            request.currentPageIndex = String.valueOf(page);
            request.handleType = currentActivityGuid;
            request.keyWord = keyWord;
            request.pageSize = String.valueOf(pageSize);
            request.start();
        }
    }

    public void showOpinionPicker(final String[] items, final EditText editText)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("意见选择");
        builder.setItems(items, new AlertDialog.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                // The chosen item is appended to the existing text rather than replacing it, so
                // picking the same entry twice inserts it twice.
                editText.append(items[arg1]);
            }
        });
        builder.create().show();
    }

    /**
     * 请求常用意见
     */
    public void requestCommonOpinions()
    {
        OpinionCommTask request = new OpinionCommTask(3, (DownloadListener) activity);
        request.start();
    }

    /**
     * 解析流程信息
     *
     * @param o 原数据
     */
    public void parseWorkflowInfo(JsonObject o)
    {
        // Workflowinfo is tried first and Worklowinfo second. If neither key exists, get returns
        // null and the call throws.
        JsonObject userArea = o.get("UserArea").getAsJsonObject();
        JsonObject workflowInfo = null;

        // 没有 Workflowinfo 时读取 Worklowinfo
        if (userArea.get("Workflowinfo") == null)
            workflowInfo = userArea.get("Worklowinfo").getAsJsonObject();
        else
            workflowInfo = userArea.get("Workflowinfo").getAsJsonObject();

        // These keys are required. A missing one makes get return null and getAsString throw,
        // which stops the parse after earlier static fields were already overwritten.
        canEditZw = workflowInfo.get("CanEditZW").getAsString();
        isFirst = workflowInfo.get("IsFirst").getAsString();
        processGuid = workflowInfo.get("ProcessGuid").getAsString();
        formShowUrl = workflowInfo.get("FormShowUrl").getAsString();
        pdfDownloadUrl = workflowInfo.get("PDFDownloadUrl").getAsString();

        JsonObject waitHandleInfo = workflowInfo.get("WaitHandleInfo").getAsJsonObject();
        workItemGuid = waitHandleInfo.get("WorkItemGuid").getAsString();
        processVersionInstanceGuid = waitHandleInfo.get("ProcessVersionInstanceGuid").getAsString();

        try
        {
            // MessageItemGuid is optional. When it is missing, the exception is swallowed and the
            // previous value stays.
            messageItemGuid = waitHandleInfo.get("MessageItemGuid").getAsString();
        }
        catch (Exception e)
        {
        }

        JsonObject activityInfo = workflowInfo.get("ActivityInfo").getAsJsonObject();
        todoActivityInfo = new MOATodoActivityInfoModel();
        // A fresh model is built on every parse, and SplitType may be overwritten below while
        // operations are read.
        todoActivityInfo.ActivityDispName = activityInfo.get("ActivityDispName").getAsString();
        todoActivityInfo.ActivityGuid = activityInfo.get("ActivityGuid").getAsString();
        todoActivityInfo.ActivityName = activityInfo.get("ActivityName").getAsString();
        todoActivityInfo.SplitType = activityInfo.get("SplitType").getAsString();
        todoActivityInfo.CanPDFSign = activityInfo.get("CanPDFSign").getAsString();
        attachCompetence = activityInfo.get("AttachCompetence").getAsString();

        // These are cleared before the try, so a missing or malformed MaterialList leaves the list
        // empty and attachUrl as "".
        materialList.clear();
        attachUrl = "";
        try
        {
            List<MOAMaterialInfoModel> materiallistTmp = JsonUtil.fromJsonArray(
                    workflowInfo.get("MaterialList").getAsJsonArray(),
                    MOAMaterialInfoModel.class, "MaterialInfo");

            materialList = materiallistTmp;

            // 寻找表单附件URL
            for (MOAMaterialInfoModel tmp : materiallistTmp)
            {
                // When several materials have this type, the last one wins. The URL is the
                // interface URL, then File.separator, then "OAWebService/", then the material's
                // DownLoadUrl.
                if (tmp.MaterialType.equals("webflowattach"))
                {
                    attachUrl = MOABaseInfo.getOAInterfaceURL() + File.separator
                            + "OAWebService/" + tmp.DownLoadUrl;
                }
            }
        }
        catch (Exception e)
        {

        }

        operationList.clear();
        JsonArray ol = null;
        // The exact class check accepts only a JsonArray. A primitive or JsonNull value leaves ol
        // null and operationList empty, while a missing key makes getClass throw.
        if (workflowInfo.get("OperationList").getClass() == JsonArray.class)
            ol = workflowInfo.get("OperationList").getAsJsonArray();
        if (null != ol)
        {
            for (JsonElement element : ol)
            {
                MOAOperationModel operation = new MOAOperationModel();
                JsonObject jo = element.getAsJsonObject();

                JsonObject operationInfo = jo.get("OperationInfo").getAsJsonObject();
                operation.OperationGuid = operationInfo.get("OperationGuid").getAsString();
                operation.OperationName = operationInfo.get("OperationName").getAsString();
                operation.Is_RequireOpinion = operationInfo.get("Is_RequireOpinion").getAsString();
                operation.Is_ShowOperationPage = operationInfo.get("Is_ShowOperationPage").getAsString();
                operation.DefaultOpinion = operationInfo.get("DefaultOpinion").getAsString();
                operation.IsSongPY = operationInfo.get("IsSongPY").getAsString();
                operation.PYNeedUsers = operationInfo.get("PYNeedUsers").getAsString();
                operation.OperationType = operationInfo.get("OperationType").getAsString();

                List<MOATargetActivityInfoModel> activityInfos = new ArrayList<MOATargetActivityInfoModel>();

                // When both flags are "1", a built-in "yuedu" reading target goes first in the
                // target list. The shared step's SplitType is also forced to "10", which overrides
                // the parsed value for every later reader.
                if (operation.IsSongPY.equals("1") && operation.PYNeedUsers.equals("1"))
                {
                    MOATargetActivityInfoModel activityInfo2 = new MOATargetActivityInfoModel();
                    activityInfo2.ActivityGuid = "yuedu";
                    activityInfo2.ActivityName = "阅读";
                    activityInfo2.Is_TargetTransactor_Editable = "10";
                    activityInfo2.TransactorAllowMaxCount = "0";
                    activityInfo2.Is_ShowSelectUser = "1";
                    activityInfo2.DefaultTransactorList = new MOATransactorModel();
                    activityInfo2.TransactorFilterList = new MOATransactorModel();
                    activityInfos.add(activityInfo2);
                    todoActivityInfo.SplitType = "10";
                }

                Class teClass = operationInfo.get("TargetActivityList").getClass();
                if (JsonArray.class == teClass)
                {
                    // Reassigning ol does not disturb the outer for-each, which already holds an
                    // iterator over the original operation array.
                    ol = operationInfo.get("TargetActivityList").getAsJsonArray();

                    for (JsonElement ele : ol)
                    {
                        JsonObject jo2 = ele.getAsJsonObject();

                        JsonObject targetInfo = jo2.get("TargetActivityInfo").getAsJsonObject();
                        MOATargetActivityInfoModel activityInfo2 = new MOATargetActivityInfoModel();
                        activityInfo2.ActivityGuid = targetInfo.get("ActivityGuid").getAsString();
                        activityInfo2.ActivityName = targetInfo.get("ActivityName").getAsString();
                        activityInfo2.Is_TargetTransactor_Editable = targetInfo.get(
                                "Is_TargetTransactor_Editable").getAsString();
                        activityInfo2.TransactorAllowMaxCount = targetInfo.get("TransactorAllowMaxCount")
                                .getAsString();
                        activityInfo2.Is_ShowSelectUser = targetInfo.get("Is_ShowSelectUser").getAsString();

                        MOATransactorModel defaultTran = new MOATransactorModel();
                        // Only a JSON object is read for UserGuid and UserName; any other value
                        // gives an empty transactor. The key itself must be present, or the call
                        // throws.
                        if(targetInfo.get("DefaultTransactorList").isJsonObject()){
                            JsonObject tranInfo = targetInfo.get("DefaultTransactorList").getAsJsonObject();
                            defaultTran.UserGuid = tranInfo.get("UserGuid").getAsString();
                            defaultTran.UserName = tranInfo.get("UserName").getAsString();
                        }else{
                            defaultTran = new MOATransactorModel();
                        }
                        activityInfo2.DefaultTransactorList = defaultTran;

                        MOATransactorModel filterTran = new MOATransactorModel();
                        // The filter list follows the same rule: a JSON object is read, and any
                        // other value gives an empty transactor.
                        if(targetInfo.get("TransactorFilterList").isJsonObject()){
                            JsonObject tranInfo = targetInfo.get("TransactorFilterList").getAsJsonObject();
                            filterTran.UserGuid = tranInfo.get("UserGuid").getAsString();
                            filterTran.UserName = tranInfo.get("UserName").getAsString();
                            activityInfo2.TransactorFilterList = filterTran;
                        }else{
                            activityInfo2.TransactorFilterList = new MOATransactorModel();
                        }

                        activityInfos.add(activityInfo2);
                    }
                }

                // Every operation gets a target list, which is empty when TargetActivityList is
                // not an array and the reading target was not added.
                operation.TargetActivityList = activityInfos;
                operationList.add(operation);
            }
        }

        flowInfoList.clear();
        // A missing FlowInfoLst throws. A value that is not an array leaves flowInfoList empty
        // after the clear above.
        Class tClass = workflowInfo.get("FlowInfoLst").getClass();
        if (JsonArray.class == tClass)
        {
            ol = workflowInfo.get("FlowInfoLst").getAsJsonArray();

            List<MOAFlowInfoModel> list = JsonUtil.fromJsonArray(
                    ol, MOAFlowInfoModel.class, "FlowInfo");
            flowInfoList = list;

        }
    }

    /**
     * 请求待办详情
     *
     * @param messageItemGuid 待办GUID
     * @param handleType      办理类型 1-签收，0-办理
     */
    public void requestDetail(String messageItemGuid, String handleType)
    {
        // Only the exact string "1" selects the signing request, with id 2. Any other value,
        // including "0", sends the handling request with id 6, and a null handleType throws.
        if (handleType.equals("1"))
        {// 签收操作
            WaitHandleDetailTask request = new WaitHandleDetailTask(2, (DownloadListener) activity);
            request.messageItemGuid = messageItemGuid;
            request.start();
        }
        else
        {// 办理操作
            WaitHandleDetailDoneTask request = new WaitHandleDetailDoneTask(6, (DownloadListener) activity);
            request.messageItemGuid = messageItemGuid;
            request.start();
        }
    }

    /**
     * 请求个人意见
     */
    public void requestUserOpinions()
    {
        // Request id 4 lets the listener tell this reply from the common-opinion request, which
        // uses id 3.
        UserOpinionTask request = new UserOpinionTask(4, (DownloadListener) activity);
        request.start();
    }

    /**
     * 解析流程信息(不解析操作列表)
     *
     * @param o 原数据
     */
    public void parseFlowInfoOnly(JsonObject o)
    {
        JsonObject userArea = o.get("UserArea").getAsJsonObject();
        JsonObject workflowInfo = null;

        // 没有 Workflowinfo 时读取 Worklowinfo
        if (userArea.get("Workflowinfo") == null)
            workflowInfo = userArea.get("Worklowinfo").getAsJsonObject();
        else
            workflowInfo = userArea.get("Workflowinfo").getAsJsonObject();

        // FormShowUrl is required, and a missing key throws before any list is cleared.
        formShowUrl = workflowInfo.get("FormShowUrl").getAsString();
        canEditZw = "0";// 发送默认不可编辑正文
        operationList.clear();
        materialList.clear();
        attachUrl = "";
        pdfDownloadUrl = "";

        try
        {
            List<MOAMaterialInfoModel> materiallistTmp = JsonUtil.fromJsonArray(
                    workflowInfo.get("MaterialList").getAsJsonArray(),
                    MOAMaterialInfoModel.class, "MaterialInfo");
            materialList = materiallistTmp;

            // 寻找表单附件URL
            for (MOAMaterialInfoModel tmp : materiallistTmp)
            {
                if (tmp.MaterialType.equals("webflowattach"))
                {
                    attachUrl = MOABaseInfo.getOAInterfaceURL() + File.separator
                            + "OAWebService/" + tmp.DownLoadUrl;
                }
            }

            // This is read inside the same try after the material list. If MaterialList is missing
            // or not an array, pdfDownloadUrl stays "" even when the response has a PDF URL.
            pdfDownloadUrl = workflowInfo.get("PDFDownloadUrl").getAsString();
        }
        catch (Exception e)
        {

        }

        JsonArray ol = null;
        // Unlike parseWorkflowInfo, this method does not clear flowInfoList. If FlowInfoLst is not
        // an array, the previous item's flow steps remain.
        Class tClass = workflowInfo.get("FlowInfoLst").getClass();
        if (JsonArray.class == tClass)
        {
            ol = workflowInfo.get("FlowInfoLst").getAsJsonArray();

            List<MOAFlowInfoModel> list = JsonUtil.fromJsonArray(
                    ol, MOAFlowInfoModel.class, "FlowInfo");
            flowInfoList = list;

        }
    }

    /**
     * 删除附件
     *
     * @param messageItemGuid      待办GUID
     * @param materialInstanceGuid 附件GUID
     */
    public void deleteAttachment(String messageItemGuid, String materialInstanceGuid)
    {
        // Request id 7 marks the deletion reply for the listener.
        DeleteAttachmentTask request = new DeleteAttachmentTask(7, (DownloadListener) activity);
        request.messageItemGuid = messageItemGuid;
        request.materialInstanceGuid = materialInstanceGuid;
        request.start();
    }

    /**
     * 解析意见数据
     *
     * @param o 原始数据
     * @return 意见列表
     */
    public List<MOATodoOpinionModel> parseOpinionList(JsonObject o)
    {
        List<MOATodoOpinionModel> opinionList = new ArrayList<MOATodoOpinionModel>();

        // UserArea is read outside the try, so its absence throws to the caller. A missing or
        // non-array OpinionList only yields the empty list.
        JsonObject userArea = o.get("UserArea").getAsJsonObject();
        try
        {
            JsonArray ol = userArea.get("OpinionList").getAsJsonArray();
            opinionList = JsonUtil.fromJsonArray(ol,
                    MOATodoOpinionModel.class, "OpinionInfo");
        }
        catch (Exception e)
        {

        }

        return opinionList;
    }

}
