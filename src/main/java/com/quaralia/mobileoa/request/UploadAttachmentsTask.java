/*
 * Uploads local files to the OA server's UpdateAttachFile_V6 endpoint, one HTTP request per file,
 * with query parameters chosen by the type field. The caller fills clientGuid, messageItemGuid,
 * type and attachments, then execute() walks the attachments, builds a URL for each entry, sends
 * it and parses the JSON reply. An IOException, or any reply whose ReturnInfo or BusinessInfo Code
 * is not "1", stops the loop and makes the result false, so later files in the list are not sent.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.net.HttpUploader;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.MOAPhotoPickerAction;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传附件的接口
 */

public class UploadAttachmentsTask extends DownloadCallbacks {
    /**
     * Sent as ClientGuid by every branch; fields default to empty strings because String.format
     * would otherwise write the text "null" into the URL when one is left unset.
     */
    public String clientGuid = "";
    /**
     * Only the ZWWord branch sends this, as MessageItemGuid.
     */
    public String messageItemGuid = "";
    /**
     * Selects the branch: DBMail, PDF, ZWWord or NetHardDisk; any other value uploads nothing and
     * execute() returns true.
     */
    public String type = "";
    /**
     * Each map must hold "path" and "name", since toString() is called on both; "attachGuid" is
     * optional and read only by the DBMail and NetHardDisk branches.
     */
    public List<HashMap<String, Object>> attachments;

    public UploadAttachmentsTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        String userGuid = ConfigStore.getValue("MOA_KEY_UserGuid");
        boolean success = true;
        // Fetched once and reused for every file by DBMail and NetHardDisk; the PDF and ZWWord
        // branches call getValidateData again for each file instead.
        String validateData = RequestUtil.getValidateData();
        if ("DBMail".equals(type)) {
            String url = RequestUtil.buildOaApiUrl("UpdateAttachFile_V6") + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";

            for (HashMap<String, Object> map : attachments) {
                String attachGuid = "";
                if (map.get("attachGuid") != null) {
                    attachGuid = map.get("attachGuid").toString();
                }
                String path = map.get("path").toString();
                String name = map.get("name").toString();
                // For example, a name "a b.doc" with no attachGuid becomes
                // "?AttachGuid=&AttachName=a+b.doc&ClientGuid=..." because URLEncoder turns the
                // space into "+".
                String totalUrl = String.format(url, attachGuid, URLEncoder.encode(name), clientGuid, validateData, type, userGuid);

                List<File> files = new ArrayList<>();
                files.add(new File(path));

                String resultMsg = null;
                try {
                    // Without an attachGuid the file goes up as a multipart upload; with one, only
                    // the URL is requested and the file list built above is not used.
                    if (TextUtils.isEmpty(attachGuid)) {
                        resultMsg = HttpUploader.uploadFiles(totalUrl, new HashMap(), files);
                    } else {
                        resultMsg = MOAPhotoPickerAction.requestUrl(totalUrl);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                    break;
                }
                // The reply must be a JSON object holding ReturnInfo and BusinessInfo objects,
                // each with a Code; both codes must equal "1" for this file to count as done.
                JsonObject root = new JsonParser().parse(resultMsg).getAsJsonObject();

                if (!root.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") || !root.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = false;
                    break;
                }
            }
        } else if ("PDF".equals(type)) {
            String url = RequestUtil.buildOaApiUrl("UpdateAttachFile_V6") + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
            for (HashMap<String, Object> map : attachments) {
                // No attachGuid is read here, so every PDF entry goes through the multipart
                // upload.
                String path = map.get("path").toString();
                String name = map.get("name").toString();
                String totalUrl = String.format(url, clientGuid, URLEncoder.encode(name), clientGuid, RequestUtil.getValidateData(), type, userGuid);

                List<File> files = new ArrayList<>();
                files.add(new File(path));
                String resultMsg = "";
                try {
                    resultMsg = HttpUploader.uploadFiles(totalUrl, new HashMap(), files);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                    break;
                }

                JsonObject root = new JsonParser().parse(resultMsg).getAsJsonObject();

                if (!root.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") || !root.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = false;
                    break;
                }
            }
        } else if ("ZWWord".equals(type)) {
            // The parameter order differs from the other branches: UserGuid comes first, taken
            // from MOABaseInfo rather than ConfigStore, and AttachGuid is always formatted as an
            // empty string.
            String url = RequestUtil.buildOaApiUrl("UpdateAttachFile_V6") + "?UserGuid=%s&AttachName=%s&type=%s&MessageItemGuid=%s&AttachGuid=%s&ClientGuid=%s&ValidateData=%s";
            for (HashMap<String, Object> map : attachments) {
                String path = map.get("path").toString();
                String name = map.get("name").toString();
                String totalUrl = String.format(url, MOABaseInfo.getUserGuid(), URLEncoder.encode(name), type, messageItemGuid, "", clientGuid, RequestUtil.getValidateData());
                List<File> files = new ArrayList<>();
                files.add(new File(path));

                String resultMsg = "";
                try {
                    resultMsg = HttpUploader.uploadFiles(totalUrl, new HashMap(), files);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                    break;
                }

                JsonObject root = new JsonParser().parse(resultMsg).getAsJsonObject();
                if (!root.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") || !root.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = false;
                    break;
                }
            }
        } else if ("NetHardDisk".equals(type)) {
            // Uses the same URL and parameters as DBMail, but the file is always uploaded even
            // when attachGuid is set, since this branch has no requestUrl path.
            String url = RequestUtil.buildOaApiUrl("UpdateAttachFile_V6") + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
            for (HashMap<String, Object> map : attachments) {
                String attachGuid = "";
                if (map.get("attachGuid") != null) {
                    attachGuid = map.get("attachGuid").toString();
                }
                String name = map.get("name").toString();
                String path = map.get("path").toString();
                String totalUrl = String.format(url, attachGuid, URLEncoder.encode(name), clientGuid, validateData, type, userGuid);

                List<File> files = new ArrayList<>();
                files.add(new File(path));

                String resultMsg = "";
                try {
                    resultMsg = HttpUploader.uploadFiles(totalUrl, new HashMap(), files);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                    break;
                }
                JsonObject root = new JsonParser().parse(resultMsg).getAsJsonObject();
                if (!root.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") || !root.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = false;
                    break;
                }
            }
        }
        // True when every attachment succeeded, when the list was empty, or when type matched no
        // branch; false after the first failure.
        return success;
    }
}
