// Stand-in for the SelectPhotos library (com.selectphotos), written from this app's callers.
package com.selectphotos.helper;

import android.app.Activity;

import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/** The pictures chosen so far, the most that may be chosen, and the picking screens still open. */
public class ImageSelectHelper {

    public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();
    public static int maxCount = 9;
    public static List<Activity> listeners = new ArrayList<Activity>();

    /** The choice is made: close the picking screens. */
    public static void notifyChanged() {
        for (Activity activity : listeners) {
            activity.finish();
        }
        listeners.clear();
    }

    /** Forget the chosen pictures. */
    public static void clearCache() {
        selectedImages.clear();
    }
}
