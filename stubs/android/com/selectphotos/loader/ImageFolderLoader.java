// Stand-in for the SelectPhotos library (com.selectphotos), written from this app's callers.
package com.selectphotos.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selectphotos.model.ImageFolder;
import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the device's pictures from MediaStore, grouped by album, newest first. */
public class ImageFolderLoader {

    private static ImageFolderLoader instance;

    public boolean needsRefresh = true;
    private Context context;
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();

    public static synchronized ImageFolderLoader getInstance() {
        if (instance == null) {
            instance = new ImageFolderLoader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public List<ImageFolder> getFolders(boolean refresh) {
        if (refresh || needsRefresh) {
            folders = load();
            needsRefresh = false;
        }
        return folders;
    }

    private List<ImageFolder> load() {
        Map<String, ImageFolder> buckets = new LinkedHashMap<String, ImageFolder>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageFolder folder = buckets.get(cursor.getString(1));
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.folderName = cursor.getString(2);
                    buckets.put(cursor.getString(1), folder);
                }
                ImageItem item = new ImageItem();
                item.imagePath = cursor.getString(0);
                folder.images.add(item);
                folder.count++;
            }
            cursor.close();
        }
        return new ArrayList<ImageFolder>(buckets.values());
    }
}
