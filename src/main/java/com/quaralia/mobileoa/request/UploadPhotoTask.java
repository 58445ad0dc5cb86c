/*
 * Uploads a new personal photo under PersonalPhoto_Edit_V6 and then evicts the current photo URL
 * from Universal Image Loader's memory and disk caches. This forces a fresh load, and the server
 * result is returned afterwards.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 上传照片的接口
 */

public class UploadPhotoTask extends DownloadCallbacks {
    public String contentType;
    public String content;

    public UploadPhotoTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("picContentType", contentType);
        // content and contentType are passed through as given, so any encoding of the picture must
        // already have been done by the caller.
        jsonObject.addProperty("picContent", content);
        JsonObject result = RequestUtil.request(jsonObject, "PersonalPhoto_Edit_V6");

        //删除之前缓存的照片
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The cache clearing below runs whatever the request returned, including a null result.
        String oldUrl = RequestUtil.getCurrentPhotoUrl();
        for (String key : imageLoader.getMemoryCache().keys()) {
            // Keys are matched with contains, not equals, so every memory entry whose key includes
            // the old URL is removed and its bitmap recycled, not just one size.
            if (key.contains(oldUrl)) {
                imageLoader.getMemoryCache().remove(key).recycle();
            }
        }
        // The cached file for the old URL is deleted first, and then the disk cache entry is
        // removed.
        imageLoader.getDiskCache().get(oldUrl).delete();
        imageLoader.getDiskCache().remove(oldUrl);

        return result;
    }
}
