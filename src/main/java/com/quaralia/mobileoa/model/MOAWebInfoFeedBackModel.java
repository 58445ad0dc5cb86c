/*
 * Holds one feedback on an info item. Its attachList is typed with MOAEmailAttachModel.
 */
package com.quaralia.mobileoa.model;

import java.util.List;

public class MOAWebInfoFeedBackModel {
    public String FeedBackGuid;
    public String FeedBackContent;
    public String BackTime;
    public String DispName;
    public String UserGuid;
    public List<MOAEmailAttachModel> attachList;

    /**
     * This is an inner non-static class, so creating one needs an enclosing
     * MOAWebInfoFeedBackModel instance.
     */
    public class MOAWebInfoAttachModel {
        public String DownLoadUrl;
        public String AttachGuid;
        public String AttFileName;
        public String isBigFile;

    }
}
