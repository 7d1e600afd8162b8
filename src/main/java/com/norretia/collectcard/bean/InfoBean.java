/*
 * Plain holder for one message item: the list code sets id, title, time and content through the
 * setters, and each getter returns what was set, or null until then.
 */
package com.norretia.collectcard.bean;

/**
 * 消息, filled by hand from ajax/messageList.
 */
public class InfoBean {

    private String mId;
    private String mTitle;
    private String mTime;
    private String mContent;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
