// Stand-in for the SelectPhotos library (com.selectphotos), written from this app's callers.
package com.selectphotos.model;

import java.io.Serializable;

/** One picture: its path, its thumbnail path (may be empty) and where the path points. */
public class ImageItem implements Serializable {

    public String imagePath;
    public String thumbnailPath;
    /** 0 网络地址, 1 本地文件, 2 drawable资源, 3 assets文件 */
    public int type = 1;
}
