// Stand-in for the SelectPhotos library (com.selectphotos), written from this app's callers.
package com.selectphotos.model;

import java.util.ArrayList;
import java.util.List;

/** One album (a MediaStore bucket) and its pictures. */
public class ImageFolder {

    public String folderName;
    public int count;
    public List<ImageItem> images = new ArrayList<ImageItem>();
}
